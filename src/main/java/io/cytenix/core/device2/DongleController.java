package io.cytenix.core.device2;

/**
 * Combines DongleSession and DeviceController in one type and adds no members.
 */
public interface DongleController extends DongleSession, DeviceController {
}
