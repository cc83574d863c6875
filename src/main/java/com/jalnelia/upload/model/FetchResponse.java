package com.jalnelia.upload.model;

import java.util.List;

/**
 * Reply of a fetch: the metadata of the stored files, each with the URL it is served at.
 */
public class FetchResponse {
    private List<FileMeta> filemetas;

    public List<FileMeta> getFilemetas() {
        return filemetas;
    }

    public void setFilemetas(List<FileMeta> filemetas) {
        this.filemetas = filemetas;
    }

    public static class FileMeta {
        private String fileurl;

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }
    }
}
