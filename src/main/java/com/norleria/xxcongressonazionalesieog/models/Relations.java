/*
 * Abstract base whose subclasses return four display strings: name, what, when and date.
 */
package com.norleria.xxcongressonazionalesieog.models;

public abstract class Relations {

    public abstract String printName();
    public abstract String printWhat();
    public abstract String printWhen();
    public abstract String printDate();

}
