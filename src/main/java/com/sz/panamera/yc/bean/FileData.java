package com.sz.panamera.yc.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "FileData")
public class FileData implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "user_id")
    private int user_id;
    @Column(name = "h_image_path")
    private String h_image_path;
    @Column(name = "FileType")
    private int FileType;
    @Column(name = "FileType_video")
    private int FileType_video;
    private String did;
    @Column(name = "device_uid")
    private String device_uid;
    @Column(name = "path")
    private String path;
    @Column(name = "admin")
    private String admin;
    @Column(name = "time_day")
    private String time_day;
    @Column(name = "time")
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves id at 0 for the database to assign, and leaves h_image_path and FileType_video for
     * their setters.
     */
    public FileData(int dids, int type, int uid, String paths, String admins, String time_days, long times, String device_uid) {
        did = String.valueOf(dids);
        this.user_id = uid;
        path = paths;
        admin = admins;
        time_day = time_days;
        time = times;
        FileType = type;
        this.device_uid = device_uid;
    }

    /**
     * Lets an instance be built with no arguments, as reflective mappers such as xUtils do when
     * reading rows.
     */
    public FileData() {

    }

    public int getUser_id() {
        return user_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Reads and writes the h_image_path column, even though the accessor names say H265.
     */
    public String getH265_image_path() {
        return h_image_path;
    }

    public void setH265_image_path(String h265_image_path) {
        this.h_image_path = h265_image_path;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getFileType_video() {
        return FileType_video;
    }

    public void setFileType_video(int fileType_video) {
        FileType_video = fileType_video;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String dids) {
        this.did = dids;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String paths) {
        this.path = paths;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getTime_day() {
        return time_day;
    }

    public void setTime_day(String time_day) {
        this.time_day = time_day;
    }

    /**
     * Aliases of getTime and setTime: both pairs use the same time field.
     */
    public long getTime_hour() {
        return time;
    }

    public void setTime_hour(long time_hour) {
        this.time = time_hour;
    }
}
