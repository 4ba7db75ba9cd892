/*
 * Holds one saved payment card as parsed from JSON (expiry month and year, id and last4), plus a
 * selected flag. The card fields have getters only, and Serializable lets the whole object be
 * written out by Java serialization.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardInfo implements Serializable {
    @SerializedName("exp_month")
    private Long expMonth;

    @SerializedName("exp_year")
    private Long expYear;

    @SerializedName("id")
    private String id;

    @SerializedName("last4")
    private String last4;

    private boolean selected = false;

    public Long getExpMonth() {
        return expMonth;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Long getExpYear() {
        return expYear;
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public boolean isSelected() {
        return selected;
    }
}
