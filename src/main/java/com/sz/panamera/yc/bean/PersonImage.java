package com.sz.panamera.yc.bean;

import java.io.Serializable;

/**
 * One face in an alert picture. x, y (box centre), width and heigh are percent of the image; the
 * pixel box and the label point are filled in later for the view that draws it.
 */
public class PersonImage implements Serializable {
    String tp_face_id;
    double x;
    double y;
    double width;
    double heigh;
    float left;
    float top;
    float right;
    float bottom;
    float textX;
    float textY;

    public PersonImage(String tp_face_id, double x, double y, double width, double heigh) {
        this.tp_face_id = tp_face_id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.heigh = heigh;
    }

    public String getTp_face_id() {
        return tp_face_id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeigh() {
        return heigh;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getTextX() {
        return textX;
    }

    public void setTextX(float textX) {
        this.textX = textX;
    }

    public float getTextY() {
        return textY;
    }

    public void setTextY(float textY) {
        this.textY = textY;
    }
}
