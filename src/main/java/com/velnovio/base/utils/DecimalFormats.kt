/*
 * Kotlin top-level entry that passes a Float straight to StringUtils.toDecimalFormat.
 */
package com.velnovio.base.utils

fun toDecimalFormat(value: Float): String = StringUtils.toDecimalFormat(value)
