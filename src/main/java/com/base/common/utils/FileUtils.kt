/*
 * Builds the app's storage paths, measures free space and handles basic file work such as copying,
 * recursive deletion, clearing directories and generating courseware file names. Paths are
 * composed from a few roots: the internal files dir (getFilesDirPath, getLogDir), the cache dir
 * (getDiskCacheDir), and external storage (getAppRootDir, named by the FileConstant dirName from
 * AppConfig, and getExternalStoragePath). The getters only build strings; createAppDirectory is
 * the one method that creates a directory. generateUniqueName joins a file's base name with a hash
 * of its URL, then trimFileNameToFit shortens it against the courseware directory's path length.
 * Everything sits in a companion object named instance, so Java reaches it as FileUtils.instance.
 */
package com.base.common.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.base.utils.StringHashUtils
import com.velnovio.base.utils.AppInfoUtils
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.FileConstant
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

class FileUtils {
    companion object instance {
        /**
         * Returned by getAvailableStorage when external storage is not mounted.
         */
        private val UNKNOWN_SIZE = -1

        //课件目录总长度不超过255
        private fun trimFileNameToFit(
            filename: String,
            context: Context
        ): String {
            // The budget reserves 60 characters beyond the courseware path within 255. For a
            // 40-character courseware path, maxLength = 255 − 40 − 60 = 155, and the name's
            // display width must stay below 155.
            val coursewareDirPathLength = getCoursewareDirPath(context).length
            val minLength = 60
            val maxLength = 255 - coursewareDirPathLength - minLength
            if (getDisplayWidth(filename) < maxLength) {
                return filename
            }
            // Leading characters are dropped one at a time, so the tail, including any extension,
            // is kept. If no suffix fits, the name comes back unchanged.
            for (step in 0 until filename.length) {
                val stepedString = filename.substring(step)
                if (getDisplayWidth(stepedString) < maxLength) {
                    return stepedString
                }
            }
            return filename
        }

        /**
         * 获取外部存储路径，未挂载时返回空字符串
         */
        fun getExternalStoragePath(): String {
            // Returns an empty string when storage is not mounted, so the paths built from it
            // (getDcimDir, getAppStorageDir) then start at the separator.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                return ""
            }
            return Environment.getExternalStorageDirectory().toString()
        }

        /**
         * 获取应用的外部存储根目录
         */
        fun getAppRootDir(): String {
            // Unlike getExternalStoragePath, this does not check whether external storage is
            // mounted.
            return Environment.getExternalStorageDirectory()
                .toString() + File.separator + AppConfig.getConfig(
                FileConstant::class.java).dirName
        }

        fun getCacheDirPath(context: Context?): String {
            val fileName: String = AppConfig.getConfig(
                FileConstant::class.java).dirName
            // getDiskCacheDir yields null only when the context is null, and that case gives an
            // empty string here.
            val file: File = getDiskCacheDir(context, fileName) ?: return ""
            return file.toString()
        }

        /**
         * 获取内部存储目录
         */
        fun getFilesDirPath(context: Context?): String? {
            return context?.filesDir?.absolutePath
        }

        /**
         * 获取内部存储中的课件目录
         */
        fun getCoursewareDirPath(context: Context): String {
            // Ends with a slash, and its length feeds the name budget in trimFileNameToFit.
            return getFilesDirPath(context) + "${File.separator}courseware/"
        }

        /**
         * 得到目前最大剩余空间 单位: M
         *
         * @return
         */
        fun getAvailableSpaceMb(): Long {
            // Measures the external storage root, not the app's own external dir. The int block
            // getters are widened to Long before multiplying, then bytes are turned into MiB by
            // integer division, which truncates: 1,572,864 bytes gives 1.
            val statFs = StatFs(Environment.getExternalStorageDirectory().path)
            val availableBlocks = statFs.availableBlocks.toLong()
            val blockSize = statFs.blockSize.toLong()
            var free = availableBlocks * blockSize
            if (free != 0L) {
                free = free / 1024 / 1024
            }
            return free
        }

        /**
         * Returns the `byte` size of the available storage for the given
         * [Context]. If the external storage is not mounted,
         * [UNKNOWN_SIZE] is returned.
         *
         * @param context a valid context
         * @return the `byte` size of the available storage
         */
        fun getAvailableStorage(context: Context): Long {
            return if (isExternalStorageMounted()) {
                // Measures the app-specific external files dir and returns bytes, not MiB.
                val statFs = StatFs(context.getExternalFilesDir(null)!!.path)
                val blockSize = statFs.blockSizeLong
                val availableBlocks = statFs.availableBlocksLong
                val availableSize = availableBlocks * blockSize
                availableSize
            } else {
                UNKNOWN_SIZE.toLong()
            }
        }

