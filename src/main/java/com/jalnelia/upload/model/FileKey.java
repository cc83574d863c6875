package com.jalnelia.upload.model;

/**
 * Names an uploaded file for a fetch: its owner (uid or order id, unset ones are sent as "0") and
 * its file key.
 */
public class FileKey {
    public String uid = "";
    public String orderid = "";
    public String filekey = "";
}
