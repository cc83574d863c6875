/*
 * Wraps a list of organizations, empty by default, where each Org has a mutable id and name.
 */
package com.velnovio.data_module.enitiy

data class OrgData(val org_list: List<Org>  = emptyList()) : BaseEntity() {
    val orgList: List<Org>
        get() = org_list

    data class Org(var org_id: Int = 0, var org_name: String = ""): BaseEntity() {
        /**
         * orgId and orgName read and write the same constructor properties, so changes through
         * either name also change equals and hashCode.
         */
        var orgId: Int
            get() = org_id
            set(value) {
                org_id = value
            }
        var orgName: String
            get() = org_name
            set(value) {
                org_name = value
            }
    }
}
