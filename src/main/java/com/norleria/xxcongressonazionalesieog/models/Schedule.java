/*
 * Stores a time slot of a session as a Sugar ORM row that the program list shows through
 * ReportInterface. Fields are saved as columns such as SCHEDULE_ID, SESSION_ID and TIME_START,
 * which ProgramSingleDateActivity filters and sorts on. The roles list is marked @Ignore, so it is
 * never saved, and getRoles reads the RolesTimeSlot rows again on each call.
 */
package com.norleria.xxcongressonazionalesieog.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * A time slot of a session. dateStart is the slot's date_time_start ("yyyy-MM-dd HH:mm") and
 * titleSlotType its time_slot_type.
 */
public class Schedule extends SugarRecord implements ReportInterface {

    private int scheduleId;
    private String title;
    /**
     * A String, unlike Session's int id, so queries on it pass the session id as text.
     */
    private String sessionId;
    private String titleSlotType;
    private String description;
    private String timeStart;
    private String timeEnd;
    private String location;
    private String dateStart;
    private String dateEnd;
    /**
     * Kept out of the table; the list given to the constructor is not what getRoles returns.
     */
    @Ignore
    private List<RolesTimeSlot> roles;

    public Schedule() {
    }

    public Schedule(int scheduleId, String title, String sessionId, String titleSlotType, String description, String timeStart, String timeEnd, String location, String dateStart, String dateEnd, List<RolesTimeSlot> roles) {
        this.scheduleId = scheduleId;
        this.title = title;
        this.sessionId = sessionId;
        this.titleSlotType = titleSlotType;
        this.description = description;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.location = location;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.roles = roles;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTitleSlotType() {
        return titleSlotType;
    }

    public String getDescription() {
        return description;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getLocation() {
        return location;
    }

    public String getDateStart() {
        return dateStart;
    }

    /**
     * The roles stored for this time slot, read from the database.
     */
    public List<RolesTimeSlot> getRoles() {
        // Queries on each call instead of using the roles field, matching this slot's scheduleId
        // against RolesTimeSlot.timeSlotId.
        return RolesTimeSlot.find(RolesTimeSlot.class, "TIME_SLOT_ID=?", String.valueOf(scheduleId));
    }

}
