package io.cytenix.akolyt.challenge2;

/**
 * How far each challenge has come, as a fraction of its target (0 to 1): the value the profile
 * stores for the user and the challenge manager restores from. Compared by value.
 */
public class ChallengeDistances {

    public final double freeride;
    public final double appropriateGear;
    public final double constantSpeed;

    public ChallengeDistances(double freeride, double appropriateGear, double constantSpeed) {

        this.freeride = freeride;
        this.appropriateGear = appropriateGear;
        this.constantSpeed = constantSpeed;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) return true;
        if (!(other instanceof ChallengeDistances)) return false;
        ChallengeDistances that = (ChallengeDistances) other;
        return Double.compare(freeride, that.freeride) == 0
                && Double.compare(appropriateGear, that.appropriateGear) == 0
                && Double.compare(constantSpeed, that.constantSpeed) == 0;
    }

    @Override
    public int hashCode() {

        return java.util.Arrays.hashCode(new double[]{freeride, appropriateGear, constantSpeed});
    }
}
