/*
 * Turns the string fields of one CSV row into a TimeSeries through chained setters. Numeric
 * setters store null for input that is empty or does not parse. Vector and location setters store
 * null when any part is empty and throw NumberFormatException when a non-empty part is not a
 * number. The date is the one required field: build fails unless setDate produced one. Each setter
 * overwrites the previous value, so calling a setter again replaces rather than merges.
 */
package io.cytenix.core.mock;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.core.telemetry2.Vector3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FrameBuilder {
   private Vector3 acceleration;
   private Vector3 angularSpeed;
   private Date date;
   private Float engineLoad;
   private Float engineRpm;
   private Float fuelSystemStatus;
   private GeoLocation geolocation;
   private Float gpsPrecision;
   private Float speed;
   private Float throttlePosition;

   public final TimeSeries build() {
      Date date = this.date;
      if (date == null) {
         // Throws UninitializedPropertyAccessException, so a builder whose setDate never parsed
         // fails here instead of producing a frame without a date.
         Intrinsics.throwUninitializedPropertyAccessException("date");
      }

      return new TimeSeries(date, this.engineRpm, this.engineLoad, this.fuelSystemStatus, this.speed, this.throttlePosition, this.acceleration, this.angularSpeed, this.geolocation, this.geolocation);
   }

   public final FrameBuilder setAcceleration(String accelerationX, String accelerationY, String accelerationZ) {
      Intrinsics.checkParameterIsNotNull(accelerationX, "accelerationX");
      Intrinsics.checkParameterIsNotNull(accelerationY, "accelerationY");
      Intrinsics.checkParameterIsNotNull(accelerationZ, "accelerationZ");
      // All three parts must be non-empty; one empty part makes the whole vector null, while a
      // non-empty non-number such as "x" throws NumberFormatException.
      if (accelerationX.length() != 0 && accelerationY.length() != 0 && accelerationZ.length() != 0) {
         this.acceleration = new Vector3(Float.parseFloat(accelerationX), Float.parseFloat(accelerationY), Float.parseFloat(accelerationZ));
      } else {
         // Assigning null also clears a vector set by an earlier call.
         this.acceleration = (Vector3)null;
      }

      return this;
   }

   public final FrameBuilder setAngularSpeed(String angularSpeedX, String angularSpeedY, String angularSpeedZ) {
      Intrinsics.checkParameterIsNotNull(angularSpeedX, "angularSpeedX");
      Intrinsics.checkParameterIsNotNull(angularSpeedY, "angularSpeedY");
      Intrinsics.checkParameterIsNotNull(angularSpeedZ, "angularSpeedZ");
      // Same rule as acceleration: any empty part yields null, and non-numeric parts throw.
      if (angularSpeedX.length() != 0 && angularSpeedY.length() != 0 && angularSpeedZ.length() != 0) {
         this.angularSpeed = new Vector3(Float.parseFloat(angularSpeedX), Float.parseFloat(angularSpeedY), Float.parseFloat(angularSpeedZ));
      } else {
         this.angularSpeed = (Vector3)null;
      }

      return this;
   }

   public final FrameBuilder setDate(String date) {
      Intrinsics.checkParameterIsNotNull(date, "date");

      try {
         // Plain digits are taken as epoch milliseconds, e.g. "1500" gives Date(1500).
         this.date = new Date(Long.parseLong(date));
      } catch (NumberFormatException numberFormatException) {
         // Fallback for text timestamps with a fractional-second part.
         SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");

         try {
            Date parsedDate = dateFormatter.parse(date);
            Intrinsics.checkExpressionValueIsNotNull(parsedDate, "dateFormatter.parse(date)");
            // SSSS counts the digits after the point as milliseconds; they are a fraction of a
            // second, so "1234" is 123.4 ms, rounded to 123.
            String fraction = date.substring(date.lastIndexOf('.') + 1);
            // With fraction "5", the formatter adds 5 ms; the code subtracts those 5 and adds
            // round(0.5 * 1000) = 500, so the result ends 500 ms past the second.
            this.date = new Date(parsedDate.getTime() - Long.parseLong(fraction) + Math.round(Double.parseDouble("0." + fraction) * 1000));
         } catch (ParseException parseException) {
            // On a parse failure the date keeps its previous value, null on a fresh builder, so
            // build throws later.
            parseException.printStackTrace();
         }
      }

      return this;
   }

   public final FrameBuilder setEngineLoad(String engineLoad) {
      Intrinsics.checkParameterIsNotNull(engineLoad, "engineLoad");
      // toFloatOrNull gives null for "" or "abc" and 12.5f for "12.5"; it never throws.
      this.engineLoad = StringsKt.toFloatOrNull(engineLoad);
      return this;
   }

   public final FrameBuilder setEngineRpm(String engineRpm) {
      Intrinsics.checkParameterIsNotNull(engineRpm, "engineRpm");
      this.engineRpm = StringsKt.toFloatOrNull(engineRpm);
      return this;
   }

   public final FrameBuilder setFuelSystemStatus(String fuelSystemStatus) {
      Intrinsics.checkParameterIsNotNull(fuelSystemStatus, "fuelSystemStatus");
      this.fuelSystemStatus = StringsKt.toFloatOrNull(fuelSystemStatus);
      return this;
   }

   public final FrameBuilder setGeolocation(String geolocationLongitude, String geolocationLatitude) {
      Intrinsics.checkParameterIsNotNull(geolocationLongitude, "geolocationLongitude");
      Intrinsics.checkParameterIsNotNull(geolocationLatitude, "geolocationLatitude");
      // Both coordinates must be non-empty, or the location is null.
      if (geolocationLongitude.length() != 0 && geolocationLatitude.length() != 0) {
         this.geolocation = new GeoLocation(Double.parseDouble(geolocationLongitude), Double.parseDouble(geolocationLatitude));
      } else {
         this.geolocation = (GeoLocation)null;
      }

      return this;
   }

   public final FrameBuilder setGpsPrecision(String gpsPrecision) {
      Intrinsics.checkParameterIsNotNull(gpsPrecision, "gpsPrecision");
      // An empty string, as passed by CsvFrameReader, stores null.
      this.gpsPrecision = StringsKt.toFloatOrNull(gpsPrecision);
      return this;
   }

   public final FrameBuilder setSpeed(String speed) {
      Intrinsics.checkParameterIsNotNull(speed, "speed");
      this.speed = StringsKt.toFloatOrNull(speed);
      return this;
   }

   public final FrameBuilder setThrottlePosition(String throttlePosition) {
      Intrinsics.checkParameterIsNotNull(throttlePosition, "throttlePosition");
      this.throttlePosition = StringsKt.toFloatOrNull(throttlePosition);
      return this;
   }
}
