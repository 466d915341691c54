package unnamed

/**
 * Reuses the scope stored under this key; otherwise stores a new supervisor-job, main-immediate
 * scope.
 */
val StoredEntry.viewModelScope: CoroutineJob
    get() {
        return getTag<CoroutineJob>("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
            ?: setTagIfAbsent(
                "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY",
                CoroutineScopeHolder(SupervisorJobFactory.create() + DispatcherProvider.main.immediate)
            )
    }
