/*
 * Gson target for one bank card record. Each field takes the JSON key of the same name and stays
 * null when that key is absent.
 */
package com.sollerio.greencar.bean;

import com.google.gson.annotations.SerializedName;

public class BankCardBean {

    @SerializedName("bank")
    public String bank;
    @SerializedName("card_number")
    public String card_number;
    @SerializedName("id")
    public String id;
    @SerializedName("color")
    public String color;
    @SerializedName("img")
    public String img;
    @SerializedName("tel")
    public String tel;
    @SerializedName("card_name")
    public String card_name;
}
