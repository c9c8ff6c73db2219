/*
 * Holds four skin scores, acne, dark circle, health and stain, which Gson reads as boxed Doubles.
 * The JSON key dark_circle reaches darkCircle through @SerializedName.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SkinStatus {

    @SerializedName("acne")
    @Expose
    public Double acne;
    @SerializedName("dark_circle")
    @Expose
    public Double darkCircle;
    @SerializedName("health")
    @Expose
    public Double health;
    @SerializedName("stain")
    @Expose
    public Double stain;

    public Double getAcne() {
        return acne;
    }

    public Double getDarkCircle() {
        return darkCircle;
    }

    /**
     * Returns a primitive double, so the boxed field is unboxed here, and a null health, as left
     * by a missing key, throws NullPointerException.
     */
    public double getHealth() {
        return health;
    }

    public Double getStain() {
        return stain;
    }

    public void setAcne(Double acne) {
        this.acne = acne;
    }

    public void setDarkCircle(Double darkCircle) {
        this.darkCircle = darkCircle;
    }

    public void setHealth(Double health) {
        this.health = health;
    }

    public void setStain(Double stain) {
        this.stain = stain;
    }
}
