package unnamed

/** The artists tab. */
class PlaylistFragment : FilterFragment() {
    override fun getCategory(): Int = 772
}
