/*
 * Gson-mapped part with an id, a name and a selection flag. It is Serializable, so it can travel
 * in an Intent or Bundle.
 */
package com.sollerio.greencar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PartBean implements Serializable {
    @SerializedName("part_id")
    public String part_id;
    @SerializedName("part_name")
    public String part_name;
    @SerializedName("isSelect")
    public boolean isSelect;
}
