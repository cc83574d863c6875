// Part of the fake backend (see FakeBackend): the netdisk — list a folder, create, rename, delete,
// move, search, and upload metadata (instant upload when the md5 is known, else code 24 so the
// app uploads the bytes through the upload service first).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import stubs.backend.FakeBackend.Reply;

/**
 * Tables: netdisk_dirs {dir_id, dir_name, parent_dir_id, public_mode, owner_uid, org_id, create_time},
 * netdisk_files {file_id, file_name, dir_id, public_mode, owner_uid, org_id, path, file_md5, file_size,
 * file_create_time, ...}, blobs {md5, path, size} (bytes the server holds, e.g. after an upload).
 * Folder 0 is each space's root: public_mode 0 = the user's own space, 1 = the organisation's.
 */
public class NetdiskRoutes implements FakeBackend.Routes {

    @Override
    public void install(FakeBackend b) {
        for (JsonElement e : b.table("netdisk_files")) {
            JsonObject f = e.getAsJsonObject();
            byte[] bytes = b.file(f.get("path").getAsString());
            if (bytes != null && f.get("file_md5").getAsString().isEmpty()) {
                f.addProperty("file_md5", FakeBackend.md5Hex(bytes));
                f.addProperty("file_size", bytes.length);
            }
        }
        b.route("/resource/netdisk/dir/cd", r -> {
            int mode = (int) r.num("public_mode", 0);
            long dirId = r.num("dir_id", 0);
            JsonObject user = b.find("users", "uid", r.uid);
            if (dirId != 0 && visibleDir(b, user, dirId) == null) return Reply.fail(2001, "文件夹不存在");
            if (dirId != 0) mode = visibleDir(b, user, dirId).get("public_mode").getAsInt();
            JsonArray dirs = new JsonArray(), files = new JsonArray();
            for (JsonObject d : dirs(b, user, mode)) if (d.get("parent_dir_id").getAsLong() == dirId) dirs.add(dirJson(b, user, d));
            for (JsonObject f : files(b, user, mode)) if (f.get("dir_id").getAsLong() == dirId) files.add(fileJson(b, user, f));
            JsonObject data = new JsonObject();
            data.add("file_list", files);
            data.add("dir_list", dirs);
            data.add("parent_dir_list", parents(b, user, mode, dirId));
            return Reply.ok(data);
        });

        b.route("/resource/netdisk/move/list", r -> {
            int mode = (int) r.num("public_mode", 0);
            long dirId = r.num("dir_id", 0);
            JsonObject user = b.find("users", "uid", r.uid);
            if (dirId != 0 && visibleDir(b, user, dirId) == null) return Reply.fail(2001, "文件夹不存在");
            JsonArray dirs = new JsonArray();
            for (JsonObject d : dirs(b, user, mode)) if (d.get("parent_dir_id").getAsLong() == dirId) dirs.add(dirJson(b, user, d));
            JsonObject data = new JsonObject();
            data.add("list", dirs);
            data.add("parent_dir_list", parents(b, user, mode, dirId));
            return Reply.ok(data);
        });

        b.route("/resource/netdisk/dir/create", r -> {
            JsonObject user = b.find("users", "uid", r.uid);
            long parent = r.num("dir_id", 0);
            String name = r.str("dir_name", "").trim();
            if (name.isEmpty()) return Reply.fail(2002, "文件夹名称不能为空");
            int mode = 0;
            if (parent != 0) {
                JsonObject p = visibleDir(b, user, parent);
                if (p == null) return Reply.fail(2001, "文件夹不存在");
                mode = p.get("public_mode").getAsInt();
            }
            if (!canWrite(user, mode)) return Reply.fail(2003, "没有权限");
            for (JsonObject d : dirs(b, user, mode)) {
                if (d.get("parent_dir_id").getAsLong() == parent && d.get("dir_name").getAsString().equals(name)) {
                    return Reply.fail(2004, "文件夹名称已存在");
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("dir_id", b.nextId("netdisk_dirs", "dir_id"));
            d.addProperty("dir_name", name);
            d.addProperty("parent_dir_id", parent);
            d.addProperty("public_mode", mode);
            d.addProperty("owner_uid", r.uid);
            d.add("org_id", user.get("org_id"));
            d.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            b.table("netdisk_dirs").add(d);
            return Reply.ok(dirJson(b, user, d));
        });

        b.route("/resource/netdisk/rename", r -> {
            JsonObject user = b.find("users", "uid", r.uid);
            String name = r.str("name", "").trim();
            if (name.isEmpty()) return Reply.fail(2002, "名称不能为空");
            JsonObject item = r.num("type", 0) == 1 ? visibleDir(b, user, r.num("id", -1)) : visibleFile(b, user, r.num("id", -1));
            if (item == null) return Reply.fail(2001, "文件不存在");
            if (!canWrite(user, item.get("public_mode").getAsInt())) return Reply.fail(2003, "没有权限");
            item.addProperty(r.num("type", 0) == 1 ? "dir_name" : "file_name", name);
            return Reply.ok();
        });

        b.route("/resource/netdisk/del", r -> {
            JsonObject user = b.find("users", "uid", r.uid);
            JsonElement list = r.json().get("list");
            if (list == null || !list.isJsonArray()) return Reply.fail(1, "参数错误");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                long id = it.get("id").getAsLong();
                JsonObject item = it.get("type").getAsInt() == 1 ? visibleDir(b, user, id) : visibleFile(b, user, id);
                if (item == null) return Reply.fail(2001, "文件不存在");
                if (!canWrite(user, item.get("public_mode").getAsInt())) return Reply.fail(2003, "没有权限");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                if (it.get("type").getAsInt() == 1) deleteDir(b, it.get("id").getAsLong());
                else removeById(b.table("netdisk_files"), "file_id", it.get("id").getAsLong());
            }
            return Reply.ok();
        });

        b.route("/resource/netdisk/move", r -> {
            JsonObject user = b.find("users", "uid", r.uid);
            long dest = r.num("dest_dir_id", 0);
            int mode = (int) r.num("public_mode", 0);
            if (dest != 0) {
                JsonObject d = visibleDir(b, user, dest);
                if (d == null) return Reply.fail(2001, "目标文件夹不存在");
                mode = d.get("public_mode").getAsInt();
            }
            if (!canWrite(user, mode)) return Reply.fail(2003, "没有权限");
            JsonElement list = r.json().get("list");
            if (list == null || !list.isJsonArray()) return Reply.fail(1, "参数错误");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject it = e.getAsJsonObject();
                long id = it.get("id").getAsLong();
                if (it.get("type").getAsInt() == 1) {
                    JsonObject d = visibleDir(b, user, id);
                    if (d == null) return Reply.fail(2001, "文件夹不存在");
                    for (long p = dest; p != 0; p = b.find("netdisk_dirs", "dir_id", p).get("parent_dir_id").getAsLong()) {
                        if (p == id) return Reply.fail(2005, "不能移动到自身或子文件夹");
                    }
                    d.addProperty("parent_dir_id", dest);
                } else {
                    JsonObject f = visibleFile(b, user, id);
                    if (f == null) return Reply.fail(2001, "文件不存在");
                    f.addProperty("dir_id", dest);
                    f.addProperty("public_mode", mode);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("dest_dir_id", dest);
            return Reply.ok(data);
        });

        b.route("/resource/netdisk/search", r -> {
            JsonObject user = b.find("users", "uid", r.uid);
            int mode = (int) r.num("public_mode", 0);
            String key = r.str("key", "");
            JsonArray items = new JsonArray();
            for (JsonObject d : dirs(b, user, mode)) {
                if (key.isEmpty() || !d.get("dir_name").getAsString().contains(key)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("type", 1);
                item.add("dir", dirJson(b, user, d));
                item.add("parent_dir_list", parents(b, user, mode, d.get("parent_dir_id").getAsLong()));
                items.add(item);
            }
            for (JsonObject f : files(b, user, mode)) {
                if (key.isEmpty() || !f.get("file_name").getAsString().contains(key)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("type", 2);
                item.add("file", fileJson(b, user, f));
                item.add("parent_dir_list", parents(b, user, mode, f.get("dir_id").getAsLong()));
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("key", key);
            data.add("item_list", items);
            return Reply.ok(data);
        });

        b.route("/resource/netdisk/file/upload", r -> {
            JsonObject user = b.find("users", "uid", r.uid);
            long dirId = r.num("dir_id", 0);
            int mode = 0;
            if (dirId != 0) {
                JsonObject d = visibleDir(b, user, dirId);
                if (d == null) return Reply.fail(2001, "文件夹不存在");
                mode = d.get("public_mode").getAsInt();
            }
            if (!canWrite(user, mode)) return Reply.fail(2003, "没有权限");
            String md5 = r.str("file_md5", "");
            JsonObject blob = b.find("blobs", "md5", md5);
            if (blob == null) {
                for (JsonElement e : b.table("netdisk_files")) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.get("file_md5").getAsString().equalsIgnoreCase(md5)) blob = f;
                }
            }
            if (blob == null) return Reply.fail(FakeBackend.CODE_FILE_NOT_FOUND, "文件未上传");
            JsonObject f = addFile(b, user, dirId, mode, r.str("file_name", "file"), md5, r.num("file_size", 0),
                    blob.get("path").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("dir_id", dirId);
            data.add("file", fileJson(b, user, f));
            return Reply.ok(data);
        });
    }

    // ------------------------------------------------------------ helpers (also for other route files)

    /** Adds a file record for bytes stored at {@code path} (a b.putFile path) and returns it. */
    public static JsonObject addFile(FakeBackend b, JsonObject user, long dirId, int publicMode, String name, String md5, long size, String path) {
        JsonObject f = new JsonObject();
        f.addProperty("file_id", b.nextId("netdisk_files", "file_id"));
        f.addProperty("file_name", name);
        f.addProperty("dir_id", dirId);
        f.addProperty("public_mode", publicMode);
        f.add("owner_uid", user.get("uid"));
        f.add("org_id", user.get("org_id"));
        f.addProperty("path", path);
        f.addProperty("file_md5", md5);
        f.addProperty("file_size", size);
        f.addProperty("file_create_time", System.currentTimeMillis() / 1000);
        b.table("netdisk_files").add(f);
        return f;
    }

    /** 2 pdf, 3 doc, 4 ppt, 5 audio, 6 video, 7 html, 8 image, 9 cp (H5), 0 other (FileCategoryResolver's types). */
    public static int resourceType(String fileName) {
        String ext = extension(fileName);
        switch (ext) {
            case "pdf": return 2;
            case "doc": case "docx": case "txt": case "xls": case "xlsx": return 3;
            case "ppt": case "pptx": return 4;
            case "mp3": case "wav": case "aac": case "m4a": return 5;
            case "mp4": case "mov": case "avi": case "flv": return 6;
            case "html": case "htm": return 7;
            case "png": case "jpg": case "jpeg": case "gif": case "bmp": case "webp": return 8;
            case "cp": return 9;
            default: return 0;
        }
    }

    static String extension(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1).toLowerCase(Locale.ROOT);
    }

    static boolean canWrite(JsonObject user, int mode) {
        return mode == 0 || user.get("role").getAsInt() == 12;
    }

    private static boolean inSpace(JsonObject user, JsonObject item, int mode) {
        if (item.get("public_mode").getAsInt() != mode) return false;
        return mode == 1 ? item.get("org_id").getAsLong() == user.get("org_id").getAsLong()
                : item.get("owner_uid").getAsLong() == user.get("uid").getAsLong();
    }

    static List<JsonObject> dirs(FakeBackend b, JsonObject user, int mode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("netdisk_dirs")) if (inSpace(user, e.getAsJsonObject(), mode)) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> files(FakeBackend b, JsonObject user, int mode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("netdisk_files")) if (inSpace(user, e.getAsJsonObject(), mode)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject visibleDir(FakeBackend b, JsonObject user, long id) {
        JsonObject d = b.find("netdisk_dirs", "dir_id", id);
        return d != null && inSpace(user, d, d.get("public_mode").getAsInt()) ? d : null;
    }

    static JsonObject visibleFile(FakeBackend b, JsonObject user, long id) {
        JsonObject f = b.find("netdisk_files", "file_id", id);
        return f != null && inSpace(user, f, f.get("public_mode").getAsInt()) ? f : null;
    }

    private static void deleteDir(FakeBackend b, long id) {
        List<Long> children = new ArrayList<>();
        for (JsonElement e : b.table("netdisk_dirs")) {
            if (e.getAsJsonObject().get("parent_dir_id").getAsLong() == id) children.add(e.getAsJsonObject().get("dir_id").getAsLong());
        }
        for (long c : children) deleteDir(b, c);
        for (Iterator<JsonElement> it = b.table("netdisk_files").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("dir_id").getAsLong() == id) it.remove();
        }
        removeById(b.table("netdisk_dirs"), "dir_id", id);
    }

    private static void removeById(JsonArray table, String field, long id) {
        for (Iterator<JsonElement> it = table.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get(field).getAsLong() == id) it.remove();
        }
    }

    private static void perms(JsonObject o, JsonObject user, int mode) {
        int w = canWrite(user, mode) ? 1 : 0;
        o.addProperty("perm_create", w);
        o.addProperty("perm_download", 1);
        o.addProperty("perm_rename", w);
        o.addProperty("perm_delete", w);
        o.addProperty("perm_move", w);
    }

    /** CloudDir JSON. */
    static JsonObject dirJson(FakeBackend b, JsonObject user, JsonObject d) {
        int mode = d.get("public_mode").getAsInt();
        JsonObject o = new JsonObject();
        o.add("dir_id", d.get("dir_id"));
        o.add("dir_name", d.get("dir_name"));
        o.add("parent_dir_id", d.get("parent_dir_id"));
        o.addProperty("root_dir_id", 0);
        o.add("create_time", d.get("create_time"));
        perms(o, user, mode);
        boolean child = false;
        for (JsonObject c : dirs(b, user, mode)) child |= c.get("parent_dir_id").getAsLong() == d.get("dir_id").getAsLong();
        o.addProperty("have_child_dir", child);
        return o;
    }

    /** Root-first chain of CloudParentDir down to dirId (root = dir_id 0). */
    static JsonArray parents(FakeBackend b, JsonObject user, int mode, long dirId) {
        List<JsonObject> chain = new ArrayList<>();
        for (long id = dirId; id != 0; ) {
            JsonObject d = b.find("netdisk_dirs", "dir_id", id);
            if (d == null) break;
            chain.add(0, dirJson(b, user, d));
            id = d.get("parent_dir_id").getAsLong();
        }
        JsonObject root = new JsonObject();
        root.addProperty("dir_id", 0);
        root.addProperty("dir_name", "");
        root.addProperty("parent_dir_id", 0);
        root.addProperty("root_dir_id", 0);
        root.addProperty("create_time", "");
        perms(root, user, mode);
        root.addProperty("have_child_dir", false);
        for (JsonObject d : dirs(b, user, mode)) if (d.get("parent_dir_id").getAsLong() == 0) root.addProperty("have_child_dir", true);
        chain.add(0, root);
        JsonArray out = new JsonArray();
        for (JsonObject o : chain) out.add(o);
        return out;
    }

    /** CloudFile JSON. */
    static JsonObject fileJson(FakeBackend b, JsonObject user, JsonObject f) {
        String name = f.get("file_name").getAsString();
        String url = AccountRoutes.absolute(b, f.get("path").getAsString());
        int type = resourceType(name);
        JsonObject o = new JsonObject();
        o.add("file_id", f.get("file_id"));
        o.addProperty("file_url", url);
        o.add("file_md5", f.get("file_md5"));
        o.add("file_size", f.get("file_size"));
        o.add("file_create_time", f.get("file_create_time"));
        o.addProperty("file_upload_status", 1);
        o.addProperty("trans_url", type == 5 || type == 6 || type == 4 ? url : "");
        o.addProperty("trans_status", type == 8 ? -2 : type == 5 || type == 6 ? 4 : 2);
        o.addProperty("trans_zip_md5", "");
        o.addProperty("trans_zip_url", "");
        o.addProperty("trans_result_code", 0);
        o.addProperty("trans_result_msg", "");
        o.add("dir_id", f.get("dir_id"));
        o.addProperty("resource_type", type);
        o.addProperty("file_type", extension(name));
        o.addProperty("file_name", name);
        perms(o, user, f.get("public_mode").getAsInt());
        o.addProperty("x_url", f.has("x_url") ? AccountRoutes.absolute(b, f.get("x_url").getAsString()) : null);
        o.addProperty("y_url", f.has("y_url") ? AccountRoutes.absolute(b, f.get("y_url").getAsString()) : null);
        o.add("file_path", null);
        return o;
    }
}
