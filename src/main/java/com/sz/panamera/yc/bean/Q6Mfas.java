/*
 * Extends QDevice with five integer readings: temp, hum, move, air and power. The six-argument
 * constructor leaves them all at 0, while the eleven-argument one sets them along with the base
 * device fields.
 */
package com.sz.panamera.yc.bean;

public class Q6Mfas extends QDevice {

    private static final long serialVersionUID = -6387907438389418802L;

    public Q6Mfas() {
        super();
    }

    public Q6Mfas(String did, int user_uid, FamilyGroup mesh, String name, String deviceType, String password) {
        super(did, user_uid, mesh, name, deviceType, password);
    }

    /**
     * Passes the first six values to QDevice unchanged, then stores the five readings in the order
     * temp, hum, move, air, power.
     */
    public Q6Mfas(String did, int user_uid, FamilyGroup mesh, String name, String deviceType, String password, int temp, int hum, int move, int air, int power) {
        super(did, user_uid, mesh, name, deviceType, password);
        this.temp = temp;
        this.hum = hum;
        this.move = move;
        this.air = air;
        this.power = power;
    }

    /**
     * Protected, so subclasses and same-package code can read them directly as well as through the
     * getters.
     */
    protected int temp;
    protected int hum;
    protected int move;
    protected int air;
    protected int power;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getHum() {
        return hum;
    }

    public void setHum(int hum) {
        this.hum = hum;
    }

    public int getMove() {
        return move;
    }

    public void setMove(int move) {
        this.move = move;
    }

    public int getAir() {
        return air;
    }

    public void setAir(int air) {
        this.air = air;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
