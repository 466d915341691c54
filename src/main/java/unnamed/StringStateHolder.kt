package unnamed

/**
 * StoredEntry with one added member, state, a LiveData2 of String.
 */
class StringStateHolder : StoredEntry() {
    val state = LiveData2<String>()
}
