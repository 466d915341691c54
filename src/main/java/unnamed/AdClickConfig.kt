/*
 * Holds six optional strings named after ad click counts plus a ban day, and gives them value
 * semantics. equals and hashCode cover the same six fields, so two instances are equal and hash
 * alike exactly when every field matches, with null matching only null.
 */
package unnamed

class AdClickConfig {
    companion object {
    }

    var interstitialClicks: String? = null

    var informationFlowClicks: String? = null

    var albumlistClicks: String? = null

    var playlistClicks: String? = null

    var totalAdClicks: String? = null

    var banDay: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AdClickConfig) return false

        if (interstitialClicks != other.interstitialClicks) return false
        if (informationFlowClicks != other.informationFlowClicks) return false
        if (albumlistClicks != other.albumlistClicks) return false
        if (playlistClicks != other.playlistClicks) return false
        if (totalAdClicks != other.totalAdClicks) return false
        if (banDay != other.banDay) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field contributes 0, and each step multiplies by 31 before adding the next
        // field's hash.
        var result = interstitialClicks?.hashCode() ?: 0
        result = 31 * result + (informationFlowClicks?.hashCode() ?: 0)
        result = 31 * result + (albumlistClicks?.hashCode() ?: 0)
        result = 31 * result + (playlistClicks?.hashCode() ?: 0)
        result = 31 * result + (totalAdClicks?.hashCode() ?: 0)
        result = 31 * result + (banDay?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The labels here differ from the property names.
        return "AdClickConfig(Interstitial_Clicks=$interstitialClicks, Native_InformationFlow=$informationFlowClicks, Native_Albumlist=$albumlistClicks, Native_Playlist=$playlistClicks, Total_Ad_Clicks=$totalAdClicks, BanDay=$banDay)"
    }
}
