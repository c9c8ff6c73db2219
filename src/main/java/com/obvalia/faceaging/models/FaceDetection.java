/*
 * Gson model that wraps the list found under the JSON key faces.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of a detect call: the faces found, null unless the JSON contains them.
 */
public class FaceDetection {

    /**
     * Stays null, not an empty list, when the key is missing, so check it before iterating.
     */
    @SerializedName("faces")
    @Expose
    public List<Face> faces = null;

    public List<Face> getFaces() {
        return faces;
    }
}
