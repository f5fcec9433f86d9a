/*
 * Plain holder for one day in playback: year, month and day numbers, a date string, the list of
 * PlayItem entries and two boolean flags, with getters and setters and no logic between them.
 */
package com.sz.panamera.yc.acty.playback;

import java.util.List;

public class PlaybackData {
    int ysar;//年份
    int month;//月份
    int day;//日
    int draw_day;

    String date;

    /**
     * Starts null, and getPlayItems returns null until setPlayItems is called; the setter keeps
     * the caller's list itself.
     */
    List<PlayItem> PlayItems = null;

    public List<PlayItem> getPlayItems() {
        return PlayItems;
    }

    public void setPlayItems(List<PlayItem> playItems) {
        PlayItems = playItems;
    }

    /**
     * Exposed as isData() and setData(boolean).
     */
    boolean isData = false;

    boolean is_move_Data = false;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isData() {
        return isData;
    }

    public void setData(boolean data) {
        isData = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYsar() {
        return ysar;
    }

    public void setYsar(int ysar) {
        this.ysar = ysar;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDraw_day() {
        return draw_day;
    }

    public void setDraw_day(int draw_day) {
        this.draw_day = draw_day;
    }

    public boolean isIs_move_Data() {
        return is_move_Data;
    }

    public void setIs_move_Data(boolean is_move_Data) {
        this.is_move_Data = is_move_Data;
    }
}
