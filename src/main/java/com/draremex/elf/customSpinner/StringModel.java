/*
 * Holds an id, a name and a company id, fixed when built; only the id and name can be read back.
 */
package com.draremex.elf.customSpinner;

public class StringModel {

    private String id;
    private String name;
    private String companyid;

    public StringModel(String id, String name, String companyid) {
        this.id = id;
        this.name = name;
        this.companyid = companyid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
