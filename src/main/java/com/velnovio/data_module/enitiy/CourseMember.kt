package com.velnovio.data_module.enitiy

import com.base.proxy.CourseRoleProxy
import com.velnovio.proxy.AppConfig
import com.velnovio.proxy.RoleFormatter

/**
 * 课程成员
 */
data class CourseMember(
        private val attendance_status: Int = 0,
        val device_info: DeviceInfo = DeviceInfo(),
        private val enter_room_time: String = "",
        private val exit_room_time: String = "",
        var group_id: Int = 0,
        var group_name: String = "",
        var identity: Int = 0,
        var name: String = "",
        var nick_name: String = "",
        val on_course_duration: Long = 0,
        private val online_duration: Long = 0,
        var online_status: Int = 0,
        val phone: String = "",
        var photo: String = "",
        var praise_count: Int = 0,  // 赞美数
        var uid: Int = 0,
        var notify_status: Int = 0,
        var hand_up_count: Int = 0, // 举手数
        var connect_mike_count: Int = 0, // 连麦次数
        var assistant_uid: Int = 0, // 助教UID
        var praiseRanking: Int = 0, // 赞美排名
        var handUpRanking: Int = 0,  // 举手数排名
        var state_bits: Int = 0,  // 状态位，位值从0开始记起
        var permissions_state : Int = -1, // 教室授权状态
        var screen_state: Int = 0,
        var pk_group: Int = -1,
        var mic_state: Int = 0) : BaseEntity() {
    val deviceInfo: DeviceInfo
        get() = device_info
    var groupId: Int
        get() = group_id
        set(value) {
            group_id = value
        }
    var groupName: String
        get() = group_name
        set(value) {
            group_name = value
        }
    val nickName: String
        get() = nick_name
    val onlineDuration: Long
        get() = online_duration
    var praiseCount: Int
        get() = praise_count
        set(value) {
            praise_count = value
        }
    var handUpCount: Int
        get() = hand_up_count
        set(value) {
            hand_up_count = value
        }
    var stateBits: Int
        get() = state_bits
        set(value) {
            state_bits = value
        }
    var micState: Int
        get() = mic_state
        set(value) {
            mic_state = value
        }


    data class DeviceInfo(
            private val brand: String = "",
            val client_type: Int = 0,
            val model: String = "",
            val net_type: Int = 0,
            private val sys_type: Int = 0,
            private val sys_ver: String = "",
            val ver: String = ""
    )

    /**
     * Passes mask 1, so this tests the lowest bit of state_bits; the "0" in the name counts bit
     * positions from zero as the field comment says.
     */
    fun hasStateBit0() = RoleFormatter.testFlag(state_bits, 1)

    fun isIdentity3(): Boolean = identity == 3
    fun isIdentity6(): Boolean = identity == 6
    fun isIdentity9() = identity == 9
    fun isIdentity12() = identity == 12
    /**
     * True for identity 9 or 12; any other value, including the default 0, gives false.
     */
    fun isIdentity9Or12() = isIdentity12() || isIdentity9()

    /*
     * The whiteboard toolbar template for this member (PxxUiDataProvider): students get the
     * minimal one, observers the primary one, teachers and admins the dark one; the pen tools are
     * on for teachers and admins and for members holding the pen bit (64), and only teachers and
     * admins see the theme.
     */
    fun usesMinimalTemplate() = isIdentity6()
    fun usesPrimaryTemplate() = isIdentity3()
    fun usesDarkTemplate() = isIdentity9Or12()
    fun shouldEnable() = isIdentity9Or12() || hasStateBit64()
    fun shouldDisable() = !shouldEnable()
    fun hidesTheme() = !isIdentity9Or12()
    /**
     * Only 0 counts as off; any non-zero notify_status reads as on.
     */
    fun isNotifyOff(): Boolean = notify_status == 0
    /**
     * 是否有组名
     *
     * @return true 是
     */
    fun hasGroupName(): Boolean = group_name.isNotEmpty()
    /**
     * 是否在线
     *
     * @return true 是
     */
    fun isOnline(): Boolean = online_status == 1
    /**
     * 有赞美
     *
     * @return true 是
     */
    fun hasPraise() = praise_count > 0

    /**
     * Unlike hasStateBit0, the number in these names is the mask value, not the bit position:
     * 0x0010 is named 16, so renaming by position would collide.
     */
    fun hasStateBit2() = RoleFormatter.testFlag(state_bits, 0x0002)
    fun hasStateBit4() = RoleFormatter.testFlag(state_bits, 0x0004)
    fun hasStateBit16() = RoleFormatter.testFlag(state_bits, 0x0010)
    fun hasStateBit32() = RoleFormatter.testFlag(state_bits, 0x0020)
    fun hasStateBit64() = RoleFormatter.testFlag(state_bits, 0x0040)
    fun hasStateBit128() = RoleFormatter.testFlag(state_bits, 0x0080)
    fun hasStateBit512() = RoleFormatter.testFlag(state_bits, 0x0200)
    fun hasStateBit1024() = RoleFormatter.testFlag(state_bits, 0x0400)

    /*
     * The classroom session's own state of a member, kept across member-list reloads: leave state
     * (1 left the room), device state (0-3 camera/mic availability, -1 unknown), large-head flag,
     * join time and the count of violations (bit 32 turned on).
     */
    var leaveState: Int = 0
    var deviceState: Int = -1
    var largeFlag: Int = 0
    var joinTime: Long = 0
    var violationCount: Int = 0

    /*
     * Role and state read by the classroom views: identity 9 is the teacher, 12 the assistant; the
     * state bits are the ones RoleFormatter.describeFlags names (auth 16, head 32, pen 64; the mic
     * is bit 4, as CourseSession reads it);
     * enlarged is the large-head flag.
     */
    val isTeacher get() = isIdentity9()
    val isAssistant get() = isIdentity12()
    val isAuthorized get() = hasStateBit16()
    val isSmallAuthorized get() = hasStateBit64()
    val isMicOpen get() = hasStateBit4()
    val isCameraOpen get() = hasStateBit32()
    val isEnlarged get() = largeFlag == 1
    var pkTeam: Int
        get() = pk_group
        set(value) {
            pk_group = value
        }
    val cutScreenState get() = screen_state
    val permissionState get() = permissions_state
    /** A member the rank list can show: one with a real uid. */
    val isValid get() = uid > 0
    /** The laser pen of the teacher and of members on stage (2) or authorized (16) shows on the board. */
    fun isLaserAllowed() = isTeacher || hasStateBit2() || hasStateBit16()
    fun isLaserShown() = isLaserAllowed()
    /** In the room: online and not left. */
    fun isPresent() = isOnline() && leaveState != 1
    /*
     * Read by the member lists: the state bits by the names RoleFormatter.describeFlags gives them
     * (mic 1, stage 2, chat 4, head 32 = the big stage, group 128); locked is a member who left the
     * classroom (leave state 1); the second count shown beside the praises is the hand-up count.
     */
    val isSelf get() = uid == AppConfig.getService(CourseRoleProxy::class.java)?.userId
    val isMicOn get() = hasStateBit0()
    val isStaged get() = hasStateBit2()
    val isChatAllowed get() = hasStateBit4()
    val isBigStage get() = hasStateBit32()
    val isGroupStaged get() = hasStateBit128()
    val isLocked get() = leaveState == 1
    val rewardCount get() = hand_up_count

    /**
     * Written by hand so the private fields still print; praiseRanking appears as "ranking", and
     * hand_up_count, connect_mike_count, assistant_uid and handUpRanking are left out.
     */
    override fun toString(): String {
        return "CourseMember(attendance_status=$attendance_status, device_info=$device_info, " +
                "enter_room_time='$enter_room_time', exit_room_time='$exit_room_time', group_id=$group_id, " +
                "group_name='$group_name', identity=$identity, name='$name', nick_name='$nick_name', " +
                "on_course_duration=$on_course_duration, online_duration=$online_duration, " +
                "online_status=$online_status, phone='$phone', photo='$photo', praise_count=$praise_count, " +
                "uid=$uid, notify_status=$notify_status, ranking=$praiseRanking, state_bits=$state_bits, " +
                "permissions_state=$permissions_state, screen_state=$screen_state, pk_group=$pk_group, " +
                "mic_state=$mic_state)"
    }
}
