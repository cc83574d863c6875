/*
 * Collects the values of one reported event; every value is nullable and defaults to null, so any
 * subset can be set.
 */
package com.velnovio.data_module.enitiy

data class EventReported(
    private var course_id: String? = null,
    private var event_id: Int? = null,
    private var extra_data: String? = null,
    private var param1: String? = null,
    private var param2: String? = null,
    private var param3: String? = null,
    private var result: Int? = null,
    private var room_id: Int? = null,
    private var uid: Int? = null
) : BaseEntity()
