/*
 * Gson-mapped electrician licence record with id, name and date strings. It is Serializable, and
 * its toString returns only the name.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//电工执照
public class Certificate implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("date")
    public String date;
    @Override
    public boolean equals(Object o) {
        // Equality requires the exact same runtime class and then compares only id through
        // TextUtils.equals. Two records with the same id but different names or dates are equal,
        // and so are two records whose ids are both null.
        if (getClass() != o.getClass()) return false;
        Certificate what = (Certificate) o;
        return TextUtils.equals(what.id, id);
    }

    @Override
    public String toString() {
        return name;
    }
}
