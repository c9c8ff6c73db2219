/*
 * Holds a comparison result read by Gson: a confidence value plus two lists of Face objects under
 * the keys faces1 and faces2.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceComparison {

    @SerializedName("confidence")
    @Expose
    public Double confidence;
    /**
     * The explicit null matches the default, so a missing faces1 or faces2 key leaves the list
     * null, not empty.
     */
    @SerializedName("faces1")
    @Expose
    public List<Face> faces1 = null;
    @SerializedName("faces2")
    @Expose
    public List<Face> faces2 = null;

    public Double getConfidence() {
        return confidence;
    }

    public List<Face> getFaces1() {
        return faces1;
    }

    public List<Face> getFaces2() {
        return faces2;
    }

    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }

    public void setFaces1(List<Face> faces1) {
        this.faces1 = faces1;
    }

    public void setFaces2(List<Face> faces2) {
        this.faces2 = faces2;
    }
}
