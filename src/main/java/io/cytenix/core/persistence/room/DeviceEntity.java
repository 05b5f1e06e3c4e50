/*
 * Holds one device record as an immutable value: identifiers, a token, two flags, three rotation
 * values, coupon and EULA fields, and two parallel groups of file name, version, variant, URL and
 * CRC fields with the stm32 and cypress prefixes. The single constructor sets every field once,
 * and getters read them. equals, hashCode and toString all cover the same twenty-four fields, so
 * two instances built from identical values are interchangeable as keys in sets and maps.
 */
package io.cytenix.core.persistence.room;

import java.util.Objects;

public final class DeviceEntity {

    /**
     * Boxed, so it may be null; equals treats two null ids as equal, and hashCode hashes a null id
     * to 0.
     */
    private final Long id;

    /**
     * Primitive, so it always carries a value and cannot signal absence the way the boxed id can.
     */
    private final int deviceId;

    private final String serialNumber;

    private final String macAddress;

    private final String token;

    private final boolean isCurrent;

    private final boolean isLocationTrackingMandatory;

    /**
     * The rotation values are boxed Floats and may be null; unboxing a null one into a primitive
     * float throws NullPointerException.
     */
    private final Float rotationX;

    private final Float rotationY;

    private final Float rotationZ;

    /**
     * couponId and couponCode are independent nullable fields; nothing in this class ties one
     * being null to the other being null.
     */
    private final Integer couponId;

    private final String couponCode;

    private final String eulaUrl;

    private final String eulaName;

    private final String stm32FileName;

    private final String stm32Version;

    private final String stm32Variant;

    private final String stm32Url;

    private final Integer stm32Crc;

    private final String cypressFileName;

    private final String cypressVersion;

    private final String cypressVariant;

    private final String cypressUrl;

    private final Integer cypressCrc;

    /**
     * The arguments are positional, and many neighbouring parameters share the type String.
     * Swapping two of them, such as serialNumber and macAddress, still compiles and shows up only
     * as wrong data, so callers must keep this exact order.
     */
    public DeviceEntity(Long id, int deviceId, String serialNumber, String macAddress,
                        String token, boolean isCurrent, boolean isLocationTrackingMandatory,
                        Float rotationX, Float rotationY, Float rotationZ, Integer couponId,
                        String couponCode, String eulaUrl, String eulaName, String stm32FileName, String stm32Version,
                        String stm32Variant, String stm32Url, Integer stm32Crc, String cypressFileName, String cypressVersion,
                        String cypressVariant, String cypressUrl, Integer cypressCrc) {
        this.id = id;
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
        this.macAddress = macAddress;
        this.token = token;
        this.isCurrent = isCurrent;
        this.isLocationTrackingMandatory = isLocationTrackingMandatory;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.rotationZ = rotationZ;
        this.couponId = couponId;
        this.couponCode = couponCode;
        this.eulaUrl = eulaUrl;
        this.eulaName = eulaName;
        this.stm32FileName = stm32FileName;
        this.stm32Version = stm32Version;
        this.stm32Variant = stm32Variant;
        this.stm32Url = stm32Url;
        this.stm32Crc = stm32Crc;
        this.cypressFileName = cypressFileName;
        this.cypressVersion = cypressVersion;
        this.cypressVariant = cypressVariant;
        this.cypressUrl = cypressUrl;
        this.cypressCrc = cypressCrc;
    }

