// Stand-in for skin-support's SkinPreference (skin.support.utils), a library not served here:
// the current skin name, its loader strategy and the user theme, kept in SharedPreferences.
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinPreference {
    private static final String FILE_NAME = "skin-support";
    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";
    private static final String KEY_USER_THEME = "skin-user-theme-json";
    /** Same value as SkinCompatManager.SKIN_LOADER_STRATEGY_NONE. */
    private static final int STRATEGY_NONE = -1;

    private static volatile SkinPreference sInstance;

    private final Context mContext;
    private final SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    private SkinPreference(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Binds to the application of context (again, if it is a different application). */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (SkinPreference.class) {
            if (sInstance == null || sInstance.mContext != app) {
                sInstance = new SkinPreference(app);
            }
        }
    }

    public static SkinPreference getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SkinPreference is not set up: call SkinCompatManager.init(context) first");
        }
        return sInstance;
    }

    private synchronized SharedPreferences.Editor editor() {
        if (mEditor == null) mEditor = mPref.edit();
        return mEditor;
    }

    public SkinPreference setSkinName(String skinName) {
        editor().putString(KEY_SKIN_NAME, skinName == null ? "" : skinName);
        return this;
    }

    /** The current skin's name; "" for the app's own resources. */
    public String getSkinName() {
        return mPref.getString(KEY_SKIN_NAME, "");
    }

    public SkinPreference setSkinStrategy(int strategy) {
        editor().putInt(KEY_SKIN_STRATEGY, strategy);
        return this;
    }

    public int getSkinStrategy() {
        return mPref.getInt(KEY_SKIN_STRATEGY, STRATEGY_NONE);
    }

    public SkinPreference setUserTheme(String themeJson) {
        editor().putString(KEY_USER_THEME, themeJson == null ? "" : themeJson);
        return this;
    }

    public String getUserTheme() {
        return mPref.getString(KEY_USER_THEME, "");
    }

    /** Writes the pending changes. */
    public synchronized void commitEditor() {
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }
}
