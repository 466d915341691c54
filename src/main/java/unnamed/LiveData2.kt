package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

// The app's names for androidx lifecycle classes.

typealias LiveData2<T> = MutableLiveData<T>

typealias DataObserver<T> = Observer<T>

typealias StoredEntry = ViewModel