        /**
         * Each char in the range 0–255 counts 1 and every other char counts 2. For example, "ab课件"
         * gives 1 + 1 + 2 + 2 = 6.
         */
        fun getDisplayWidth(str: String): Int {
            var realLength = 0
            val len = str.length
            for (i in 0 until len) {
                val curChar = Character.codePointAt(str, i)
                if (curChar in 0..255) {
                    realLength += 1
                } else {
                    realLength += 2
                }
            }
            return realLength
        }

        fun isContentUri(url: String): Boolean {
            return if (TextUtils.isEmpty(url)) {
                false
            } else url.startsWith("content://")
        }

        /**
         * bytes to mb
         */
        fun bytesToMb(size: Long): Float {
            // For example, 1,572,864 bytes / 1,048,576 = 1.5f.
            val bytesInMb = (1024 * 1024).toFloat()
            return size.toFloat() / bytesInMb
        }


        /**
         * 格式化文件大小
         */
        fun formatSize(size: Long): String {
            // Non-zero sizes get one decimal in the default locale, so the separator may be a
            // comma; 1,572,864 bytes gives "1.5MB".
            return if (size == 0L) {
                // 如果文件大小为0，直接返回0MB
                "0MB"
            } else String.format(Locale.getDefault(), "%.1fMB", bytesToMb(size))
        }

