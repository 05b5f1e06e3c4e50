/*
 * Holds one sample's distance, in metres for km/h speeds, plus copies of it in the category fields
 * whose flags were set when DistanceAccumulator built it. Categories left unset stay 0.0.
 */
package io.cytenix.driving;

public class TripDistances {
        public TripDistances() {
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double distance = 0.0;

        public void setPositiveDistance(double d){
            positiveDistance = d;
        }

        /**
         * Can be larger than distance, because it also includes carried-over cruising distance.
         */
        public double positiveDistance = 0.0;

        public void setBrakingDistance(double d){
            brakingDistance = d;
        }

        public double brakingDistance = 0.0;

        public void setTurningDistance(double d){
            turningDistance = d;
        }

        public double turningDistance = 0.0;

        public void setImpactDistance(double d){
            impactDistance = d;
        }

        public double impactDistance = 0.0;
    }
