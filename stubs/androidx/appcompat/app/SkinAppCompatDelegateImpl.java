// Stand-in for skin-support's SkinAppCompatDelegateImpl (androidx.appcompat.app, skin-support-appcompat;
// it lives in AppCompat's package to extend AppCompatDelegateImpl), a library not served here: one
// AppCompatDelegate per activity that installs a skin.support.app.SkinCompatDelegate as the layout
// factory and, while the activity lives, re-skins its views (and the activity itself, when it is
// SkinCompatSupportable) whenever SkinCompatManager reports a skin change.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.core.view.LayoutInflaterCompat;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCompatDelegate;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl {
    /** activity -> its delegate; weak both ways, so a finished activity is not kept. */
    private static final Map<Activity, WeakReference<SkinAppCompatDelegateImpl>> sDelegates = new WeakHashMap<>();
    /** Delegates of activities not yet destroyed, held so that they are not collected early. */
    private static final Set<SkinAppCompatDelegateImpl> sLive = new HashSet<>();

    private final Activity mActivity;
    private SkinCompatDelegate mSkinDelegate;
    private SkinObserver mObserver;

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        mActivity = activity;
    }

    /** The activity's one delegate, made on first use. */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        synchronized (sDelegates) {
            WeakReference<SkinAppCompatDelegateImpl> ref = sDelegates.get(activity);
            SkinAppCompatDelegateImpl delegate = ref == null ? null : ref.get();
            if (delegate == null) {
                delegate = new SkinAppCompatDelegateImpl(activity, callback);
                sDelegates.put(activity, new WeakReference<>(delegate));
                sLive.add(delegate);
            }
            return delegate;
        }
    }

    @Override
    public void installViewFactory() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (inflater.getFactory() != null) {
            // Someone else's factory is in place; fall back to AppCompat's own handling.
            super.installViewFactory();
            return;
        }
        mSkinDelegate = SkinCompatDelegate.create(mContext, this);
        LayoutInflaterCompat.setFactory2(inflater, mSkinDelegate);
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null && mObserver == null) {
            mObserver = new SkinObserver() {
                @Override
                public void updateSkin(SkinObservable observable, Object arg) {
                    mSkinDelegate.applySkin();
                    if (mActivity instanceof SkinCompatSupportable) {
                        ((SkinCompatSupportable) mActivity).applySkin();
                    }
                }
            };
            manager.addObserver(mObserver);
        }
    }

    @Override
    public void onDestroy() {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null && mObserver != null) {
            manager.deleteObserver(mObserver);
            mObserver = null;
        }
        synchronized (sDelegates) {
            sLive.remove(this);
        }
        super.onDestroy();
    }
}
