package unnamed

abstract class gs0<J : bs0>(
        @JvmField val h: J
) : rq0(), mr0, wr0 {
    /**
     * Removes this node via h; throws ClassCastException if h is not an hs0.
     */
    override fun dispose() {
        (h as hs0).b(this)
    }

    /**
     * Always null, and isActive is always true.
     */
    override fun b(): ls0? =
            null

    override fun isActive(): Boolean =
            true
}
