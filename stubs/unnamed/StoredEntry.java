// Stands in, for Java, for the Kotlin typealias StoredEntry = androidx.lifecycle.ViewModel (LiveData2.kt),
// which javac cannot see; read by the copy ObjectStore. Kotlin code keeps the typealias. It opens the two
// members ObjectStore calls: onCleared(), protected in ViewModel, is made reachable in package `unnamed`,
// and clear(), package-private in androidx.lifecycle, goes to ViewModel's own clear through ViewModelAccess.
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelAccess;

public abstract class StoredEntry extends ViewModel {
    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /** ViewModel's clear(): marks the entry cleared, closes its tagged objects (its scope), then onCleared(). */
    public final void clear() {
        ViewModelAccess.clear(this);
    }
}
