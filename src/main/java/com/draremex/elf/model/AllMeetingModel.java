/*
 * Carries one meeting's fields as strings, each starting empty, so a getter returns "" rather than
 * null until a setter stores a value. It implements Serializable and declares no serialVersionUID,
 * so Java derives one from the class's shape. Adding, removing or renaming a field makes instances
 * serialized earlier fail to read back.
 */
package com.draremex.elf.model;

import java.io.Serializable;

public class AllMeetingModel implements Serializable {

    /**
     * Kept as text like every field here; nothing in this class checks or converts a value.
     */
    private String is_cold = "";
    private String member_id = "";
    private String team_id = "";
    private String reminder_id = "";
    /**
     * Dates and times stay as the strings they were set to; any format is up to the caller.
     */
    private String shedule_date = "";
    private String meeting_time = "";
    private String note = "";
    private String name = "";
    private String address = "";
    private String phone = "";
    private String shop_name = "";
    private String status = "";
    private String status_n = "";
    private String status_n_name = "";
    /**
     * Coordinates are strings, not numbers, so no parsing or range check happens here.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * The photo fields hold whatever string was set; this class reads no file or link.
     */
    private String photo1 = "";
    private String photo2 = "";

    public String getIs_cold() {
        return is_cold;
    }

    /**
     * Setters store null as given, after which the getter returns null instead of "".
     */
    public void setIs_cold(String is_cold) {
        this.is_cold = is_cold;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public void setReminder_id(String reminder_id) {
        this.reminder_id = reminder_id;
    }

    public String getShedule_date() {
        return shedule_date;
    }

    public void setShedule_date(String shedule_date) {
        this.shedule_date = shedule_date;
    }

    public String getMeeting_time() {
        return meeting_time;
    }

    public void setMeeting_time(String meeting_time) {
        this.meeting_time = meeting_time;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_n(String status_n) {
        this.status_n = status_n;
    }

    public String getStatus_n_name() {
        return status_n_name;
    }

    public void setStatus_n_name(String status_n_name) {
        this.status_n_name = status_n_name;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }
}
