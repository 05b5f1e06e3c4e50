/*
 * Mutable bean for one timestamped sample from a device. It holds nine engine-related Float
 * channels, three-axis accelerometer and gyroscope readings, a GPS fix and a gear. Each value has
 * a plain getter and setter with no validation or conversion. Every field is a boxed type, so any
 * reading can be null when absent. The class keeps Object's identity-based equals and hashCode.
 */
package io.cytenix.dto;

import java.util.Date;

public class RawTimeSerieDTO {

    /**
     * Identifier, null until assigned; no method here generates it.
     */
    private Long id;

    /**
     * Nine channels kept under their short names; unboxing a null one into a float throws
     * NullPointerException.
     */
    private Float erpm, el, ect, iat, imp, fss, maf, sp, tp;

    /**
     * Three-axis accelerometer and gyroscope readings, one Float per axis.
     */
    private Float accX, accY, accZ, gyrX, gyrY, gyrZ;

    /**
     * Sample time as a mutable java.util.Date; getDate and setDate pass the same reference, so
     * changing the returned object changes this sample.
     */
    private Date date;

    /**
     * GPS longitude and latitude, plus geoHdop, held as Double rather than Float.
     */
    private Double geoLon, geoLat, geoHdop;

    /**
     * Boxed so it can be null; nothing here checks its range.
     */
    private Integer gear;

    /**
     * Owning device, stored by reference without copying.
     */
    private DeviceDTO device;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Float getErpm() {
        return erpm;
    }

    public void setErpm(Float erpm) {
        this.erpm = erpm;
    }

    public Float getEl() {
        return el;
    }

    public void setEl(Float el) {
        this.el = el;
    }

    public Float getEct() {
        return ect;
    }

    public void setEct(Float ect) {
        this.ect = ect;
    }

    public Float getIat() {
        return iat;
    }

    public void setIat(Float iat) {
        this.iat = iat;
    }

    public Float getImp() {
        return imp;
    }

    public void setImp(Float imp) {
        this.imp = imp;
    }

    public Float getFss() {
        return fss;
    }

    public void setFss(Float fss) {
        this.fss = fss;
    }

    public Float getMaf() {
        return maf;
    }

    public void setMaf(Float maf) {
        this.maf = maf;
    }

    public Float getSp() {
        return sp;
    }

    public void setSp(Float sp) {
        this.sp = sp;
    }

    public Float getTp() {
        return tp;
    }

    public void setTp(Float tp) {
        this.tp = tp;
    }

    public Float getAccX() {
        return accX;
    }

    public void setAccX(Float accX) {
        this.accX = accX;
    }

    public Float getAccY() {
        return accY;
    }

    public void setAccY(Float accY) {
        this.accY = accY;
    }

    public Float getAccZ() {
        return accZ;
    }

    public void setAccZ(Float accZ) {
        this.accZ = accZ;
    }

    public Float getGyrX() {
        return gyrX;
    }

    public void setGyrX(Float gyrX) {
        this.gyrX = gyrX;
    }

    public Float getGyrY() {
        return gyrY;
    }

    public void setGyrY(Float gyrY) {
        this.gyrY = gyrY;
    }

    public Float getGyrZ() {
        return gyrZ;
    }

    public void setGyrZ(Float gyrZ) {
        this.gyrZ = gyrZ;
    }

    public Double getGeoLon() {
        return geoLon;
    }

    public void setGeoLon(Double geoLon) {
        this.geoLon = geoLon;
    }

    public Double getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(Double geoLat) {
        this.geoLat = geoLat;
    }

    public Double getGeoHdop() {
        return geoHdop;
    }

    public void setGeoHdop(Double geoHdop) {
        this.geoHdop = geoHdop;
    }

    public Integer getGear() {
        return gear;
    }

    public void setGear(Integer gear) {
        this.gear = gear;
    }

    public DeviceDTO getDevice() {
        return device;
    }

    public void setDevice(DeviceDTO device) {
        this.device = device;
    }
}
