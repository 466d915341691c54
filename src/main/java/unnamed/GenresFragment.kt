package unnamed

/** The genres tab. */
class GenresFragment : FilterFragment() {
    override fun getCategory(): Int = 774
}
