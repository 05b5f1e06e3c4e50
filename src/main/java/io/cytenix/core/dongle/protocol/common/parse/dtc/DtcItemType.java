/*
 * Optional status-frame values, declared in the order DtcParser queues and reads them.
 */
package io.cytenix.core.dongle.protocol.common.parse.dtc;

enum DtcItemType {
    MIL,
    E21,
    E30,
    E31,
    E4D,
    E4E
}
