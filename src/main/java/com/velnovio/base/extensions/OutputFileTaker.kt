/*
 * A Serializable holder for one mutable, nullable File, visible only within this file.
 */
package com.velnovio.base.extensions

import java.io.File
import java.io.Serializable

private class OutputFileTaker(var file: File? = null) : Serializable
