/*
 * Pairs an int icon and an emotion label with a float value. It has no Gson annotations, so it is
 * built through the constructor, and its accessors only read or replace the three fields.
 */
package com.obvalia.faceaging.models;

public class EmotionData {
    public int icon;
    public String emotion;
    public float value;

    public EmotionData(int icon, String emotion, float value) {
        this.icon = icon;
        this.emotion = emotion;
        this.value = value;
    }

    public String getEmotion() {
        return emotion;
    }

    public int getIcon() {
        return icon;
    }

    public float getValue() {
        return value;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
