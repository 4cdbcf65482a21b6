/*
 * Holds one reminder's member, team, group and reminder ids, group name, scheduled date and time,
 * and phone, all as strings that start empty. It is Serializable, so it can go into an Intent or
 * Bundle. With no declared serialVersionUID, any field change breaks old serialized copies.
 */
package com.draremex.elf.model;

import java.io.Serializable;

public class ReminderModel implements Serializable {

    private String member_id = "";
    private String team_id = "";
    private String group_id = "";
    /**
     * An empty reminder_id is just the default; this class gives it no further meaning.
     */
    private String reminder_id = "";
    private String groupname = "";
    /**
     * Date and time are stored separately as given; nothing here joins, parses or checks them.
     */
    private String shedule_date = "";
    private String shedule_time = "";
    private String phone = "";

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getReminder_id() {
        return reminder_id;
    }

    public void setReminder_id(String reminder_id) {
        this.reminder_id = reminder_id;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getShedule_date() {
        return shedule_date;
    }

    public void setShedule_date(String shedule_date) {
        this.shedule_date = shedule_date;
    }

    public String getShedule_time() {
        return shedule_time;
    }

    public void setShedule_time(String shedule_time) {
        this.shedule_time = shedule_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
