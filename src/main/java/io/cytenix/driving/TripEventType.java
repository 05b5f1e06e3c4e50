/*
 * Kinds of trip events; each constant's comment gives its ordinal, from 0 to 9.
 */
package io.cytenix.driving;

public enum TripEventType {
  /** 0 **/
  HARD_TURN,
  /** 1 **/
  HARD_ACCELERATION,
  /** 2 **/
  HARD_BRAKE,
  /** 3 **/
  GEAR_CHANGE,
  /** 4 **/
  IMPACT,
  /** 5 **/
  PARKED,
  /** 6 **/
  STOPPED,
  /** 7 **/
  MOVING,
  /** 8 **/
  INERTIAL_DATA_UNRELIABLE,
  /** 9 **/
  INERTIAL_DATA_RELIABLE
}
