/*
 * Models the data for connecting to a course: course, room, user, a reason string and audio/video
 * device config, where every field has a default so a no-argument construction yields a complete
 * object. Camel-case getters expose the snake_case fields unchanged. The companion's extension
 * functions take a nullable receiver, walk the nested config through safe calls, and fall back to
 * false or a fixed number when any link in the chain is null.
 */
package com.velnovio.data_module.enitiy

import java.io.Serializable

/**
 * 连接课程
 * @property course_info 课程信息
 * @property user_info 用户数据
 */
data class ConnectCourse(
    val course_info: CourseInfo = CourseInfo(),

    val room_info: RoomInfo = RoomInfo(),

    val user_info: UserInfo = UserInfo(),

    val reason: String = "",
    val device_config: CourseDeviceConfig = CourseDeviceConfig(),
) : BaseEntity() {
    val courseInfo: CourseInfo
        get() = course_info
    val roomInfo: RoomInfo
        get() = room_info
    val userInfo: UserInfo
        get() = user_info

    data class RoomInfo(
        val data: String = ""
    ):Serializable

    /**
     * Audio and video settings each hold a single string; hasAudioText treats a non-empty audio
     * string as having audio.
     */
    data class CourseDeviceConfig(
        val audio_config: AudioConfig = AudioConfig(),
        val video_config: VideoConfig = VideoConfig(),
    ):Serializable

    data class AudioConfig(
        val data: String = ""
    ):Serializable

    data class VideoConfig(
        val data: String = ""
    ):Serializable

    /**
     * 用户信息
     * @property group_id 分组id
     * @property group_name 分组名称
     * @property name 用户名称
     */
    data class UserInfo(
        /**分组id**/
        val group_id: Int = -1,

        val group_name: String = "",

        /**用户名称**/
        val name: String = "",
        val assistant_uid: Int = 0,
    ):Serializable {
        val groupId: Int
            get() = group_id
        val groupName: String
            get() = group_name
    }


    companion object {
        /**
         * 默认最大随机抽取人数
         */
        const val DEFAULT_MAX_RANDOM_PICKER_COUNT = 15

        /**
         * 判断是否有荣誉配置
         */
        fun ConnectCourse?.hasHonorConfig() =
            this?.course_info?.courseConfigInfo?.honorConfig != null

        /**
         * 判断是否开启表扬等级
         */
        fun ConnectCourse?.isHonorEnabled() =
            this?.course_info?.courseConfigInfo?.honorConfig?.praiseLevelEnable == 1

        /**
         * 判断聊天视图模式是否为0
         */
        fun ConnectCourse?.isConfigTypeZero() =
            this?.course_info?.courseConfigInfo?.chatViewMode == 0

        /**
         * 判断课程类型是否为3
         */
        fun ConnectCourse?.isBaseTypeThree() =
            this?.course_info?.courseBaseInfo?.courseType == 3

        /**
         * 是否有音频
         */
        fun ConnectCourse?.hasAudioText() =
            this?.device_config?.audio_config?.data?.isNotEmpty() == true

        /**
         * The result is never null even though the type allows it: group_id is a non-null Int, so
         * a null receiver gives -1 and otherwise the stored group_id (itself -1 by default) is
         * returned.
         */
        fun ConnectCourse?.getUserGroupId(): Int? = this?.user_info?.group_id ?: -1
        /**
         * 获取排名人数
         */
        fun ConnectCourse?.getRandomPickerMaxCount(): Int {
            // A null chain or a value of zero or below falls back to 50, for example 0 gives 50
            // and 20 gives 20.
            return this?.course_info?.courseConfigInfo?.praiseRankingTop?.let {
                if (it <= 0) 50 else it
            } ?: 50
        }

        /**
         * 获取抽取人数
         */
        fun ConnectCourse?.getRandomPickerCount(): Int {
            // Same fallback rule with DEFAULT_MAX_RANDOM_PICKER_COUNT, so -3 or null gives 15 and
            // 8 gives 8.
            return this?.course_info?.courseConfigInfo?.pickerRandomCount?.let {
                if (it <= 0)
                    DEFAULT_MAX_RANDOM_PICKER_COUNT

                else it
            } ?: DEFAULT_MAX_RANDOM_PICKER_COUNT
        }

        /**
         * A null receiver compares -1 with groupId, so passing -1 matches; passing null never
         * matches because getUserGroupId never returns null.
         */
        fun ConnectCourse?.isSameUserGroup(groupId: Int?): Boolean {
            return getUserGroupId() == groupId
        }
    }

}
