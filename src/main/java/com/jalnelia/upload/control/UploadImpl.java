/*
 * Uploads registered files to a server in resumable chunks. Each registration is stored as a
 * resume record in UploadDB and kept in the in-memory mFileRecord map. A worker pass on the IO
 * executor then sends the records that are due. Public calls check and normalise headers on the
 * caller's thread, then hand the request to a task that holds the UploadImpl class lock, so
 * passes, new requests and applied cancels run one at a time; the caller blocks on uploadToken or
 * cancelToken until that task answers. Each upload gets a session and token through getCA, may
 * first query the try-upload URL, then posts ranged chunks and advances the stored offset from the
 * server's range reply. initUploadSdk must succeed first, since it opens the database, reloads
 * saved records and starts the first pass.
 */
package com.jalnelia.upload.control;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnovio.base.encryption.Encryption;
import com.velnovio.base.executors.ExecutorKt;
import com.velnovio.base.log.DebugLog;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.upload.Upload;
import com.jalnelia.upload.model.CAData;
import com.jalnelia.upload.model.Config;
import com.jalnelia.upload.model.FetchResponse;
import com.jalnelia.upload.model.FileKey;
import com.jalnelia.upload.model.SimpleResponse;
import com.jalnelia.upload.model.Token;
import com.jalnelia.upload.util.HttpRequest;
import com.jalnelia.upload.util.Logger;
import com.jalnelia.upload.util.UploadConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UploadImpl implements Upload {
    /**
     * Kept for the fetch URL and the try-upload URL, which are read when they are needed rather
     * than at init.
     */
    private Config mConfig;
    private String mCAProxyUrl;
    private String mUploaderUrl;
    private String mFileServiceUrl;
    /**
     * Shared by the chunk loop in uploadFile(record); its extra headers are replaced before every
     * chunk request.
     */
    private HttpRequest httpRequest = new HttpRequest();
    /**
     * Set by getContentRange: ret_offset is the last byte index the server acknowledged and
     * ret_fsize the total it reports. Both are meaningful only right after a 0 return.
     */
    private int ret_offset;
    private int ret_fsize;
    /**
     * Source of the 32 random nonce bytes built in getCA.
     */
    private Random random = new SecureRandom();
    /**
     * Set at the end of initUploadSdk and cleared by destroyUploadSdk; the public upload, save and
     * cancel calls return -1 while it is false.
     */
    private boolean init_sdk = false;
    private UploadDB mUploadDB;

    // 32-byte secret key; fill in the real value
    private byte[] secret_key = new byte[32];

    /**
     * uploadFile and saveUploadFileInfo block on the worker or on file hashing, so they refuse to
     * run on the main looper.
     */
    private void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("uploadFile should not called in main looper");
        }
    }

    /**
     * Platform code put into the log-upload headers: 6 when the AppConfig toggle is enabled,
     * otherwise 5.
     */
    private static int getPlatform() {
        return AppConfig.getToggleState().isEnabled() ? 6 : 5;
    }

    /**
     * Parses "start-end/total" from the text after the first '-' and stores end and total. It
     * returns -1 without '-', -2 without '/', -3 for a zero total and 0 otherwise; a non-numeric
     * part throws NumberFormatException to the caller. Example: "bytes 0-262143/1048576" sets
     * ret_offset 262143 and ret_fsize 1048576 and returns 0.
     */
    private int getContentRange(String resp) {
        int i = resp.indexOf('-');
        if (-1 == i) {
            return -1;
        }
        i += 1;
        int j = resp.indexOf('/', i);
        if (-1 == j) {
            return -2;
        }
        ret_offset = Integer.valueOf(resp.substring(i, j));
        ret_fsize = Integer.valueOf(resp.substring(j + 1));
        if (ret_fsize == 0) {
            return -3;
        }
        return 0;
    }

    // 返回文件大小，打开失败返回 -2，空文件返回 -3
    private int checkFileValid(String file_path) {
        RandomAccessFile file = null;
        int file_size;
        try {
            // The file is opened only to read its length; a missing or unreadable path makes the
            // constructor throw, which maps to -2.
            file = new RandomAccessFile(new File(file_path), "r");
            file_size = (int) file.length();
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "open file %s for upload failed", file_path));
            e.printStackTrace();
            return -2;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (file_size == 0) {
            Logger.ERROR(String.format(Locale.US, "file(%s) size=%d is not invalid", file_path, file_size));
            return -3;
        }
        return file_size;
    }

    /**
     * 负责将上传的文件记录到数据库
     */
    private int saveUploadFileInfo(String file_path, Map<String, String> ext_headers) {
        // Stores a record without uploading it: returns -1 before init, -2 for a bad path or
        // headers, -3 when the file cannot be opened or a step throws, otherwise 0. Nothing is
        // added to mFileRecord, so the record is picked up when initUploadSdk next reloads the
        // database.
        AppConfig.getLogSink().info("pxx_upload_log", "addFileRecordNotUpload" + file_path);
        if (AppConfig.shouldCheckMainThread()) {
            checkMainThread();
        }

        if (!init_sdk) {
            return -1;
        }

        if (file_path == null || file_path.isEmpty()) {
            return -2;
        }

        // A path with no '/' is rejected; the part after the last '/' becomes the default file key
        // below.
        int p = file_path.lastIndexOf('/');
        if (-1 == p) {
            return -2;
        }

        // Keys are lower-cased so the lookups with UploadConstants keys below match. A CR or LF in
        // any key or value rejects the whole call, because these values are later sent as HTTP
        // header fields.
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> entry : ext_headers.entrySet()) {
            for (char ch : entry.getKey().toCharArray()) {
                if ('\r' == ch || '\n' == ch) {
                    return -2;
                }
            }
            for (char ch : entry.getValue().toCharArray()) {
                if ('\r' == ch || '\n' == ch) {
                    return -2;
                }
            }
            headers.put(entry.getKey().toLowerCase(), entry.getValue());
        }

        String x_key_uid = headers.get(UploadConstants.KEY_X_KEY_UID);
        String x_key_orderid = headers.get(UploadConstants.KEY_X_KEY_ORDER_ID);
        // At least one of uid or order id must be supplied; whichever one is missing then defaults
        // to "0".
        if (x_key_uid == null && x_key_orderid == null) {
            return -2;
        }

        // set up default header key
        if (headers.get(UploadConstants.KEY_X_KEY_FILE_KEY) == null) {
            headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_path.substring(p + 1));
        }
        if (headers.get(UploadConstants.KEY_X_KEY_UID) == null) {
            headers.put(UploadConstants.KEY_X_KEY_UID, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_ORDER_ID) == null) {
            headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_TELEPHONE) == null) {
            headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_NICKNAME) == null) {
            headers.put(UploadConstants.KEY_X_KEY_NICKNAME, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_FILE_TYPE) == null) {
            headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, "0");
        }

        // The write lock excludes checkUploadParams, which holds the read lock while it reads and
        // replaces records for the same paths.
        mUploadLock.writeLock().lock();
        try {
            int file_size = checkFileValid(file_path);
            // md5OfFile does not throw for a missing file, it returns "", so this is checked here.
            if (file_size == -2) {
                return -3;
            }
            String md5 = Encryption.md5OfFile(file_path);
            // The in-memory map picks the case. With no record, a new one with these headers is
            // written. A different MD5 replaces the stored one. A matching MD5 changes nothing.
            UploadDB.ResumeRecord resumeRecord = mFileRecord.get(file_path);
            if (resumeRecord == null) {
                JSONObject ext_json = new JSONObject();
                ext_json.putAll(headers);
                resumeRecord = new UploadDB.ResumeRecord();
                resumeRecord.file_path = file_path;
                resumeRecord.ext_headers_json = ext_json.toString();
                resumeRecord.md5 = md5;
                resumeRecord.file_size = file_size;
                mUploadDB.upsertResume(resumeRecord);
                return 0;
            }
            // 如果上传的文件改变了，就删除原来记录添加现在的记录
            if (!md5.equals(resumeRecord.md5)) {
                mUploadDB.deleteResume(file_path);
                // 保留原有的头部信息
                UploadDB.ResumeRecord newRecord = new UploadDB.ResumeRecord();
                newRecord.file_path = file_path;
                newRecord.ext_headers_json = resumeRecord.ext_headers_json;
                newRecord.md5 = md5;
                newRecord.file_size = file_size;
                mUploadDB.upsertResume(newRecord);
                return 0;
            }

            // do nothing!
            // 当前已经在上传，无需再添加记录
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        } finally {
            mUploadLock.writeLock().unlock();
        }
    }

    /**
     * Single-slot handoff for a pending uploadFile request. The IO task fills it under the class
     * lock and checkUploadParams consumes it; an empty file_path means nothing is pending.
     */
    private static class UploadParams {
        String file_path = "";
        Map<String, String> ext_headers;
    }

    /**
     * Consumes the pending request, if any, and answers the blocked caller through uploadToken.
     * The answer is -3 for a missing or empty file, and 0 when an identical record already exists
     * or a new one was stored. Returns true only when a record for the same path existed with
     * different content and was replaced, which makes the chunk loop stop its current upload.
     */
    private boolean checkUploadParams() {
        mUploadLock.readLock().lock();
        try {
            if (uploadParams.file_path.isEmpty()) {
                return false;
            }

            int file_size = checkFileValid(uploadParams.file_path);
            if (file_size <= 0) {
                Logger.ERROR(String.format(Locale.US, "file=%s is invalid, return failure",
                        uploadParams.file_path));
                // Clearing file_path before notifying marks the request as consumed, so the task
                // in uploadFile does not overwrite the result with -2.
                uploadParams.file_path = "";
                synchronized (uploadToken) {
                    uploadToken.setResult(-3);
                    uploadToken.notify();
                }
                return false;
            }

            String md5 = Encryption.md5OfFile(uploadParams.file_path);
            boolean ret = false;
            UploadDB.ResumeRecord record = mFileRecord.get(uploadParams.file_path);
            if (record != null) {
                // 如果相同的文件名已经记录sdk中，首先比较md5，md5相同则认为是相同的文件，什么也不做
                if (md5.equals(record.md5)) {
                    uploadParams.file_path = "";
                    synchronized (uploadToken) {
                        uploadToken.setResult(0);
                        uploadToken.notify();
                    }

                    return false;
                }

                // 如果是不同的文件，删除记录重新上传
                ret = true;
                // The replacement record is built from scratch below, so no session, token, url or
                // offset of the old record carries over.
                mUploadDB.deleteResume(uploadParams.file_path);
                mFileRecord.remove(uploadParams.file_path);
            }

            JSONObject ext_json = new JSONObject();
            // Keys arrive already lower-cased and filled with defaults by uploadFile.
            for (Map.Entry<String, String> entry : uploadParams.ext_headers.entrySet()) {
                ext_json.put(entry.getKey(), entry.getValue());
            }
            record = new UploadDB.ResumeRecord();
            record.file_path = uploadParams.file_path;
            record.ext_headers_json = ext_json.toString();
            record.md5 = md5;
            record.file_size = file_size;

            mUploadDB.upsertResume(record);
            // Entering the map makes the record visible to the loop in checkUploadTask, which the
            // same task runs next.
            mFileRecord.put(uploadParams.file_path, record);
            uploadParams.file_path = "";
            synchronized (uploadToken) {
                uploadToken.setResult(0);
                uploadToken.notify();
            }
            return ret;
        } finally {
            mUploadLock.readLock().unlock();
        }
    }

    /**
     * Path of a pending cancel, written by cancelUpload and cleared by checkCancelRequest; empty
     * means no cancel is pending, and cancelToken wakes the waiting caller.
     */
    private String mCancelPath = "";
    private final Token cancelToken = new Token();

    /**
     * Applies a pending cancel by deleting its database record and map entry, then clears the
     * request. Returns true only when the cancelled path equals path, which lets the chunk loop
     * stop the file it is sending; callers that pass "" only apply the cancel.
     */
    private boolean checkCancelRequest(String path) {
        mCancelLock.readLock().lock();
        boolean ret;
        try {
            if (mCancelPath.isEmpty()) {
                return false;
            }

            mUploadDB.deleteResume(mCancelPath);
            mFileRecord.remove(mCancelPath);
            ret = mCancelPath.equals(path);
            mCancelPath = "";
        } finally {
            mCancelLock.readLock().unlock();
        }

        // cancelUpload waits in a loop until mCancelPath is empty, so this notify after clearing
        // it is what lets that call return.
        synchronized (cancelToken) {
            cancelToken.notifyAll();
        }
        return ret;
    }

    /**
     * One worker pass. It first takes any pending request and cancel, then walks mFileRecord and
     * uploads each record whose pass counter has reached next_dura. From uploadFile(record), 0
     * removes the record and reports 100, a positive value ends the pass because the upload was
     * interrupted, and a negative value reports -999 and doubles the wait.
     */
    private void checkUploadTask() {
        try {
            // destroyUploadSdk clearing this flag makes the chunk loop return after its current
            // chunk.
            mUploadGo.set(true);
            checkUploadParams();
            checkCancelRequest("");

            // The ConcurrentHashMap iterator tolerates the removals made inside this loop and by
            // checkCancelRequest during a chunk.
            Set<Map.Entry<String, UploadDB.ResumeRecord>> entrySet = mFileRecord.entrySet();
            for (Map.Entry<String, UploadDB.ResumeRecord> entry : entrySet) {
                String filepath = "";
                UploadDB.ResumeRecord record = entry.getValue();
                // curr_dura counts passes since the last attempt; a record is tried only once it
                // reaches next_dura.
                record.curr_dura++;
                if (record.curr_dura >= record.next_dura) {
                    filepath = entry.getKey();
                }

                if (filepath.isEmpty()) {
                    continue;
                }

                record = mFileRecord.get(filepath);
                if (record == null) {
                    mFileRecord.remove(filepath);
                    continue;
                }
                int status = uploadFile(record);
                if (status > 0) {
                    break;
                } else if (status == 0) {
                    mFileRecord.remove(filepath);
                    if (mCb != null) {
                        mCb.reportProgress(filepath, 100);
                    }
                } else {
                    if (mCb != null) {
                        mCb.reportProgress(filepath, -999);
                    }
                    // Backoff doubles next_dura on each failure while the result stays within
                    // 18000 (300 * 60). Starting from 20 it goes 40, 80, and so on up to 10240,
                    // then stays at 10240 because 20480 is over the cap.
                    int newdura = record.next_dura * 2;
                    if (newdura <= 300 * 60) {
                        record.next_dura = newdura;
                    }
                    record.curr_dura = 0;
                }
            }
        } catch (Exception e) {
            // An exception ends the pass early; mUploadGo is still reset below.
            e.printStackTrace();
        }

        mUploadGo.set(false);
    }

    /**
     * Progress callback, null for none. It receives chunk percentages, 100 on completion and -999
     * on a failed attempt.
     */
    private Callback mCb = null;
    /**
     * Guards mCancelPath between cancelUpload, which writes it, and checkCancelRequest, which
     * reads and clears it.
     */
    private ReadWriteLock mCancelLock = new ReentrantReadWriteLock();
    /**
     * saveUploadFileInfo takes the write lock and checkUploadParams the read lock around their
     * record updates.
     */
    private ReadWriteLock mUploadLock = new ReentrantReadWriteLock();
    private final UploadParams uploadParams = new UploadParams();
    /**
     * Monitor and result slot shared by the IO task and the blocked uploadFile caller.
     */
    private final Token uploadToken = new Token();
    /**
     * Records still to upload, keyed by file path. It is loaded by initUploadSdk and changed by
     * checkUploadParams, checkCancelRequest and checkUploadTask.
     */
    private Map<String, UploadDB.ResumeRecord> mFileRecord = new ConcurrentHashMap<>();
    private AtomicBoolean mUploadGo = new AtomicBoolean(true);

    /**
     * Only creates the database helper; initUploadSdk must run before any upload call.
     */
    public UploadImpl(Context context) {
        mUploadDB = new UploadDB(context);
    }

    @Override
    public void registerProgress(Callback callback) {
        // Replaces any earlier callback; it is invoked from the thread running checkUploadTask.
        mCb = callback;
    }

    /**
     * Opens the database, rebuilds mFileRecord from the stored records and queues the first worker
     * pass; returns false only when the database cannot be opened.
     */
    @Override
    public boolean initUploadSdk(File writablePath, Config config) {
        Logger.Init(writablePath, config.getWrite_log());
        mCAProxyUrl = config.getCaproxy_url();
        mUploaderUrl = config.getUploader_url();
        mFileServiceUrl = config.getFileservice_url();
        mConfig = config;

        if (!mUploadDB.init()) {
            Logger.ERROR("init sqlite3 db failed.");
            return false;
        }

        // Clearing first makes a repeated init reload from the database instead of merging with
        // earlier state.
        mFileRecord.clear();

        // 记录一个需要删除的记录列表
        List<String> delete_list = new ArrayList<>();
        List<UploadDB.ResumeRecord> upload_resumes = mUploadDB.queryResumes();
        for (UploadDB.ResumeRecord resume : upload_resumes) {
            int file_size = checkFileValid(resume.file_path);
            if (file_size <= 0) {
                Logger.ERROR(String.format(Locale.US, "file=%s is invalid, delete this record", resume.file_path));
                // 文件无效，删除上传的记录
                delete_list.add(resume.file_path);
                continue;
            }

            boolean hasInvalidChar = false;
            // Raw CR or LF characters, and the two-character escapes \r and \n that JSON
            // serialisation produces, both mark stored headers as unusable, since they would reach
            // HTTP header fields.
            for (char i : resume.ext_headers_json.toCharArray()) {
                if ('\r' == i || '\n' == i) {
                    hasInvalidChar = true;
                    break;
                }
            }

            if (resume.ext_headers_json.contains("\\r")) {
                hasInvalidChar = true;
            }
            if (resume.ext_headers_json.contains("\\n")) {
                hasInvalidChar = true;
            }

            if (hasInvalidChar) {
                Logger.ERROR(String.format(Locale.US, "ext_headers=%s has illegal chars, delete this record.",
                        resume.ext_headers_json));
                // 头部信息非法，删除上传的记录
                delete_list.add(resume.file_path);
                continue;
            }

            String md5 = Encryption.md5OfFile(resume.file_path);
            // When the MD5 differs, clearing url, token and session_id makes uploadFile(record)
            // obtain a new session and query the try-upload URL again.
            if (!md5.equals(resume.md5)) {
                // 重新计算文件的md5，如果不同则删除重传，否则复用上传session
                resume.url = "";
                resume.token = "";
                resume.session_id = "";
                resume.md5 = md5;
                mUploadDB.upsertResume(resume);
            }
            // The size used in this run is taken from the file as it is now.
            resume.file_size = file_size;
            mFileRecord.put(resume.file_path, resume);
            Logger.INFO(String.format(Locale.US, "continue to upload, " +
                            "file_path=%s, session_id=%s, upload_url=%s, ext_headers=%s, md5=%s",
                    resume.file_path, resume.session_id, resume.url, resume.ext_headers_json, resume.md5));
        }

        for (String del : delete_list) {
            mUploadDB.deleteResume(del);
        }

        // The first pass runs on the IO executor under the class lock and sends whichever records
        // are due.
        ExecutorKt.runInIO(continuation -> {
            runUploadTask();
            return null;
        });

        init_sdk = true;
        return true;
    }

    /**
     * Clearing mUploadGo makes an upload in progress return after its current chunk is
     * acknowledged.
     */
    @Override
    public void destroyUploadSdk() {
        if (mUploadGo.get()) {
            mUploadGo.set(false);
        }

        mUploadDB.close();
        Logger.UnInit();
        init_sdk = false;
    }

    /**
     * Returns -1 before init, -2 for an empty path, otherwise 0 once the cancel has been applied.
     * The record is removed whether or not that file was being sent.
     */
    @Override
    public int cancelUpload(String file_path) {
        if (!init_sdk) {
            return -1;
        }

        if (file_path == null || file_path.isEmpty()) {
            return -2;
        }

        mCancelLock.writeLock().lock();
        try {
            mCancelPath = file_path;
        } finally {
            mCancelLock.writeLock().unlock();
        }

        // This task applies the cancel when no pass is running; while a pass holds the class lock,
        // the chunk loop applies it between chunks instead.
        ExecutorKt.runInIO(continuation -> {
            synchronized (UploadImpl.class) {
                checkCancelRequest("");
            }
            return null;
        });

        try {
            // Blocks until the worker has applied the cancel in checkCancelRequest. That happens
            // at the start of a pass, between chunks, or in the task queued above.
            synchronized (cancelToken) {
                while (!mCancelPath.isEmpty()) {
                    cancelToken.wait();
                }
            }
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "wait cancel token failed: %s", e.getMessage()));
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Blocks until the IO task has registered the request, not until the upload ends. It returns
     * -1 before init and -2 for bad input or an interrupted wait. It returns -3 for a missing or
     * empty file, and 0 once the record is stored or an identical one already exists.
     */
    @Override
    public int uploadFile(String file_path, Map<String, String> ext_headers) {
        AppConfig.getLogSink().info("pxx_upload_log", "uploadFile(file_path,headers):" + file_path);
        if (AppConfig.shouldCheckMainThread()) {
            checkMainThread();
        }

        if (!init_sdk) {
            return -1;
        }

        if (file_path == null || file_path.isEmpty()) {
            return -2;
        }

        int p = file_path.lastIndexOf('/');
        if (-1 == p) {
            return -2;
        }

        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> entry : ext_headers.entrySet()) {
            for (char ch : entry.getKey().toCharArray()) {
                if ('\r' == ch || '\n' == ch) {
                    return -2;
                }
            }
            for (char ch : entry.getValue().toCharArray()) {
                if ('\r' == ch || '\n' == ch) {
                    return -2;
                }
            }
            headers.put(entry.getKey().toLowerCase(), entry.getValue());
        }

        String x_key_uid = headers.get(UploadConstants.KEY_X_KEY_UID);
        String x_key_orderid = headers.get(UploadConstants.KEY_X_KEY_ORDER_ID);
        if (x_key_uid == null && x_key_orderid == null) {
            return -2;
        }

        // set up default header key
        if (headers.get(UploadConstants.KEY_X_KEY_FILE_KEY) == null) {
            headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_path.substring(p + 1));
        }
        if (headers.get(UploadConstants.KEY_X_KEY_UID) == null) {
            headers.put(UploadConstants.KEY_X_KEY_UID, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_ORDER_ID) == null) {
            headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_TELEPHONE) == null) {
            headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_NICKNAME) == null) {
            headers.put(UploadConstants.KEY_X_KEY_NICKNAME, "0");
        }
        if (headers.get(UploadConstants.KEY_X_KEY_FILE_TYPE) == null) {
            headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, "0");
        }

        // Results cross threads through upload_result and upload_done, both written inside the
        // uploadToken monitor that the caller waits on.
        final String params_path = file_path;
        final Map<String, String> params_ext = headers;
        final AtomicBoolean upload_done = new AtomicBoolean(false);
        final int[] upload_result = new int[1];
        ExecutorKt.runInIO(continuation -> {
            synchronized (UploadImpl.class) {
                uploadParams.file_path = params_path;
                uploadParams.ext_headers = params_ext;
                try {
                    checkUploadParams();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If checkUploadParams threw before consuming the request, file_path is still set
                // and the caller gets -2.
                synchronized (uploadToken) {
                    if (!uploadParams.file_path.isEmpty()) {
                        uploadParams.file_path = "";
                        uploadToken.setResult(-2);
                    }
                    upload_result[0] = uploadToken.getResult();
                    upload_done.set(true);
                    uploadToken.notifyAll();
                }
                // The same task then runs a full pass so the new record can be sent at once; the
                // caller is released as soon as this task leaves the uploadToken monitor above.
                checkUploadTask();
                return null;
            }
        });

        try {
            synchronized (uploadToken) {
                // Looping on upload_done keeps the caller waiting through the earlier notify from
                // checkUploadParams, which comes before the result is final.
                while (!upload_done.get()) {
                    uploadToken.wait();
                }
                return upload_result[0];
            }
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "wait upload token failed: %s", e.getMessage()));
            e.printStackTrace();
        }

        return -2;
    }

    // 拍照
    @Override
    public int uploadTakePicturesFile(String file_path, String uid, String file_key, String telephone,
                                      String file_name, String file_size, String file_nickname) {
        // Photo upload with fixed file type 17; the return value is that of uploadFile.
        Map<String, String> headers = new HashMap<>();
        headers.put(UploadConstants.KEY_X_KEY_UID, uid);
        headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, "17");
        headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        headers.put(UploadConstants.KEY_X_KEY_NICKNAME, file_nickname);
        headers.put(UploadConstants.KEY_X_DETAIL_FILE_NAME, file_name);
        headers.put(UploadConstants.KEY_X_DETAIL_FILE_SIZE, file_size);
        return uploadFile(file_path, headers);
    }

    // 重要文件标记
    @Override
    public int uploadMarkImportantFile(String file_path, String uid, String file_key, String telephone,
                                       String file_name, String file_size, String file_nickname) {
        // Same headers as the photo upload but with file type 25.
        Map<String, String> headers = new HashMap<>();
        headers.put(UploadConstants.KEY_X_KEY_UID, uid);
        headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, "25");
        headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        headers.put(UploadConstants.KEY_X_KEY_NICKNAME, file_nickname);
        headers.put(UploadConstants.KEY_X_DETAIL_FILE_NAME, file_name);
        headers.put(UploadConstants.KEY_X_DETAIL_FILE_SIZE, file_size);
        return uploadFile(file_path, headers);
    }

    // 云盘
    @Override
    public int uploadCloudDiskFile(String file_path, String uid, String file_key, String telephone,
                                   String file_name, String file_size, String file_catalog_id, String file_nickname) {
        // File type 7, plus the directory id header.
        Map<String, String> headers = new HashMap<>();
        headers.put(UploadConstants.KEY_X_KEY_UID, uid);
        headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, "7");
        headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        headers.put(UploadConstants.KEY_X_KEY_NICKNAME, file_nickname);
        headers.put(UploadConstants.KEY_X_DETAIL_FILE_NAME, file_name);
        headers.put(UploadConstants.KEY_X_DETAIL_FILE_SIZE, file_size);
        headers.put(UploadConstants.KEY_X_DETAIL_DIR_ID, file_catalog_id);
        return uploadFile(file_path, headers);
    }

    // 日志
    @Override
    public int uploadLogFile(String file_type, String file_path, String uid, String orderid, String file_key,
                             String telephone, String createTime, String sysver, String version,
                             String model, String fileNickName) {
        // The caller supplies the file type, and the platform code comes from getPlatform.
        Map<String, String> headers = new HashMap<>();
        headers.put(UploadConstants.KEY_X_KEY_UID, uid);
        headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, orderid);
        headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, file_type);
        headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        headers.put(UploadConstants.KEY_X_KEY_NICKNAME, fileNickName);
        headers.put(UploadConstants.KEY_X_DETAIL_CREATE_TIME, createTime);
        headers.put(UploadConstants.KEY_X_DETAIL_PLATFORM, String.valueOf(getPlatform()));
        headers.put(UploadConstants.KEY_X_DETAIL_SYSVER, sysver);
        headers.put(UploadConstants.KEY_X_DETAIL_VERSION, version);
        headers.put(UploadConstants.KEY_X_DETAIL_MODEL, model);
        return uploadFile(file_path, headers);
    }

    /**
     * 记录日志文件
     *
     * @param file_type    文件类型
     * @param file_path    文件路径
     * @param uid          用户编号
     * @param orderid      订单编号
     * @param file_key     文件存储路径
     * @param telephone    手机号码
     * @param createTime   创建时间
     * @param sysver       系统版本
     * @param version      app版本号
     * @param model        手机型号
     * @param fileNickName 昵称
     * @return result
     */
    @Override
    public int saveUploadLogFile(String file_type, String file_path, String uid, String orderid, String file_key,
                                 String telephone, String createTime, String sysver, String version,
                                 String model, String fileNickName) {
        // Builds the same headers as uploadLogFile but only stores the record through
        // saveUploadFileInfo instead of queuing an upload.
        Map<String, String> headers = new HashMap<>();
        headers.put(UploadConstants.KEY_X_KEY_UID, uid);
        headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, orderid);
        headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, file_type);
        headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        headers.put(UploadConstants.KEY_X_KEY_NICKNAME, fileNickName);
        headers.put(UploadConstants.KEY_X_DETAIL_CREATE_TIME, createTime);
        headers.put(UploadConstants.KEY_X_DETAIL_PLATFORM, String.valueOf(getPlatform()));
        headers.put(UploadConstants.KEY_X_DETAIL_SYSVER, sysver);
        headers.put(UploadConstants.KEY_X_DETAIL_VERSION, version);
        headers.put(UploadConstants.KEY_X_DETAIL_MODEL, model);
        return saveUploadFileInfo(file_path, headers);
    }

    @Override
    public FetchResponse fetchFile(FileKey fileKey) {
        if (fileKey == null) {
            return null;
        }

        // At least one of uid and orderid must be non-empty; the empty one is sent as "0".
        if (fileKey.uid.isEmpty() && fileKey.orderid.isEmpty()) {
            return null;
        }

        String url = mConfig.getFetchUrl();
        try {
            // A fresh credential from getCA is embedded as the "credit" object; an empty string
            // means none could be obtained.
            String credentials = getCA();
            if (credentials.isEmpty()) {
                return null;
            }

            JSONObject http_body = new JSONObject();
            if (fileKey.uid.isEmpty()) {
                http_body.put("user_id", "0");
            } else {
                http_body.put("user_id", fileKey.uid);
            }

            if (fileKey.orderid.isEmpty()) {
                http_body.put("order_id", "0");
            } else {
                http_body.put("order_id", fileKey.orderid);
            }
            http_body.put("file_key", fileKey.filekey);

            CAData CA = JSON.parseObject(credentials, CAData.class);
            http_body.put("credit", CA);
            String request_body = http_body.toJSONString();
            Logger.INFO("http request for file_key: " + fileKey.filekey);

            Map<String, String> http_headers = new HashMap<>();
            http_headers.put("Content-Type", "application/json");
            // A separate HttpRequest keeps this call from changing the shared httpRequest used by
            // the chunk loop.
            HttpRequest fetchRequest = new HttpRequest();
            fetchRequest.setExt_headers(http_headers);

            int status = fetchRequest.sendRequest(UploadConstants.REQUEST_METHOD_POST, url, request_body.getBytes());
            if (HttpURLConnection.HTTP_OK != status) {
                Logger.ERROR(String.format(Locale.US, "get invalid http response, status=%d", status));
                return null;
            }

            Logger.INFO(String.format(Locale.US, "get filemetas: %s", fetchRequest.getHttp_body()));
            FetchResponse filemetas = JSON.parseObject(fetchRequest.getHttp_body(), FetchResponse.class);
            return filemetas;
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "fetch meta failed: %s, url=%s", e.getMessage(), url));
            return null;
        }
    }

    /**
     * Uses its own HttpRequest, so it does not disturb the shared httpRequest.
     */
    private String getCA() {
        HttpRequest caRequest = new HttpRequest();
        try {
            Map<String, String> headers = new HashMap<>();

            // A fresh 32-byte nonce is sent as base64 in KEY_X_KEY. That header is set before the
            // loop below changes ubuf in place.
            byte[] ubuf = new byte[32];
            for (int i = 0; i < ubuf.length; ++i) {
                ubuf[i] = (byte) random.nextInt(256);
            }
            headers.put(UploadConstants.KEY_X_KEY, Base64.encodeToString(ubuf, Base64.NO_WRAP));
            // real token key
            for (int i = 0; i < ubuf.length; ++i) {
                // Each index gets every rule whose divisor it matches, in this order. Even indices
                // are XORed with the key byte; multiples of 4 are then ANDed with the key byte
                // plus 3; multiples of 8 are ORed with the key byte plus 7; multiples of 16 become
                // the complement of the value plus 11. Odd indices keep their random value.
                if (i % 2 == 0) {
                    ubuf[i] ^= secret_key[i];
                }

                if (i % 4 == 0) {
                    ubuf[i] &= secret_key[i] + 3;
                }

                if (i % 8 == 0) {
                    ubuf[i] |= secret_key[i] + 7;
                }

                if (i % 16 == 0) {
                    ubuf[i] = (byte) ~(ubuf[i] + 11);
                }
            }

            // The MD5 hex string of the mixed bytes is itself base64-encoded for KEY_X_TOKEN.
            String real_key = Encryption.md5HexOfBytes(ubuf);
            headers.put(UploadConstants.KEY_X_TOKEN, Base64.encodeToString(real_key.getBytes(), Base64.NO_WRAP));
            caRequest.setExt_headers(headers);

            DebugLog.info("pxx_upload_log", "开始请求：" + mCAProxyUrl);
            int status = caRequest.sendRequest(UploadConstants.REQUEST_METHOD_GET, mCAProxyUrl, null);
            DebugLog.info("pxx_upload_log", "结束请求：" + mCAProxyUrl);
            if (HttpURLConnection.HTTP_OK != status) {
                Logger.ERROR(String.format(Locale.US, "get credit data failed with http status: %d", status));
                return "";
            }
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "get credit data occurs exception: %s", e.getMessage()));
            return "";
        }

        Logger.INFO("get credit data response");
        // The body is parsed only after a 200. With status_code 0, msg holds the credential JSON
        // that callers parse into CAData.
        SimpleResponse simpleResponse = JSON.parseObject(caRequest.getHttp_body(), SimpleResponse.class);
        if (simpleResponse.getStatus_code() != 0) {
            Logger.ERROR(String.format(Locale.US, "get credit data with unexpected status code: %s[%d]",
                    simpleResponse.getMsg(), simpleResponse.getStatus_code()));
            return "";
        }

        return simpleResponse.getMsg();
    }

    /**
     * Sends one record from its stored offset. It returns 0 when the server holds the whole file,
     * and 1 when stopped between chunks by a new request, a cancel of this file or a cleared
     * mUploadGo. It returns -1 on any failure, including exceptions. Fields are updated in place
     * on the shared record, so session, token, url and offset carry over to the next attempt.
     */
    private int uploadFile(final UploadDB.ResumeRecord record) {
        int result = -1;
        RandomAccessFile _file = null;
        try {
            // Stored headers are reloaded on each attempt; a missing uid, order id or file key
            // gets the same default as at registration.
            JSONObject headers = JSON.parseObject(record.ext_headers_json);
            if (headers.containsKey(UploadConstants.KEY_X_KEY_UID)) {
                String uid = headers.getString(UploadConstants.KEY_X_KEY_UID);
            } else {
                headers.put(UploadConstants.KEY_X_KEY_UID, "0");
            }

            if (headers.containsKey(UploadConstants.KEY_X_KEY_ORDER_ID)) {
                String orderid = headers.getString(UploadConstants.KEY_X_DETAIL_DIR_ID);
            } else {
                headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, "0");
            }

            // The detail file-name header, when present, overrides the path's last segment in
            // Content-Disposition and as the default file key.
            String filename;
            if (headers.containsKey(UploadConstants.KEY_X_DETAIL_FILE_NAME)) {
                filename = headers.getString(UploadConstants.KEY_X_DETAIL_FILE_NAME);
            } else {
                filename = record.file_path.substring(record.file_path.lastIndexOf('/') + 1);
            }

            if (headers.containsKey(UploadConstants.KEY_X_KEY_FILE_KEY)) {
                String filekey = headers.getString(UploadConstants.KEY_X_KEY_FILE_KEY);
            } else {
                headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, filename);
            }

            // tryUpload false marks a new session, so the first chunk is preceded by a query to
            // the try-upload URL. An existing session_id means resuming, and that query is
            // skipped.
            boolean tryUpload = false;
            if ((record.session_id == null) || record.session_id.isEmpty()) {
                String credentials = getCA();
                if (credentials.isEmpty()) {
                    return -1;
                }
                CAData CA = JSON.parseObject(credentials, CAData.class);
                record.session_id = CA.getSession_id();
                record.token = CA.getToken();
            } else {
                tryUpload = true;
            }

            if ((record.url == null) || record.url.isEmpty()) {
                record.url = mUploaderUrl;
            }

            // Each stored header value is cast to String, so a non-string value throws here and
            // the attempt returns -1.
            Map<String, String> http_headers = new HashMap<>();
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                http_headers.put(entry.getKey(), (String) entry.getValue());
            }

            http_headers.put(UploadConstants.KEY_SESSION_ID, record.session_id);
            http_headers.put(UploadConstants.KEY_X_TOKEN, record.token);
            http_headers.put(UploadConstants.KEY_CONTENT_DISPOSITION,
                    "attachment; filename=\"" + filename + "\"");
            http_headers.put(UploadConstants.KEY_X_KEY_CLIENTTS,
                    Long.toString(System.currentTimeMillis()));
            http_headers.put(UploadConstants.KEY_X_KEY_FILE_MD5, record.md5);
            http_headers.put(UploadConstants.KEY_X_SDK_VERSION,
                    UploadDB.MAJOR_VER + "_" + UploadDB.MINOR_VER + "_" + UploadDB.REVIS_VER);

            {
                // 设置Content-Type
                http_headers.put(UploadConstants.KEY_CONTENT_TYPE, "application/octet-stream");
            }

            // The first chunk of an attempt is 1024 bytes until the server has answered 201 once
            // (recv_resp), then 256 KiB. A file of at most 256 KiB goes in one request, and the
            // last chunk is cut to what remains. For a 300000-byte file from offset 0: 0-1023,
            // then 1024-263167, then 263168-299999.
            int upload_size = 1024;
            long spend_time = System.currentTimeMillis();
            _file = new RandomAccessFile(new File(record.file_path), "r");
            while (true) {
                int ret_code = 0;
                if (record.recv_resp) {
                    upload_size = 256 * 1024;
                }

                if (record.file_size <= (256 * 1024)) {
                    upload_size = record.file_size;
                }

                if ((record.offset + upload_size) > record.file_size) {
                    upload_size = record.file_size - record.offset;
                }

                // The range end is inclusive, hence the -1, giving for example "bytes
                // 1024-263167/300000".
                String range = "bytes " + String.format(Locale.US, "%d-%d/%d",
                        record.offset,
                        record.offset + upload_size - 1,
                        record.file_size);
                http_headers.put(UploadConstants.KEY_X_CONTENT_RANGE, range);
                httpRequest.setExt_headers(http_headers);

                // An HTTP error or a negative status_code from the try-upload URL drops the
                // session and fails. A status_code of 0 means the server already has the file, so
                // the record is deleted and the attempt succeeds. A positive code goes on to send
                // the chunk.
                if (!tryUpload) {
                    String try_url = mConfig.getTryUploadUrl();
                    ret_code = httpRequest.sendRequest(UploadConstants.REQUEST_METHOD_GET, try_url, null);
                    if (HttpURLConnection.HTTP_OK != ret_code) {
                        record.session_id = "";
                        Logger.ERROR(String.format(Locale.US, "try upload failed with http status: %d", ret_code));
                        break;
                    }

                    Logger.INFO(String.format(Locale.US, "get response : %s\n", httpRequest.getHttp_body()));
                    SimpleResponse simpleResponse = JSON.parseObject(httpRequest.getHttp_body(), SimpleResponse.class);
                    if (simpleResponse.getStatus_code() < 0) {
                        record.session_id = "";
                        Logger.ERROR(String.format(Locale.US, "try upload failed, status: %d, msg: %s\n",
                                simpleResponse.getStatus_code(), simpleResponse.getMsg()));
                        break;
                    }

                    if (simpleResponse.getStatus_code() == 0) {
                        // 文件已经被上传了完了
                        mUploadDB.deleteResume(record.file_path);
                        Logger.INFO(String.format(Locale.US, "try upload file=%s succ.\n", record.file_path));
                        result = 0;
                        break;
                    }
                }

                // Each chunk is read fresh from disk at record.offset.
                byte[] upload_buf = new byte[upload_size];
                _file.seek(record.offset);
                _file.read(upload_buf, 0, upload_size);

                long ts = System.currentTimeMillis();
                ret_code = httpRequest.sendRequest(UploadConstants.REQUEST_METHOD_POST, record.url, upload_buf);
                // 200 means the server holds the full file, and 201 means the chunk was accepted
                // with the received range in the body. Any other status resets session, token, url
                // and offset to empty or 0 and stores that, so the next attempt starts over.
                if (HttpURLConnection.HTTP_OK != ret_code) {
                    if (HttpURLConnection.HTTP_CREATED == ret_code) {
                        record.recv_resp = true;
                        String resp = httpRequest.getHttp_body();
                        // Only the text before the first comma is handed to getContentRange.
                        int p = resp.indexOf(',');
                        if (-1 != p) {
                            resp = resp.substring(0, p);
                        }
                        // The reply counts only when its total equals the local size. Example: a
                        // range of 0-262143 on a 1048576-byte file reports 25 percent (100 *
                        // 262144 / 1048576) and sets the next offset to 262144.
                        if (0 == getContentRange(resp) && ret_fsize == record.file_size) {
                            // 上传速度 = 上传的字节 * 1000 / 上传花费的时间
                            long upload_speed = upload_size * 1000L / (System.currentTimeMillis() - ts + 10L);
                            if (mCb != null) {
                                int percent = (int) (100 * (1L + ret_offset) / record.file_size);
                                mCb.reportProgress(record.file_path, percent);
                            }
                            record.offset = ret_offset + 1;
                            // Only the first accepted chunk of a new session is written to the
                            // database, which stores session, token and url for resuming; later
                            // offsets stay in memory.
                            if (!tryUpload) {
                                mUploadDB.upsertResume(record);
                                tryUpload = true;
                            }
                            // Progress resets the backoff, so a later failure starts again from 20
                            // passes.
                            record.next_dura = 20;
                            record.curr_dura = 20;

                            // 每次上传成功之后查看是否有新的参数加入
                            if (checkUploadParams() || checkCancelRequest(record.file_path) || !mUploadGo.get()) {
                                result = 1;
                                break;
                            }

                            continue;
                        }
                        Logger.ERROR(String.format(Locale.US, "get content range failed, " +
                                        "body: %s, ret_size=%d, file_size=%d",
                                resp, ret_fsize, record.file_size));
                        // A malformed or mismatched range fails the attempt but keeps the session
                        // for the next one.
                        break;
                    }

                    Logger.INFO(String.format(Locale.US, "http response status=%d while uploading", ret_code));
                    record.session_id = "";
                    record.token = "";
                    record.url = "";
                    record.offset = 0;
                    mUploadDB.upsertResume(record);
                    break;
                }

                // 将文件从本地数据库中删除
                mUploadDB.deleteResume(record.file_path);
                long end = System.currentTimeMillis();
                long upload_speed = upload_size * 1000L / (end - ts + 10L);
                // spend_time becomes whole seconds since this attempt began; it is used only in
                // the log line.
                spend_time = (end - spend_time) / 1000L;
                Logger.INFO(String.format(Locale.US,
                        "upload file succeed for %s, spend time: %d, upload size: %d",
                        record.file_path, spend_time, upload_size));
                result = 0;
                break;
            }
        } catch (IOException e) {
            // Exceptions leave result at -1, so checkUploadTask treats them as a failed attempt
            // and backs off.
            Logger.ERROR(String.format(Locale.US, "catch i/o exception while uploading file: %s", e.getMessage()));
            e.printStackTrace();
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "catch exception while uploading file: %s", e.getMessage()));
            e.printStackTrace();
        } finally {
            if (_file != null) {
                try {
                    _file.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Runs one pass under the UploadImpl class lock, the same lock the uploadFile and cancel tasks
     * take, so no two calls to checkUploadTask from this class overlap.
     */
    private void runUploadTask() {
        synchronized (UploadImpl.class) {
            checkUploadTask();
        }
    }
}
