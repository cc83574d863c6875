/*
 * Carries folder entries and their parent-directory chain; parentDirList just returns
 * parent_dir_list.
 */
package com.velnovio.data_module.enitiy

data class MoveCloudFolderResponse(val list: List<CloudDir>, val parent_dir_list: List<CloudParentDir>): BaseEntity() {
    val parentDirList: List<CloudParentDir>
        get() = parent_dir_list
}
