/*
 * Courseware page metadata message (type 4) holding type, z-order, original, converted and package
 * URLs, flags, file and cw ids, name and owner uid. getRealUrl picks the URL that matches cw_type.
 * getFileOpenName and getZipFileName pass that URL to the app's path resolver to build local file
 * names. Two flag bits mark the main courseware and the main board. canDelete and bookmark stay
 * local and are not written by encodeTo.
 */
package com.common.entity.protomsg;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velnovio.proxy.AppConfig;

public class CwPageMetaMsg extends ProtoMsgBase {
    /**
     * Shared sentinel with cw_id -1 and all other fields at their defaults. It is one static
     * instance, so a change to its public fields is seen everywhere it is used.
     */
    public static final CwPageMetaMsg INVALID = new CwPageMetaMsg(-1);
    public BookMark[] bookmark;

    public int cw_type;
    public int cw_zorder;
    public String cw_ori_url;

    public String cw_conv_url;
    public String cw_package_url;
    public int cw_flags;
    public String cw_netpath;
    public int cw_file_id;
    public int cw_id;
    public String cw_name;
    public int uid;
    /**
     * Defaults to true and is never encoded.
     */
    private boolean canDelete = true;
    public CwPageMetaMsg() {
    }

    @Override
    public int getMsgType() {
        return 4;
    }

    @Override
    protected void encodeTo(JsonObject json) {
        json.addProperty("uid", uid);
        json.addProperty("cw_zorder", cw_zorder);
        json.addProperty("cw_type", cw_type);
        json.addProperty("cw_ori_url", cw_ori_url);
        json.addProperty("cw_netpath", cw_netpath);
        json.addProperty("cw_name", cw_name);
        json.addProperty("cw_netpath", cw_netpath);
        json.addProperty("cw_file_id", cw_file_id);
        json.addProperty("cw_name", cw_name);
        json.addProperty("cw_id", cw_id);
        json.addProperty("cw_package_url", cw_package_url);
        json.addProperty("cw_conv_url", cw_conv_url);
        json.addProperty("cw_flags", cw_flags);
    }

    public boolean isMainCw() {
        // Tests bit 0x02 of cw_flags. For example, flags 3 makes both isMainCw and isMainBoard
        // true, while flags 1 makes only isMainBoard true.
        return ((this.cw_flags & 0x02) == 0x02);
    }

    public boolean isMainBoard() {
        return ((this.cw_flags & 0x01) == 0x01);
    }

    /**
     * 快照或者原文件
     */
    public String getFileOpenName() {
        // For types 2, 3 and 4, the name comes from the resolver using the chosen URL, cw_name and
        // true. Any other type returns cw_name unchanged.
        String name = cw_name;
        if (this.cw_type == 2 || this.cw_type == 3 || this.cw_type == 4) {
            String realUrl = getRealUrl();
            name = AppConfig.getPathResolver()
                    .getFileName(realUrl, name, true);
        }
        return name;
    }

    public String getRealUrl() {
        // Type 4 uses the package URL only when it is non-empty. Otherwise it matches neither
        // later test and returns "". Type 3 gives the converted URL, type 2 the original URL, and
        // any other type "".
        if ( this.cw_type == 4 && !TextUtils.isEmpty(this.cw_package_url)){
            return this.cw_package_url;
        }else if ( this.cw_type == 3){
            return cw_conv_url;
        }else if (this.cw_type == 2) {
            return cw_ori_url;
        } else return "";
    }

    /**
     * Makes the same resolver call as getFileOpenName but passes false, runs for every cw_type,
     * and then appends ".zip".
     */
    public String getZipFileName() {
        StringBuilder exString = new StringBuilder();
        String realUrl = getRealUrl();
        exString.append(AppConfig.getPathResolver()
                .getFileName(realUrl, this.cw_name, false));
        exString.append(".zip");
        return exString.toString();
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean deleteAble) {
        canDelete = deleteAble;
    }

    /**
     * Sets only cw_id; INVALID uses it with -1.
     */
    public CwPageMetaMsg(int cw_id) {
        this.cw_id = cw_id;
    }

    public static class BookMark {
        public String desc;
        public int pos;
    }
}
