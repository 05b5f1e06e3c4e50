/*
 * Immutable value holding one device's identity and settings: an id, three required strings
 * (serial number, MAC address, token), a current flag, three optional DTO parts and a
 * location-tracking flag. copy builds a new instance from a full set of values, and copy$default
 * first fills chosen fields from an existing instance by bit mask, then delegates to copy. equals,
 * hashCode and toString cover all nine fields, so instances with equal values are interchangeable
 * as map keys or set members.
 */
package io.cytenix.core.device;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.FirmwaresDTO;
import io.cytenix.dto.RotationDTO;

/**
 * Represents all data needed to allow the user to perform device operations.
 */
public final class Device {

    private final int id;

    private final String serialNumber;

    private final String macAddress;

    private final String token;
    private final boolean isCurrent;
    /**
     * rotation, coupon and firmwares are not checked in the constructor and may be null; equals
     * and hashCode treat null as an ordinary value.
     */
    private final RotationDTO rotation;
    private final CouponDTO coupon;
    private final FirmwaresDTO firmwares;
    private final boolean isLocationTrackingMandatory;

    /**
     * Only the three string parameters are rejected when null; nothing checks the id range or the
     * string formats.
     */
    public Device(int id, String serialNumber, String macAddress,
                  String token, boolean isCurrent, RotationDTO rotation, CouponDTO coupon, FirmwaresDTO firmwares,
                  boolean isLocationTrackingMandatory) {

        Intrinsics.checkParameterIsNotNull(serialNumber, "serialNumber");
        Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
        Intrinsics.checkParameterIsNotNull(token, "token");

        this.id = id;
        this.serialNumber = serialNumber;
        this.macAddress = macAddress;
        this.token = token;
        this.isCurrent = isCurrent;
        this.rotation = rotation;
        this.coupon = coupon;
        this.firmwares = firmwares;
        this.isLocationTrackingMandatory = isLocationTrackingMandatory;
    }

    public final int getId() {
        return this.id;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final String getMacAddress() {
        return this.macAddress;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isCurrent() {
        return this.isCurrent;
    }

    public final RotationDTO getRotation() {
        return this.rotation;
    }

    public final CouponDTO getCoupon() {
        return this.coupon;
    }

    public final FirmwaresDTO getFirmwares() {
        return this.firmwares;
    }

    public final boolean isLocationTrackingMandatory() {
        return this.isLocationTrackingMandatory;
    }

    /**
     * Each set bit in mask means "take this field from device instead of the argument": 1 id, 2
     * serialNumber, 4 macAddress, 8 token, 16 isCurrent, 32 rotation, 64 coupon, 128 firmwares,
     * 256 isLocationTrackingMandatory. For example, mask 6 keeps the device's serialNumber and
     * macAddress and uses the passed values for the other seven fields; mask 0 uses only the
     * arguments.
     */
    public static io.cytenix.core.device.Device copy$default(
            io.cytenix.core.device.Device device, int id, String serialNumber,
            String macAddress, String token, boolean isCurrent, RotationDTO rotation,
            CouponDTO coupon, FirmwaresDTO firmwares, boolean isLocationTrackingMandatory, int mask, Object marker) {
        // The bits are tested independently, so the order of these checks does not matter; a value
        // passed for a masked field is simply overwritten.
        if ((mask & 1) != 0) {
            id = device.id;
        }

        if ((mask & 2) != 0) {
            serialNumber = device.serialNumber;
        }

        if ((mask & 4) != 0) {
            macAddress = device.macAddress;
        }

        if ((mask & 8) != 0) {
            token = device.token;
        }

        if ((mask & 16) != 0) {
            isCurrent = device.isCurrent;
        }

        if ((mask & 32) != 0) {
            rotation = device.rotation;
        }

        if ((mask & 64) != 0) {
            coupon = device.coupon;
        }

        if ((mask & 128) != 0) {
            firmwares = device.firmwares;
        }

        if ((mask & 256) != 0) {
            isLocationTrackingMandatory = device.isLocationTrackingMandatory;
        }

        // Delegating to copy repeats the non-null checks, so a null string for an unmasked field
        // still fails here.
        return device.copy(id, serialNumber, macAddress, token, isCurrent, rotation, coupon, firmwares, isLocationTrackingMandatory);
    }

    /**
     * Always returns a fresh instance; the receiver is left unchanged.
     */
    public final io.cytenix.core.device.Device copy(
            int id, String serialNumber, String macAddress, String token, boolean isCurrent,
            RotationDTO rotation, CouponDTO coupon, FirmwaresDTO firmwares, boolean isLocationTrackingMandatory) {
        Intrinsics.checkParameterIsNotNull(serialNumber, "serialNumber");
        Intrinsics.checkParameterIsNotNull(macAddress, "macAddress");
        Intrinsics.checkParameterIsNotNull(token, "token");
        return new io.cytenix.core.device.Device(id, serialNumber, macAddress, token, isCurrent, rotation, coupon, firmwares, isLocationTrackingMandatory);
    }

    /**
     * Returns true at once for the same reference; any argument that is not a Device, including
     * null, gives false.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof io.cytenix.core.device.Device) {
                Device other = (Device) obj;
                // Primitives compare with ==, while Intrinsics.areEqual counts two nulls as equal,
                // which matters for the nullable DTO fields.
                if ((this.id == other.id) && Intrinsics.areEqual((Object) this.serialNumber, (Object) other.serialNumber)
                        && Intrinsics.areEqual((Object) this.macAddress, (Object) other.macAddress)
                        && Intrinsics.areEqual((Object) this.token, (Object) other.token)
                        && (this.isCurrent == other.isCurrent)
                        && Intrinsics.areEqual(this.rotation, other.rotation)
                        && Intrinsics.areEqual(this.coupon, other.coupon)
                        && Intrinsics.areEqual(this.firmwares, other.firmwares)
                        && (this.isLocationTrackingMandatory == other.isLocationTrackingMandatory)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Accumulates in field order: each step adds one field's hash (0 for null) and multiplies by
     * 31, and the last flag is added without a further multiply. Changing the order changes the
     * values but keeps them consistent with equals.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.id) * 31;
        String text = this.serialNumber;
        int partial = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.macAddress;
        partial = (partial + (text != null ? text.hashCode() : 0)) * 31;
        text = this.token;
        partial = (partial + (text != null ? text.hashCode() : 0)) * 31;
        // A boolean contributes 1 when true and 0 when false.
        int flag = this.isCurrent ? 1 : 0;
        result = (partial + (flag != 0 ? 1 : flag)) * 31;
        RotationDTO rotation = this.rotation;
        result = (result + (rotation != null ? rotation.hashCode() : 0)) * 31;
        CouponDTO coupon = this.coupon;
        result = (result + (coupon != null ? coupon.hashCode() : 0)) * 31;
        FirmwaresDTO firmwares = this.firmwares;
        result = (result + (firmwares != null ? firmwares.hashCode() : 0)) * 31;
        flag = this.isLocationTrackingMandatory ? 1 : 0;
        return result + (flag != 0 ? 1 : flag);
    }

    public String toString() {
        return "Device(id=" + this.id + ", serialNumber=" + this.serialNumber + ", macAddress=" + this.macAddress + ", token=" + this.token + ", isCurrent=" + this.isCurrent + ", rotation=" + this.rotation + ", coupon=" + this.coupon + ", firmwares=" + this.firmwares + ", isLocationTrackingMandatory=" + this.isLocationTrackingMandatory + ")";
    }
}
