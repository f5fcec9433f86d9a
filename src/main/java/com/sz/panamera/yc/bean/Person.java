/*
 * Holds a person's name, numeric id and photograph count as a mutable bean with direct getters and
 * setters.
 */
package com.sz.panamera.yc.bean;

public class Person {
    String name;
    int personId;
    int photograph_number;

    /**
     * Sets all three fields; the no-argument form leaves name null and both numbers at 0.
     */
    public Person(String name, int personId, int photograph_number) {
        this.name = name;
        this.personId = personId;
        this.photograph_number = photograph_number;
    }

    public Person() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhotograph_number() {
        return photograph_number;
    }

    public void setPhotograph_number(int photograph_number) {
        this.photograph_number = photograph_number;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }
}
