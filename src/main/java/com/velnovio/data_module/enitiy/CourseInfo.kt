package com.velnovio.data_module.enitiy

// 课程信息
data class CourseInfo(
    /**
     * @param assistant_name 班主任名称
     * @param assistant_phone 班主任手机号
     * @param assistant_photo 班主任头像
     * @param assistant_uid 班主任uid
     * @param course_advance_duration 上课提前的时间，单位分钟
     * @param course_delay_duration 课后延时的时间，单位分钟
     * @param course_duration 课程长度，单位毫秒
     * @param course_id 课程ID
     * @param course_invitation_code 邀请码
     * @param course_name 课程名称
     * @param course_real_duration 课程真实长度，单位秒
     * @param course_report_status 课程报告状态：0未知 1正在生成 2生成成功 3生成失败
     * @param course_report_url 课程报告url
     * @param course_status 上课状态:0:等待上课 1: 正在上课 2:课程结束 3:直播倒计时 4:课程已取消5:提前下课 6视频导入 7直播预告 8录播课 9主播未开播
     * @param course_time 上课时间戳，精确到毫秒
     * @param course_type 上课方式(1直播，2录播)
     * @param host_name 教师名称
     * @param host_phone 教师手机号
     * @param host_photo 教师头像
     * @param host_uid 主播ID
     * @param room_id 房间ID
     * @param course_info_url 课程信息拉取地址
     * @param course_time_label 显示的上课时间
     * @param is_show_course_time 是否显示上课时间
     * @param attendance_status 考勤状态:0正常 1请假 2未到 3迟到 4早退 5事假 6病假
     * @param attendance_status_desc 考勤状态描述文本
     * @param course_real_time 课程真实时间戳, 精确到毫秒
     */
    var course_base_info: CourseBaseInfo = CourseBaseInfo(),

    /**
     * @param course_mode 课程模式：0全屏模式,1左右模式,2三分屏
     * @param focus_mode 教室模式:0聚焦模式 1平铺模式 2自由模式
     * @param resolution_type 输出分辨率类型:0 1280x720 1 640x480 2 320x240
     */
    var course_config_info: CourseConfigInfo = CourseConfigInfo(),

    /**
     * @param record_duration 录制时长, 单位秒
     * @param record_md5 录制md5
     * @param record_size 课程录像大小,单位字节
     * @param record_status 上传状态: 0未上传 1正在上传 2上传成功 3上传失败
     * @param replay_file 课程重播多视角文件
     * @param record_url 课程录像文件URL
     */
    var course_record_info: CourseRecordInfo = CourseRecordInfo(),

    /**
     * @param countdown 倒计时
     * @param delay_time 服务器与客户端的时间差，单位毫秒
     * @param duration 录制总时间
     * @param end_time 结束时间
     * @param live_name 直播的名称
     * @param push_url 推流URL，一般是不用的
     * @param start_time 开始时间
     * @param status 状态：-1 未开始 0 直播中 1 暂停中 2 直播结束
     */
    var course_live_info: CourseLiveInfo = CourseLiveInfo(),

    /**
     * 课件路径信息
     */
    var course_ware_info: CloudDiverFile = CloudDiverFile.createFileTemplate(),

    var user_info: CourseUserInfo = CourseUserInfo(),
) : BaseEntity() {
    val courseBaseInfo: CourseBaseInfo
        get() = course_base_info
    val courseConfigInfo: CourseConfigInfo
        get() = course_config_info
    val courseRecordInfo: CourseRecordInfo
        get() = course_record_info
    val courseWareInfo: CloudDiverFile
        get() = course_ware_info
    val userInfo: CourseUserInfo
        get() = user_info


    /**
     * 课程类型是否为 3
     */
    fun isTypeThreeCourse(): Boolean {
        // Compares only course_base_info.course_type against 3 and reads nothing else. The
        // documented course_type values are 1 for live and 2 for recorded, so 3 lies outside that
        // list, and the default of 0 always yields false.
        return 3 == course_base_info.course_type
    }

    /**
     *
     * @param assistant_name 班主任名称
     * @param assistant_phone 班主任手机号
     * @param assistant_photo 班主任头像UID
     * @param assistant_uid 班主任uid
     * @param course_advance_duration 上课提前的时间，单位分钟
     * @param course_delay_duration 课后延时的时间，单位分钟
     * @param course_duration 课程长度，单位毫秒
     * @param course_id 课程ID
     * @param course_invitation_code 邀请码
     * @param course_name 课程名称
     * @param course_real_duration 课程真实长度，单位秒
     * @param course_real_time 课程真实时间戳, 精确到毫秒
     * @param course_report_status 课程报告状态：0未知 1正在生成 2生成成功 3生成失败
     * @param course_report_url 课程报告url
     * @param course_status 上课状态:0:上课未开始(上课未开始) 1: 老师正在上课(课程进行中) 2:课程结束(课程已结束) 3:直播暂停(即将开始) 4:课程已取消 5:提前下课 6视频导入 7:直播预告 8:录播课 9主播未开播
     * @param course_time 上课时间戳，精确到毫秒
     * @param course_type 上课方式(1直播，2录播)
     * @param host_name 教师名称
     * @param host_nick_name 主播昵称
     * @param host_phone 教师手机号
     * @param host_photo 教师头像
     * @param host_uid 主播ID
     * @param room_id 房间ID
     * @param course_info_url 课程信息拉取地址
     * @param course_time_label 显示的上课时间
     * @param is_show_course_time 是否显示上课时间
     * @param attendance_status 考勤状态:0正常 1请假 2未到 3迟到 4早退 5事假 6病假
     * @param attendance_status_desc 考勤状态描述文本
     */
    data class CourseBaseInfo(
        var assistant_name: String = "",
        var assistant_phone: String = "",
        var assistant_photo: String = "",
        var assistant_uid: Int = 0,
        var course_advance_duration: Long = 0,
        var course_delay_duration: Long = 0,
        var course_duration: Long = 0,
        var course_id: String = "",
        var course_invitation_code: String = "",
        var course_name: String = "",
        var course_real_duration: Long = 0,
        var course_real_time: Long = 0,
        var course_report_status: Int = 0,
        var server_time: Long = 0,
        var course_report_url: String = "",
        var course_status: Int = 0,
        var course_time: Long = 0,
        var course_type: Int = 0,
        var host_name: String = "",
        var host_nick_name: String = "",
        var host_phone: String = "",
        var host_photo: String = "",
        var host_uid: Int = 0,
        var room_id: Int = 0,
        var course_info_url: String = "",
        var course_time_label: String = "",
        var is_show_course_time: Boolean = true,
        var attendance_status: Int = 0,
        var attendance_status_desc: String = ""
    ) : BaseEntity() {
        val courseDuration: Long
            get() = course_duration
        val courseId: String
            get() = course_id
        val courseInvitationCode: String
            get() = course_invitation_code
        val courseName: String
            get() = course_name
        val courseRealTime: Long
            get() = course_real_time
        val serverTime: Long
            get() = server_time
        val courseStatus: Int
            get() = course_status
        val courseTime: Long
            get() = course_time
        val courseType: Int
            get() = course_type
        val hostNickName: String
            get() = host_nick_name
        val roomId: Int
            get() = room_id
        val courseTimeLabel: String
            get() = course_time_label
        val hostUid: Int
            get() = host_uid

        /*
         * Names the course lists read (CourseNewFragment, HistoryCourseFragment and their
         * adapters). startTime and duration are course_time and course_duration; the report
         * id/state (1 no teacher, 2 no student), organisation and summary come as their own
         * fields. sectionTitle and hasTag are list state the screens set from the category.
         */
        val status: Int get() = course_status
        val title: String get() = course_name
        val teacherName: String get() = host_name
        val teacherAvatar: String get() = host_photo
        val coverUrl: String get() = host_photo
        val teacherUid: Int get() = host_uid
        val startTime: Long get() = course_time
        val duration: Long get() = course_duration
        val actualDuration: Long get() = course_real_duration
        val label: String get() = course_time_label
        val showDate: Boolean get() = is_show_course_time
        val reportUrl: String get() = course_report_url
        var url: String
            get() = course_info_url
            set(value) {
                course_info_url = value
            }
        var organization_name: String = ""
        val organizationName: String get() = organization_name
        var summary: String = ""
        var report_id: String = ""
        val reportId: String get() = report_id
        var report_state: Int = 0
        val reportState: Int get() = report_state
        @Transient
        var sectionTitle: String = ""
        @Transient
        var hasTag: Boolean = false
    }

    /**
     * @param course_mode 课程模式：0全屏模式,1左右模式,2三分屏
     * @param focus_mode 教室模式:0聚焦模式 1平铺模式 2自由模式
     * @param resolution_type 输出分辨率类型:0 1280x720 1 640x480 2 320x240
     * @param stage_count 舞台人数
     * @param theme 皮肤
     * @param chat_view_mode 0全屏  1半屏
     * @param honor_config 奖励配置
     * @param watermark_flag 水印显示开关: 0关闭 1打开
     * @param watermark_info 水印内容
     * @param praise_ranking_top 奖励、点赞
     * @param enable_enter_room_tip 进入教室提示: 0关闭 1打开
     * @param enable_cut_screen_tip 截屏提示: 0关闭 1打开
     * @param enable_hand_up_tip 举手提示: 0关闭 1打开
     * @param picker_random_count 随机抽答人数
     */
    data class CourseConfigInfo(
        var course_mode: Int = 0,
        var focus_mode: Int = 0,
        var stage_count: Int = 0,
        var resolution_type: Int = 0,
        var small_width: Int = 0,
        var small_height: Int = 0,
        var big_width: Int = 0,
        var big_height: Int = 0,
        var theme: Theme = Theme(),
        var chat_view_mode: Int = 1,
        var honor_config: HonorConfig = HonorConfig(),
        var watermark_flag: Int = 0,
        var watermark_info: String = "",
        var praise_ranking_top: Int = 0,
        var enable_mark: Int = 0,
        var enable_enter_room_tip: Int = 0,
        var enable_cut_screen_tip: Int = 0,
        var enable_hand_up_tip: Int = 0,
        var picker_random_count: Int = 0
    ) : BaseEntity() {
        val focusMode: Int
            get() = focus_mode
        val smallWidth: Int
            get() = small_width
        val smallHeight: Int
            get() = small_height
        val chatViewMode: Int
            get() = chat_view_mode
        val honorConfig: HonorConfig
            get() = honor_config
        val praiseRankingTop: Int
            get() = praise_ranking_top
        val pickerRandomCount: Int
            get() = picker_random_count

        // This is a read-only view that reads through to theme.board_mode on each access.
        // Replacing theme therefore changes this value with no extra update, and a default Theme()
        // gives 0.
        val themeBoardMode: Int get() = theme.board_mode

        /**
         * Page count of the whiteboard; 0 when the server sends none.
         */
        var max_page: Int = 0
        val maxPage: Int
            get() = max_page
    }

    /**
     * @param record_duration 录制时长, 单位秒
     * @param record_md5 录制md5
     * @param record_size 课程录像大小,单位字节
     * @param record_status 上传状态: 0未上传 1正在上传 2上传成功 3上传失败
     * @param replay_file 课程重播多视角文件
     * @param record_url 课程录像文件URL
     */
    data class CourseRecordInfo(
        var record_duration: Long = 0,
        var record_md5: String = "",
        var record_size: Long = 0,
        var record_status: Int = 0,
        var replay_file: String = "",
        var record_url: String = ""
    ) : BaseEntity() {
        /** 0 no playback, 1 playback (type 1: a recording that may still be in production). */
        var playback_status: Int = 0
        val playbackStatus: Int get() = playback_status
        var playback_type: Int = 0
        val playbackType: Int get() = playback_type
        /** 1: the replay may be played. */
        var replay_state: Int = 0
        val replayState: Int get() = replay_state
        val playbackUrl: String get() = record_url
        val replayUrl: String get() = record_url
        val fileSize: Long get() = record_size
    }

    /**
     * @param countdown 倒计时
     * @param delay_time 服务器与客户端的时间差，单位毫秒
     * @param duration 录制总时间
     * @param end_time 结束时间
     * @param live_name 直播的名称
     * @param push_url 推流URL，一般是不用的
     * @param start_time 开始时间
     * @param status 状态：-1 未开始 0 直播中 1 暂停中 2 直播结束
     */
    data class CourseLiveInfo(
        var countdown: Int = 0,
        var delay_time: Int = 0,
        var duration: Int = 0,
        var end_time: Int = 0,
        var live_name: String = "",
        var push_url: String = "",
        var start_time: Int = 0,
        var status: Int = 0
    ) : BaseEntity() {
        val startTime: Int
            get() = start_time
    }

    /**
     * @param bg_color 背景色
     * @param bg_image_url 背景图片
     * @param image_x 位置X坐标
     * @param image_y 位置Y坐标
     * @param image_width 宽度
     * @param image_height 高度
     */
    data class BoardTheme(
        val bg_color: String = "",
        val bg_image_url: String = "",
        val image_x: Double = 0.0,
        val image_y: Double = 0.0,
        val image_width: Double = 0.0,
        val image_url: String = "",
        val image_height: Double = 0.0
    ) : BaseEntity() {
        val imageX: Double
            get() = image_x
        val imageY: Double
            get() = image_y
        val imageWidth: Double
            get() = image_width
        val imageUrl: String
            get() = image_url
        val imageHeight: Double
            get() = image_height
    }

    /**
     * @param id 配置ID
     * @param title 配置标题
     * @param board_mode  画板模式
     * @param course_mode  课程模式
     * @param video BoardTheme 视频配置
     * @param white_board BoardTheme 白板配置
     */
    data class Theme(
        var id: Int = 0,
        var board_mode: Int = 0,
        var title: String = "",
        var course_mode: Int = 0,
        var video: BoardTheme = BoardTheme(),
        var white_board: BoardTheme = BoardTheme()
    ) : BaseEntity() {
        val boardMode: Int
            get() = board_mode
        val whiteBoard: BoardTheme
            get() = white_board
    }


    /**
     * praise_level_config defaults to null rather than an empty list. Callers must therefore tell
     * apart a missing list (null) from a present but empty one. praise_level_enable is an Int flag
     * and is not tied to whether the list is present.
     */
    data class HonorConfig(
        var praise_level_enable: Int = 0,
        var praise_level_config: List<PraiseLevelConfig>? = null
    ) : BaseEntity() {
        val praiseLevelEnable: Int
            get() = praise_level_enable

        /**
         * Returns the same nullable reference as praise_level_config without wrapping it or
         * substituting an empty list. A null config therefore reaches the caller as null.
         */
        val praiseLevelList: List<PraiseLevelConfig>?
            get() = praise_level_config
    }

    /**
     * A single praise level entry. level_number defaults to 0 and level_name to an empty string,
     * so an entry missing either field still builds.
     */
    data class PraiseLevelConfig(
        var level_number: Int = 0,
        var level_name: String = ""
    ) : BaseEntity() {
        val levelNumber: Int
            get() = level_number
        val levelName: String
            get() = level_name
    }

    /**
     * Holds only identity, which defaults to 0. Because every field has a default, a user_info
     * block that is absent or empty still produces an instance and never null.
     */
    data class CourseUserInfo(var identity: Int = 0) : BaseEntity()
}
