/*
 * Carries the service types Gson parses for a driver, each with its id, display name and two Y/N
 * flags. The list is read as parsed, and setIsSelected is the only way this code changes an option
 * after parsing: it rewrites that option's selection flag in place.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of driver/getservicetype: the service types the driver may offer. is_default and
 * is_selected are "Y" or "N".
 */
public class Options {
    @Expose
    @SerializedName("Options")
    private List<Option> options = null;

    public List<Option> getOptions() {
        return options;
    }

    public class Option {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("is_default")
        private String isDefault;
        @Expose
        @SerializedName("is_selected")
        private String isSelected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getIsSelected() {
            return isSelected;
        }

        /**
         * Takes the same text form the response uses, so callers pass "Y" or "N" rather than a
         * boolean; the change lives only on this object.
         */
        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }
    }
}
