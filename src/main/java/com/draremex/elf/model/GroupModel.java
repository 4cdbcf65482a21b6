/*
 * Holds one group's record as plain string fields, read and written through getters and setters
 * with no logic of their own. Serializable lets an instance be written with Java serialization.
 */
package com.draremex.elf.model;

import java.io.Serializable;

public class GroupModel implements Serializable {

    /**
     * Every field starts as an empty string, so a getter called before its setter returns "". The
     * setters store any value as given, null included.
     */
    private String groupid = "";
    private String name = "";
    /**
     * Counts and the date are kept as text too, so nothing here parses or checks their format.
     */
    private String total_contact = "";
    private String calls_done = "";
    private String last_call_date = "";


    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal_contact() {
        return total_contact;
    }

    public void setTotal_contact(String total_contact) {
        this.total_contact = total_contact;
    }

    public String getCalls_done() {
        return calls_done;
    }

    public void setCalls_done(String calls_done) {
        this.calls_done = calls_done;
    }

    public String getLast_call_date() {
        return last_call_date;
    }

    public void setLast_call_date(String last_call_date) {
        this.last_call_date = last_call_date;
    }
}
