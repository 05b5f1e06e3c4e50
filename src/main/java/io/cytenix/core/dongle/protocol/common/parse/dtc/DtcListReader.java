/*
 * Reads a diagnostic trouble code list into events. The frame's getFlags gives the number of
 * groups. Each group is a mode byte and a fault set; a fault set is a count byte then faults; a
 * fault is an ECU id byte, a code count byte and two bytes per code. One position field advances
 * with every read and is never reset. Modes 0, 1 and 2 become confirmed, pending and permanent
 * events, in that order, and other modes are dropped.
 */
package io.cytenix.core.dongle.protocol.common.parse.dtc;

import android.annotation.SuppressLint;

import io.cytenix.core.dongle.protocol.DeviceStatusFrame;
import io.cytenix.diagnostic.model.EventMode;
import io.cytenix.diagnostic.model.RawDiagnosticEcuResponse;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DtcListReader {
    private final DeviceStatusFrame source;
    private int position;

    public DtcListReader(DeviceStatusFrame frame) {
        this.source = frame;
        this.position = 0;
    }

    @SuppressLint({"UseSparseArrays"})
    public List<RawDiagnosticEvent> readEvents(byte[] bytes) {
        Map groups = new HashMap(this.source.getFlags());

        for (int i = 0; i < this.source.getFlags(); ++i) {
            byte mode = this.nextByte(bytes);
            Set<RawDiagnosticEcuResponse> faults = this.readFaultSet(bytes);
            // A repeated mode replaces the earlier group. The signed byte is boxed as is, so 0x80
            // becomes the key -128.
            groups.put(Integer.valueOf(mode), faults);
        }

        List events = new ArrayList();
        // The literal autoboxes to Integer, matching the keys stored above.
        Set confirmed = (Set) groups.get(0);
        if (confirmed != null) {
            events.add(RawDiagnosticEvent.builder().setDate(new Date()).setMilOn(this.source.getReady()).setMode(EventMode.CONFIRMED).setEcuResponses(confirmed).build());
        }

        Set pending = (Set) groups.get(1);
        if (pending != null) {
            events.add(RawDiagnosticEvent.builder().setDate(new Date()).setMilOn(this.source.getReady()).setMode(EventMode.PENDING).setEcuResponses(pending).build());
        }

        Set permanent = (Set) groups.get(2);
        if (permanent != null) {
            events.add(RawDiagnosticEvent.builder().setDate(new Date()).setMilOn(this.source.getReady()).setMode(EventMode.PERMANENT).setEcuResponses(permanent).build());
        }

        return events;
    }

    private Set<RawDiagnosticEcuResponse> readFaultSet(byte[] bytes) {
        // Masking reads the counts 0x80..0xFF as 128..255.
        int count = this.nextByte(bytes) & 0xFF;

        Set faults = new HashSet(count);

        for (int i = 0; i < count; ++i) {
            faults.add(this.readFault(bytes));
        }

        return faults;
    }

    private RawDiagnosticEcuResponse readFault(byte[] bytes) {
        byte ecuId = this.nextByte(bytes);
        int dtcCount = this.nextByte(bytes) & 0xFF;
        List dtcs = new ArrayList(dtcCount);

        for (int i = 0; i < dtcCount; ++i) {
            this.requireBytes(bytes, 2);
            // Bounds are checked first, so the copy never pads with zeros past the end.
            dtcs.add(this.readFaultCode(Arrays.copyOfRange(bytes, this.position, this.position + 2)));
            this.position += 2;
        }

        return RawDiagnosticEcuResponse.builder().setEcuId(ecuId).setDtcs(dtcs).build();
    }

    private byte nextByte(byte[] bytes) {
        this.requireBytes(bytes, 1);
        byte value = bytes[this.position];
        ++this.position;
        return value;
    }

    private void requireBytes(byte[] bytes, int count) {
        // Failing before the read gives an error that names the offset, instead of an index
        // exception.
        if (this.position < 0 || bytes.length - this.position < count) {
            throw new IllegalArgumentException("Truncated DTC list: need " + count + " bytes at offset " + this.position + ", length " + bytes.length);
        }
    }

    private String readFaultCode(byte[] pair) {
        // The bytes widen with their sign, but every shift below is masked, so only bits 0..7
        // count. For 0x41, 0x23 this gives C, 0, 1, 2, 3, that is C0123.
        short first = pair[0];
        short second = pair[1];
        String code = "";
        // The two top bits of the first byte select the code's letter
        switch (first >> 6 & 3) {
            case 0:
                code = code + "P";
                break;
            case 1:
                code = code + "C";
                break;
            case 2:
                code = code + "B";
                break;
            case 3:
                code = code + "U";
        }

        // This digit has only two bits, so it is 0..3. toHexString yields lowercase, so a nibble
        // of 0xA appears as a.
        code = code + Integer.toHexString(first >> 4 & 3);
        code = code + Integer.toHexString(first & 15);
        code = code + Integer.toHexString(second >> 4 & 15);
        code = code + Integer.toHexString(second & 15);
        return code;
    }
}
