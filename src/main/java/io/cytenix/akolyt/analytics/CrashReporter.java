package io.cytenix.akolyt.analytics;

import com.crashlytics.android.Crashlytics;

import io.cytenix.core.dongle.protocol.report.TelemetryReport;

import java.util.Map;

public class CrashReporter {
  public static void report(TelemetryReport report) {
    Map<String, Number> reportMap = report.toMap();
    for (Map.Entry<String, Number> entry : reportMap.entrySet()) {
      // Values are stored as text; a null value becomes the string "null".
      Crashlytics.setString(entry.getKey(), String.valueOf(entry.getValue()));
    }
    // Each report is logged as a non-fatal throwable whose message is the report type name, after
    // its keys, so that they attach to it.
    Crashlytics.logException(new ReportedException(report.getTypeName()));
  }

  private static class ReportedException extends Throwable {
    ReportedException(String message) {
      super(message);
    }
  }

}
