package unnamed

/** One entry of an operations popup: its title and icon. */
class OperationItem(val title: String, val iconRes: Int)
