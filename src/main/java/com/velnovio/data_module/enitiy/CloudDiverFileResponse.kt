/*
 * Wraps a single nullable CloudDiverFile and passes equality, hashing and the text form through to
 * it.
 */
package com.velnovio.data_module.enitiy

class CloudDiverFileResponse {
    private var file: CloudDiverFile? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloudDiverFileResponse) return false

        if (file != other.file) return false

        return true
    }

    override fun hashCode(): Int {
        // A null file hashes to 0 through Kotlin's nullable hashCode.
        return file.hashCode()
    }

    override fun toString(): String {
        return "CloudDiverFileResponse(file=$file)"
    }


}
