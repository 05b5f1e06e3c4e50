/*
 * Carries the frame bytes, the queue of items still to read and the read offset between
 * DtcParser's decodeNext calls. The stack is held by reference, so removals made through getStack
 * change it here.
 */
package io.cytenix.core.dongle.protocol.common.parse.dtc;

import java.util.Stack;

class DtcParseCursor {
    private final byte[] data;
    private Stack<DtcItemType> stack;
    private int position;

    DtcParseCursor(byte[] data, Stack<DtcItemType> stack, int position) {
        this.data = data;
        this.stack = stack;
        this.position = position;
    }

    public Stack<DtcItemType> getStack() {
        return this.stack;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public byte[] getData() {
        return this.data;
    }
}
