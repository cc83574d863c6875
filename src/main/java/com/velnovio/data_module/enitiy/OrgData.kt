package com.velnovio.data_module.enitiy

/**
 * Defaults let it be built with no arguments; org_list starts empty.
 */
data class OrgData(val org_list: List<Org>  = emptyList()) : BaseEntity() {
    data class Org(var org_id: Int = 0, var org_name: String = ""): BaseEntity()
}
