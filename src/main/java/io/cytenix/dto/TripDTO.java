/*
 * Deprecated, serializable summary of one trip: timing, distance and score figures, start and end
 * GPS fixes, and links to the user, car and device involved. It is a plain bean whose getters
 * return the stored references and whose setters assign without checks. No field is computed from
 * another.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;

@Deprecated
public class TripDTO implements Serializable {

    /**
     * Fixed version id; Java serialization also needs any non-null user, car and device values to
     * be serializable.
     */
    private static final long serialVersionUID = 8949605828215822203L;

    /**
     * Boxed identifier, null until set.
     */
    private Long tripId;

    /**
     * Date fields are stored and returned by reference, so mutating a returned Date alters this
     * trip.
     */
    private Date referenceDate;

    private Date endDate;

    /**
     * Efficiency and points are independent values; nothing here derives one from the other or
     * bounds either.
     */
    private Float efficiency;

    private Integer points;

    private String description;

    private Float distance;

    /**
     * End fix split into coordinates and a time; all three may be null independently.
     */
    private Double endGeoLat, endGeoLon;

    private Date endGeoDate;

    /**
     * Start fix, stored the same way as the end fix.
     */
    private Double startGeoLat, startGeoLon;

    private Date startGeoDate;

    /**
     * Duration is set directly, not computed from referenceDate and endDate, and this class does
     * not fix its unit.
     */
    private Long duration;

    /**
     * Two partial distances kept beside distance; nothing here ties them to it.
     */
    private Float appropriateGearDistance;

    private Float freerideDistance;

    /**
     * Related user, car and device, held by reference and serialized with the trip when set.
     */
    private UserDTO user;

    private CarDTO car;

    private DeviceDTO device;


    public Long getTripId() {
        return tripId;
    }

    public void setTripId(Long tripId) {
        this.tripId = tripId;
    }

    public Date getReferenceDate() {
        return referenceDate;
    }

    public void setReferenceDate(Date referenceDate) {
        this.referenceDate = referenceDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Float getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(Float efficiency) {
        this.efficiency = efficiency;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Double getEndGeoLat() {
        return endGeoLat;
    }

    public void setEndGeoLat(Double endGeoLat) {
        this.endGeoLat = endGeoLat;
    }

    public Double getEndGeoLon() {
        return endGeoLon;
    }

    public void setEndGeoLon(Double endGeoLon) {
        this.endGeoLon = endGeoLon;
    }

    public Date getEndGeoDate() {
        return endGeoDate;
    }

    public void setEndGeoDate(Date endGeoDate) {
        this.endGeoDate = endGeoDate;
    }

    public Double getStartGeoLat() {
        return startGeoLat;
    }

    public void setStartGeoLat(Double startGeoLat) {
        this.startGeoLat = startGeoLat;
    }

    public Double getStartGeoLon() {
        return startGeoLon;
    }

    public void setStartGeoLon(Double startGeoLon) {
        this.startGeoLon = startGeoLon;
    }

    public Date getStartGeoDate() {
        return startGeoDate;
    }

    public void setStartGeoDate(Date startGeoDate) {
        this.startGeoDate = startGeoDate;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Float getAppropriateGearDistance() {
        return appropriateGearDistance;
    }

    public void setAppropriateGearDistance(Float appropriateGearDistance) {
        this.appropriateGearDistance = appropriateGearDistance;
    }

    public Float getFreerideDistance() {
        return freerideDistance;
    }

    public void setFreerideDistance(Float freerideDistance) {
        this.freerideDistance = freerideDistance;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public CarDTO getCar() {
        return car;
    }

    public void setCar(CarDTO car) {
        this.car = car;
    }

    public DeviceDTO getDevice() {
        return device;
    }

    public void setDevice(DeviceDTO device) {
        this.device = device;
    }

}
