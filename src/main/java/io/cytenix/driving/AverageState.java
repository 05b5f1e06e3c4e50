package io.cytenix.driving;

/**
 * The two running means of {@link StateAverager} and their sample counts. The mean arrays are
 * held as given: the averager writes them in place and hands them to the next record.
 */
public class AverageState {
    private final int firstCount;
    private final int secondCount;
    private final double[] firstMean;
    private final double[] secondMean;

    public AverageState(int firstCount, int secondCount, double[] firstMean, double[] secondMean) {
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.firstMean = firstMean;
        this.secondMean = secondMean;
    }

    public int getFirstCount() {
        return firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public double[] getFirstMean() {
        return firstMean;
    }

    public double[] getSecondMean() {
        return secondMean;
    }
}
