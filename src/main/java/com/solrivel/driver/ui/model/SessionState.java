/*
 * Serializable holder for a timestamp, a label, an enabled flag and three text fields, each set
 * and read through its own accessor, plus two static counters.
 */
package com.solrivel.driver.ui.model;

import java.io.Serializable;

public class SessionState implements Serializable {
    /**
     * Static, so one value is shared by every instance and Java serialization does not write it
     * out. defaultMode starts at 1 and counter at 0.
     */
    public static int defaultMode = 1;
    public static int counter;
    /**
     * timestamp starts at 0 and enabled at false until set.
     */
    private long timestamp;
    private String label;
    private boolean enabled;
    private String subtitle;
    private String detail;
    private String note;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
