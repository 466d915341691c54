package unnamed

/** Whether play events go out to the screens; nothing restricts them. */
object PlayRestrictions {
    @JvmField var isAllowed = true
}
