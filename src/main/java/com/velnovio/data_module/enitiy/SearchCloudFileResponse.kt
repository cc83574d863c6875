/*
 * Groups search hits under a key string, with itemList as an alias for item_list.
 */
package com.velnovio.data_module.enitiy

data class SearchCloudFileResponse(
    val key: String,
    val item_list: List<SearchCloudFileItem>
): BaseEntity() {
    val itemList: List<SearchCloudFileItem>
        get() = item_list
}
