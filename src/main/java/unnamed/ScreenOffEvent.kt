package unnamed

/** Posted when the screen goes off while a type-1 song plays or prepares. */
class ScreenOffEvent
