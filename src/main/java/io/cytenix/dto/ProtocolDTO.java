/*
 * Protocol constants, each carrying an integer id; findById maps an id back to a constant.
 */
package io.cytenix.dto;

public enum ProtocolDTO {
	CAN_11B_500KBPS(1),
	CAN_29B_500KBPS(2),
	CAN_11B_250KBPS(3),
	CAN_29B_250KBPS(4),
	J1850PWM(5),
	J1850VPW(6),
	KWP2000_FAST(7),
	/**
	 * Shares id 7 with KWP2000_FAST, which comes first in values(), so findById(7) returns
	 * KWP2000_FAST.
	 */
	@Deprecated KWP2000(KWP2000_FAST.id),
	ISO9141_2(8),
	KWP2000_SLOW(9)
	;

	/**
	 * A linear scan in declaration order that returns the first match; a null or unknown id gives
	 * null.
	 */
	public static ProtocolDTO findById(Integer value) {
		if(value != null)
			for(ProtocolDTO dto : values())
				if(dto.getId() == value.intValue())
					return dto;
		return null;
		
	}

	private final int id;

	private ProtocolDTO(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

}
