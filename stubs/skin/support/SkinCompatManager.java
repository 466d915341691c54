// Stand-in for skin-support's SkinCompatManager (skin.support), a library not served here: keeps the
// loader strategies by type, loads a skin on a background thread, records the current skin in
// SkinPreference and tells the observers (each activity's skin delegate) to re-apply it.
package skin.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.load.SkinBuildInLoader;
import skin.support.load.SkinNoneLoader;
import skin.support.observe.SkinObservable;
import skin.support.utils.SkinPreference;

public class SkinCompatManager extends SkinObservable {
    private static final String TAG = "SkinCompatManager";

    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    /** Told how a load went; onSuccess/onFailed come on the main thread. */
    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    /**
     * A way of loading skins. loadSkinInBackground returns the skin name when loaded, "" to fall back to
     * the app's own resources, or null (or throws) when loading failed. The other methods may replace a
     * single resource for a skin, or return null to leave it to the skin resources.
     */
    public interface SkinLoaderStrategy {
        String loadSkinInBackground(Context context, String skinName);

        /** The lookups below answer null by default: the resource is then looked up in the skin's resources. */
        default String getTargetResourceEntryName(Context context, String skinName, int resId) {
            return null;
        }

        default ColorStateList getColor(Context context, String skinName, int resId) {
            return null;
        }

        default ColorStateList getColorStateList(Context context, String skinName, int resId) {
            return null;
        }

        default Drawable getDrawable(Context context, String skinName, int resId) {
            return null;
        }

        int getType();
    }

    private static volatile SkinCompatManager sInstance;

    private final Context mAppContext;
    private final SparseArray<SkinLoaderStrategy> mStrategyMap = new SparseArray<>();
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    /** One thread, so loads run one after another in the order asked. */
    private final ExecutorService mLoader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "skin-loader");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SkinCompatManager(Context context) {
        mAppContext = context;
        addStrategy(new SkinNoneLoader());
        addStrategy(new SkinBuildInLoader());
    }

    /**
     * Sets the manager up for the application of context (once per application: a second call with
     * the same application returns the same manager; a new application, as each Robolectric test has,
     * gets a fresh manager on the default skin).
     */
    public static SkinCompatManager init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (SkinCompatManager.class) {
            SkinPreference.init(app);
            if (sInstance == null || sInstance.mAppContext != app) {
                sInstance = new SkinCompatManager(app);
                SkinCompatResources.getInstance().reset();
            }
            return sInstance;
        }
    }

    /** The manager; null before init. */
    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mAppContext;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        synchronized (mStrategyMap) {
            mStrategyMap.put(strategy.getType(), strategy);
        }
        return this;
    }

    private SkinLoaderStrategy strategyOf(int type) {
        synchronized (mStrategyMap) {
            return mStrategyMap.get(type);
        }
    }

    /** Adds a view inflater the skin delegate asks first when a layout is inflated. */
    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        synchronized (mInflaters) {
            mInflaters.add(inflater);
        }
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        synchronized (mInflaters) {
            return new ArrayList<>(mInflaters);
        }
    }

    /** Goes back to the app's own resources. */
    public void restoreDefaultTheme() {
        loadSkin("", null, SKIN_LOADER_STRATEGY_NONE);
    }

    /** Loads the recorded skin again. */
    public void loadSkin() {
        loadSkin((SkinLoaderListener) null);
    }

    /** Loads the recorded skin again; nothing happens (no callback) when none is recorded. */
    public void loadSkin(SkinLoaderListener listener) {
        SkinPreference pref = SkinPreference.getInstance();
        int strategy = pref.getSkinStrategy();
        if (strategy == SKIN_LOADER_STRATEGY_NONE || strategyOf(strategy) == null) {
            return;
        }
        loadSkin(pref.getSkinName(), listener, strategy);
    }

    public void loadSkin(String skinName, int strategy) {
        loadSkin(skinName, null, strategy);
    }

    /**
     * Loads skinName with the strategy of that type. onStart is called at once; the loading runs on a
     * background thread; then, on the main thread, the skin is recorded, the observers re-apply it and
     * onSuccess is called. A failed load goes back to the app's own resources and calls onFailed.
     * An unknown strategy type does nothing.
     */
    public void loadSkin(final String skinName, final SkinLoaderListener listener, int strategy) {
        final SkinLoaderStrategy loader = strategyOf(strategy);
        if (loader == null) {
            Log.w(TAG, "no skin loader strategy of type " + strategy);
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                String loaded;
                String error = null;
                try {
                    loaded = loader.loadSkinInBackground(mAppContext, skinName == null ? "" : skinName);
                } catch (Exception e) {
                    Log.w(TAG, "loading skin " + skinName + " failed", e);
                    loaded = null;
                    error = e.toString();
                }
                if (loaded == null) {
                    SkinCompatResources.getInstance().reset();
                } else if (TextUtils.isEmpty(loaded)) {
                    SkinCompatResources.getInstance().reset(loader);
                }
                final String result = loaded;
                final String errMsg = error != null ? error : "skin " + skinName + " could not be loaded";
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            SkinPreference.getInstance().setSkinName(result).setSkinStrategy(loader.getType()).commitEditor();
                            notifyUpdateSkin();
                            if (listener != null) listener.onSuccess();
                        } else {
                            SkinPreference.getInstance().setSkinName("").setSkinStrategy(SKIN_LOADER_STRATEGY_NONE).commitEditor();
                            notifyUpdateSkin();
                            if (listener != null) listener.onFailed(errMsg);
                        }
                    }
                });
            }
        });
    }
}
