/*
 * Collects log, crash, temp and page-cache files from fixed directories and hands them to an
 * upload SDK, along with user files (cloud disk, camera, marked important) whose progress is
 * reported back through callbacks. The singleton's constructor creates the working directories,
 * starts the SDK against the database dir and registers one progress listener. Log uploads go
 * through sendLogFile, keyed by a type code and a course id; user files use the SDK's per-kind
 * calls. The callbacks map is shared between the upload methods and the listener. The static batch
 * runners do nothing until getInstance has built the instance.
 */
package com.jalnelia.aclass.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valnevik.utils.AppUtils;
import com.valnevik.utils.FileUtils;
import com.base.common.ProgressCallback;
import com.base.common.StringCallback;
import com.base.common.log.impl.CourseLogConfig;
import com.base.common.log.impl.LogConfigRegistry;
import com.base.common.log.impl.LogSink;
import com.velnovio.base.executors.Executor;
import com.velnovio.base.log.DebugLog;
import com.velnovio.data_module.api.UserInfoProvider;
import com.velnovio.data_module.global.UserLiveData;
import com.velnovio.proxy.AppConfig;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.http.HttpConfig;
import com.jalnelia.rtc.pellemex.LegacyLogger;
import com.jalnelia.upload.Upload;
import com.jalnelia.upload.control.UploadImpl;
import com.jalnelia.upload.model.Config;
import com.jalnelia.upload.model.FetchResponse;
import com.jalnelia.upload.model.FileKey;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UploadLogManager {

    public static final String UPLOAD_TAG = "UploadLog";
    /**
     * Used together in isNewLogFile: a file counts as new when its year is later than CUTOFF_YEAR,
     * or equal to it with a monthDay greater than CUTOFF_MONTH_DAY.
     */
    public static final int CUTOFF_YEAR = 2021;
    public static final int CUTOFF_MONTH_DAY = 1029;
    private static volatile UploadLogManager instance;

    private Upload uploader;
    /**
     * Keyed by the local file path that was handed to the SDK, which is also the path the progress
     * listener receives. Entries are removed only when enqueueing fails or clearCallbacks runs, so
     * a finished upload keeps its entry.
     */
    private HashMap<String, StringCallback> callbacks = new HashMap<>();

    /**
     * Parses only the 8-character date prefix taken in isLogDateAfterCutoff; the pattern has no
     * time part.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private UploadLogManager(Context context) {
        Config config = HttpConfig.getConfig();

        uploader = new UploadImpl(context.getApplicationContext());

        // The directories are made before SDK init because dbFile is passed to initUploadSdk and
        // the other dirs are later targets for copies and listings.
        File dbFile = new File(FileUtils.getDatabaseDir());
        if (!dbFile.exists()) {
            dbFile.mkdirs();
        }

        File avatarFile = new File(FileUtils.getAvatarDir());
        if (!avatarFile.exists()) {
            avatarFile.mkdirs();
        }

        File videoFile = new File(FileUtils.getVideoCacheDir());
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }

        File audioFile = new File(FileUtils.getAudioCacheDir());
        if (!audioFile.exists()) {
            audioFile.mkdirs();
        }

        File imageFile = new File(FileUtils.getImageCacheDir());
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        File externalFile = new File(FileUtils.getExternalCacheDir());
        if (!externalFile.exists()) {
            externalFile.mkdirs();
        }

        File baseDir = new File(com.base.common.utils.FileUtils.instance.getBaseDir(YKApplication.getInstance()));
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        // On init failure uploader stays non-null, so later calls still reach the SDK, but no
        // progress listener is registered and callbacks are never invoked.
        if (!uploader.initUploadSdk(dbFile, config)) {
            LegacyLogger.info(UPLOAD_TAG, "init upload sdk failed.");
        } else {
            uploader.registerProgress(new Upload.Callback() {
                /**
                 * @param percent 100说明已经到达终点完成了
                 */
                @Override
                public void reportProgress(String path, int percent) {
                    LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "[%s] current upload ratio: %d", path, percent));
                    File file = new File(path);
                    // A file already moved or deleted is ignored, so a late progress event for it
                    // reaches no callback.
                    if (!file.exists()) {
                        return;
                    }
                    StringCallback stringCallback = callbacks.get(path);
                    // A ProgressCallback receives every percent, including 100, and the return
                    // skips the completion handling below, so its file is never copied or deleted
                    // here.
                    if (stringCallback != null && stringCallback instanceof ProgressCallback) {
                        ((ProgressCallback) stringCallback).onProgress(path, percent);
                        return;
                    }
                    // Only completion is acted on; intermediate percents for plain StringCallbacks
                    // are just logged.
                    if (percent == 100) {
                        /**
                         * 这里是上传cloud、camera功能的回调
                         */
                        if (path.startsWith(FileUtils.getDownloadDir())
                                || path.startsWith(FileUtils.getPrefsDir())) {

                            LegacyLogger.warn(UPLOAD_TAG, "upload success, path is " + path);
                            stringCallback = callbacks.get(path);
                            if (stringCallback != null) {
                                stringCallback.accept(path);
                            }

                        } else {
                            // Any other completed file is copied into the image cache dir under
                            // its own name and the source is deleted.
                            String fileName = file.getName();
                            LegacyLogger.info(UPLOAD_TAG, "upload success fileName :" + fileName);
                            FileUtils.copyFile(file, new File(FileUtils.getImageCacheDir() + file.getName()));
                            file.delete();
                            DebugLog.info(UPLOAD_TAG, fileName
                                    + ", upload success,copy file to dir:" + FileUtils.getImageCacheDir() + ",and delete");
                        }
                    }
                }
            });
        }
    }

    private boolean sendLogFile(String type, String path, String courseId, boolean saveOnly) {
        if (uploader == null) {
            return false;
        }
        DebugLog.info(UPLOAD_TAG, "local_file_path:" + path);
        // fileName is the part of the path after the last matching character, or the whole path
        // when there is none.
        String fileName = path.substring(path.lastIndexOf(47) + 1);
        UserInfoProvider userInfoProvider = AppConfig.getService(UserInfoProvider.class);
        if (userInfoProvider == null) {
            return false;
        }
        String uid = userInfoProvider.getUserInfo().getUid() + "";
        String token = userInfoProvider.getUserInfo().getToken();
        // 未登录时只允许以占位身份上传崩溃日志和临时日志
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            // These two ids are the ones uploadCrashLogs and uploadTempLogs pass, so only those
            // batches can be sent while logged out, with uid and token both replaced by the same
            // fixed placeholder.
            if ("8888888888".equals(courseId) || "9999999999".equals(courseId)) {
                uid = "123456";
                token = "123456";
            } else {
                return false;
            }
        }
        String account = userInfoProvider.getUserInfo().getPhone();
        int result;
        if (saveOnly) {
            // The timestamp is in whole seconds: currentTimeMillis()/1000 is a long and
            // Long.toString keeps every digit, e.g.
            // 1700000000123 ms becomes "1700000000".
            result = uploader.saveUploadLogFile(type, path, uid, courseId, fileName, token,
                    Long.toString(System.currentTimeMillis() / 1000), Build.VERSION.RELEASE, "2.2.1.1", Build.BRAND + "#" + Build.MODEL, account);
        } else {
            result = uploader.uploadLogFile(type, path, uid, courseId, fileName, token,
                    Long.toString(System.currentTimeMillis() / 1000), Build.VERSION.RELEASE, "2.2.1.1", Build.BRAND + "#" + Build.MODEL, account);
        }

        // A result of 0 means the SDK accepted the save or the task; true therefore says nothing
        // about whether the transfer itself finishes.
        if (result == 0) {
            if (saveOnly) {
                LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "save upload log file succ, path=%s courseid=%s", path, courseId));
            } else {
                LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload log add task succ, path=%s courseid=%s", path, courseId));
            }
            return true;
        } else {
            if (saveOnly) {
                LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "save upload log file failed, path=%s courseid=%s", path, courseId));
            } else {
                LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload log add task failed, path=%s courseid=%s", path, courseId));
            }
            return false;
        }
    }

    public static UploadLogManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check stops two threads that both saw null from each
        // constructing one.
        if (instance == null) {
            synchronized (UploadLogManager.class) {
                if (instance == null) {
                    instance = new UploadLogManager(AppUtils.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * 只有创建日期在 2021-10-29 之后的 pellemex_log 日志才算新日志
     */
    private boolean isNewLogFile(File file) {
        // Names that LogFile.isLogFileName rejects count as old, so the caller moves them to the
        // image cache instead of uploading.
        if (LogFile.isLogFileName(file.getName())) {
            final LogFile logFile = new LogFile(file);
            if (logFile.year > CUTOFF_YEAR || (logFile.year == CUTOFF_YEAR && logFile.monthDay > CUTOFF_MONTH_DAY)) {
                return true;
            }
        }

        return false;
    }

    private List<File> listLogFiles() {
        File f = new File(FileUtils.getDatabaseDir());

        // A missing directory is created and null returned, so each caller stops without uploading
        // anything.
        if (!f.exists()) {
            f.mkdirs();

            return null;
        }

        File[] list = f.listFiles();
        if (list == null) {
            return null;
        }
        // Sorts oldest first by lastModified, so the last element is the newest log; callers
        // depend on this order. File times come from a coarse clock (a few ms a tick), so a
        // log rolled right after the last write to the one before can have the same time; then
        // the name (date, then index) tells which is newer.
        Arrays.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Comparing the long difference by sign avoids casting it to int, which could
                // overflow and flip the order for far-apart times.
                long delta = o1.lastModified() - o2.lastModified();
                if (delta > 0) {
                    return 1;
                } else if (delta == 0) {
                    return o1.getName().compareTo(o2.getName());
                } else {
                    return -1;
                }
            }

            public boolean equals(Object obj) {
                return true;
            }
        });

        // Filtering after sorting keeps the oldest-first order for the pellemex_log- files alone,
        // which uploadOldNormalLogs and uploadLatestNormalLog rely on.
        List<File> paths = new ArrayList<>();
        for (File file : list) {
            if (file.getName().startsWith("pellemex_log-")) {
                paths.add(file);
            }
        }

        return paths;
    }

    private static Object uploadLogsOnExecutor() {
        // Returns null in every case; the Object return only lets the executor lambda call it.
        UploadLogManager uploadLogManager = UploadLogManager.getExistingInstance();
        if (uploadLogManager == null) {
            return null;
        }
        LogWriter logWriter = LogWriter.getExisting();
        if (logWriter != null) {
            // The active log is rolled first so its content ends up in a closed file that the
            // uploads below can pick up. The roll holds the writer's lock, as its writes do, so no
            // line reaches the old file after the new one is made.
            synchronized (LogWriter.class) {
                logWriter.forceRoll();
            }
            logWriter.openSavedCourseFile();
        }
        // Old pellemex_log files are handled before the course logs; both listings are taken after
        // the roll above.
        uploadLogManager.uploadOldNormalLogs(); //上传youke_log日志
        uploadLogManager.uploadAllCourseLogs();
        return null;
    }

    public void uploadTempLogs() {
        // Every file in the audio cache dir is sent with id 9999999999, one of the two ids
        // sendLogFile allows while logged out.
        File f = new File(FileUtils.getAudioCacheDir());
        if (!f.exists()) {
            f.mkdirs();

            return;
        }

        File[] list = f.listFiles();
        if (list == null) {
            return;
        }

        if (list.length == 0) {
            return;
        }

        for (File file : list) {
            uploadFileWithCourseId(file.getPath(), "9999999999");
        }
    }

    public void uploadLatestNormalLog() {
        List<File> list = listLogFiles();
        if (list == null) {
            return;
        }

        // With no pellemex_log files there is nothing to copy; otherwise the newest file is copied
        // into the external cache dir and that copy is uploaded, leaving the original to keep
        // being written.
        if (list.size() <= 0) {
            return;
        }

        // The newest log is the last element because listLogFiles sorts oldest first.
        File f = list.get(list.size() - 1);
        String path = FileUtils.getExternalCacheDir() + f.getName();
        FileUtils.copyFile(f, new File(path));
        uploadNormalFile(path, "0000000000");

        // The time is stored even when uploadNormalFile returned false, so it marks an attempt,
        // not a confirmed upload.
        YKApplication.getInstance().putLongSetting("lastNormalLogTime", System.currentTimeMillis());
    }

    public boolean uploadImportantFile(String filePath, StringCallback stringCallback) {
        if (uploader == null) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        UserInfoProvider userProvider = AppConfig.getService(UserInfoProvider.class);
        if (userProvider == null) {
            return false;
        }

        String uid = userProvider.getUserInfo().getUid() + "";
        String account = userProvider.getUserInfo().getPhone();
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return false;
        }

        String mark = file.getName();
        String uploadToken = userProvider.getUserInfo().getToken();
        // The callback is stored before the task is enqueued so that a progress event arriving at
        // once can find it by path.
        callbacks.put(filePath, stringCallback);

        int result = uploader.uploadMarkImportantFile(filePath, uid, mark, uploadToken,
                mark, String.valueOf(file.length()), account);
        if (result == 0) {
            LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload mark important add task succ, path=%s ",
                    filePath));
            return true;
        } else {
            // On a failed enqueue the entry is dropped so it does not stay behind in the shared
            // map.
            callbacks.remove(filePath);
            LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload  mark important add task failed, path=%s ",
                    filePath));
        }

        return false;
    }

    /**
     * 上传除最新一个以外的 pellemex_log 日志，旧日志移到图片缓存目录并删除
     */
    public void uploadOldNormalLogs() {//上传youke_log日志
        List<File> list = listLogFiles();
        if (list == null) {
            return;
        }
        // With zero or one file there is no log older than the newest one, so nothing is done.
        if (list.size() <= 1) {
            return;
        }
        // The bound size minus one leaves out the newest file; for 4 files indices 0 to 2 are
        // handled.
        for (int i = 0; i < list.size() - 1; ++i) {
            if (list.get(i).getName().startsWith("pellemex_log-")) {
                String excutePath = list.get(i).getPath();
                // Files that are not new are copied into the image cache dir and deleted instead
                // of being uploaded; new ones go out as type 5 with id 0000000000.
                if (!isNewLogFile(list.get(i))) {
                    FileUtils.copyFile(list.get(i), new File(FileUtils.getImageCacheDir(), list.get(i).getName()));
                    list.get(i).delete();
                    LegacyLogger.info(UPLOAD_TAG, "uploadNormalLog: " + list.get(i).getName()
                            + "crate time before 2021 11 01 ,delete file");
                } else {
                    uploadNormalFile(excutePath, "0000000000");
                }
            }
        }
    }

    public void uploadCacheLogs() {
        // Page-cache files are sent with id 7777777777, which sendLogFile rejects while logged
        // out.
        File f = new File(FileUtils.getPageCacheDir());
        if (!f.exists()) {
            f.mkdirs();

            return;
        }

        File[] list = f.listFiles();
        if (list == null) {
            return;
        }

        if (list.length == 0) {
            return;
        }

        for (File file : list) {
            uploadFileWithCourseId(file.getPath(), "7777777777");
        }

    }

    public String fetchFileUrl(String path) {
        DebugLog.info(UPLOAD_TAG, "fetchFile(String path:" + path);
        // The user service is used without a null check here, unlike the upload methods, and uid
        // is read before the login check.
        String uid = AppConfig.getService(UserInfoProvider.class).getUserInfo().getUid() + "";
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return null;
        }
        String fileKey = toUtf8(path.substring(path.lastIndexOf("/") + 1));
        FileKey fileKeyBean = new FileKey();
        fileKeyBean.uid = uid;
        // The key holds only the file name, with any "/" turned into "_", paired with the current
        // uid.
        fileKeyBean.filekey = fileKey.replaceAll("/", "_");
        FetchResponse fetchFile = uploader.fetchFile(fileKeyBean);
        // Only the first file meta is used; a null response or an empty list yields null.
        if (fetchFile != null && fetchFile.getFilemetas() != null && fetchFile.getFilemetas().size() > 0) {
            String fileurl = fetchFile.getFilemetas().get(0).getFileurl();
            LegacyLogger.warn(UPLOAD_TAG, "fetchFile url is " + fileurl);
            return fileurl;
        }
        return null;
    }

    public boolean isLogDateAfterCutoff(String date) {
        try {
            // Takes the first 8 characters as yyyyMMdd; after is strict, so a date equal to the
            // cutoff day returns false, and an unparsable prefix also returns false.
            return this.dateFormat.parse(date.substring(0, 8)).after(this.dateFormat.parse("20211029"));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isTimestampAfterCutoff(String fileName) {
        // The name is cut at its first dot and split on "-": "a-b-c-d-e-f-g-123.log" gives 8 parts
        // and timestamp "123", which is not above the limit, so false; any other part count is
        // false at once.
        String[] parts = fileName.split("\\.")[0].split("-");
        if (parts.length != 8) {
            return false;
        }
        String timestamp = parts[parts.length - 1];
        try {
            // Strictly greater: a timestamp equal to the limit counts as old; a non-numeric part
            // is caught below and also counts as old.
            if (Long.valueOf(timestamp).longValue() > 1635477147044L) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void uploadDirLogs(String dirPath, String courseId) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // saveOnly is true, so each file goes to saveUploadLogFile as type 24 rather than
            // being queued by uploadLogFile.
            sendLogFile("24", file.getPath(), courseId, true);
        }
    }

    public void uploadAllCourseLogs() {
        LogSink config = LogConfigRegistry.INSTANCE.getConfig(CourseLogConfig.class);
        if (config == null) {
            DebugLog.error("LogConfigFactory", "uploadAllCourseLog:courseLogConfig is null");
            return;
        }
        // listFiles returns null when the path is missing or not a directory, which ends the
        // method.
        File[] files = new File(config.getPath()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The full name is checked here; uploadCourseLog checks isLoggable again on the part
            // before the first dot.
            if (config.isLoggable(file.getName())) {
                uploadCourseLog(file.getName());
            }
        }
    }

    public void uploadFileByName(String courseId) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // The course id is appended to the base dir string with no separator added, and the joined
        // path must name a directory for anything to be sent.
        uploadDirIfValid(new File(com.base.common.utils.FileUtils.instance.getBaseDir(YKApplication.getInstance()) + courseId).getPath(), courseId);
    }

    public boolean uploadCameraFile(String path, String courseId, StringCallback stringCallback) {
        if (uploader == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        UserInfoProvider userInfoProvider = AppConfig.getService(UserInfoProvider.class);
        if (userInfoProvider == null) {
            return false;
        }
        String uid = userInfoProvider.getUserInfo().getUid() + "";
        String account = userInfoProvider.getUserInfo().getPhone();
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return false;
        }
        String name = file.getName();
        String token = userInfoProvider.getUserInfo().getToken();
        // Stored before enqueueing, as in uploadImportantFile, and removed below on failure.
        callbacks.put(path, stringCallback);
        int result = uploader.uploadTakePicturesFile(path, uid, name, token, name, String.valueOf(file.length()), account);
        if (result == 0) {
            LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload camera file add task succ, path=%s courseid=%s", path,
                    courseId));
            return true;
        }
        callbacks.remove(path);
        LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload  camera file add task failed, path=%s courseid=%s", path,
                courseId));
        return false;
    }

    public boolean uploadCloudDiskFile(String path, String courseId, StringCallback stringCallback) {
        if (uploader == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        String uid = AppConfig.getService(UserInfoProvider.class).getUserInfo().getUid() + "";
        if (!UserLiveData.Companion.getInstance().isLoggedIn()) {
            return false;
        }
        String name = file.getName();
        String token = AppConfig.getService(UserInfoProvider.class).getUserInfo().getToken();
        callbacks.put(path, stringCallback);
        String account = AppConfig.getService(UserInfoProvider.class).getUserInfo().getPhone();
        // The remote name is the course id, "_" and the file name: id 42 and "a.png" give
        // "42_a.png".
        int result = uploader.uploadCloudDiskFile(path, uid, courseId + "_" + name, token, name, String.valueOf(file.length()), courseId, account);
        if (result == 0) {
            LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload cloud file add task succ, path=%s", path));
            return true;
        }
        callbacks.remove(path);
        LegacyLogger.info(UPLOAD_TAG, String.format(Locale.US, "upload cloud file add task failed, path=%s", path));
        return false;
    }

    public void uploadCourseLog(String fileName) {
        LogSink config = LogConfigRegistry.INSTANCE.getConfig(CourseLogConfig.class);
        if (config == null) {
            DebugLog.error("LogConfigFactory", "uploadCourseLog:courseLogConfig is null");
            return;
        }
        File file = new File(config.getPath() + fileName);
        if (!file.exists()) {
            return;
        }
        // For "x_DATE.log" parts[0] is "x_DATE" and the second "_" segment, DATE, is read as the
        // date below.
        String[] parts = fileName.split("\\.");
        if (!config.isLoggable(parts[0])) {
            return;
        }
        String date = parts[0].split("_")[1];
        if (isLogDateAfterCutoff(date)) {
            // The date string itself is passed as the course id for the type 5 upload.
            uploadNormalFile(file.getPath(), date);
            return;
        }
        // Files dated on or before the cutoff are moved into the image cache dir, the same
        // handling old pellemex_log and crash files get.
        FileUtils.copyFile(file, new File(FileUtils.getImageCacheDir(), file.getName()));
        file.delete();
        LegacyLogger.info(UPLOAD_TAG, "uploadCourseLog: " + fileName + "crate time before 2021 11 01 ,delete file");
    }

    public void uploadCrashLogs() {
        File f = new File(FileUtils.getVideoCacheDir());
        if (!f.exists()) {
            f.mkdirs();

            return;
        }

        File[] list = f.listFiles();
        if (list == null) {
            return;
        }

        if (list.length == 0) {
            return;
        }

        for (File file : list) {
            String path = file.getPath();
            // The name after the last matching character is checked; files failing the timestamp
            // test are moved to the image cache, the rest go out with id 8888888888.
            if (!isTimestampAfterCutoff(path.substring(path.lastIndexOf(47) + 1))) {
                FileUtils.copyFile(file, new File(FileUtils.getImageCacheDir(), file.getName()));
                file.delete();
                LegacyLogger.info(UPLOAD_TAG, "uploadCrashLog: " + file.getName() + "crate time before 2021 11 01 ,delete file");
            } else {
                uploadFileWithCourseId(path, "8888888888");
            }
        }
    }

    public void uploadDirIfValid(String dirPath, String courseId) {
        // Both values must be non-empty; otherwise the call does nothing.
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(courseId)) {
            uploadCourseDir(dirPath, courseId);
        }
    }

    public void uploadCourseDir(String dirPath, String courseId) {
        // The same check is repeated so that direct public calls are guarded too; each file is
        // queued as type 24 with saveOnly false.
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(courseId)) {
            File[] files = new File(dirPath).listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                sendLogFile("24", file.getPath(), courseId, false);
            }
        }
    }

    private String toUtf8(String text) {
        // Encodes to UTF-8 and decodes back; valid text is unchanged, while unpaired surrogates
        // come back as "?".
        return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public static UploadLogManager getExistingInstance() {
        // Returns null until getInstance has run, which the static batch runners check before
        // doing anything.
        return instance;
    }

    public static void uploadAllLogs() {
        // Runs the whole batch on a background thread from ThreadUtils, so the caller returns at
        // once.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                UploadLogManager uploadLogManager = UploadLogManager.getExistingInstance();
                LegacyLogger.info(UPLOAD_TAG, "uploadAllLog():" + uploadLogManager);
                if (uploadLogManager != null) {
                    // Course logs go first, then page-cache, crash, temp and old pellemex_log
                    // files; unlike runUploadTask, the active log is not rolled first.
                    uploadLogManager.uploadAllCourseLogs();
                    uploadLogManager.uploadCacheLogs();
                    uploadLogManager.uploadCrashLogs();
                    uploadLogManager.uploadTempLogs();
                    uploadLogManager.uploadOldNormalLogs();
                    uploadLogManager.uploadFileByName("");
                }
            }
        });
    }

    private boolean uploadFileWithCourseId(String path, String courseId) {
        // Type "12" is used for crash, temp and page-cache files, and "5" for pellemex_log and course
        // logs; the course id shows which group a file came from.
        return sendLogFile("12", path, courseId, false);
    }

    private boolean uploadNormalFile(String path, String courseId) {
        // Type 5 carries pellemex_log and course logs; the course id decides the group the file is
        // filed under.
        return sendLogFile("5", path, courseId, false);
    }

    public static void runUploadTask() {
        // The roll, old-log and course-log uploads run on Executor's thread, not the caller's.
        Executor.instance.execute(() -> uploadLogsOnExecutor());
    }

    public void clearCallbacks() {
        // Drops every stored callback, so uploads still in flight finish without notifying anyone.
        this.callbacks.clear();
    }

    public boolean uploadCloudDiskFileById(String path, int courseId, StringCallback stringCallback) {
        // Converts the numeric course id to its decimal string, so 42 becomes "42" in the remote
        // name.
        return uploadCloudDiskFile(path, String.valueOf(courseId), stringCallback);
    }

}
