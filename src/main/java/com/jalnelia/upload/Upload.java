package com.jalnelia.upload;

import com.jalnelia.upload.model.Config;
import com.jalnelia.upload.model.FetchResponse;
import com.jalnelia.upload.model.FileKey;

import java.io.File;
import java.util.Map;

public interface Upload {

    /**
     * 上传进度回调。
     */
    public interface Callback{
        /**
         * Reports progress for the upload identified by threadId.
         */
        void reportProgress(String threadId,int progress);
    }

    /*
     * 初始化upload sdk，返回是否成功
     */
    public boolean initUploadSdk(File sdkDir, Config config);

    /**
     * 上传入口。
     *@param file_path 文件
     *@param map 参数map
     *@return  返回线程id
     */
    public int uploadFile(String file_path, Map<String, String> map);

    /**
     * 上传Log文件。
     *@param keyId keyId
     *@param fileList 文件路径list
     *@param userId 用户ID
     *@param appId 应用ID
     *@param type 类型
     *@param deviceId 设备ID
     *@param version 版本号
     *@param extra 扩展字段
     *@return  返回线程id
     */
    public int uploadLogFile(String keyId, String fileList, String userId, String appId, String type, String deviceId, String version, String extra, String clientTime,  String recordId, String remark);

    /**
     * 保存上传Log的参数文件。
     *@param sessionId 上传任务Id
     *@param fileList 文件路径list
     *@param userId 用户ID
     *@param appId 应用ID
     *@param type 类型
     *@param deviceId 设备ID
     *@param version 版本号
     *@param extra 扩展字段
     *@return  返回线程id
     */
    public int saveUploadLogFile(String sessionId, String fileList, String userId, String appId, String type, String deviceId, String version, String extra, String clientTime,  String recordId, String remark);
    /**
     * 上传羁绊文件。
     *@param keyId keyId
     *@param fileList 文件路径list
     *@param userId 用户ID
     *@param appId 应用ID
     *@param type 类型
     *@param extra 扩展字段
     *@return  返回线程id
     */
    public int uploadMarkImportantFile(String keyId, String fileList, String userId, String appId, String type, String extra, String clientTime);
    /**
     * 上传作业拍照文件。
     *@param keyId keyId
     *@param fileList 文件路径list
     *@param userId 用户ID
     *@param appId 应用ID
     *@param type 类型
     *@param extra 扩展字段
     *@return  返回线程id
     */
    public int uploadTakePicturesFile(String keyId, String fileList, String userId, String appId, String type, String extra, String clientTime);

    /**
     * 上传云盘文件。
     *@param keyId keyId
     *@param fileList 文件路径list
     *@param userId 用户ID
     *@param appId 应用ID
     *@param type 类型
     *@param compressType 压缩类型
     *@param extra 扩展字段
     *@return  返回线程id
     */
    public int uploadCloudDiskFile(String keyId, String fileList, String userId, String appId, String type, String compressType, String extra, String clientTime);

    /**
     * upload sdk更新FileKey。
     *@param keyId keyId
     *@return  返回申请的文件token
     */
    public FetchResponse fetchFile(FileKey keyId);

    /**
     * 注册Callback。
     *@param callback callback　function
     */
    public void registerProgress(Callback callback);

    /**
     * 取消任务
     *@param sessionId 申请到的session_id
     */
	public int cancelUpload(String sessionId);

    /*
     * 销毁upload sdk
     */
    public void destroyUploadSdk();

}
