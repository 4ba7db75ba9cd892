/*
 * Holds one page of driver notifications as Gson parses it: the list of entries and the flag that
 * says whether another page can be requested. Nothing here pages, sorts or filters; callers read
 * the list and the flag after parsing.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of driver/notifications. more_available is "Y" while further pages exist.
 */
public class NotificationListResponse {
    @Expose
    @SerializedName("more_available")
    private String moreAvailable;
    /**
     * Stays null, not empty, when the response has no Notification key, so callers must check it
     * before iterating.
     */
    @Expose
    @SerializedName("Notification")
    private List<Notification> notifications = null;

    public String getMoreAvailable() {
        return moreAvailable;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public class Notification {
        /**
         * Epoch seconds.
         */
        @Expose
        @SerializedName("date")
        private Long date;
        @Expose
        @SerializedName("description")
        private String description;

        public Long getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }
    }
}
