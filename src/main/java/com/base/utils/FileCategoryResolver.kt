/*
 * Maps cloud files and their extensions to an action code and a drawable id for an icon.
 * checkFileAction picks the action from the file's transStatus and resourceType, and shows a
 * centered long toast whenever it returns 6. The icon methods turn a type code into a DrawableIds
 * entry, falling back to iconDefault. That type code is either given directly or derived from an
 * extension by FileUtils.getTypeCodeByExtension.
 */
package com.base.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.base.common.DrawableIds
import com.base.common.StringIds
import com.base.common.utils.ToastUtils
import com.velnovio.data_module.enitiy.CloudDiverFile

/**
 * File category resolution object.
 *
 * Resolves file actions and the icon resources of file types.
 */
object FileCategoryResolver {

    /**
     * Check file action for a file.
     * @param file CloudDiverFile
     * @return 6 when the file cannot be opened (a toast is shown), otherwise 3, 4 or 5 depending on the resource type
     */
    fun checkFileAction(file: CloudDiverFile?, content: Context): Int {
        return when {
            // This branch is checked first, so transStatus 3 yields 6 whatever the resource type
            // is.
            file != null && file.transStatus == 3 -> {
                ToastUtils.showResToastAt(content.applicationContext, StringIds.transFailedTip, Gravity.CENTER ,Toast.LENGTH_LONG)
                6
            }
            // With a null file each comparison is false, so null falls through to else and returns
            // 5.
            file?.resourceType == 2 || file?.resourceType == 3 || file?.resourceType == 4 -> 3
            file != null && file.resourceType == 8 -> {
                // For resourceType 8, transStatus 1 wins over isSpecialResource, so an in-progress
                // special file still returns 6.
                if (file.transStatus == 1) {
                    ToastUtils.showResToastAt(content.applicationContext, StringIds.transInProgressTip, Gravity.CENTER ,Toast.LENGTH_LONG)
                    6
                } else if (file.isSpecialResource) {
                    4
                } else {
                    ToastUtils.showResToastAt(content.applicationContext, StringIds.unsupportedFileTip, Gravity.CENTER ,Toast.LENGTH_LONG)
                    6
                }
            }
            else -> 5
        }
    }

    fun typeToStringRes(type: Int): Int = when (type) {
        1 -> DrawableIds.iconBs
        2 -> DrawableIds.iconPdf
        3 -> DrawableIds.iconDoc
        4 -> DrawableIds.iconPpt
        5 -> DrawableIds.iconAudio
        6 -> DrawableIds.iconVideo
        7 -> DrawableIds.iconHtml
        8 -> DrawableIds.iconImage
        9 -> DrawableIds.iconCp
        else -> DrawableIds.iconDefault
    }

    /**
     * 根据文件扩展名和类型返回对应的图标资源。
     */
    fun resolveStringRes(extension: String?, type: Int): Int {
        // Type 7 is refined by extension: "a.CP" lowercases to "cp", code 9, iconCp; any other
        // input, null included, gives iconHtml.
        if (type == 7) {
            val htmlType = FileUtils.getTypeCodeByExtension(extension)
            if (htmlType == 9) {
                return DrawableIds.iconCp
            }
            return DrawableIds.iconHtml
        }
        return typeToStringRes(type)
    }

    /**
     * A null extension throws here; a name without a dot gives -1 and iconDefault, while
     * "song.MP3" gives 5 and iconAudio.
     */
    fun extensionToStringRes(extension: String?): Int = when (FileUtils.getTypeCodeByExtension(extension!!)) {
        1 -> DrawableIds.iconBs
        2 -> DrawableIds.iconPdf
        3 -> DrawableIds.iconDoc
        4 -> DrawableIds.iconPpt
        5 -> DrawableIds.iconAudio
        6 -> DrawableIds.iconVideo
        7 -> DrawableIds.iconHtml
        8 -> DrawableIds.iconImage
        9 -> DrawableIds.iconCp
        else -> DrawableIds.iconDefault
    }
}
