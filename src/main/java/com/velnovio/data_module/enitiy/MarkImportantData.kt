/*
 * Describes one marked course item and does not extend BaseEntity. Its create_time sits outside
 * the constructor, so equals, hashCode, copy and toString ignore it, and a copy starts again at 0.
 */
package com.velnovio.data_module.enitiy

data class MarkImportantData(
    private var course_id: String,
    var id: Int,
    var progress: Int,
    private var snapshot_url: String,
    private var mark_type: Int
) {
    val courseId: String
        get() = course_id

    val markType: Int
        get() = mark_type

    val snapshotUrl: String
        get() = snapshot_url

    /** When the mark was made, in milliseconds. */
    var create_time: Long = 0
    val createTime: Long
        get() = create_time
}
