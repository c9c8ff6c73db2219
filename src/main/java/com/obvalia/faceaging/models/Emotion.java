/*
 * Carries one score per emotion, read by Gson from the keys anger, disgust, fear, happiness,
 * neutral, sadness and surprise into boxed Double fields. The getters and setters read and replace
 * each score, and nothing here checks the range or how the scores relate to each other.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Emotion {

    /**
     * Boxed Double rather than double, so a missing key stays null instead of becoming 0.0, and
     * unboxing that null in a caller throws NullPointerException.
     */
    @SerializedName("anger")
    @Expose
    public Double anger;
    @SerializedName("disgust")
    @Expose
    public Double disgust;
    @SerializedName("fear")
    @Expose
    public Double fear;
    @SerializedName("happiness")
    @Expose
    public Double happiness;
    @SerializedName("neutral")
    @Expose
    public Double neutral;
    @SerializedName("sadness")
    @Expose
    public Double sadness;
    @SerializedName("surprise")
    @Expose
    public Double surprise;

    public Double getAnger() {
        return anger;
    }

    public Double getDisgust() {
        return disgust;
    }

    public Double getFear() {
        return fear;
    }

    public Double getHappiness() {
        return happiness;
    }

    public Double getNeutral() {
        return neutral;
    }

    public Double getSadness() {
        return sadness;
    }

    public Double getSurprise() {
        return surprise;
    }

    public void setAnger(Double anger) {
        this.anger = anger;
    }

    public void setDisgust(Double disgust) {
        this.disgust = disgust;
    }

    public void setFear(Double fear) {
        this.fear = fear;
    }

    public void setHappiness(Double happiness) {
        this.happiness = happiness;
    }

    public void setNeutral(Double neutral) {
        this.neutral = neutral;
    }

    public void setSadness(Double sadness) {
        this.sadness = sadness;
    }

    public void setSurprise(Double surprise) {
        this.surprise = surprise;
    }
}
