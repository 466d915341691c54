package unnamed

/** The artists tab. */
class ArtistsFragment : FilterFragment() {
    override fun getCategory(): Int = 772
}
