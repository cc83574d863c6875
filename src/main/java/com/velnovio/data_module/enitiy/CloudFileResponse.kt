/*
 * Wraps one CloudFile as file and adds no members of its own.
 */
package com.velnovio.data_module.enitiy

data class CloudFileResponse(
    val file: CloudFile
) : BaseEntity()
