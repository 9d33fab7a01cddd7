/*
 * Stores one congress person as a Sugar ORM row. The empty constructor lets the ORM read rows
 * back, and the full one builds a record to save.
 */
package com.norleria.xxcongressonazionalesieog.models;

import com.orm.SugarRecord;

/**
 * A person of the congress, kept under the server's id (IDENTIFICATION).
 */
public class People extends SugarRecord {

    /**
     * Queried as the IDENTIFICATION column, separate from the row id that SugarRecord assigns.
     */
    private int identification;
    private String name;
    private String surname;
    private String picture;
    private String city;
    private String nation;

    public People() {
    }

    public People(int identification, String name, String surname, String picture, String city, String nation) {
        this.identification = identification;
        this.name = name;
        this.surname = surname;
        this.picture = picture;
        this.city = city;
        this.nation = nation;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getCity() {
        return city;
    }

    public String getNation() {
        return nation;
    }

}
