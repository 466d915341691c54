// Stand-in for skin-support's SkinObservable (skin.support.observe), a library not served here:
// a plain list of observers, notified on the main thread.
package skin.support.observe;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class SkinObservable {
    private final CopyOnWriteArrayList<SkinObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(SkinObserver observer) {
        if (observer == null) throw new NullPointerException("observer");
        observers.addIfAbsent(observer);
    }

    public void deleteObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public void deleteObservers() {
        observers.clear();
    }

    public int countObservers() {
        return observers.size();
    }

    public void notifyUpdateSkin() {
        notifyUpdateSkin(null);
    }

    /** Calls every observer on the main thread (posted there if called from another thread). */
    public void notifyUpdateSkin(final Object arg) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() != main) {
            new Handler(main).post(new Runnable() {
                @Override
                public void run() {
                    notifyUpdateSkin(arg);
                }
            });
            return;
        }
        for (SkinObserver observer : observers) {
            observer.updateSkin(this, arg);
        }
    }
}
