/*
 * Groups a directory listing of files, subdirectories and parent directories; each list defaults
 * to empty, never null, when omitted.
 */
package com.velnovio.data_module.enitiy

data class CloudList(
    val file_list: List<CloudFile> = listOf(),
    val dir_list: List<CloudDir> = listOf(),
    val parent_dir_list: List<CloudParentDir> = listOf()
) : BaseEntity() {
    val fileList: List<CloudFile>
        get() = file_list
    val dirList: List<CloudDir>
        get() = dir_list
    val parentDirList: List<CloudParentDir>
        get() = parent_dir_list
}
