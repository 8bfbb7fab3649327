/*
 * Gson target for a technician's profile and review state, with every value held as a string,
 * including the scores and the submitted flag.
 */
package com.sollerio.greencar.bean;

import com.google.gson.annotations.SerializedName;

public class ElectricianBean {
    @SerializedName("name")
    public String name;//姓名
    /**
     * The Java name differs from its JSON key, idcard.
     */
    @SerializedName("idcard")
    public String id_number;//身份证号码
    @SerializedName("level")
    public String level;//当前等级
    @SerializedName("is_new")
    public String is_new;//是否提交资料
    @SerializedName("offline_score")
    public String offline_score;//检查分
    @SerializedName("online_score")
    public String online_score;//维修分
    @SerializedName("level_apply")
    public String level_apply;//上传等级
    @SerializedName("technical_phone")
    public String technical_phone;//技术员工号
    @SerializedName("reason")
    public String reason;//审核不过原因
}
