package unnamed

/** Remote config "adOpenConfig": which ad slots are switched on; stored as strings in MMKV. */
class AdOpenConfig {
    var interstitialOpenScreen: String? = null
    var nativeAlbumlist: String? = null
    var nativePlaylist: String? = null
    var nativeBannerInformationFlow: String? = null
}

/** Remote config "AD_Show_Frequency". */
class AdShowFrequencyConfig {
    var nativePlaylist: String? = null
}
