@file:JvmName("GlideExceptionLogger")

package com.base.utils

import com.bumptech.glide.load.engine.GlideException
import com.velnovio.proxy.AppConfig

/**
 * Logs every root cause of this Glide exception.
 */
fun GlideException.logRootCauses() {
    val causes = rootCauses
    for (i in causes.indices) {
        // Causes are numbered from 1, e.g. "1 of 3".
        AppConfig.getLogSink().logInfo("Glide", "glide_execption：Root cause (${i + 1} of ${causes.size}) ${causes[i]}")
    }
}
