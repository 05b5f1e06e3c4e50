package io.cytenix.akolyt.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.DeviceHolder;
import io.cytenix.core.device.Device;
import io.cytenix.core.c.protocol.common.parse.ResponseDecoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's analytics reach Intercom's stand-in, its dongle reports the crash reporter's. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

  @Before
  public void clearLog() {
    ShadowLog.clear();
  }

  @Test
  public void anEventReachesIntercomWithItsAttributes() {
    AnalyticsManager.instance.logCarMileageUpdated(1000f, 1500f);

    String event = single(logs("Intercom", "event \"Mileage updated\""));
    assertTrue(event, event.contains("Previous mileage value=1000.0"));
    assertTrue(event, event.contains("New mileage value=1500.0"));
    assertTrue(event, event.contains("Edited from=car"));
  }

  /** A device change (posted on the bus) is logged once, until another device is used. */
  @Test
  public void aDeviceInUseIsLoggedOncePerChange() {
    BusFacade.INSTANCE.post(new DeviceHolder(device("CX0000001")));
    BusFacade.INSTANCE.post(new DeviceHolder(device("CX0000001")));
    BusFacade.INSTANCE.post(new DeviceHolder(device("CX0000002")));
    BusFacade.INSTANCE.post(new DeviceHolder(null));

    List<String> used = logs("Intercom", "event \"Devices used\"");
    assertEquals(used.toString(), 2, used.size());
    assertTrue(used.get(0).contains("Serial Number=CX0000001"));
    assertTrue(used.get(1).contains("Serial Number=CX0000002"));
    List<String> attributes = logs("Intercom", "user attributes");
    assertEquals(3, attributes.size());
    assertTrue(attributes.get(2).contains("Last device used=CX0000002"));
  }

  /** A trigger frame (0x26: type, count), decoded as the dongle connection decodes it. */
  @Test
  public void aDongleReportReachesTheCrashReporterAsANonFatal() {
    CrashReporter.report(new ResponseDecoder().parseReport(new byte[] {0x26, 3, 7}));

    List<ShadowLog.LogItem> nonFatals = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
      if (item.throwable != null) {
        nonFatals.add(item);
      }
    }
    assertEquals(1, nonFatals.size());
    assertEquals("TEST_TRIGGER", nonFatals.get(0).throwable.getMessage());
    assertEquals(1, logs("Crashlytics", "key NUMBER_TRIGGER=7").size());
    // The report's keys are set before its non-fatal is logged, so they go with it.
    assertEquals("key NUMBER_TRIGGER=7", ShadowLog.getLogsForTag("Crashlytics").get(0).msg);

    // A count byte of 128 or more is the count itself, not a negative number.
    CrashReporter.report(new ResponseDecoder().parseReport(new byte[] {0x26, 3, (byte) 200}));
    assertEquals(1, logs("Crashlytics", "key NUMBER_TRIGGER=200").size());
  }

  private static Device device(String serialNumber) {
    return new Device(1, serialNumber, "00:11:22:33:44:55", "0a1b", true, null, null, null, false);
  }

  private static List<String> logs(String tag, String prefix) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.startsWith(prefix)) {
        messages.add(item.msg);
      }
    }
    return messages;
  }

  private static String single(List<String> messages) {
    assertEquals(messages.toString(), 1, messages.size());
    return messages.get(0);
  }
}
