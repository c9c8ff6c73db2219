/*
 * Models one face from a JSON response, where Gson fills attributes, landmark and the face_token
 * string. The accessors only read or replace these fields.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Face {

    @SerializedName("attributes")
    @Expose
    public Attributes attributes;
    @SerializedName("face_token")
    @Expose
    public String faceToken;
    @SerializedName("landmark")
    @Expose
    public Landmark landmark;

    public Attributes getAttributes() {
        return attributes;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public Landmark getLandmark() {
        return landmark;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    public void setLandmark(Landmark landmark) {
        this.landmark = landmark;
    }
}
