/*
 * Serializable, mutable bean for one time-series point from a device, carrying a raw and a
 * corrected location alongside engine, motion and speed readings. Unlike RawTimeSerieDTO, it
 * stores the time as a Long and holds both a speed and a geoSpeed value. All fields are boxed and
 * may be null, and toString prints only the device, date and location.
 */
package io.cytenix.dto;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape,
 * and adding or removing a field changes it.
 */
public class TimeSeriesDTO implements Serializable {

    private DeviceDTO device;
    /**
     * Time as a Long rather than a Date; this class does not fix its unit.
     */
    private Long date;
    private LocationDTO location;
    /**
     * Second location kept apart from location; neither is derived from the other here.
     */
    private LocationDTO correctedLocation;
    /**
     * Unboxing any of these when null, for example float s = getSpeed(), throws
     * NullPointerException.
     */
    private Float speed, rpm, load, tp, ect, fss, maf, iat, imp;
    private Float accX, accY, accZ;
    private Float gyrX, gyrY, gyrZ;
    /**
     * Set independently of speed; no method relates the two.
     */
    private Float geoSpeed;

    public DeviceDTO getDevice() {
        return device;
    }

    public void setDevice(DeviceDTO device) {
        this.device = device;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public LocationDTO getLocation() {
        return location;
    }

    public void setLocation(LocationDTO location) {
        this.location = location;
    }

    public LocationDTO getCorrectedLocation() {
        return correctedLocation;
    }

    public void setCorrectedLocation(LocationDTO correctedLocation) {
        this.correctedLocation = correctedLocation;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Float getRpm() {
        return rpm;
    }

    public void setRpm(Float rpm) {
        this.rpm = rpm;
    }

    public Float getLoad() {
        return load;
    }

    public void setLoad(Float load) {
        this.load = load;
    }

    public Float getTp() {
        return tp;
    }

    public void setTp(Float tp) {
        this.tp = tp;
    }

    public void setEct(Float ect) {
        this.ect = ect;
    }
    
    public Float getEct() {
        return this.ect;
    }

    public void setFss(Float fss) {
        this.fss = fss;
    }
    
    public Float getFss() {
        return this.fss;
    }

    public void setMaf(Float maf) {
        this.maf = maf;
    }
    
    public Float getMaf() {
        return this.maf;
    }

    public void setIat(Float iat) {
        this.iat = iat;
    }

    public Float getIat() {
        return this.iat;
    }

    public void setImp(Float imp) {
        this.imp = imp;
    }

    public Float getImp() {
        return this.imp;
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

    public Float getGeoSpeed() {
        return geoSpeed;
    }

    public void setGeoSpeed(Float geoSpeed) {
        this.geoSpeed = geoSpeed;
    }

    /**
     * Prints only device, date and location, so two points that differ in sensor values can print
     * alike. With nothing set it yields {device: null, date: null, location: null}.
     */
    @Override
    public String toString() {
        return "{" +
                "device: " + device +
                ", date: " + date +
                ", location: " + location +
                '}';
    }

}
