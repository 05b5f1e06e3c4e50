/*
 * Writes GPS fixes and accelerometer or gyroscope events as semicolon-separated text lines into
 * one file inside the directory given at construction. The file is created by open, named after
 * the given date, and replaced by the next open. Every write method reads the shared writer field
 * and silently does nothing while it is still null, so lines are recorded only after open
 * succeeds. I/O failures surface as unchecked exceptions, either wrapped or rethrown as they are,
 * so callers are not forced to catch them.
 */
package io.cytenix.core.device.telemetry;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

public final class SensorCsvWriter {
   /**
    * Null until open succeeds; each write method checks it and skips the line when it is null.
    */
   private FileWriter writer;
   private final String directoryPath;

   public SensorCsvWriter(String externalFileDirPath) {
      Intrinsics.checkParameterIsNotNull(externalFileDirPath, "externalFileDirPath");
      this.directoryPath = externalFileDirPath;
   }

   public final void close() {
      try {
         FileWriter writer = this.writer;
         if (writer != null) {
            writer.close();
         }
      } catch (IOException e) {
         e.printStackTrace();
         // Prints the stack trace, then wraps the IOException in an unchecked exception so close
         // needs no throws clause.
         throw new RuntimeException((Throwable)e);
      }
   }

   public final void open(Date date) {
      Intrinsics.checkParameterIsNotNull(date, "date");
      try {
         // The file name carries epoch milliseconds, e.g. date.getTime() = 1000 gives
         // sensor_data_1000.csv; FileWriter truncates an existing file of that name and encodes
         // with the platform default charset.
         this.writer = new FileWriter(new File(this.directoryPath, "sensor_data_" + date.getTime() + ".csv"));
      } catch (IOException e) {
         // sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
         // original IOException escapes unchecked.
         throw sneakyThrow(e);
      }
   }

   public final void writeLocation(Location location) {
      Intrinsics.checkParameterIsNotNull(location, "location");
      FileWriter writer = this.writer;
      if (writer != null) {
         Object[] args = new Object[]{location.getTime(), location.getLatitude(), location.getLongitude()};
         // Location.getTime() is epoch milliseconds; %f prints six decimals in the default locale,
         // e.g. "1000; GPS; 48.100000; 11.500000;".
         String line = String.format("%d; GPS; %f; %f;\n", Arrays.copyOf(args, args.length));
         Intrinsics.checkExpressionValueIsNotNull(line, "java.lang.String.format(format, *args)");
         try {
            writer.write(line);
         } catch (IOException e) {
            throw sneakyThrow(e);
         }
      }

   }

   public final void writeSensorEvent(SensorEvent event) throws Throwable {
      Intrinsics.checkParameterIsNotNull(event, "event");
      Sensor sensor = event.sensor;
      Intrinsics.checkExpressionValueIsNotNull(sensor, "event.sensor");
      // Type 1 is Sensor.TYPE_ACCELEROMETER and 4 is Sensor.TYPE_GYROSCOPE in the Android API.
      switch(sensor.getType()) {
      case 1:
         FileWriter accelerometerWriter = this.writer;
         if (accelerometerWriter != null) {
            // The three axis values are followed by three fixed 0.0 columns, so ACC and GYR lines
            // both have seven fields; event.timestamp is in nanoseconds, unlike the milliseconds
            // on GPS lines.
            Object[] accelerometerArgs = new Object[]{event.timestamp, event.values[0], event.values[1], event.values[2], 0.0F, 0.0F, 0.0F};
            String accelerometerLine = String.format("%d; ACC; %f; %f; %f; %f; %f; %f\n", Arrays.copyOf(accelerometerArgs, accelerometerArgs.length));
            Intrinsics.checkExpressionValueIsNotNull(accelerometerLine, "java.lang.String.format(format, *args)");
            // IOException is not caught here; it leaves through the method's throws Throwable.
            accelerometerWriter.write(accelerometerLine);
         }
         break;
      case 4:
         FileWriter gyroscopeWriter = this.writer;
         if (gyroscopeWriter != null) {
            Object[] gyroscopeArgs = new Object[]{event.timestamp, event.values[0], event.values[1], event.values[2], 0.0F, 0.0F, 0.0F};
            String gyroscopeLine = String.format("%d; GYR; %f; %f; %f; %f; %f; %f\n", Arrays.copyOf(gyroscopeArgs, gyroscopeArgs.length));
            Intrinsics.checkExpressionValueIsNotNull(gyroscopeLine, "java.lang.String.format(format, *args)");
            gyroscopeWriter.write(gyroscopeLine);
         }
         break;
      default:
         // Any other sensor type fails even when no file is open.
         throw (Throwable)(new IllegalArgumentException("Unsupported sensor type"));
      }

   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the checked exception propagates without being
      // declared or wrapped.
      throw (T)thrown;
   }
}
