/*
 * Six parameter identifiers; declaration order fixes each constant's ordinal and values() order.
 */
package io.cytenix.core.dongle.protocol;

public enum  ParameterId {

    GET_RETURN_CODE,
    GET_VIN,
    GET_PROTOCOL,
    GET_VHID_1,
    GET_VHID_2,
    GET_VHID_3
}
