/*
 * One Sugar ORM row giving a person a role in one time slot. Schedule.getRoles finds these rows
 * through TIME_SLOT_ID, the column of timeSlotId.
 */
package com.norleria.xxcongressonazionalesieog.models;

import com.orm.SugarRecord;

public class RolesTimeSlot extends SugarRecord {

    private int timeSlotId;
    private int personId;
    private String role;

    public RolesTimeSlot() {
    }

    public RolesTimeSlot(int timeSlotId, int personId, String role) {
        this.timeSlotId = timeSlotId;
        this.personId = personId;
        this.role = role;
    }

    public int getPersonId() {
        return personId;
    }

}
