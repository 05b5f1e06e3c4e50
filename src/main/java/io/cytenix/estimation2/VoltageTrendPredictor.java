/*
 * Moves an estimated 2D position, current, along a queue of at most ten points, each paired with a
 * value. current heads for the second entry and aims to reach it by that entry's value plus
 * horizon. smoothTo steps the input value forward in increments of 0.0002. At each step,
 * estimateSlope gives the speed needed, computeWeight gives a correction size, and advance applies
 * velocity (slope) and acceleration (derivative) to current. Entries leave from the front when
 * current reaches the second point, when its deadline passes, or when the queue exceeds ten.
 */
package io.cytenix.estimation2;

import java.util.ArrayList;
import java.util.List;

public class VoltageTrendPredictor {
    private double horizon;

    private double lastValue;
    private final List<Vector2D> points;
    /**
     * points and values are parallel lists: index i of each describes one entry, every add or
     * remove touches both, and index 0 is the oldest.
     */
    private final List<Double> values;

    private Vector2D current;
    private Vector2D slope;
    private Vector2D derivative;

    /**
     * delta and correction are scratch vectors overwritten on each step; they carry no state
     * between calls.
     */
    private Vector2D delta;

    private Vector2D correction;

    public VoltageTrendPredictor(double horizon) {
        this.horizon = 0.175d;
        this.lastValue = 0.0d;
        this.points = new ArrayList();
        this.values = new ArrayList();
        this.current = new Vector2D();
        this.slope = new Vector2D();
        this.derivative = new Vector2D();

        this.delta = new Vector2D();
        this.correction = new Vector2D();

        // The seed at the origin makes the first real addPoint the second entry, which current
        // then heads for.
        addPoint(0.0d, 0.0d, 0.0d);
    }

    private void removeOldest() {
        this.points.remove(0);
        this.values.remove(0);
    }

    public double getCurrentX() {
        return this.current.getX();
    }

    public double getCurrentY() {
        return this.current.getY();
    }

    private Vector2D getSecondPoint() {
        if (this.points.size() > 1) {
            return this.points.get(1);
        }
        return null;
    }

    private Double getSecondValue() {
        if (this.values.size() > 1) {
            return this.values.get(1);
        }
        return null;
    }

    private double advance(double deltaTime) {
        this.slope.add(this.derivative);
        this.correction.copyFrom(this.slope);
        this.correction.scale(deltaTime);
        this.current.add(this.correction);
        Vector2D second = getSecondPoint();
        // Within 0.01 of the target, the oldest entry is dropped so the next point becomes the
        // target.
        if (second != null && this.current.distanceTo(second) < 0.009999999776482582d) {
            removeOldest();
        }
        return 0.0d;
    }

    public void smoothTo(double targetValue) {
        double rate = 0.00019999999494757503d;
        double distance = 10.0d * this.horizon;
        // The gap is capped at 10 × 0.175 = 1.75. With lastValue 2 and target 5, stepping runs
        // only from 3.25 to 5, about 8750 steps. A target at or below lastValue runs no step.
        double curDistance = Math.min(targetValue - this.lastValue, distance);
        // A lastValue of 0 counts as no earlier call, so only the start value is recorded.
        if (this.lastValue == 0.0d) {
            this.lastValue = targetValue;
            return;
        }
        // Step the estimate towards the next point in fixed increments up to the target
        while (curDistance > 0.0d) {
            double targetX = targetValue - curDistance;
            Vector2D second = getSecondPoint();
            if (second == null) {
                // The return skips the lastValue update, so the next call steps over the same
                // range again.
                this.slope = new Vector2D(0.0d, 0.0d);
                return;
            }
            double slopeValuePred = estimateSlope(targetX);
            double slopeValue = this.slope.length();
            double deltaTime = computeWeight(targetX, slopeValuePred);

            // delta is the unit direction toward the target. slope keeps its speed but turns to
            // face that direction, and derivative gets length deltaTime.
            this.delta.copyFrom(second);
            this.delta.subtract(this.current);
            this.delta.normalize();
            this.derivative.copyFrom(this.delta);
            this.slope.copyFrom(this.delta);
            this.derivative.scale(deltaTime);
            this.slope.scale(slopeValue);
            // At zero speed, or when the needed speed exceeds the current one by more than 0.005,
            // derivative accelerates. Below by more than 0.005 it is negated to brake, and inside
            // that band it is zeroed so the speed holds.
            if (!(slopeValue == 0.0d || slopeValuePred > slopeValue + 0.004999999888241291d)) {
                if (slopeValuePred < slopeValue - 0.004999999888241291d) {
                    this.derivative = Vector2D.negate(this.derivative);
                } else {
                    this.derivative.x = 0.0d;
                    this.derivative.y = 0.0d;
                }
            }
            advance(rate);
            curDistance -= rate;
        }
        this.lastValue = targetValue;
    }

    public void addPoint(double x, double y, double value) {
        this.points.add(new Vector2D(x, y));
        this.values.add(Double.valueOf(value));
        // The constructor's seed counts toward the ten entries.
        if (((double) this.points.size()) > 10.0d) {
            removeOldest();
        }
    }

    public double estimateSlope(double x) {
        Vector2D second = getSecondPoint();
        while (true) {
            if (second == null) {
                break;
            } else if (0.00019999999494757503d + x > ((double) getSecondValue().doubleValue()) + this.horizon) {
                removeOldest();
                second = getSecondPoint();
            } else {
                break;
            }
        }
        if (second != null) {
            // This is the speed needed to reach the target by its deadline, capped at 100. With
            // distance 0.5, target value 2.0 and x 2.0, it is 0.5 / 0.175 ≈ 2.86.
            return Math.min(second.distanceTo(this.current) / ((((double) getSecondValue().doubleValue()) + this.horizon) - x), 100.0d);
        }
        return 0.0d;
    }

    public double computeWeight(double x, double predictedSlope) {
        if (getSecondPoint() != null) {
            // Same expiry test as estimateSlope, but only one entry is dropped and this call
            // returns 0.
            if (0.00019999999494757503d + x > getSecondValue().doubleValue() + this.horizon) {
                removeOldest();
                return 0.0d;
            }
        } else {
            return 0.0d;
        }
        double distance = (getSecondValue().doubleValue() + this.horizon) - x;
        // The weight grows with the square of the speed gap and shrinks with the time left. With a
        // needed speed of 2.86, a current speed of 2 and 0.175 left, it is (0.86 × 1.5)² × 0.002 /
        // 0.175 ≈ 0.019.
        return Math.min((Math.abs(Math.pow((predictedSlope - this.slope.length()) * 1.5d, 2.0d)) * 0.0019999999494757503d) / distance, 100.0d);
    }
}
