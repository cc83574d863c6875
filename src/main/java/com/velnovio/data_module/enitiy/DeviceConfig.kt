/*
 * Carries one private string parameter, empty by default, with no getter.
 */
package com.velnovio.data_module.enitiy

data class DeviceConfig(
    private var param: String = ""
) : BaseEntity()
