/*
 * Holds one user's profile, login details and permission flags as a single mutable object whose
 * every constructor argument has a default, so an empty instance can always be built. Most fields
 * are private and reached through explicit get/set pairs. getNickName and setNickName, phone and
 * password are open, so a subclass can replace them. getDisplayName and toString read the nickname
 * through getNickName, so such an override is what they see. A uid of 0 is treated as "no user" by
 * hasUid.
 */
package com.velnovio.data_module.enitiy

/**
 * uid is the only val, so a user's identity is fixed once the object is built. The permission
 * defaults differ: class_perm and netdisk_perm start at 1, create_button_perm at 0. initEnd only
 * marks whether initialisation has finished and carries no business meaning.
 */
open class UserInfo(
        private var left_vip_days: Int = 0,
        var monitor: Int = 0,
        private var nick_name: String ="",
        private var org_id: Int = 0,
        private var org_name: String = "",
        open var phone: String = "",
        private var photo_url: String ="",
        var pwd: String = "",
        private var role: Int = 0,
        var token: String = "",
        val uid: Int = 0,
        private var vip_end_time: Long = 0,
        var userPhone: String = "",
        open var password: String = "",
        private var trial_course_status: Int = 0,//是否体验课
        private var class_perm: Int = 1,
        private var netdisk_perm: Int = 1,
        private var create_button_perm: Int = 0,
        private var resource_create_entry_list: List<HomeBottomMenuItem> = emptyList(),
        var initEnd: Boolean = false//是否初始化完成，没有的任何业务
) : BaseEntity() {

    /**
     * getDisplayName and toString go through this method, not the field, so overriding it changes
     * what they return.
     */
    open fun getNickName(): String {
        return nick_name
    }


    open fun setNickName(nick_name: String) {
        this.nick_name = nick_name
    }


    fun getOrgId(): Int {
        return org_id
    }

    fun setOrgId(org_id: Int) {
        this.org_id = org_id
    }

    fun getOrgName(): String {
        return org_name
    }


    fun setOrgName(org_name: String) {
        this.org_name = org_name
    }


    fun getPhotoUrl(): String {
        return photo_url
    }

    fun setPhotoUrl(photo_url: String) {
        this.photo_url = photo_url
    }


    fun setVipEndTime(vip_end_time: Long) {
        this.vip_end_time = vip_end_time
    }

    fun getTrialCourseStatus(): Int {
        return trial_course_status
    }

 
    fun setTrialCourseStatus(trial_course_status: Int) {
        this.trial_course_status = trial_course_status
    }


    fun setClassPerm(class_perm: Int) {
        this.class_perm = class_perm
    }

 
    fun setNetdiskPerm(netdisk_perm: Int) {
        this.netdisk_perm = netdisk_perm
    }

    fun getCreateButtonPerm(): Int {
        return create_button_perm
    }


    fun setCreateButtonPerm(create_button_perm: Int) {
        this.create_button_perm = create_button_perm
    }


    fun getResourceCreateEntryList(): List<HomeBottomMenuItem> {
        return resource_create_entry_list
    }


    fun setResourceCreateEntryList(resource_create_entry_list: List<HomeBottomMenuItem>) {
        this.resource_create_entry_list = resource_create_entry_list
    }

    /**
     * If the nickname is "", phone is returned, else the nickname. For example, nickname "" with
     * phone "p1" gives "p1", and nickname "Ann" gives "Ann". Only emptiness is tested, so a
     * nickname of spaces is returned unchanged.
     */
    fun getDisplayName(): String {
        val nickName = getNickName()
        return if (nickName.isEmpty())
            phone
        else
            nickName
    }

 
    /**
     * 0 is the constructor default, so this is false unless a non-zero uid was passed in; a
     * negative uid also counts as present.
     */
    fun hasUid(): Boolean {
        return this.uid != 0
    }

    /**
     * resource_create_entry_list is printed under the label activity_list.
     */
    override fun toString(): String {
        return "UserInfo(left_vip_days=$left_vip_days, monitor=$monitor, nick_name='${getNickName()}', org_id=$org_id, org_name='$org_name', phone='$phone', photo_url='$photo_url', pwd='$pwd', role=$role, token='$token', uid=$uid, vip_end_time=$vip_end_time, userPhone='$userPhone', password='$password', trial_course_status=$trial_course_status, class_perm=$class_perm, netdisk_perm=$netdisk_perm, create_button_perm=$create_button_perm, activity_list=$resource_create_entry_list)"
    }


}
