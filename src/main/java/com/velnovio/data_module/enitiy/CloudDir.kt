package com.velnovio.data_module.enitiy

/**
 * The perm_ fields are Int rather than Boolean, unlike have_child_dir, so callers compare their
 * values.
 */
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
) : BaseEntity()
