package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope as storedScope
import kotlinx.coroutines.CoroutineScope

/**
 * The scope lifecycle stores in the ViewModel: a supervisor-job, main-immediate scope, made once.
 */
val ViewModel.viewModelScope: CoroutineScope
    get() = storedScope
