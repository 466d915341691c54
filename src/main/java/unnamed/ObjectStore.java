package unnamed;

import java.util.HashMap;

/**
 * Keyed store of entries; an entry replaced under the same key or removed by clearAll() is released.
 */
public class ObjectStore {
    public final HashMap<String, StoredEntry> entries = new HashMap<>();

    public final void put(String key, StoredEntry entry) {
        StoredEntry old = entries.put(key, entry);
        if (old != null) old.onCleared();
    }

    public final StoredEntry get(String key) {
        return entries.get(key);
    }

    public final void clearAll() {
        for (StoredEntry entry : entries.values()) {
            // Every entry is cleared before the map is emptied.
            entry.clear();
        }
        entries.clear();
    }
}
