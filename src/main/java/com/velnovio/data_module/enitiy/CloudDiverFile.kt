/*
 * Models one entry of a cloud drive listing, either a folder (item type 1) or a file (item type
 * 2), in one class whose primary constructor carries every file, folder and parent-folder field.
 * The secondary constructors and the companion's list converters fill that constructor from
 * CloudFile, CloudDir, CloudParentDir and search results, and set whatever the source lacks to 0,
 * empty or false. After that, identity depends on item type: isInvalid, equals and hashCode look
 * at file_id and file_url for files but at dir_id for folders. So the item_type chosen at
 * construction decides which fields matter from then on. The companion also builds preview URLs
 * from request header values.
 */
package com.velnovio.data_module.enitiy

import android.text.TextUtils

import java.util.ArrayList
import java.util.HashMap

/**
 * Every parameter has a default, so a call such as CloudDiverFile(2) gives a blank file whose ids
 * are 0, strings are empty and permissions are 0; a few fields are var so callers can fill in ids,
 * urls and paths after construction.
 */
open class CloudDiverFile(var item_type: Int = 2,// 1 文件夹   2 文件
                          var file_id: Int = DEFAULT_FILE_ID,// 文件ID
                          var file_url: String = "",// 文件url
                          private val file_md5: String = "",// 文件md5， 文件内容改变时该md5改变
                          /**
                           * 文件大小
                           */
                          val file_size: Int = 0,
                          /**
                           * 文件创建/上传时间
                           */
                          val file_create_time: Int = 0,
                          /**
                           * 服务器文件状态 1 文件服务器状态已保存  0 文件服务器状态未保存
                           */
                          private val file_upload_status: Int = 0,
                          /**
                           * 转码后的视频文件url(可供URL直接播放)
                           */
                          var trans_url: String = "",
                          /**
                           * -2= 图片  -1= 上传中 0= 服务器未转码 1= 转码中 2= 转码成功 3=转码失败 4=无需转码(201启用转码时,所有音/视文件)
                           */
                          val trans_status: Int = 0,
                          /**
                           * 转码后定制ZIP包的md5
                           */
                          private val trans_zip_md5: String = "",
                          /**
                           * 转码后定制ZIP url
                           */
                          var trans_zip_url: String = "",
                          /**
                           * -2= 等待转码 -1= 转码中 0= 转码成功 4 转码文件丢失 501=Streaming转码失败(奶牛) 502=MP4转码失败(oss) 503=MD5转码失败(oss）
                           */
                          private val trans_result_code: Int = 0,
                          /**
                           * 转码结果描述
                           */
                          val trans_result_msg: String = "",


                          // 共同部分
                          var dir_id: Int = TOP_DIR_ID,
                          /**
                           * 资源粗类型： 0 其他类型，1 文档类型，2 音/视类型
                           */
                          val resource_type: Int = 0,

                          /**
                           * 文件类型 mp3、mp4、png、jpeg、pdf、txt、word等
                           */
                          private val file_type: String = "",
                          /**
                           * 文件名称//显示名称
                           */
                          val file_name: String = "",
                          /**
                           * 用户对文件/文件夹是否有新建权限 0：无，1：有
                           */
                          val perm_create: Int = 0,
                          /**
                           * 用户对文件/文件夹是否有下载权限 0：无，1：有
                           */
                          private val perm_download: Int = 0,
                          /**
                           * 用户对文件/文件夹是否有重命名权限 0：无，1：有
                           */
                          val perm_rename: Int = 0,
                          /**
                           * 用户对文件/文件夹是否有删除权限 0：无，1：有
                           */
                          val perm_delete: Int = 0,
                          /**
                           * 用户对文件/文件夹是否有移动权限 0：无，1：有
                           */
                          val perm_move: Int = 0,
                          // 文件信息基于父级文件夹部分
                          /**
                           * 文件夹名称//显示名称
                           */
                          val dir_name: String = "",
                          /**
                           * 父文件夹ID
                           */
                          val parent_dir_id: Int = 0,
                          /**
                           * 文件夹根ID ,系统资源库和个人移动云才有，企业版本返回0
                           */
                          private val root_dir_id: Int = 0,
                          /**
                           * 文件夹创建时间
                           */
                          private val create_time: String = "",
                          /**
                           * 该目录下是否含有子目录，true=含有,false=不含有
                           */
                          private val have_child_dir: Boolean = false,
                          var selected: Boolean = false,
                          var file_path: String = "",
                          // 文件信息基于父级文件夹部分
                          /**
                           * 父级文件夹名称
                           */
                          val parent_dir_name: String = "",
                          /**
                           * 父级文件夹根ID,系统资源库和个人移动云才有，企业版本返回0
                           */
                          private val parent_root_dir_id: Int = 0,
                          /**
                           * 父级文件夹创建时间
                           */
                          private val parent_create_time: String = "",
                          /**
                           * 父级文件夹下是否含有子目录，true=含有,false=不含有
                           */
                          private val parent_have_child_dir: Boolean = false,
                          /**
                           * 用户对父级文件夹是否有新建权限 0：无，1：有
                           */
                          private val parent_perm_create: Int = 0,
                          /**
                           * 用户对父级文件夹是否有下载权限 0：无，1：有
                           */
                          private val parent_perm_download: Int = 0,
                          /**
                           * 用户对父级文件夹是否有重命名权限 0：无，1：有
                           */
                          private val parent_perm_rename: Int = 0,
                          /**
                           * 用户对父级文件夹是否有删除权限 0：无，1：有
                           */
                          private val parent_perm_delete: Int = 0,

                          /**
                           * 用户对父级文件夹是否有移动权限 0：无，1：有
                           */
                          private val parent_perm_move: Int = 0,
                          /**
                           * 转码后定制ZIP中xurl(可供URL直接播放)
                           */
                          val x_url: String = "",
                          /**
                           * 转码后定制ZIP中yurl(可供URL直接播放)
                           */
                          val y_url: String = "",
                          var cwID: Int = -1
) : BaseEntity() {
    val itemType: Int
        get() = item_type
    // Each camelCase property reads the matching constructor field directly, and the var ones also
    // write it, so setting fileId changes file_id and with it the results of equals, hashCode and
    // isInvalid.
    var fileId: Int
        get() = file_id
        set(value) {
            file_id = value
        }
    var fileUrl: String
        get() = file_url
        set(value) {
            file_url = value
        }
    val fileSize: Int
        get() = file_size
    val fileCreateTime: Int
        get() = file_create_time
    var transUrl: String
        get() = trans_url
        set(value) {
            trans_url = value
        }
    val transStatus: Int
        get() = trans_status
    var transZipUrl: String
        get() = trans_zip_url
        set(value) {
            trans_zip_url = value
        }
    val transResultMsg: String
        get() = trans_result_msg
    val dirId: Int
        get() = dir_id
    val resourceType: Int
        get() = resource_type
    val fileName: String
        get() = file_name
    val permCreate: Int
        get() = perm_create
    val permRename: Int
        get() = perm_rename
    val permDelete: Int
        get() = perm_delete
    val permMove: Int
        get() = perm_move
    // The user may select the item only if they may delete, move or rename it.
    val isSelectable: Boolean
        get() = perm_delete == 1 || perm_move == 1 || perm_rename == 1
    val dirName: String
        get() = dir_name
    val parentDirId: Int
        get() = parent_dir_id
    var filePath: String
        get() = file_path
        set(value) {
            file_path = value
        }
    val parentDirName: String
        get() = parent_dir_name
    val xUrl: String
        get() = x_url
    val yUrl: String
        get() = y_url



    // A file counts as invalid when it has no url or has id 0; any other item type is judged only
    // by dir_id, so a root folder with dir_id 0, including the one from createRootDir, is invalid
    // too.
    open val isInvalid: Boolean
        get() = if (item_type == 2) {
            TextUtils.isEmpty(file_url) || file_id == 0
        } else {
            dir_id <= 0
        }

    // Compares in a fixed order: the item types must match, then the root case is checked, then
    // folders are matched by a positive dir id, then files by a positive file id, and only files
    // without a positive id fall back to non-empty equal file paths.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is CloudDiverFile) return false
        // A file and a folder are never equal, even when their ids happen to coincide.
        if (item_type != other.item_type) {
            return false
        }

        // A root directory (dir id 0 named "/") equals only another root entry of the same item type.
        if (dir_id == TOP_DIR_ID && "/" == dir_name) {
            return other.dir_id == TOP_DIR_ID && "/" == other.dir_name
        }

        // Reached only for non-root items; a folder with dir_id 0 and a name other than "/" falls
        // through to false unless it is the same instance, and this includes two separate
        // createRootDir results, whose dir_name is empty.
        if (item_type == 1 && dir_id > 0) {
            return dir_id == other.dir_id
        }

        // Once this file's id is positive it decides alone: ids 5 and 5 are equal whatever their
        // paths, and ids 5 and 7 differ even when the paths are the same.
        if (item_type == 2 && file_id > 0) {
            return file_id == other.file_id
        }
        // Path fallback for files whose id is 0 or below, for example two files with id 0 and path
        // a/b.mp4; an empty path on either side never matches.
        if (item_type == 2 && !TextUtils.isEmpty(file_path) && !TextUtils.isEmpty(other.file_path)
                && file_path == other.file_path) {
            return true
        }

        other.isInvalid
        // Anything not matched above is unequal, including two folders whose dir_id is 0 or below.
        return false

    }

    /**
     * 返回用于播放的视频或音频的链接地址
     *
     * @return 视频或音频的链接地址
     */
    val playableUrl: String
        get() = if (!TextUtils.isEmpty(trans_url)) {
            // A non-empty transcoded url wins, so a transcoded video plays its trans_url and one
            // that is not transcoded falls back to the original file_url.
            trans_url
        } else {
            file_url
        }

    /**
     * 资源类型是否为 5、6 或 8
     */
    val isSpecialResource: Boolean
        get() = resource_type == 5 || resource_type == 6 || resource_type == 8


    // Builds a file entry (item type 2) from a CloudFile, turning nullable strings into empty
    // ones; every folder and parent-folder field is left blank or 0, so parent_dir_id stays 0 and
    // isSelectable depends only on the file's own permissions.
    constructor(cloudFile: CloudFile) : this(2,
            cloudFile.fileId,
            cloudFile.fileUrl,
            cloudFile.fileMd5,
            cloudFile.fileSize,
            cloudFile.fileCreateTime,
            cloudFile.fileUploadStatus,
            cloudFile.transUrl ?: "",
            cloudFile.transStatus,
            cloudFile.transZipMd5 ?: "",
            cloudFile.transZipUrl,
            cloudFile.transResultCode,
            cloudFile.transResultMsg,
            cloudFile.dirId,
            cloudFile.resourceType,
            cloudFile.fileType ?:"",
            cloudFile.fileName ?:"",
            cloudFile.permCreate,
            cloudFile.permDownload,
            cloudFile.permRename,
            cloudFile.permDelete,
            cloudFile.permMove,
            "",
            0,
            0,
            "",
            false,
            false,
            cloudFile.filePath ?: "",
            "",
            0,
            "",
            false,
            0,
            0,
            0,
            0,
            0,
            cloudFile.xUrl ?: "",
            cloudFile.yUrl ?: "",
            -1)

    // Merges a search hit: file fields come from file, folder fields from dir, and the parent's
    // name, time and permissions from parentDir, with each null source giving 0, empty or false.
    // The five perm fields follow itemType and are taken from file when it is 2 and from dir
    // otherwise. parent_dir_id is dir.parentDirId for a folder but file.dirId for a file, so a
    // file with dirId 12 reports parentDirId 12. dir_id comes only from dir, so a file hit with a
    // null dir gets dir_id 0.
    constructor(itemType: Int, dir: CloudDir?, file: CloudFile?, parentDir: CloudParentDir?) :
            this(itemType, file?.fileId ?: 0, file?.fileUrl ?: "",
                    file?.fileMd5 ?: "", file?.fileSize ?: 0, file?.fileCreateTime ?: 0,
                    file?.fileUploadStatus ?: 0, file?.transUrl ?: "", file?.transStatus ?: 0,
                    file?.transZipMd5 ?: "", file?.transZipUrl ?: "",
                    file?.transResultCode ?: 0, file?.transResultMsg ?: "",
                    dir?.dirId ?: 0, file?.resourceType ?: 0, file?.fileType ?: "",
                    file?.fileName ?: "", if (itemType == 2) file?.permCreate
                    ?: 0 else dir?.permCreate ?: 0,
                    if (itemType == 2) file?.permDownload ?: 0 else dir?.permDownload
                            ?: 0, if (itemType == 2) file?.permRename
                            ?: 0 else dir?.permRename ?: 0,
                    if (itemType == 2) file?.permDelete ?: 0 else dir?.permDelete
                            ?: 0, if (itemType == 2) file?.permMove ?: 0 else dir?.permMove
                            ?: 0, dir?.dirName ?: "", if (itemType == 1) dir?.parentDirId
                            ?: 0 else file?.dirId ?: 0, dir?.rootDirId
                            ?: 0, dir?.createTime ?: "", dir?.haveChildDir
                            ?: false, false, file?.filePath ?: "", parentDir?.dirName ?: "", parentDir?.rootDirId
                    ?: 0, parentDir?.createTime ?: "", parentDir?.haveChildDir
                    ?: false, parentDir?.permCreate ?: 0, parentDir?.permDownload ?: 0, parentDir?.permRename
                    ?: 0, parentDir?.permDelete ?: 0, parentDir?.permMove ?: 0, file?.xUrl ?: "", file?.yUrl
                    ?: "", -1)


    // Builds a folder entry (item type 1) with the CloudDir's id, name, parent id, root id,
    // creation time, child flag and permissions, and leaves every file field blank, so isInvalid
    // depends only on its dir_id.
    constructor(cloudDir: CloudDir) : this(1, 0, "", "", 0, 0, 0, "",
            0, "", "", 0, "", cloudDir.dirId, 0, "", "", cloudDir.permCreate, cloudDir.permDownload,
            cloudDir.permRename, cloudDir.permDelete, cloudDir.permMove, cloudDir.dirName, cloudDir.parentDirId,
            cloudDir.rootDirId, cloudDir.createTime, cloudDir.haveChildDir, false, "", "", 0, "", false, 0,
            0, 0, 0, 0, "", "", -1)

    // Same folder layout built from a CloudParentDir that may be null; a null argument gives a
    // folder with dir_id 0, which isInvalid reports as invalid and which equals matches only to
    // the same instance.
    constructor(dir: CloudParentDir?) : this(1, 0, "", "", 0, 0, 0, "",
            0, "", "", 0, "", dir?.dirId ?: 0, 0, "", "", dir?.permCreate ?: 0, dir?.permDownload ?: 0,
            dir?.permRename ?: 0, dir?.permDelete ?: 0, dir?.permMove ?: 0, dir?.dirName ?: "", dir?.parentDirId ?: 0,
            dir?.rootDirId ?: 0, dir?.createTime ?: "", dir?.haveChildDir ?: false, false, "", "", 0, "", false, 0,
            0, 0, 0, 0, "", "", -1)

    // Hashes only the id for the item type, so equal files share a hash, and so do equal folders.
    // A root folder hashes 0, and only another root folder with dir id 0 can equal it.
    override fun hashCode(): Int {
        return if (item_type == 2) file_id.hashCode() else dir_id.hashCode()
    }

    // Both constants are 0: TOP_DIR_ID is the dir_id that equals checks for the root case, and
    // DEFAULT_FILE_ID is the default file_id, which isInvalid rejects.
    companion object {


        /**
         * 根目录ID
         */
        const val TOP_DIR_ID = 0

        /**
         * 默认文件ID
         */
        const val DEFAULT_FILE_ID = 0

        /**
         * 创建文件类型对象
         *
         * @return 文件类型对象
         */
        fun createFileTemplate(): CloudDiverFile {
            // A template with item type 2 and every other field at its default, so it stays
            // invalid until a url and a non-zero id are set.
            return CloudDiverFile(2)
        }


        /**
         * 创建根目录
         *
         * @return 根目录对象
         */
        fun createRootDir(): CloudDiverFile {
            // The name stays empty, so two roots made here are not equal through the "/" branch of
            // equals, and isInvalid reports them invalid because their dir_id is 0.
            val root = CloudDiverFile(1)
            root.dir_id = TOP_DIR_ID
            return root
        }

        /**
         * 从[CloudDir]转换到[CloudDiverFile]
         *
         * @param dirs [CloudDir]列表
         */
        fun fromDirs(dirs: MutableList<CloudDir>?): MutableList<CloudDiverFile> {
            // A null list gives an empty list; otherwise each CloudDir becomes one folder entry,
            // in the same order.
            val files = ArrayList<CloudDiverFile>()
            dirs?.let {
                for (dir in dirs) {
                    files.add(CloudDiverFile(dir))
                }
            }
            return files
        }

        /**
         * 从[CloudFile]转换到[CloudDiverFile]
         *
         * @param cloudFiles [CloudFile] 列表
         */
        fun fromFiles(cloudFiles: MutableList<CloudFile>?): MutableList<CloudDiverFile> {
            // Works like fromDirs but for files: null gives an empty list, and each CloudFile
            // becomes one file entry, in order.
            val files = ArrayList<CloudDiverFile>()
            cloudFiles?.let {
                for (cloudFile in cloudFiles) {
                    files.add(CloudDiverFile(cloudFile))
                }
            }
            return files
        }

        /**
         * 从具体URL和云文件信息生成用户点击[CloudDiverFile]进入预览页面的URL
         *
         * @param urlHost   具体URL
         * @param file [CloudDiverFile]实例
         * @param headmap   请求头参数
         * @return 预览页面URL
         */
        fun buildUrl(urlHost: String, file: CloudDiverFile?, headmap: HashMap<String, String>?): String {
            // Appends the header values stored under ci-uid, ci-token and the other keys, then
            // file_id, onto urlHost after "?&"; StringBuilder writes a missing key, a null map or
            // a null file as the text null, giving for example file_id=null.
            return StringBuilder(urlHost).append("?&uid=")
                    .append(headmap?.get("ci-uid"))
                    .append("&token=")
                    .append(headmap?.get("ci-token"))
                    .append("&orgId=")
                    .append(headmap?.get("ci-orgid"))
                    .append("&version=")
                    .append(headmap?.get("ci-version"))
                    .append("&nettype=")
                    .append(headmap?.get("ci-nettype"))
                    .append("&type=")
                    .append(headmap?.get("ci-type"))
                    .append("&brand=")
                    .append(headmap?.get("ci-brand"))
                    .append("&model=")
                    .append(headmap?.get("ci-model"))
                    .append("&sysver=")
                    .append(headmap?.get("ci-sysver"))
                    .append("&compatible=")
                    .append("&file_id=")
                    .append(file?.file_id)
                    .toString()
        }

        /**
         * 从[SearchCloudFileItem]转换到[CloudDiverFile]
         *
         * @param items [SearchCloudFileItem] 列表
         */
        fun fromSearchItems(items: MutableList<SearchCloudFileItem>?): MutableList<CloudDiverFile> {
            // A null list gives an empty list; item.type is passed on as the item type, so it
            // decides whether the file or the dir supplies the permissions.
            val diverFiles = ArrayList<CloudDiverFile>()
            items?.let {
                for (item in items) {
                    // The last element of parentDirList is taken as the direct parent passed to
                    // the merging constructor; an empty list makes the index -1, and the lookup
                    // fails.
                    val cloudParentDirs = item.parentDirList
                    diverFiles.add(CloudDiverFile(item.type,
                            item.dir, item.file, cloudParentDirs[cloudParentDirs.size - 1]))
                }
            }
            return diverFiles
        }

    }


}
