/*
 * Immutable snapshot of the permission fields that UserInfo also carries, with the same defaults:
 * class_perm and netdisk_perm at 1, the rest 0 and an empty entry list. Values are set only
 * through the constructor and read through getters. equals and hashCode cover all seven fields,
 * monitor included, so two snapshots compare equal only when every permission value matches.
 */
package com.velnovio.data_module.enitiy

class UserPermissionInfo(
        val monitor: Int = 0,
        private val trial_course_status: Int = 0,//是否体验课
        private val vip_end_time: Long = 0,
        private val class_perm: Int = 1,
        private val netdisk_perm: Int = 1,
        private val create_button_perm: Int = 0,
        private val resource_create_entry_list: List<HomeBottomMenuItem> = emptyList()
) : BaseEntity() {
    fun getTrialCourseStatus(): Int {
        return trial_course_status
    }

    fun getVipEndTime(): Long {
        return vip_end_time
    }

    fun getClassPerm(): Int {
        return class_perm
    }

    fun getNetdiskPerm(): Int {
        return netdisk_perm
    }

    fun getCreateButtonPerm(): Int {
        return create_button_perm
    }

    fun getResourceCreateEntryList(): List<HomeBottomMenuItem> {
        return resource_create_entry_list
    }

    /**
     * Fields are compared one by one. The list comparison uses List equality, so element order and
     * each HomeBottomMenuItem's own equals decide the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserPermissionInfo) return false

        if (monitor != other.monitor) return false
        if (trial_course_status != other.trial_course_status) return false
        if (vip_end_time != other.vip_end_time) return false
        if (class_perm != other.class_perm) return false
        if (netdisk_perm != other.netdisk_perm) return false
        if (create_button_perm != other.create_button_perm) return false
        if (resource_create_entry_list != other.resource_create_entry_list) return false

        return true
    }

    /**
     * Mixes the same fields in the same order as equals, so equal objects hash alike; Int overflow
     * simply wraps. With all defaults: 0, 0, 0, then 1, 31*1+1=32, 31*32=992, and the empty list
     * hashes to 1, giving 31*992+1=30753.
     */
    override fun hashCode(): Int {
        var result = monitor.hashCode()
        result = 31 * result + trial_course_status.hashCode()
        result = 31 * result + vip_end_time.hashCode()
        result = 31 * result + class_perm.hashCode()
        result = 31 * result + netdisk_perm.hashCode()
        result = 31 * result + create_button_perm.hashCode()
        result = 31 * result + resource_create_entry_list.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserPermissionInfo(monitor=$monitor, trial_course_status=$trial_course_status, vip_end_time=$vip_end_time, class_perm=$class_perm, netdisk_perm=$netdisk_perm, create_button_perm=$create_button_perm, resource_create_entry_list=$resource_create_entry_list)"
    }


}
