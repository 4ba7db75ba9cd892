/*
 * Maps the "Reason" list of a JSON response into entries with an id and a title. Each Reason also
 * carries a selected flag that starts false and changes only through setSelected.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReasonsResponse implements Serializable {
    @Expose
    @SerializedName("Reason")
    private List<Reason> reasons = null;

    /**
     * Null when the response has no "Reason" key.
     */
    public List<Reason> getReasons() {
        return reasons;
    }

    public class Reason implements Serializable {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("title")
        private String title;
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
