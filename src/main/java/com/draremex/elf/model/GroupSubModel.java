/*
 * Holds one group member's details as strings that start empty, so an unset getter returns ""
 * rather than null. It is Serializable with no declared serialVersionUID, so changing its fields
 * breaks reading back instances serialized before.
 */
package com.draremex.elf.model;

import java.io.Serializable;

public class GroupSubModel implements Serializable {

    private String memberid = "";
    private String name = "";
    /**
     * phone is kept exactly as set; nothing here checks its digits or adds a country code.
     */
    private String phone = "";
    private String companyname = "";
    private String groupname = "";
    private String groupcontact = "";
    /**
     * last_call, status_name and call_status are free text; nothing here checks a format or a set
     * of allowed values.
     */
    private String last_call = "";
    private String status = "";
    private String status_name = "";
    private String sharing_status = "";
    private String call_status = "";

    public String getMemberid() {
        return memberid;
    }

    /**
     * Setters accept null and store it, so a later getter may return null despite the "" defaults.
     */
    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupcontact() {
        return groupcontact;
    }

    public void setGroupcontact(String groupcontact) {
        this.groupcontact = groupcontact;
    }

    public String getLast_call() {
        return last_call;
    }

    public void setLast_call(String last_call) {
        this.last_call = last_call;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setSharing_status(String sharing_status) {
        this.sharing_status = sharing_status;
    }

    public String getCall_status() {
        return call_status;
    }

    public void setCall_status(String call_status) {
        this.call_status = call_status;
    }
}
