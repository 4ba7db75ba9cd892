package com.solrivel.driver.ui.model;

import java.io.Serializable;

/**
 * A labelled period, e.g. one week of earnings. start and end are epoch seconds; the screens send
 * them as start_date and end_date. The getter families (start/startDate/startTime,
 * end/endDate/endTime, label/title) all read the same three values.
 */
public class DateRange implements Serializable {
    private final String label;
    private final long start;
    private final long end;

    public DateRange(String label, long start, long end) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return label;
    }

    public long getStartTime() {
        return start;
    }

    public long getEndTime() {
        return end;
    }

    public String getStart() {
        return String.valueOf(start);
    }

    public String getStartDate() {
        return String.valueOf(start);
    }

    public String getEnd() {
        return String.valueOf(end);
    }

    public String getEndDate() {
        return String.valueOf(end);
    }
}
