/*
 * Describes an available app version. It turns the raw integer codes into booleans and exposes the
 * download URL under a camel-case name. equals and hashCode compare all six fields.
 */
package com.velnovio.data_module.enitiy

class VersionUpdate (
        val version: String="",
        private val upgrade_type: Int = 0,
        private val upgrade_flag : Int = 0,
        val content: String="",
        private val download_url: String="",
        private val live_status : Int = 0 //0隐藏 1显示
) :BaseEntity() {
    /**
     * Read-only view of the private download_url, so callers cannot reassign it.
     */
    val downloadUrl: String
        get() {
            return download_url
        }

    /**
     * True only when upgrade_type is exactly 1; 0, 2 or any other value gives false.
     */
    val isUpgradeType: Boolean
        get() {
            return upgrade_type == 1
        }

    /**
     * Same rule as isUpgradeType: only the value 1 counts as set.
     */
    val isUpgradeFlag: Boolean
        get() {
            return upgrade_flag == 1
        }

    /**
     * live_status (0 hidden, 1 shown) has no getter, so outside code sees it only through equals,
     * hashCode and toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VersionUpdate) return false

        if (version != other.version) return false
        if (upgrade_type != other.upgrade_type) return false
        if (upgrade_flag != other.upgrade_flag) return false
        if (content != other.content) return false
        if (download_url != other.download_url) return false
        if (live_status != other.live_status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + upgrade_type.hashCode()
        result = 31 * result + upgrade_flag.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + download_url.hashCode()
        result = 31 * result + live_status.hashCode()
        return result
    }

    override fun toString(): String {
        return "VersionUpdate(version=$version, upgrade_type=$upgrade_type, upgrade_flag=$upgrade_flag, content=$content, download_url=$download_url, live_status=$live_status)"
    }

}
