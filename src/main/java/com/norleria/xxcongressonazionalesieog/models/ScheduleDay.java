/*
 * Sugar ORM record for a schedule day that keeps only a title and a display date string. It
 * satisfies ReportInterface, but getTimeStart and getDateStart return null for every instance, as
 * do the other getters, and their setters keep nothing.
 */
package com.norleria.xxcongressonazionalesieog.models;

import com.orm.SugarRecord;

import java.util.ArrayList;

public class ScheduleDay extends SugarRecord implements ReportInterface {

    private String title;
    private String dateToShow;

    /**
     * No-argument constructor, which Sugar uses when it builds records from rows.
     */
    public ScheduleDay() {
    }

    /**
     * Sets only the title; dateToShow stays null until setDateToShow is called.
     */
    public ScheduleDay(String title) {
        this.title = title;
    }

    public String getDateToShow() {
        return dateToShow;
    }

    public void setDateToShow(String dateToShow) {
        this.dateToShow = dateToShow;
    }

    public String getDate() {
        return null;
    }

    public void setDate(String date) {

    }

    public String getDuration() {
        return null;
    }

    public void setDuration(String duration) {

    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTimeStart() {
        return null;
    }

    public String getDateStart() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public void setDescription(String description) {

    }

    public String getType() {
        return null;
    }

    public void setType(String type) {

    }

    public ArrayList<String> getRelators() {
        return null;
    }

    public void setRelators(ArrayList<String> relators) {

    }

}
