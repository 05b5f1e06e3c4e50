/*
 * Lists firmware update results, from CRC, flash and write failures and timeouts to GPRS checking
 * and download states.
 */
package io.cytenix.core.device2;

public enum UpdateStatus {
  OK,
  CRC_FAILED,
  FLASH_READ_FAILED,
  WRITE_FAILED,
  TIMEOUT,
  GPRS_NOSERVICE,
  GPRS_CHECKING,
  GPRS_CHECKING_ERROR,
  GPRS_UPTODATE,
  GPRS_DOWNLOADING,
  GPRS_DOWNLOADING_ERROR,
  GPRS_WRITING,
  GPRS_WRONGSTATE,
  GPRS_PROGRESS
}
