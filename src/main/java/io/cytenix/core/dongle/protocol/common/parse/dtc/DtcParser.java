/*
 * Parses a device status frame: byte 1 is a status code, byte 2 holds flag bits and a two-bit
 * number, and the announced values start at offset 3. buildStack queues the announced items in
 * frame order. The loop then hands each one to decodeNext, which checks the length, reads one or
 * two bytes into the DtcSnapshot and advances the cursor. Byte 0 is not read, and values whose bit
 * is off reach DeviceStatusFrame.create as null.
 */
package io.cytenix.core.dongle.protocol.common.parse.dtc;

import io.cytenix.core.bytes.ByteUtils;
import io.cytenix.core.dongle.protocol.DeviceStatusFrame;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.Stack;

public class DtcParser {
    public DeviceStatusFrame parse(byte[] array) {
        if (array.length < 3) {
            throw new IllegalArgumentException("Status frame too short: " + array.length + " bytes");
        }
        byte statusCode = array[1];
        // Bits 7..2 of the third byte tell which values follow, bits 1..0 hold a small number
        BitSet bs = BitSet.valueOf(ByteBuffer.wrap(array, 2, 1));
        DtcSnapshot snapshot = new DtcSnapshot(bs.get(7), bs.get(6), bs.get(5), bs.get(4), bs.get(3), bs.get(2));
        BitSet lowBitSet = bs.get(0, 2);
        int lowBits = 0;
        // toLongArray is empty when no bit is set, so indexing it without this check would throw.
        if (!lowBitSet.isEmpty()) {
            lowBits = (int) lowBitSet.toLongArray()[0];
        }

        Stack<DtcItemType> stack = this.buildStack(snapshot);

        // All the work is in the update clause. Each call removes one item, so at most six passes
        // run.
        for (DtcParseCursor cursor = new DtcParseCursor(array, stack, 3); !cursor.getStack().empty(); cursor = this.decodeNext(cursor, snapshot)) {
        }

        return DeviceStatusFrame.create(
                statusCode,
                lowBits,
                snapshot.getMilStatus(),
                snapshot.getE21Value(),
                snapshot.getE30Value(),
                snapshot.getE31Value(),
                snapshot.getE4dValue(),
                snapshot.getE4eValue()
        );
    }

    private Stack<DtcItemType> buildStack(DtcSnapshot snapshot) {
        Stack<DtcItemType> stack = new Stack<>();
        if (snapshot.getMilActive()) {
            stack.add(DtcItemType.MIL);
        }

        if (snapshot.getE21Active()) {
            stack.add(DtcItemType.E21);
        }

        if (snapshot.getE30Active()) {
            stack.add(DtcItemType.E30);
        }

        if (snapshot.getE31Active()) {
            stack.add(DtcItemType.E31);
        }

        if (snapshot.getE4dActive()) {
            stack.add(DtcItemType.E4D);
        }

        if (snapshot.getE4eActive()) {
            stack.add(DtcItemType.E4E);
        }

        return stack;
    }

    private DtcParseCursor decodeNext(DtcParseCursor cursor, DtcSnapshot snapshot) {
        // Taking from the front keeps frame order, whereas pop would read the last announced item
        // first. With flags 0xC0, MIL is read at offset 3 and E21 at 4..5.
        DtcItemType item = (DtcItemType) cursor.getStack().firstElement();
        cursor.getStack().remove(0);
        // MIL and E30 take one byte; the others take two.
        this.requireBytes(cursor, item == DtcItemType.MIL || item == DtcItemType.E30 ? 1 : 2);
        switch (item) {
            case MIL:
                // Only a byte of exactly 1 counts as on; any other value gives false.
                snapshot.setMilStatus(cursor.getData()[cursor.getPosition()] == 1);
                cursor.setPosition(cursor.getPosition() + 1);
                break;
            case E21:
                snapshot.setE21Value(ByteUtils.readUnsignedShort(cursor.getData(), cursor.getPosition()));
                cursor.setPosition(cursor.getPosition() + 2);
                break;
            case E30:
                // The byte widens with its sign, so 0xFF is stored as -1.
                snapshot.setE30Value(Integer.valueOf(cursor.getData()[cursor.getPosition()]));
                cursor.setPosition(cursor.getPosition() + 1);
                break;
            case E31:
                snapshot.setE31Value(ByteUtils.readUnsignedShort(cursor.getData(), cursor.getPosition()));
                cursor.setPosition(cursor.getPosition() + 2);
                break;
            case E4D:
                snapshot.setE4dValue(ByteUtils.readUnsignedShort(cursor.getData(), cursor.getPosition()));
                cursor.setPosition(cursor.getPosition() + 2);
                break;
            case E4E:
                snapshot.setE4eValue(ByteUtils.readUnsignedShort(cursor.getData(), cursor.getPosition()));
                cursor.setPosition(cursor.getPosition() + 2);
                break;
            default:
                break;
        }

        return cursor;
    }

    private void requireBytes(DtcParseCursor cursor, int count) {
        int position = cursor.getPosition();
        int length = cursor.getData().length;
        if (position < 0 || length - position < count) {
            throw new IllegalArgumentException("Status frame truncated: need " + count + " bytes at offset " + position + ", length " + length);
        }
    }
}
