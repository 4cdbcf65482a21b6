/*
 * Holds an id, a tag name and a company id as strings that start empty, each with a getter and a
 * setter; being Serializable, it can travel in an Intent extra.
 */
package com.draremex.elf.model;

import java.io.Serializable;

public class CustomModel implements Serializable {

    private String id = "";
    private String tagname = "";
    private String companyid = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
}
