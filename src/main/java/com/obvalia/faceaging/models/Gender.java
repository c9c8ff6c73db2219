/*
 * Holds the gender string read from the key value, plus the lowercase constants MALE and FEMALE.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gender {
    public static final String MALE = "male";
    public static final String FEMALE = "female";

    @SerializedName("value")
    @Expose
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Gson fills the field directly, so only values passed through this setter are lowercased.
        this.value = value.toLowerCase();
    }
}
