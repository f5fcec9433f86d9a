package com.sz.panamera.yc.acty.playback;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One cloud recording, parsed from its file name "yyyyMMdd-HHmm" and cached by xUtils.
 * start_time is in seconds; event_type 0 is normal, 1 an alarm. name and deviceUid came with
 * database version 3.
 */
@Table(name = "PlayItem")
public class PlayItem {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "year")
    private int year;
    @Column(name = "month")
    private int month;
    @Column(name = "day")
    private int day;
    @Column(name = "hour")
    private int hour;
    @Column(name = "minute")
    private int minute;
    @Column(name = "start_time")
    private long start_time;
    @Column(name = "event_type")
    private int event_type;
    @Column(name = "name")
    private String name;
    @Column(name = "deviceUid")
    private String deviceUid;

    public PlayItem() {
    }

    /** Year to minute from the recording's file name, "yyyyMMdd-HHmm". */
    public void setFileTime(String fileName) {
        year = Integer.valueOf(fileName.substring(0, 4));
        month = Integer.valueOf(fileName.substring(4, 6));
        day = Integer.valueOf(fileName.substring(6, 8));
        hour = Integer.valueOf(fileName.substring(9, 11));
        minute = Integer.valueOf(fileName.substring(11));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }
}
