/*
 * Loads every row of the file rts.csv in the given directory into a list of TimeSeries frames, in
 * file order. The header line is dropped. Each remaining line is split on commas and fixed columns
 * are handed to a new FrameBuilder. The whole file is read eagerly before the list is returned,
 * and the reader is closed whether parsing succeeds or fails.
 */
package io.cytenix.core.mock;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import io.cytenix.core.telemetry2.TimeSeries;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CsvFrameReader {
   private final File externalStorage;

   public CsvFrameReader(File externalStorage) {
      Intrinsics.checkParameterIsNotNull(externalStorage, "externalStorage");
      this.externalStorage = externalStorage;
   }

   private final List<TimeSeries> parseFrames(InputStream stream) {
      List<TimeSeries> frames = (List<TimeSeries>)(new ArrayList<TimeSeries>());
      // Decodes the bytes as UTF-8 through an 8192-character buffer.
      BufferedReader reader = new BufferedReader((Reader)(new InputStreamReader(stream, Charsets.UTF_8)), 8192);
      Throwable failure = null;

      try {
         // the first line is skipped
         Iterator<String> lines = SequencesKt.drop(TextStreamsKt.lineSequence(reader), 1).iterator();

         while(lines.hasNext()) {
            // Limit 0 means no limit, and empty fields keep their positions; a line with fewer
            // than 19 fields throws IndexOutOfBoundsException at the first missing index. Columns
            // 0, 4, 6, 9 and 10 are never read.
            List<String> columns = StringsKt.split((CharSequence)lines.next(), new String[]{","}, false, 0);
            String date = (String)columns.get(1);
            String engineLoad = (String)columns.get(2);
            String engineRpm = (String)columns.get(3);
            String fuelSystemStatus = (String)columns.get(5);
            String speed = (String)columns.get(7);
            String throttlePosition = (String)columns.get(8);
            String longitude = (String)columns.get(11);
            String latitude = (String)columns.get(12);
            String angularSpeedX = (String)columns.get(13);
            String angularSpeedY = (String)columns.get(14);
            String angularSpeedZ = (String)columns.get(15);
            String accelerationX = (String)columns.get(16);
            String accelerationY = (String)columns.get(17);
            String accelerationZ = (String)columns.get(18);
            // Column 11 is passed as longitude and column 12 as latitude; the empty GPS precision
            // parses to null.
            frames.add(((new FrameBuilder()).setDate(date).setEngineRpm(engineRpm).setEngineLoad(engineLoad).setFuelSystemStatus(fuelSystemStatus).setSpeed(speed).setThrottlePosition(throttlePosition).setAcceleration(accelerationX, accelerationY, accelerationZ).setAngularSpeed(angularSpeedX, angularSpeedY, angularSpeedZ).setGeolocation(longitude, latitude)).setGpsPrecision("").build());
         }
      } catch (Throwable e) {
         // Remembers the failure so closeFinally can attach any close error to it as a suppressed
         // exception instead of hiding it.
         failure = e;
         throw e;
      } finally {
         CloseableKt.closeFinally(reader, failure);
      }

      return frames;
   }

   public final List<TimeSeries> readFrames() {
      // Always reads the fixed file name rts.csv.
      File file = new File(this.externalStorage, "rts.csv");
      try {
         return this.parseFrames((InputStream)(new FileInputStream(file)));
      } catch (FileNotFoundException e) {
         // A missing file leaves as an unchecked FileNotFoundException.
         throw sneakyThrow(e);
      }
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
