/*
 * Describes one cloud directory: its own id, its parent and root ids, its creation time, Int
 * permission values, and whether it has child directories. Each snake_case field has a camel-case
 * getter that returns it unchanged.
 */
package com.velnovio.data_module.enitiy

data class CloudDir(
    val dir_id: Int,
    val dir_name: String,
    val parent_dir_id: Int,
    val root_dir_id: Int,
    val create_time: String,
    val perm_create: Int,
    val perm_download: Int,
    val perm_rename: Int,
    val perm_delete: Int,
    val perm_move: Int,
    val have_child_dir: Boolean
) : BaseEntity() {
    val dirId: Int
        get() = dir_id
    val dirName: String
        get() = dir_name
    val parentDirId: Int
        get() = parent_dir_id
    val rootDirId: Int
        get() = root_dir_id
    val createTime: String
        get() = create_time
    /**
     * The permission fields are raw Ints, and nothing here checks their values.
     */
    val permCreate: Int
        get() = perm_create
    val permDownload: Int
        get() = perm_download
    val permRename: Int
        get() = perm_rename
    val permDelete: Int
        get() = perm_delete
    val permMove: Int
        get() = perm_move
    val haveChildDir: Boolean
        get() = have_child_dir
}
