/*
 * Timeline entry that marks a date. Two date entries are the same kind whenever both have the
 * DATE_BAR type, and they have the same content when their dates are also equal.
 */
package io.cytenix.akolyt.timeline.model;

import java.util.Date;

public class DateItem extends TimelineItem {

    private final Date date;

    public DateItem(Date date) {
        super(ItemType.DATE_BAR);
        this.date = date;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public boolean isSameType(TimelineItem other) {
        return other != null && getType().equals(other.getType());
    }

    @Override
    public boolean isSameContent(TimelineItem other) {
        return isSameType(other) && date.equals(other.getDate());
    }
}
