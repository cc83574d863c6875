/*
 * Holds a single required string for the in-class client.
 */
package com.velnovio.data_module.enitiy

data class RoomClient(val in_class_client: String): BaseEntity()
