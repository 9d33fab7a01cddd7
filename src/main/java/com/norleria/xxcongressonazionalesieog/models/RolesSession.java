/*
 * One Sugar ORM row giving a person a role in one session. Session.getRoles finds these rows
 * through SESSION_ID, the column of sessionId.
 */
package com.norleria.xxcongressonazionalesieog.models;

import com.orm.SugarRecord;

public class RolesSession extends SugarRecord {

    private int sessionId;
    private int personId;
    private String role;

    public RolesSession() {
    }

    public RolesSession(int sessionId, int personId, String role) {
        this.sessionId = sessionId;
        this.personId = personId;
        this.role = role;
    }

    public int getPersonId() {
        return personId;
    }

}
