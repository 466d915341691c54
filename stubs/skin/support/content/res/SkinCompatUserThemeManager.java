// Stand-in for skin-support's SkinCompatUserThemeManager (skin.support.content.res), a library not
// served here: per-resource overrides chosen by the user (a picture file for a drawable, a colour for a
// colour), kept by resource entry name in SkinPreference. setIconColor/resetIcon are this app's own
// addition (tinting a drawable resource with a colour); the real library has no such members.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

public class SkinCompatUserThemeManager {
    private static final String KEY_DRAWABLES = "drawables";
    private static final String KEY_COLORS = "colors";
    private static final String KEY_ICONS = "icons";

    private static final SkinCompatUserThemeManager sInstance = new SkinCompatUserThemeManager();

    /** entry name -> picture file path */
    private final Map<String, String> mDrawablePaths = new HashMap<>();
    /** entry name -> colour */
    private final Map<String, Integer> mColors = new HashMap<>();
    /** entry name -> tint colour for that drawable (app addition) */
    private final Map<String, Integer> mIconColors = new HashMap<>();
    /** file path -> decoded picture, dropped on apply() */
    private final Map<String, Bitmap> mBitmapCache = new HashMap<>();
    /** The preference store the maps were read from; read again when SkinCompatManager is set up anew. */
    private SkinPreference mLoadedFrom;

    private SkinCompatUserThemeManager() {
    }

    public static SkinCompatUserThemeManager get() {
        return sInstance;
    }

    private static Context appContext() {
        SkinCompatManager manager = SkinCompatManager.getInstance();
        if (manager == null) {
            throw new IllegalStateException("call SkinCompatManager.init(context) first");
        }
        return manager.getContext();
    }

    private static String entryName(Context context, int resId) {
        return context.getResources().getResourceEntryName(resId);
    }

    /** Reads the saved user theme once, when SkinPreference is set up. */
    private void ensureLoaded() {
        if (SkinCompatManager.getInstance() == null) {
            return;
        }
        SkinPreference pref = SkinPreference.getInstance();
        if (mLoadedFrom == pref) {
            return;
        }
        mLoadedFrom = pref;
        mDrawablePaths.clear();
        mColors.clear();
        mIconColors.clear();
        mBitmapCache.clear();
        String json = pref.getUserTheme();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject drawables = root.optJSONObject(KEY_DRAWABLES);
            if (drawables != null) {
                for (Iterator<String> it = drawables.keys(); it.hasNext(); ) {
                    String k = it.next();
                    mDrawablePaths.put(k, drawables.getString(k));
                }
            }
            readInts(root.optJSONObject(KEY_COLORS), mColors);
            readInts(root.optJSONObject(KEY_ICONS), mIconColors);
        } catch (JSONException e) {
            mDrawablePaths.clear();
            mColors.clear();
            mIconColors.clear();
        }
    }

    private static void readInts(JSONObject o, Map<String, Integer> into) throws JSONException {
        if (o == null) return;
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            into.put(k, o.getInt(k));
        }
    }

    /** Shows the picture at path in place of drawable resource drawableRes; a path that is empty or names no file is ignored. */
    public synchronized void addDrawablePath(int drawableRes, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        ensureLoaded();
        mDrawablePaths.put(entryName(appContext(), drawableRes), path);
    }

    public synchronized void removeDrawablePath(int drawableRes) {
        ensureLoaded();
        mDrawablePaths.remove(entryName(appContext(), drawableRes));
    }

    /** The picture path set for the drawable resource named entryName, or null. */
    public synchronized String getDrawablePath(String entryName) {
        ensureLoaded();
        return mDrawablePaths.get(entryName);
    }

    /** Uses colorDefault (e.g. "#ff0000") in place of colour resource colorRes. */
    public synchronized void addColorState(int colorRes, String colorDefault) {
        ensureLoaded();
        mColors.put(entryName(appContext(), colorRes), Color.parseColor(colorDefault));
    }

    public synchronized void removeColorState(int colorRes) {
        ensureLoaded();
        mColors.remove(entryName(appContext(), colorRes));
    }

    /** App addition: the drawable resource drawableRes is shown tinted with color (e.g. "#DF5242"). */
    public synchronized void setIconColor(int drawableRes, String color) {
        ensureLoaded();
        mIconColors.put(entryName(appContext(), drawableRes), Color.parseColor(color));
    }

    /** App addition: the drawable resource drawableRes is shown untinted again. */
    public synchronized void resetIcon(int drawableRes) {
        ensureLoaded();
        mIconColors.remove(entryName(appContext(), drawableRes));
    }

    /** Saves the user theme, drops the decoded pictures and has every skinned view re-read its resources. */
    public void apply() {
        synchronized (this) {
            ensureLoaded();
            mBitmapCache.clear();
            if (SkinCompatManager.getInstance() == null) {
                return;
            }
            JSONObject root = new JSONObject();
            try {
                root.put(KEY_DRAWABLES, new JSONObject(mDrawablePaths));
                root.put(KEY_COLORS, new JSONObject(mColors));
                root.put(KEY_ICONS, new JSONObject(mIconColors));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            SkinPreference.getInstance().setUserTheme(root.toString()).commitEditor();
        }
        SkinCompatManager.getInstance().notifyUpdateSkin();
    }

    /** The user's colour for resId, or null. */
    synchronized ColorStateList getColorStateList(Context context, int resId) {
        ensureLoaded();
        if (mColors.isEmpty()) return null;
        Integer c = mColors.get(safeEntryName(context, resId));
        return c == null ? null : ColorStateList.valueOf(c);
    }

    /** The user's picture for resId, or null when none is set or the file cannot be read. */
    synchronized Drawable getDrawable(Context context, int resId) {
        ensureLoaded();
        if (mDrawablePaths.isEmpty()) return null;
        String path = mDrawablePaths.get(safeEntryName(context, resId));
        if (path == null) return null;
        Bitmap bitmap = mBitmapCache.get(path);
        if (bitmap == null) {
            if (!new File(path).isFile()) return null;
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return null;
            mBitmapCache.put(path, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Tints d when an icon colour is set for resId (app addition). */
    synchronized Drawable tintIcon(Context context, int resId, Drawable d) {
        ensureLoaded();
        if (d == null || mIconColors.isEmpty()) return d;
        Integer color = mIconColors.get(safeEntryName(context, resId));
        if (color == null) return d;
        Drawable tinted = d.mutate();
        tinted.setTint(color);
        return tinted;
    }

    private static String safeEntryName(Context context, int resId) {
        try {
            return entryName(context, resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
