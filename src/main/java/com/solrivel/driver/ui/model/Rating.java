package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One rating a rider gave the driver. created_at is epoch seconds, kept as text as RatingAdapter
 * passes it on to DateUtils.
 */
public class Rating {
    @Expose
    @SerializedName("rating")
    private Integer rating;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public Integer getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
