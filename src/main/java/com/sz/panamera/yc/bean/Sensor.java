/*
 * A plain holder with no setters: code in the same package fills its package-private fields.
 */
package com.sz.panamera.yc.bean;

/**
 * One sensor row: readings as display text and its state flags.
 */
public class Sensor {
    String name;
    /**
     * Temperature and humidity are held as text, so no unit conversion happens here.
     */
    String temperature;
    String humidity;
    boolean online;
    boolean electricize; // 电量低
    /**
     * The three switches flag temperature, humidity and motion separately.
     */
    boolean tempSwitch;
    boolean humSwitch;
    boolean moveSwitch;

    public String getName() {
        return name;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isElectricize() {
        return electricize;
    }

    public boolean isTempSwitch() {
        return tempSwitch;
    }

    public boolean isHumSwitch() {
        return humSwitch;
    }

    public boolean isMoveSwitch() {
        return moveSwitch;
    }
}
