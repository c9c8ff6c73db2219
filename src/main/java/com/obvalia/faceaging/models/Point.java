/*
 * Gson model for an x, y pair; unboxing a missing coordinate to float throws NullPointerException,
 * so check for null first.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One landmark point in image pixels. Both coordinates are boxed and are null when absent.
 */
public class Point {

    @SerializedName("x")
    @Expose
    public Float x;
    @SerializedName("y")
    @Expose
    public Float y;

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }
}
