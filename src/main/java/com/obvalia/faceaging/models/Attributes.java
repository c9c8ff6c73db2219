/*
 * Holds the attribute groups that Gson reads for one face from the JSON keys emotion, ethnicity,
 * facequality, gender and skinstatus, each into its own model class. The getters and setters only
 * read or replace these references. A key missing from the JSON leaves its field null, so callers
 * check before reading nested values.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {

    @SerializedName("emotion")
    @Expose
    public Emotion emotion;
    @SerializedName("ethnicity")
    @Expose
    public Ethnicity ethnicity;
    @SerializedName("facequality")
    @Expose
    public FaceQuality facequality;
    @SerializedName("gender")
    @Expose
    public Gender gender;
    @SerializedName("skinstatus")
    @Expose
    public SkinStatus skinstatus;

    public Emotion getEmotion() {
        return emotion;
    }

    public Ethnicity getEthnicity() {
        return ethnicity;
    }

    public FaceQuality getFacequality() {
        return facequality;
    }

    public Gender getGender() {
        return gender;
    }

    public SkinStatus getSkinstatus() {
        return skinstatus;
    }

    public void setEmotion(Emotion emotion) {
        this.emotion = emotion;
    }

    public void setEthnicity(Ethnicity ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setFaceQuality(FaceQuality facequality) {
        this.facequality = facequality;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setSkinstatus(SkinStatus skinstatus) {
        this.skinstatus = skinstatus;
    }
}
