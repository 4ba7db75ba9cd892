package com.solrivel.driver.ui.model;

/**
 * One help topic of the issue lists. The title is shown in the row and sent as the issue title.
 */
public class IssueItem {
    private final String title;
    private boolean selected;

    public IssueItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getIssue() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
