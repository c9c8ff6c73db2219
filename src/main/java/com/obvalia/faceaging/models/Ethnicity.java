/*
 * Gson model whose single string comes from the JSON key value; @Expose keeps it when Gson is
 * limited to exposed fields.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Detected ethnicity label (WHITE, BLACK, ASIAN or INDIA).
 */
public class Ethnicity {

    @SerializedName("value")
    @Expose
    public String value;

    public String getValue() {
        return value;
    }
}
