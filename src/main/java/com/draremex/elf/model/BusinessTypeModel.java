/*
 * Holds one type's id, name and total as text, plus a check flag that starts false, in a
 * Serializable bean.
 */
package com.draremex.elf.model;

import java.io.Serializable;

public class BusinessTypeModel implements Serializable {

    private String id = "";
    private String name = "";
    /**
     * The total is a string; a caller that wants a number must parse it.
     */
    private String total = "";
    private boolean isCheckBox = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean getIsCheckBox() {
        return isCheckBox;
    }

    /**
     * setCheckBox writes the flag that getIsCheckBox reads.
     */
    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
    }
}
