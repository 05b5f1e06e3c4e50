/*
 * Holds two firmware binaries in the slots named stm32 and cypress; each is set and read
 * independently and stays null until it is set.
 */
package io.cytenix.dto;

public class FirmwaresDTO {
	private FirmwareBinaryDTO stm32;
	private FirmwareBinaryDTO cypress;
	
	public FirmwareBinaryDTO getStm32() {
		return stm32;
	}
	public void setStm32(FirmwareBinaryDTO stm32) {
		this.stm32 = stm32;
	}
	public FirmwareBinaryDTO getCypress() {
		return cypress;
	}
	public void setCypress(FirmwareBinaryDTO cypress) {
		this.cypress = cypress;
	}

}
