/*
 * One search hit with a type code, a CloudDir, a CloudFile and its parent-directory chain.
 */
package com.velnovio.data_module.enitiy

data class SearchCloudFileItem(
    val type: Int,
    val dir: CloudDir,
    val file: CloudFile,
    val parent_dir_list: List<CloudParentDir>
): BaseEntity() {
    val parentDirList: List<CloudParentDir>
        get() = parent_dir_list
}
