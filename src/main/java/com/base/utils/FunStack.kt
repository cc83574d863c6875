package com.base.utils

import java.util.LinkedList

/**
 * Represents a timeline stack for a named operation.
 */
data class FunStack(
    var tag: String,
    val funList: LinkedList<FunTime>
)
