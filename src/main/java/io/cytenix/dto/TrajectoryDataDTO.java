/*
 * Deprecated class holding eleven private Float fields without accessors.
 */
package io.cytenix.dto;

@Deprecated
public class TrajectoryDataDTO {

    private Float accelDown, accelFront, accelSide, gpsLat, gpsLong, gyroPitchl, gyroRoll, gyroYaw, orientation, slope, speed;

}
