/*
 * Holds four nullable Long durations for one element of EventDTO's onGears array, with plain
 * accessors and no other behaviour.
 */
package io.cytenix.dto;

public class GearStatsDTO
{

    /**
     * duration and the three revving durations are set separately; nothing here checks that the
     * correct, under and over parts add up to duration.
     */
    private Long duration;
    private Long correctRevvingDuration;
    private Long underRevvingDuration;
    private Long overRevvingDuration;

    public Long getDuration()
    {
        return duration;
    }

    public void setDuration(Long duration)
    {
        this.duration = duration;
    }

    public Long getCorrectRevvingDuration()
    {
        return correctRevvingDuration;
    }

    public void setCorrectRevvingDuration(Long correctRevvingDuration)
    {
        this.correctRevvingDuration = correctRevvingDuration;
    }

    public Long getUnderRevvingDuration()
    {
        return underRevvingDuration;
    }

    public void setUnderRevvingDuration(Long underRevvingDuration)
    {
        this.underRevvingDuration = underRevvingDuration;
    }

    public Long getOverRevvingDuration()
    {
        return overRevvingDuration;
    }

    public void setOverRevvingDuration(Long overRevvingDuration)
    {
        this.overRevvingDuration = overRevvingDuration;
    }

}
