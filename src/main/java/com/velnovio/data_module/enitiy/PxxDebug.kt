/*
 * Holds a list of UserInfo accounts and, unlike the other entities here, doesn't extend
 * BaseEntity.
 */
package com.velnovio.data_module.enitiy

data class PxxDebug(val account: List<UserInfo>)
