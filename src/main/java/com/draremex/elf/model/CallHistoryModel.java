/*
 * Holds one call record's date, time, team id, member id and status as strings that start empty.
 * Only the date and time can be read back. It is Serializable with a derived serialVersionUID.
 */
package com.draremex.elf.model;

import java.io.Serializable;

public class CallHistoryModel implements Serializable {

    private String call_date = "";
    private String call_time = "";
    private String team_id = "";
    private String member_id = "";
    private String status = "";

    public String getCall_date() {
        return call_date;
    }

    public void setCall_date(String call_date) {
        this.call_date = call_date;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
