package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel with one added member, state, a MutableLiveData of String.
 */
class StringStateHolder : ViewModel() {
    val state = MutableLiveData<String>()
}
