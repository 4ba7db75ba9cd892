/*
 * Maps the "Documents" list of a JSON response into Document entries with an id and a title. The
 * UI can then mark each entry selected and attach a local File to it.
 */
package com.solrivel.driver.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

public class DocumentsResponse {
    @Expose
    @SerializedName("Documents")
    private List<Document> documents = null;

    public List<Document> getDocuments() {
        return documents;
    }

    public class Document {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("title")
        private String title;
        private boolean selected;
        /**
         * Transient, so Gson skips it both ways: the attached file never comes from JSON or goes
         * into it.
         */
        private transient File file;

        public String getId() {
            return id;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }

        public File getFile() {
            return file;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
