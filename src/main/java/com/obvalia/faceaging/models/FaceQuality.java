/*
 * Keeps a quality value and a threshold as boxed Doubles, read by Gson from the keys value and
 * threshold. Nothing here compares the two.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FaceQuality {

    @SerializedName("threshold")
    @Expose
    public Double threshold;
    @SerializedName("value")
    @Expose
    public Double value;

    public Double getThreshold() {
        return threshold;
    }

    public Double getValue() {
        return value;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
