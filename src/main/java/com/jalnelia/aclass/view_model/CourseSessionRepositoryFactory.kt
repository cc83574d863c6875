/*
 * Supplies a factory lambda that builds a new CourseSessionRepository on each call.
 */
package com.jalnelia.aclass.view_model

import com.velnovio.data_module.repository.CourseSessionRepository

internal val courseSessionViewModelRepositoryFactory: () -> CourseSessionRepository = {
    CourseSessionRepository()
}
