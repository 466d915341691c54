// Part of the stand-in unnamed.StoredEntry (see there): ViewModel.clear() is package-private, so only a
// class in androidx.lifecycle can call it; this one does, for StoredEntry.clear().
package androidx.lifecycle;

public final class ViewModelAccess {
    private ViewModelAccess() {
    }

    public static void clear(ViewModel viewModel) {
        viewModel.clear();
    }
}
