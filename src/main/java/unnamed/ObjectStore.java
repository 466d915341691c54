package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelAccess;

import java.util.HashMap;

/**
 * Keyed store of entries; an entry replaced under the same key or removed by clearAll() is released.
 */
public class ObjectStore {
    public final HashMap<String, ViewModel> entries = new HashMap<>();

    public final void put(String key, ViewModel entry) {
        ViewModel old = entries.put(key, entry);
        if (old != null) ViewModelAccess.onCleared(old);
    }

    public final ViewModel get(String key) {
        return entries.get(key);
    }

    public final void clearAll() {
        for (ViewModel entry : entries.values()) {
            // Every entry is cleared before the map is emptied.
            ViewModelAccess.clear(entry);
        }
        entries.clear();
    }
}
