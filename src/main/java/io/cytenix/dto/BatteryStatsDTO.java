/*
 * Serializable holder for three data-point series: measured voltages plus the warning and danger
 * voltage lines.
 */
package io.cytenix.dto;

import java.io.Serializable;
import java.util.List;

public class BatteryStatsDTO implements Serializable {
    private static final long serialVersionUID = -7746252081152409041L;
    private List<DataPointDTO> dangerVoltages;
    private List<DataPointDTO> voltages;
    private List<DataPointDTO> warningVoltages;

    /**
     * Lists are stored and returned as given, without copying, so changing a returned list changes
     * this object; any of the three may be null.
     */
    public List<DataPointDTO> getVoltages() {
        return this.voltages;
    }

    public void setVoltages(List<DataPointDTO> voltages) {
        this.voltages = voltages;
    }

    public List<DataPointDTO> getWarningVoltages() {
        return this.warningVoltages;
    }

    public void setWarningVoltages(List<DataPointDTO> warningVoltages) {
        this.warningVoltages = warningVoltages;
    }

    public List<DataPointDTO> getDangerVoltages() {
        return this.dangerVoltages;
    }

    public void setDangerVoltages(List<DataPointDTO> dangerVoltages) {
        this.dangerVoltages = dangerVoltages;
    }
}
