package unnamed

/** The genres tab. */
class AlbumFragment : FilterFragment() {
    override fun getCategory(): Int = 774
}
