/*
 * Gson model read from the JSON keys name and path; each string stays null when its key is absent.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One downloadable model file: its file name and the URL it is fetched from.
 */
public class FirebaseObject {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("path")
    @Expose
    public String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