        /**
         * 根据文件的url生成唯一的文件名
         */
        fun generateUniqueName(
            url: String?,
            fileName: String,
            convertToPdf: Boolean,
            context: Context
        ): String {
            // The base name is everything before the last dot, then a dash and the hash of the URL
            // are appended.
            val typeSepIndex = fileName.lastIndexOf('.')

            val fileFullName = fileName.substring(0, typeSepIndex)
            val name = "$fileFullName-${StringHashUtils.hash(url)}"
            var result: String
            // Examples: "notes.docx" with convertToPdf true gives "notes-<hash>.pdf"; "a.ppt" with
            // true gives "a-<hash>.ppt"; "notes.docx" with false gives "notes-<hash>" with no
            // extension.
            if (!convertToPdf) {
                // 不需要转化为pdf,直接返回不带后缀的文件名
                return trimFileNameToFit(name, context)
            }

            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                // doc或docx文件转换为pdf后使用pdf后缀
                result = "$name.pdf"
                return trimFileNameToFit(result, context)
            } else {
                // 对于其他类型的文件,添加后缀,避免发生类型改变
                result = name + fileName.substring(typeSepIndex)
                return trimFileNameToFit(result, context)
            }
        }

        /**
         * 创建应用根目录
         *
         */
        fun createAppDirectory() {
            val path = getAppRootDir()
            val file = File(path)
            // The result of mkdirs is not checked, so a failed creation passes silently.
            if (!file.exists()) {
                try {
                    file.mkdirs()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 清空文件夹， 但保留该文件夹
         *
         * @param file 待清空文件夹
         * @return true: 清空成功 false: 清空失败
         */
        fun clearDirectory(file: File): Boolean {
            // 清空文件夹， 但保留该文件夹
            if (!file.exists()) {
                // A missing path and an existing plain file both give false. A directory gives
                // true whether or not each child was actually deleted.
                return false
            }
            var result = false
            if (file.isDirectory) {
                val files = file.listFiles()
                for (f in files) {
                    deleteRecursively(f)
                }
                result = true
            }
            return result
        }

        /**
         * Children are deleted depth-first before their parent, because File.delete removes only
         * empty directories. The return value reflects only this file's own delete.
         */
        fun deleteRecursively(file: File): Boolean {
            if (!file.exists()) {
                return false
            }
            if (file.isDirectory) {
                val files = file.listFiles()
                for (f in files) {
                    deleteRecursively(f)
                }
            }
            return file.delete()
        }

        fun deleteFile(file: File): Boolean {
            // A missing file gives false without trying to delete it.
            return file.exists() && file.delete()
        }

        fun deleteFilePath(dir: String?): Boolean {
            return deleteFile(File(dir))
        }

        fun isExternalStorageMounted(): Boolean {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

        fun copyFile(src: File?, t: File) {
            // touched marks that the target was created or opened for writing, so an IOException
            // after that point deletes the partial target. A pre-existing target is kept if the
            // failure comes before the output stream opens.
            var touched = false
            try {
                if (!t.exists()) {
                    touched = t.createNewFile()
                }
                FileInputStream(src).use { fis ->
                    FileOutputStream(t).use { fos ->
                        touched = true
                        // The whole source is sent in one transferTo call, from offset 0 to the
                        // channel's size.
                        fis.channel.transferTo(0, fis.channel.size(), fos.channel)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                if (touched) {
                    t.delete()
                }
            }
        }

        /**
         * 获取缓存目录,优先缓存到内部存储,其次是外部存储
         */
        fun getDiskCacheDir(context: Context?, diskCacheName: String): File? {
            // An internal cache subdirectory is preferred only if it already exists. Otherwise a
            // writable external cache dir is used, and failing that, the internal path is returned
            // even though it does not exist. Nothing is created here.
            val internalCloudFile = getInternalCacheFile(context, diskCacheName)
            if (internalCloudFile?.exists() == true) {
                return internalCloudFile
            }
            val externalCacheDir = context?.externalCacheDir
            return if (externalCacheDir != null && externalCacheDir.canWrite()) {
                File(externalCacheDir, diskCacheName)
            } else internalCloudFile
        }

        fun getFileUri(file: File?, context: Context?): Uri? {
            // The authority packageName + ".fileprovider" must match the FileProvider declared in
            // the manifest; a null context gives null.
            return if (context != null) FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file!!
            ) else null
        }

        /**
         * 系统内部空间获取
         */
        fun getInternalCacheFile(context: Context?, diskCacheName: String): File? {
            val cacheDir = context?.cacheDir
            return cacheDir?.let { File(it, diskCacheName) }
        }

        private fun getLogDir(context: Context?): String {
            // Base for the crash, oomCrash, jniCrash, uploaded and log paths below:
            // <filesDir>/logs.
            return getFilesDirPath(context).plus(File.separator+"logs")
        }

        fun getGlideCacheDir(context: Context?): String {
            return getCacheDirPath(context)+File.separator+"glide"
        }

        /**
         * 文字标记存储路径
         */
        fun getMarkImportantDir(context: Context): String {
            return getFilesDirPath(context).plus("/markImportant/")
        }

        /**
         * 课程必读文件存储路径
         */
        fun getMustFileDir(context: Context): String {
            return getFilesDirPath(context).plus(File.separator+ "mustfile" + File.separator)
        }

        /**
         * 课件文件存储路径
         */
        fun getCoursewareDir(): String {
            return getAppRootDir().plus("${File.separator}courseware/")
        }

        /**
         * OOM crash 存放路径
         */
        fun getOomCrashDir(context: Context): String {
            return getLogDir(context).plus("/oomCrash/")
        }

        /**
         * 回放文件存放的路径
         */
        fun getPlaybackDir(context: Context?): String {
            return getFilesDirPath(context).plus("${File.separator}playback/")
        }

        fun getShareDir(): String {
            return getAppRootDir()+File.separator+"share"
        }


        fun getTempLogDir(context: Context): String {
            return getLogDir(context).plus("/log/temp/")
        }


        fun getUploadedDir(context: Context): String {
            return getLogDir(context).plus("/uploaded/")
        }


        fun getApkDir(context: Context): String {
            // getAppStorageDir already ends with a separator, so "apk/" is appended directly.
            return getAppStorageDir(context) + "apk/"
        }

        fun getCameraCacheDir(): String {
            return getAppRootDir().plus("${File.separator}CameraCache")
        }

        fun getHeadResultPath(): String {
            return getAppRootDir() + "${File.separator}headResult.jpg"
        }

        /**
         * 日志存储根路径.
         */
        fun getLogRootDir(context: Context): String {
            return getLogDir(context) + "/log/"
        }

        /**
         * jni crash 存放路径
         */
        fun getJniCrashDir(context: Context): String {
            return getLogDir(context) + "/jniCrash/"
        }

        fun getCrashDir(context: Context): String {
            return getLogDir(context) + "/crash/"
        }

        fun getCourseLogDir(context: Context): String {
            return getLogDir(context) + "/log/course/"
        }

        /**
         * Root of the per-course audio logs; a course id appended gives that course's folder.
         */
        fun getBaseDir(context: Context): String {
            return getLogDir(context) + "/log/ecaudio/"
        }


        /**
         * 相册文件路径
         */
        fun getDcimDir(): String {
            // For example, "<external root>/DCIM/", with the trailing separator.
            return getExternalStoragePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator
        }


        /**
         * 外部存储中以包名命名的一级目录
         */
        fun getAppStorageDir(context: Context): String {
            return getExternalStoragePath() + File.separator + AppInfoUtils.getPackageName(context) + File.separator
        }

    }


}
