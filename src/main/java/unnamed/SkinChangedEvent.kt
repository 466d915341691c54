package unnamed

/** Posted on the EventBus once a skin has been applied. */
class SkinChangedEvent
