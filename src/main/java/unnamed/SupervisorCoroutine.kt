package unnamed

open class SupervisorCoroutine(bs: bs0?) : hs0(true), mq0 {
    init {
        a(bs)
    }

    /**
     * Evaluated once at construction, after a(bs) ran in init; later parent changes are not
     * reflected.
     */
    val handlesChildFailures = hasSupervisorParent

    override fun e(): Boolean = handlesChildFailures
    override fun f(): Boolean = true

    val hasSupervisorParent: Boolean
        get() {
            var parent = parentHandle as? jq0
            if (parent != null) {
                var job = parent.h as hs0? ?: return false
                // Walks up while e() is false; the first ancestor returning true yields true, and
                // a missing link yields false.
                while (!job.e()) {
                    parent = job.parentHandle as? jq0 ?: return false
                    job = parent.h as hs0? ?: return false
                }
                return true
            }
            return false
        }


}
