// Opens two ViewModel members to the copy unnamed.ObjectStore: clear() is package-private and onCleared()
// is protected, so only a class in androidx.lifecycle can call them; this one does.
package androidx.lifecycle;

public final class ViewModelAccess {
    private ViewModelAccess() {
    }

    public static void clear(ViewModel viewModel) {
        viewModel.clear();
    }

    public static void onCleared(ViewModel viewModel) {
        viewModel.onCleared();
    }
}
