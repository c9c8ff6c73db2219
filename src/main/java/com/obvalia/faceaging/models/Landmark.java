/*
 * Maps twelve named facial landmarks from JSON into Point fields, one per key: two eye centres,
 * two eyebrow points, four mouth points and four nose points. Gson matches each key through
 * @SerializedName and leaves a field null when its key is absent, so callers check a point before
 * using it. The getters and setters only read or replace these references and do no coordinate
 * checks.
 */
package com.obvalia.faceaging.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Landmark {

    @SerializedName("left_eye_center")
    @Expose
    public Point left_eye_center;
    /**
     * Each eyebrow gives one outer point only: the upper left quarter here, and the upper right
     * quarter for the right eyebrow further down.
     */
    @SerializedName("left_eyebrow_upper_left_quarter")
    @Expose
    public Point left_eyebrow_upper_left_quarter;
    /**
     * The mouth is described by its two corners plus one lower-lip contour point on each side.
     */
    @SerializedName("mouth_left_corner")
    @Expose
    public Point mouth_left_corner;
    @SerializedName("mouth_lower_lip_left_contour2")
    @Expose
    public Point mouth_lower_lip_left_contour2;
    @SerializedName("mouth_lower_lip_right_contour2")
    @Expose
    public Point mouth_lower_lip_right_contour2;
    @SerializedName("mouth_right_corner")
    @Expose
    public Point mouth_right_corner;
    /**
     * The nose has one bridge point, one middle contour point and one contour point on each side.
     */
    @SerializedName("nose_bridge1")
    @Expose
    public Point nose_bridge1;
    @SerializedName("nose_left_contour3")
    @Expose
    public Point nose_left_contour3;
    @SerializedName("nose_middle_contour")
    @Expose
    public Point nose_middle_contour;
    @SerializedName("nose_right_contour3")
    @Expose
    public Point nose_right_contour3;
    /**
     * These right-side eye and eyebrow fields mirror the left-side ones declared first.
     */
    @SerializedName("right_eye_center")
    @Expose
    public Point right_eye_center;
    @SerializedName("right_eyebrow_upper_right_quarter")
    @Expose
    public Point right_eyebrow_upper_right_quarter;

    /**
     * Accessor names keep the underscores of the fields, so they follow the field names rather
     * than camel case.
     */
    public Point getLeft_eye_center() {
        return left_eye_center;
    }

    public Point getLeft_eyebrow_upper_left_quarter() {
        return left_eyebrow_upper_left_quarter;
    }

    public Point getMouth_left_corner() {
        return mouth_left_corner;
    }

    public Point getMouth_lower_lip_left_contour2() {
        return mouth_lower_lip_left_contour2;
    }

    public Point getMouth_lower_lip_right_contour2() {
        return mouth_lower_lip_right_contour2;
    }

    public Point getMouth_right_corner() {
        return mouth_right_corner;
    }

    public Point getNose_bridge1() {
        return nose_bridge1;
    }

    public Point getNose_left_contour3() {
        return nose_left_contour3;
    }

    public Point getNose_middle_contour() {
        return nose_middle_contour;
    }

    public Point getNose_right_contour3() {
        return nose_right_contour3;
    }

    public Point getRight_eye_center() {
        return right_eye_center;
    }

    public Point getRight_eyebrow_upper_right_quarter() {
        return right_eyebrow_upper_right_quarter;
    }

    public void setLeft_eye_center(Point left_eye_center) {
        this.left_eye_center = left_eye_center;
    }

    public void setLeft_eyebrow_upper_left_quarter(Point left_eyebrow_upper_left_quarter) {
        this.left_eyebrow_upper_left_quarter = left_eyebrow_upper_left_quarter;
    }

    public void setMouth_left_corner(Point mouth_left_corner) {
        this.mouth_left_corner = mouth_left_corner;
    }

    public void setMouth_lower_lip_left_contour2(Point mouth_lower_lip_left_contour2) {
        this.mouth_lower_lip_left_contour2 = mouth_lower_lip_left_contour2;
    }

    public void setMouth_lower_lip_right_contour2(Point mouth_lower_lip_right_contour2) {
        this.mouth_lower_lip_right_contour2 = mouth_lower_lip_right_contour2;
    }

    public void setMouth_right_corner(Point mouth_right_corner) {
        this.mouth_right_corner = mouth_right_corner;
    }

    public void setNose_bridge1(Point nose_bridge1) {
        this.nose_bridge1 = nose_bridge1;
    }

    public void setNose_left_contour3(Point nose_left_contour3) {
        this.nose_left_contour3 = nose_left_contour3;
    }

    public void setNose_middle_contour(Point nose_middle_contour) {
        this.nose_middle_contour = nose_middle_contour;
    }

    public void setNose_right_contour3(Point nose_right_contour3) {
        this.nose_right_contour3 = nose_right_contour3;
    }

    public void setRight_eye_center(Point right_eye_center) {
        this.right_eye_center = right_eye_center;
    }

    public void setRight_eyebrow_upper_right_quarter(Point right_eyebrow_upper_right_quarter) {
        this.right_eyebrow_upper_right_quarter = right_eyebrow_upper_right_quarter;
    }
}
