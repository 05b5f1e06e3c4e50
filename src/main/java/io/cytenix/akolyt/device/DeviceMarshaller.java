/*
 * Converts devices between three shapes: the DeviceDTO with nested coupon, EULA, rotation and
 * firmware objects, the domain Device, and the flat Room DeviceEntity row. fromDto builds a Device
 * from a DTO, toEntity flattens a Device into nullable columns, and toDevice rebuilds the nested
 * objects from those columns. The last two are near inverses rather than exact ones, as the notes
 * on toDevice show. No fields are kept, so one instance can serve any number of callers.
 */
package io.cytenix.akolyt.device;

import io.cytenix.core.device.Device;
import io.cytenix.core.persistence.room.DeviceEntity;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EulaDTO;
import io.cytenix.dto.FirmwareBinaryDTO;
import io.cytenix.dto.FirmwaresDTO;
import io.cytenix.dto.RotationDTO;

import java.net.URI;

public final class DeviceMarshaller {

    public final Device fromDto(DeviceDTO deviceDTO) {
        // A null tracking flag in the DTO is read as false rather than unboxed, which would throw.
        final boolean isTrackingMandatory = deviceDTO.getLocationTrackingMandatory() != null
                ? deviceDTO.getLocationTrackingMandatory().booleanValue() : false;
        CouponDTO couponDTO;
        // Only the first associated coupon survives; a null or empty coupon list leaves the device
        // without a coupon. Example: coupons [A, B] keeps A.
        if (deviceDTO.getAssociatedCoupons() != null && !deviceDTO.getAssociatedCoupons().isEmpty()) {
            couponDTO = deviceDTO.getAssociatedCoupons().get(0);
        } else {
            couponDTO = null;
        }
        // getId() is boxed and unboxed here, so a DTO without an id throws NullPointerException
        // before any Device exists.
        int id = deviceDTO.getId().intValue();
        String serialNumber = deviceDTO.getSerialNumber();
        String macAddress = deviceDTO.getMacAddress();
        String token = deviceDTO.getToken();
        // A device built from a DTO always starts with its current flag false; rotation and
        // firmwares pass through as given.
        return new Device(id, serialNumber, macAddress, token, false, deviceDTO.getRotation(), couponDTO,
                deviceDTO.getFirmwares(), isTrackingMandatory);
    }


