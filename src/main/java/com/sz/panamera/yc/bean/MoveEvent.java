/*
 * Carries one movement event. It holds the document id and type, device id, user and admin uids,
 * photo id and URL, creation time, title and content. It also holds video and photograph details
 * and an optional list of PersonImage entries. The seven-argument constructor sets the identifying
 * fields, everything else is filled through setters, and no method transforms the data.
 */
package com.sz.panamera.yc.bean;

import java.io.Serializable;
import java.util.List;

public class MoveEvent implements Serializable {
    public MoveEvent() {
    }

    /**
     * Leaves photograph_number, video_time, video_date, video_name, title, content, _doc_type and
     * list_PersonImage at their defaults (0 or null).
     */
    public MoveEvent(String doc_id, String device_did, int my_uid, int adminUid, String photoId, long createTime, String photoUrl) {
        this.doc_id = doc_id;
        this.device_did = device_did;
        this.my_uid = my_uid;
        this.adminUid = adminUid;
        this.photoId = photoId;
        this.createTime = createTime;
        this.photoUrl = photoUrl;
    }

    private int photograph_number;
    private long video_time;
    private String video_date;
    private String video_name;
    /**
     * Starts as null rather than an empty list, so readers must check for null before iterating.
     */
    private List<PersonImage> list_PersonImage = null;
    private String doc_id;
    private String photoUrl;
    private String device_did;
    private int my_uid;
    private int adminUid;
    private String photoId;
    private long createTime;
    private String title;
    private String content;

    public int getPhotograph_number() {
        return photograph_number;
    }

    public void setPhotograph_number(int photograph_number) {
        this.photograph_number = photograph_number;
    }

    public long getVideo_time() {
        return video_time;
    }

    public void setVideo_time(long video_time) {
        this.video_time = video_time;
    }

    public String getVideo_date() {
        return video_date;
    }

    public void setVideo_date(String video_date) {
        this.video_date = video_date;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDevice_did() {
        return device_did;
    }

    public void setDevice_did(String device_did) {
        this.device_did = device_did;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String get_doc_type() {
        return _doc_type;
    }

    public void set_doc_type(String _doc_type) {
        this._doc_type = _doc_type;
    }

    /**
     * Declared among the methods; it is set only by set_doc_type and is not filled by either
     * constructor.
     */
    private String _doc_type;

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this event.
     */
    public List<PersonImage> getList_PersonImage() {
        return list_PersonImage;
    }

    public void setList_PersonImage(List<PersonImage> list_PersonImage) {
        this.list_PersonImage = list_PersonImage;
    }

    public int getMy_uid() {
        return my_uid;
    }

    public void setMy_uid(int my_uid) {
        this.my_uid = my_uid;
    }

    public int getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(int adminUid) {
        this.adminUid = adminUid;
    }

    /**
     * A long left at 0 by the no-argument constructor; the class does not fix its unit.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
