package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of user/masterdata: the languages the driver can choose. LanguageItem is an inner
 * class because ChangeLanguageActivity builds its offline fallback with languageList.new
 * LanguageItem().
 */
public class LanguageListResponse {
    @Expose
    @SerializedName("Language")
    private ArrayList<LanguageItem> items = null;

    public ArrayList<LanguageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<LanguageItem> items) {
        this.items = items;
    }

    public class LanguageItem {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
