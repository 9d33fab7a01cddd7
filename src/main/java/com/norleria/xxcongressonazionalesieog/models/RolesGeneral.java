/*
 * One Sugar ORM row giving a person, by personId, a role across the whole congress.
 */
package com.norleria.xxcongressonazionalesieog.models;

import com.orm.SugarRecord;

public class RolesGeneral extends SugarRecord {

    private int personId;
    private String role;

    public RolesGeneral() {
    }

    public RolesGeneral(int personId, String role) {
        this.personId = personId;
        this.role = role;
    }

}
