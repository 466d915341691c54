package unnamed

import androidx.lifecycle.viewModelScope as storedScope
import kotlinx.coroutines.CoroutineScope as CoroutineJob

/**
 * The scope lifecycle stores in the ViewModel: a supervisor-job, main-immediate scope, made once.
 */
val StoredEntry.viewModelScope: CoroutineJob
    get() = storedScope
