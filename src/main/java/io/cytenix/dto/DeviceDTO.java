/*
 * Describes one device as a serializable bean: hardware identifiers, creation date, a token with
 * its SHA-256 form, orientation data, firmware versions and dates, linked coupons, a garage and
 * two Boolean policy flags. Each accessor reads or writes one field with no checks or derived
 * values. equals is not overridden, so two instances compare equal only when they are the same
 * object.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DeviceDTO implements Serializable {

    private static final long serialVersionUID = -8990378438967212476L;

    private String serialNumber;
    private String lotNumber;
    private String mcuNumber;
    private String macAddress;
    private String imei;
    private String iccid;
    private Date createdAt;
    private Integer id;
    private String token;
    /**
     * Not computed from token here; setToken leaves this field untouched, so the two can disagree
     * until both are set.
     */
    private String tokenSHA256;
    private RotationDTO rotation;
    /**
     * Nullable integers set independently of rotation; nothing here derives them from the
     * RotationDTO.
     */
    private Integer rotationVectorIntegrationFloor;
    private Integer rotationVectorIntegrationForward;
    private FirmwaresDTO firmwares;

    /**
     * Version strings and dates are kept apart from the firmwares object; no accessor copies
     * values between them, so the two can differ.
     */
    private String mcuFwVersion;
    private String bleFwVersion;
    private Date mcuFwVersionDate; // MCU firmware version date
    private Date bleFwVersionDate; // BLE firmware version date
    private List<CouponDTO> associatedCoupons;
    private GarageDTO garage;
    /**
     * Boolean wrappers, so null (not set) is distinct from false, and unboxing a null throws
     * NullPointerException.
     */
    private Boolean allowNextCarPairing;
    private Boolean locationTrackingMandatory;

    public DeviceDTO() {
    }

    /**
     * Sets only the id; every other field stays null, the same as after the no-argument
     * constructor.
     */
    public DeviceDTO(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getMcuNumber() {
        return mcuNumber;
    }

    public void setMcuNumber(String mcuNumber) {
        this.mcuNumber = mcuNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getToken() {
        return this.token;
    }

    public String getTokenSHA256() {
        return this.tokenSHA256;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSHA256(String tokenSHA256) {
        this.tokenSHA256 = tokenSHA256;
    }

    public RotationDTO getRotation() {
        return rotation;
    }

    public void setRotation(RotationDTO rotation) {
        this.rotation = rotation;
    }

    public Integer getRotationVectorIntegrationFloor() { return rotationVectorIntegrationFloor; }

    public void setRotationVectorIntegrationFloor(Integer rotationVectorIntegrationFloor) {
        this.rotationVectorIntegrationFloor = rotationVectorIntegrationFloor;
    }

    public Integer getRotationVectorIntegrationForward() { return rotationVectorIntegrationForward; }

    public void setRotationVectorIntegrationForward(Integer rotationVectorIntegrationForward) {
        this.rotationVectorIntegrationForward = rotationVectorIntegrationForward;
    }

    public FirmwaresDTO getFirmwares() {
        return firmwares;
    }

    public void setFirmwares(FirmwaresDTO firmwares) {
        this.firmwares = firmwares;
    }

    public String getMcuFwVersion() {
        return mcuFwVersion;
    }

    public void setMcuFwVersion(final String mcuFwVersion) {
        this.mcuFwVersion = mcuFwVersion;
    }

    public String getBleFwVersion() {
        return bleFwVersion;
    }

    public void setBleFwVersion(final String bleFwVersion) {
        this.bleFwVersion = bleFwVersion;
    }

    public Date getMcuFwVersionDate() {
        return mcuFwVersionDate;
    }

    public void setMcuFwVersionDate(Date mcuFwVersionDate) {
        this.mcuFwVersionDate = mcuFwVersionDate;
    }

    public Date getBleFwVersionDate() {
        return bleFwVersionDate;
    }

    public void setBleFwVersionDate(Date bleFwVersionDate) {
        this.bleFwVersionDate = bleFwVersionDate;
    }

    public void setAssociatedCoupons(List<CouponDTO> associatedCoupons) {
        this.associatedCoupons = associatedCoupons;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this device;
     * null when never set.
     */
    public List<CouponDTO> getAssociatedCoupons() {
        return associatedCoupons;
    }

    public void setAllowNextCarPairing(Boolean allowNextCarPairing) {
        this.allowNextCarPairing = allowNextCarPairing;
    }

    public Boolean getAllowNextCarPairing() {
        return allowNextCarPairing;
    }

    public void setGarage(GarageDTO garage) {
        this.garage = garage;
    }

    public GarageDTO getGarage() {
        return garage;
    }

    public Boolean getLocationTrackingMandatory() {
        return locationTrackingMandatory;
    }

    public void setLocationTrackingMandatory(Boolean locationTrackingMandatory) {
        this.locationTrackingMandatory = locationTrackingMandatory;
    }

    @Override
    public String toString() {
        // Prints only id, serialNumber and mcuNumber, so token, tokenSHA256 and the other fields
        // stay out of text built from it; a device with nothing set prints {id: null,
        // serialNumber: null, mcuNumber: null}.
        return "{id: " + id + ", serialNumber: " + serialNumber + ", mcuNumber: " + mcuNumber + "}";
    }
}
