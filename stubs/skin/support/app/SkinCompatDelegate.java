// Stand-in for skin-support's SkinCompatDelegate (skin.support.app), a library not served here: the
// LayoutInflater.Factory2 of a skinned activity. It makes skinnable views (through the inflaters added
// to SkinCompatManager, and custom SkinCompatSupportable classes named in layouts), leaves every other
// tag to the fallback factory (AppCompat's), and keeps the skinnable views so that applySkin can
// re-skin them after a skin change. getSkinViews is a plain listing this stand-in adds.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatDelegate implements LayoutInflater.Factory2 {
    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = {Context.class, AttributeSet.class};
    /** class name -> (Context, AttributeSet) constructor of a SkinCompatSupportable view; null = not one */
    private static final Map<String, Constructor<? extends View>> sConstructors = new HashMap<>();

    private final Context mContext;
    private final LayoutInflater.Factory2 mFallback;
    private final List<WeakReference<SkinCompatSupportable>> mSkinViews = new ArrayList<>();

    private SkinCompatDelegate(Context context, LayoutInflater.Factory2 fallback) {
        mContext = context;
        mFallback = fallback;
    }

    public static SkinCompatDelegate create(Context context) {
        return new SkinCompatDelegate(context, null);
    }

    /** A delegate that hands the tags it does not skin to fallback (e.g. the AppCompatDelegate). */
    public static SkinCompatDelegate create(Context context, LayoutInflater.Factory2 fallback) {
        return new SkinCompatDelegate(context, fallback);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = createSkinView(name, context, attrs);
        if (view == null && mFallback != null) {
            view = mFallback.onCreateView(parent, name, context, attrs);
        }
        if (view instanceof SkinCompatSupportable) {
            addSkinView((SkinCompatSupportable) view);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createSkinView(String name, Context context, AttributeSet attrs) {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager != null) {
            for (SkinLayoutInflater inflater : manager.getInflaters()) {
                View v = inflater.createView(context, name, attrs);
                if (v != null) {
                    return v;
                }
            }
        }
        if (name.indexOf('.') < 0) {
            return null; // platform classes are never SkinCompatSupportable
        }
        Constructor<? extends View> constructor = supportableConstructor(name, context);
        if (constructor == null) {
            return null;
        }
        try {
            return constructor.newInstance(context, attrs);
        } catch (InvocationTargetException e) {
            InflateException ie = new InflateException("Error inflating class " + name);
            ie.initCause(e.getCause());
            throw ie;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Constructor<? extends View> supportableConstructor(String name, Context context) {
        synchronized (sConstructors) {
            if (sConstructors.containsKey(name)) {
                return sConstructors.get(name);
            }
            Constructor<? extends View> constructor = null;
            try {
                Class<?> cls = Class.forName(name, false, context.getClassLoader());
                if (View.class.isAssignableFrom(cls) && SkinCompatSupportable.class.isAssignableFrom(cls)) {
                    constructor = cls.asSubclass(View.class).getConstructor(CONSTRUCTOR_SIGNATURE);
                    constructor.setAccessible(true);
                }
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
                constructor = null;
            }
            sConstructors.put(name, constructor);
            return constructor;
        }
    }

    /** Has view re-skinned by applySkin from now on (views made in code may be added this way too). */
    public void addSkinView(SkinCompatSupportable view) {
        synchronized (mSkinViews) {
            for (WeakReference<SkinCompatSupportable> ref : mSkinViews) {
                if (ref.get() == view) return;
            }
            mSkinViews.add(new WeakReference<>(view));
        }
    }

    /** The skinnable views made so far that are still alive, oldest first (a copy). */
    public List<WeakReference<SkinCompatSupportable>> getSkinViews() {
        synchronized (mSkinViews) {
            prune();
            return new ArrayList<>(mSkinViews);
        }
    }

    private void prune() {
        for (Iterator<WeakReference<SkinCompatSupportable>> it = mSkinViews.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
    }

    /** Re-skins every live skinnable view this delegate made. */
    public void applySkin() {
        for (WeakReference<SkinCompatSupportable> ref : getSkinViews()) {
            SkinCompatSupportable view = ref.get();
            if (view != null) {
                view.applySkin();
            }
        }
    }
}
