/*
 * Holds the state of up to four course tools, each a nullable nested entity defaulting to null, so
 * a no-argument instance holds no tools. Nested types keep values in private snake_case properties
 * and expose only some through read-only camelCase getters.
 */
package com.velnovio.data_module.enitiy

data class CourseTool(
    var buzzer: Buzzer? = null,
    var counter: Counter? = null,
    var dice: Dice? = null,
    var picker: RandomPicker? = null
) : BaseEntity() {

    data class Buzzer(
        private var choice_status: Int = 0,
        private var choice_uid: Int = 0,
        private var total_duration: Long = 0,
        private var countdown_duration: Long = 0,
        private var remain_duration: Long = 0,
        private var uid_list: List<Int> = emptyList()
    ) : BaseEntity() {
        val choiceUid: Int
            get() = choice_uid

        val remainDuration: Long
            get() = remain_duration
    }

    data class Counter(
        private var counter_value: Int = 0,
        private var remain_duration: Long = 0
    ) : BaseEntity() {
        val remainDuration: Long
            get() = remain_duration
    }

    data class Dice(private var dice_value: Int = 0) : BaseEntity() {
        val diceValue: Int
            get() = dice_value
    }

    /**
     * Unlike the other tools, both values are required, so a picker cannot be built empty.
     */
    data class RandomPicker(var uid: Int, private var nick_name: String) : BaseEntity() {
        val nickName: String
            get() = nick_name
    }
}
