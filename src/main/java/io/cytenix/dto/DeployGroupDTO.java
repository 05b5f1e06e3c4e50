/*
 * Holds one deployment group as a serializable bean: a name, paired BLE and MCU version strings
 * with their CRC values, a creation date and an autoUpdate flag. Every accessor reads or writes
 * one field directly, with no validation or derived values.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;

public class DeployGroupDTO implements Serializable {

    private static final long serialVersionUID = -1601138178621714390L;

    private Integer id;         // unique and immutable id
    private String name;        // deploy group name
    private String bleVersion;  // BLE version
    private String mcuVersion;  // MCU version
    private Integer bleCrc;     // BLE crc
    private Integer mcuCrc;     // MCU crc
    private Date createdAt;     // Date of creation
    /**
     * Stored as a nullable Integer rather than a boolean, so callers must handle null as well as
     * whatever integer values the producer uses.
     */
    private Integer autoUpdate; // AutoUpdate flag for groups



    public Integer getId() {
        return this.id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getBleVersion() {
        return this.bleVersion;
    }

    public void setBleVersion(final String bleVersion) {
        this.bleVersion = bleVersion;
    }

    public String getMcuVersion() {
        return this.mcuVersion;
    }

    public void setMcuVersion(final String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public Integer getBleCrc() {
        return this.bleCrc;
    }

    public void setBleCrc(final Integer bleCrc) {
        this.bleCrc = bleCrc;
    }

    public Integer getMcuCrc() {
        return this.mcuCrc;
    }

    public void setMcuCrc(final Integer mcuCrc) {
        this.mcuCrc = mcuCrc;
    }

    /**
     * Returns the same mutable Date instance that was set, so changing it through the caller
     * alters this group's date too.
     */
    public Date getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(final Date createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(final Integer autoUpdate) {
        this.autoUpdate = autoUpdate;
    }
}
