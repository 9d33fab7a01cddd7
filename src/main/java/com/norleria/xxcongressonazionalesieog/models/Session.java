/*
 * Stores one program session as a Sugar ORM row and serves it to the program list through
 * ReportInterface, alongside its Schedule rows. Its DATE and TIME_START columns are what
 * ProgramSingleDateActivity filters and sorts on. roles and schedules are @Ignore, so only the
 * constructor fills them and nothing saves them; getRoles reads RolesSession rows by sessionId
 * instead.
 */
package com.norleria.xxcongressonazionalesieog.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * A session of the program, holding its time slots (Schedule rows with its id as session id).
 */
public class Session extends SugarRecord implements ReportInterface {

    private int sessionId;
    private String title;
    private String topic;
    private String sessionType;
    private String description;
    /**
     * The program query compares this text whole against a day's entry in DATES, so its format
     * must match that entry exactly.
     */
    private String date;
    private String timeStart;
    private String timeEnd;
    private String location;
    @Ignore
    private List<RolesSession> roles;
    @Ignore
    private List<Schedule> schedules;

    public Session() {
    }

    public Session(int sessionId, String title, String topic, String sessionType, String description, String date, String timeStart, String timeEnd, String location, List<RolesSession> roles, List<Schedule> schedules) {
        this.sessionId = sessionId;
        this.title = title;
        this.topic = topic;
        this.sessionType = sessionType;
        this.description = description;
        this.date = date;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.location = location;
        this.roles = roles;
        this.schedules = schedules;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic() {
        return topic;
    }

    public String getLocation() {
        return location;
    }

    public String getTimeStart() {
        return timeStart;
    }

    /**
     * Named as in Schedule, but it returns only the date, with no time, unlike Schedule's
     * dateStart.
     */
    public String getDateStart() {
        return date;
    }

    /**
     * The roles stored for this session, read from the database.
     */
    public List<RolesSession> getRoles() {
        return RolesSession.find(RolesSession.class, "SESSION_ID=?", String.valueOf(sessionId));
    }

}
