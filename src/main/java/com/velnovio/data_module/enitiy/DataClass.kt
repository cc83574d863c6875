/*
 * Describes a class record from eleven required values, so none can be omitted at construction.
 * Only five have public getters; the rest stay private but still count in data-class equality,
 * hashing and copy.
 */
package com.velnovio.data_module.enitiy

data class DataClass(
    private var class_id: Int,
    private var class_name: String,
    private var class_photo: String,
    private var org_id: Int,
    private var server_hide: Int,
    private var share_flag: Int,
    private var host_name: String,
    private var class_status: Int,
    private var class_info_url: String,
    private var overed_course_amount: Int,
    private var assistant_list: List<Assistant>
) : BaseEntity() {
    val classId: Int
        get() = class_id

    val classInfoUrl: String
        get() = class_info_url

    val className: String
        get() = class_name

    val classPhoto: String
        get() = class_photo

    val hostName: String
        get() = host_name
}
