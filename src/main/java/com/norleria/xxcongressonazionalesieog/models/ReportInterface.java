/*
 * Contract for items that expose a settable title, a start time and a start date.
 */
package com.norleria.xxcongressonazionalesieog.models;

public interface ReportInterface {

    String getTitle();
    void setTitle(String title);

    String getTimeStart();
    String getDateStart();

}
