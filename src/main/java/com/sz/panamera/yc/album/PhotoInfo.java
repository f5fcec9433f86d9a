package com.sz.panamera.yc.album;

import java.io.Serializable;

/**
 * One picture of the device's gallery: its MediaStore id, file path and whether it is picked.
 */
public class PhotoInfo implements Serializable {

    private int image_id;
    private String path_absolute;
    private boolean choose;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getPath_absolute() {
        return path_absolute;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
