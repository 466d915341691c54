// Stand-in for LitePal (org.litepal:core), which is not served here: the base class of the stored
// models, with the members this app calls. The row work is done by LitePalStore.
package org.litepal.crud;

public class LitePalSupport {

    /** Id of this object's row; 0 while it has none. Not a column of the model. */
    transient long baseObjId;

    /** Inserts this object, or updates its own row when it was loaded or saved before. */
    public boolean save() {
        return LitePalStore.save(this);
    }

    /**
     * conditions: an SQL condition, then the values for its '?' marks. Every row matching it is
     * overwritten with this object's fields; when none matches, this object is inserted. With no
     * conditions this is {@link #save()}.
     */
    public boolean saveOrUpdate(String... conditions) {
        return LitePalStore.saveOrUpdate(this, conditions);
    }

    /** Deletes this object's row; returns the rows deleted (0 if it was never saved). */
    public int delete() {
        return LitePalStore.delete(this);
    }
}
