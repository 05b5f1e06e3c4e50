/*
 * Turns GATT status codes and Bluetooth profile connection states into readable names for log
 * lines. Values with no case of their own fall back to a prefix plus the number, so neither method
 * returns null. The class holds no state, and the private constructor keeps it from being
 * instantiated.
 */
package io.cytenix.core.device2.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Names of the GATT status codes and connection states, for the log.
 */
public final class GattStatus {

    private GattStatus() {
    }

    public static String statusName(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                return "GATT_SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                return "GATT_READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                return "GATT_WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                return "GATT_INSUFFICIENT_AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                return "GATT_REQUEST_NOT_SUPPORTED";
            case BluetoothGatt.GATT_INVALID_OFFSET:
                return "GATT_INVALID_OFFSET";
            // Literal codes sit beside BluetoothGatt constants in one switch, so each literal must
            // differ from every constant, or the switch fails to compile with a duplicate case
            // label.
            case 8:
                return "GATT_CONN_TIMEOUT";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                return "GATT_INSUFFICIENT_ENCRYPTION";
            case 19:
                return "GATT_CONN_TERMINATE_PEER_USER";
            case 22:
                return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 62:
                return "GATT_CONN_FAIL_ESTABLISH";
            case 133:
                return "GATT_ERROR";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                return "GATT_CONNECTION_CONGESTED";
            case BluetoothGatt.GATT_FAILURE:
                return "GATT_FAILURE";
            // An unlisted code such as 1 comes back as GATT_STATUS_1.
            default:
                return "GATT_STATUS_" + status;
        }
    }

    public static String stateName(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            default:
                // An unknown state such as 5 comes back as STATE_5.
                return "STATE_" + state;
        }
    }
}