    /**
     * Flattens a Device into one DeviceEntity row. Every nested step is null-checked, so a missing
     * coupon, EULA, URL, rotation or firmware binary only yields null columns, while the Device
     * itself must not be null.
     */
    public final DeviceEntity toEntity(Device device) {
        CouponDTO couponDTO = device.getCoupon();
        FirmwaresDTO firmwaresDTO = device.getFirmwares();
        // The two firmware binaries are read separately because either may be absent while the
        // other is present.
        FirmwareBinaryDTO firmware32 = null;
        if (firmwaresDTO != null) {
            firmware32 = firmwaresDTO.getStm32();
        }
        FirmwaresDTO firmwaresDTO2 = device.getFirmwares();
        FirmwareBinaryDTO cypress = null;
        if (firmwaresDTO2 != null) {
            cypress = firmwaresDTO2.getCypress();
        }
        Device device2 = device;
        int id = device2.getId();
        String serialNumber = device2.getSerialNumber();
        String macAddress = device2.getMacAddress();
        String token = device2.getToken();
        boolean isCurrent = device2.isCurrent();
        boolean isLocationTrackingMandatory = device2.isLocationTrackingMandatory();
        RotationDTO rotation = device2.getRotation();

        // Axes are copied one by one, so a rotation whose y is null is stored as x and z with a
        // null y column; toDevice later drops such a partial rotation entirely.
        Float rotationX;
        if (rotation != null) {
            rotationX = rotation.getX();
        } else {
            rotationX = null;
        }
        RotationDTO rotation2 = device2.getRotation();

        Float rotationY;
        if (rotation2 != null) {
            rotationY = rotation2.getY();
        } else {
            rotationY = null;
        }
        RotationDTO rotation3 = device2.getRotation();

        Float rotationZ;
        if (rotation3 != null) {
            rotationZ = rotation3.getZ();
        } else {
            rotationZ = null;
        }

        Integer couponId;
        if (couponDTO != null) {
            couponId = couponDTO.getId();
        } else {
            couponId = null;
        }

        String couponCode;
        if (couponDTO != null) {
            couponCode = couponDTO.getCode();
        } else {
            couponCode = null;
        }
        // The EULA URI is kept as its string form; a coupon without a EULA, or a EULA without a
        // URL, stores a null column.
        String eulaUrl;
        URI url;
        if (couponDTO != null) {
            EulaDTO eulaDTO = couponDTO.getEula();

            if (eulaDTO != null) {
                url = eulaDTO.getUrl();
            } else
                url = null;
            if (url != null) {
                eulaUrl = url.toString();
            } else {
                eulaUrl = null;
            }
        } else {
            eulaUrl = null;
        }

        String couponEulaName;

        // The EULA name is stored even when its URL is null, but toDevice reads the name back only
        // when the URL column is set.
        if (couponDTO != null) {
            EulaDTO eulaDTO2 = couponDTO.getEula();

            if (eulaDTO2 != null) {
                couponEulaName = eulaDTO2.getName();
            } else {
                couponEulaName = null;
            }
        } else {
            couponEulaName = null;
        }

        String stm32FileName;
        if (firmware32 != null) {
            stm32FileName = firmware32.getFilename();
        } else {
            stm32FileName = null;
        }

        String stm32Version;
        if (firmware32 != null) {
            stm32Version = firmware32.getVersion();
        } else {
            stm32Version = null;
        }
        String stm32Variant;
        if (firmware32 != null) {
            stm32Variant = firmware32.getVariant();
        } else {
            stm32Variant = null;
        }

        // Firmware URIs are stored as strings, like the EULA URL.
        String stm32UrlStr;
        if (firmware32 != null) {
            URI url2 = firmware32.getUrl();

            if (url2 != null) {
                stm32UrlStr = url2.toString();
            } else {
                stm32UrlStr = null;
            }
        } else {
            stm32UrlStr = null;
        }

        Integer stm32Crc;
        if (firmware32 != null) {
            stm32Crc = firmware32.getCrc();
        } else {
            stm32Crc = null;
        }

        String cypressFileName;
        if (cypress != null) {
            cypressFileName = cypress.getFilename();
        } else {
            cypressFileName = null;
        }

        String cypressVersion;
        if (cypress != null) {
            cypressVersion = cypress.getVersion();
        } else {
            cypressVersion = null;
        }

        String cypressVariant;
        if (cypress != null) {
            cypressVariant = cypress.getVariant();
        } else {
            cypressVariant = null;
        }

        String cypressUrlStr;
        if (cypress != null) {
            URI url3 = cypress.getUrl();

            if (url3 != null) {
                cypressUrlStr = url3.toString();
            } else {
                cypressUrlStr = null;
            }
        } else {
            cypressUrlStr = null;
        }

        Integer cypressCrc;
        if (cypress != null) {
            cypressCrc = cypress.getCrc();
        } else {
            cypressCrc = null;
        }
        // The first constructor argument is null; the other 23 follow DeviceEntity's parameter
        // order, and since many neighbours share a type, a swapped pair would compile and silently
        // store wrong columns.
        return new DeviceEntity(null, id, serialNumber, macAddress, token, isCurrent, isLocationTrackingMandatory,
                rotationX, rotationY, rotationZ, couponId, couponCode, eulaUrl, couponEulaName,
                stm32FileName, stm32Version, stm32Variant, stm32UrlStr, stm32Crc, cypressFileName,
                cypressVersion, cypressVariant, cypressUrlStr, cypressCrc);
    }


