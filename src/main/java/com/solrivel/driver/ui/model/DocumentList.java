/*
 * Gson maps the response key "Documents" to a list of Document entries, each with a name, an
 * expiry date and a file URL.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of driver/documents: the driver's uploaded documents with their expiry dates.
 */
public class DocumentList {
    /**
     * Stays null when the response has no "Documents" key, so callers must check it before
     * iterating.
     */
    @Expose
    @SerializedName("Documents")
    private List<Document> documents = null;

    public List<Document> getDocuments() {
        return documents;
    }

    public class Document {
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * Epoch seconds.
         */
        @Expose
        @SerializedName("expiry_date")
        private Long expiryDate;
        @Expose
        @SerializedName("document_url")
        private String documentUrl;

        public String getName() {
            return name;
        }

        /**
         * Null when expiry_date is absent, so check it before unboxing to long.
         */
        public Long getExpiryDate() {
            return expiryDate;
        }

        public String getDocumentUrl() {
            return documentUrl;
        }
    }
}