    public Long getId() {
        return id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getToken() {
        return token;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isLocationTrackingMandatory() {
        return isLocationTrackingMandatory;
    }

    public Float getRotationX() {
        return rotationX;
    }

    public Float getRotationY() {
        return rotationY;
    }

    public Float getRotationZ() {
        return rotationZ;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getEulaUrl() {
        return eulaUrl;
    }

    public String getEulaName() {
        return eulaName;
    }

    public String getStm32FileName() {
        return stm32FileName;
    }

    public String getStm32Version() {
        return stm32Version;
    }

    public String getStm32Variant() {
        return stm32Variant;
    }

    public String getStm32Url() {
        return stm32Url;
    }

    public Integer getStm32Crc() {
        return stm32Crc;
    }

    public String getCypressFileName() {
        return cypressFileName;
    }

    public String getCypressVersion() {
        return cypressVersion;
    }

    public String getCypressVariant() {
        return cypressVariant;
    }

    public String getCypressUrl() {
        return cypressUrl;
    }

    public Integer getCypressCrc() {
        return cypressCrc;
    }

    /**
     * Compares all twenty-four fields. Boxed and String fields go through Objects.equals, so two
     * nulls match and a null never matches a value. For the Float fields this means Float.equals,
     * so NaN equals NaN while 0.0f and -0.0f differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false; because the class is final,
        // no subclass can make equals asymmetric.
        if (!(o instanceof DeviceEntity)) {
            return false;
        }
        DeviceEntity other = (DeviceEntity) o;
        return Objects.equals(id, other.id)
                && deviceId == other.deviceId
                && Objects.equals(serialNumber, other.serialNumber)
                && Objects.equals(macAddress, other.macAddress)
                && Objects.equals(token, other.token)
                && isCurrent == other.isCurrent
                && isLocationTrackingMandatory == other.isLocationTrackingMandatory
                && Objects.equals(rotationX, other.rotationX)
                && Objects.equals(rotationY, other.rotationY)
                && Objects.equals(rotationZ, other.rotationZ)
                && Objects.equals(couponId, other.couponId)
                && Objects.equals(couponCode, other.couponCode)
                && Objects.equals(eulaUrl, other.eulaUrl)
                && Objects.equals(eulaName, other.eulaName)
                && Objects.equals(stm32FileName, other.stm32FileName)
                && Objects.equals(stm32Version, other.stm32Version)
                && Objects.equals(stm32Variant, other.stm32Variant)
                && Objects.equals(stm32Url, other.stm32Url)
                && Objects.equals(stm32Crc, other.stm32Crc)
                && Objects.equals(cypressFileName, other.cypressFileName)
                && Objects.equals(cypressVersion, other.cypressVersion)
                && Objects.equals(cypressVariant, other.cypressVariant)
                && Objects.equals(cypressUrl, other.cypressUrl)
                && Objects.equals(cypressCrc, other.cypressCrc);
    }

    /**
     * Folds the fields in the same order as equals, multiplying the running value by 31 before
     * adding the next field. Null boxed fields add 0, and booleans add 1 or 0. Example: a null id
     * and deviceId 5 give 0*31+5=5, then a null serialNumber gives 5*31+0=155. Overflow wraps in
     * int arithmetic. Any field added to equals must also be added here, or equal objects could
     * hash differently.
     */
    @Override
    public int hashCode() {
        int result = Objects.hashCode(id);
        result = result * 31 + deviceId;
        result = result * 31 + Objects.hashCode(serialNumber);
        result = result * 31 + Objects.hashCode(macAddress);
        result = result * 31 + Objects.hashCode(token);
        result = result * 31 + (isCurrent ? 1 : 0);
        result = result * 31 + (isLocationTrackingMandatory ? 1 : 0);
        result = result * 31 + Objects.hashCode(rotationX);
        result = result * 31 + Objects.hashCode(rotationY);
        result = result * 31 + Objects.hashCode(rotationZ);
        result = result * 31 + Objects.hashCode(couponId);
        result = result * 31 + Objects.hashCode(couponCode);
        result = result * 31 + Objects.hashCode(eulaUrl);
        result = result * 31 + Objects.hashCode(eulaName);
        result = result * 31 + Objects.hashCode(stm32FileName);
        result = result * 31 + Objects.hashCode(stm32Version);
        result = result * 31 + Objects.hashCode(stm32Variant);
        result = result * 31 + Objects.hashCode(stm32Url);
        result = result * 31 + Objects.hashCode(stm32Crc);
        result = result * 31 + Objects.hashCode(cypressFileName);
        result = result * 31 + Objects.hashCode(cypressVersion);
        result = result * 31 + Objects.hashCode(cypressVariant);
        result = result * 31 + Objects.hashCode(cypressUrl);
        result = result * 31 + Objects.hashCode(cypressCrc);
        return result;
    }

    /**
     * Prints every field in declaration order, with null fields shown as the text null.
     */
    @Override
    public String toString() {
        return "DeviceEntity(id=" + id + ", deviceId=" + deviceId + ", serialNumber=" + serialNumber
                + ", macAddress=" + macAddress + ", token=" + token + ", isCurrent=" + isCurrent
                + ", isLocationTrackingMandatory=" + isLocationTrackingMandatory + ", rotationX=" + rotationX
                + ", rotationY=" + rotationY + ", rotationZ=" + rotationZ + ", couponId=" + couponId
                + ", couponCode=" + couponCode + ", eulaUrl=" + eulaUrl + ", eulaName=" + eulaName
                + ", stm32FileName=" + stm32FileName + ", stm32Version=" + stm32Version + ", stm32Variant="
                + stm32Variant + ", stm32Url=" + stm32Url + ", stm32Crc=" + stm32Crc + ", cypressFileName="
                + cypressFileName + ", cypressVersion=" + cypressVersion + ", cypressVariant=" + cypressVariant
                + ", cypressUrl=" + cypressUrl + ", cypressCrc=" + cypressCrc + ")";
    }
}