    /**
     * Rebuilds the nested DTO objects from a stored row.
     */
    public final Device toDevice(DeviceEntity deviceEntity) {
        // A coupon is always created, even when both coupon columns are null, so a device read
        // from the database never has a null coupon, only one with null fields.
        CouponDTO couponDTO = new CouponDTO();
        couponDTO.setId(deviceEntity.getCouponId());
        couponDTO.setCode(deviceEntity.getCouponCode());

        EulaDTO eulaDTO;
        // A EULA exists only when its URL column is set. URI.create throws
        // IllegalArgumentException on a stored string that is not a valid URI, failing the whole
        // conversion.
        if (deviceEntity.getEulaUrl() != null) {
            eulaDTO = new EulaDTO();
            eulaDTO.setName(deviceEntity.getEulaName());
            eulaDTO.setUrl(URI.create(deviceEntity.getEulaUrl()));
        } else
            eulaDTO = null;

        couponDTO.setEula(eulaDTO);

        FirmwaresDTO firmwaresDTO;
        FirmwareBinaryDTO cypressFirmwareBinaryDTO;
        // Both firmware binaries and their container are always created, with null fields when the
        // row holds nothing for them.
        FirmwareBinaryDTO stm32FirmwareBinaryDTO = new FirmwareBinaryDTO();

        stm32FirmwareBinaryDTO.setFilename(deviceEntity.getStm32FileName());

        URI firmwareUrl;
        String stm32Url = deviceEntity.getStm32Url();
        if (stm32Url != null) {
            firmwareUrl = URI.create(stm32Url);
        } else {
            firmwareUrl = null;
        }

        stm32FirmwareBinaryDTO.setUrl(firmwareUrl);
        stm32FirmwareBinaryDTO.setVariant(deviceEntity.getStm32Variant());
        stm32FirmwareBinaryDTO.setVersion(deviceEntity.getStm32Version());
        stm32FirmwareBinaryDTO.setCrc(deviceEntity.getStm32Crc());
        cypressFirmwareBinaryDTO = new FirmwareBinaryDTO();
        cypressFirmwareBinaryDTO.setFilename(deviceEntity.getCypressFileName());
        String cypressUrl = deviceEntity.getCypressUrl();
        // firmwareUrl is reassigned on both branches here, so the STM32 value set above never
        // carries over into the Cypress binary.
        if (cypressUrl != null) {
            firmwareUrl = URI.create(cypressUrl);
        } else {
            firmwareUrl = null;
        }

        cypressFirmwareBinaryDTO.setUrl(firmwareUrl);
        cypressFirmwareBinaryDTO.setVariant(deviceEntity.getCypressVariant());
        cypressFirmwareBinaryDTO.setVersion(deviceEntity.getCypressVersion());
        cypressFirmwareBinaryDTO.setCrc(deviceEntity.getCypressCrc());
        firmwaresDTO = new FirmwaresDTO();
        firmwaresDTO.setCypress(cypressFirmwareBinaryDTO);
        firmwaresDTO.setStm32(stm32FirmwareBinaryDTO);
        RotationDTO rotationDTO;
        // Rotation is all or nothing: any null axis column drops it. Example: x 0.5, y null, z 1.0
        // gives a null rotation, although toEntity stored the two known axes.
        if (deviceEntity.getRotationX() != null && deviceEntity.getRotationY() != null && deviceEntity.getRotationZ() != null) {
            rotationDTO = new RotationDTO();
            rotationDTO.setX(deviceEntity.getRotationX());
            rotationDTO.setY(deviceEntity.getRotationY());
            rotationDTO.setZ(deviceEntity.getRotationZ());
        } else
            rotationDTO = null;

        // Unlike fromDto, the current flag comes from the row instead of starting false.
        return new Device(deviceEntity.getDeviceId(), deviceEntity.getSerialNumber(), deviceEntity.getMacAddress(),
                deviceEntity.getToken(), deviceEntity.isCurrent(), rotationDTO, couponDTO, firmwaresDTO,
                deviceEntity.isLocationTrackingMandatory());
    }

}
