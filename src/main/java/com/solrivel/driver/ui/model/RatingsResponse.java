package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of driver/myratings. The summary values are numeric strings: the screen shows them
 * as text and parses them with Float.parseFloat. It is Serializable because the ratings tabs get
 * it through their arguments Bundle.
 */
public class RatingsResponse implements Serializable {
    @Expose
    @SerializedName("Summary")
    private Summary summary;
    @Expose
    @SerializedName("Ratings")
    private List<RatingItem> ratings = null;

    public Summary getSummary() {
        return summary;
    }

    public List<RatingItem> getRatings() {
        return ratings;
    }

    public class Summary implements Serializable {
        @Expose
        @SerializedName("total_trips")
        private String totalTrips;
        @Expose
        @SerializedName("rated_trips")
        private String ratedTrips;
        @Expose
        @SerializedName("average_rating")
        private String averageRating;

        public String getTotalTrips() {
            return totalTrips;
        }

        public String getRatedTrips() {
            return ratedTrips;
        }

        public String getAverageRating() {
            return averageRating;
        }
    }

    public class RatingItem implements Serializable {
        @Expose
        @SerializedName("rating")
        private Integer rating;
        @Expose
        @SerializedName("comment")
        private String comment;
        /**
         * Epoch seconds.
         */
        @Expose
        @SerializedName("created_at")
        private Integer createdAt;

        public Integer getRating() {
            return rating;
        }

        public String getComment() {
            return comment;
        }

        public Integer getCreatedAt() {
            return createdAt;
        }
    }
}
