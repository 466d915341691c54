// Stand-in for skin-support's SkinCompatResources (skin.support.content.res), a library not served
// here: resolves an app resource id to the current skin's value. Order: the user theme
// (SkinCompatUserThemeManager), then the loader strategy's own answer, then the resource of the same
// type named by the strategy (or of the same name) in the skin's resources, then the app's own value.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources sInstance = new SkinCompatResources();

    /** One immutable snapshot, swapped whole, since loaders set it up on a background thread. */
    private static final class State {
        final Resources resources;
        final String pkgName;
        final String skinName;
        final SkinCompatManager.SkinLoaderStrategy strategy;
        final boolean defaultSkin;

        State(Resources resources, String pkgName, String skinName,
              SkinCompatManager.SkinLoaderStrategy strategy, boolean defaultSkin) {
            this.resources = resources;
            this.pkgName = pkgName;
            this.skinName = skinName;
            this.strategy = strategy;
            this.defaultSkin = defaultSkin;
        }
    }

    private volatile State mState = new State(null, "", "", null, true);

    private SkinCompatResources() {
    }

    public static SkinCompatResources getInstance() {
        return sInstance;
    }

    /** Back to the app's own resources, with no strategy. */
    public void reset() {
        mState = new State(null, "", "", null, true);
    }

    /** Back to the app's own resources; the strategy stays, and may still replace single resources. */
    public void reset(SkinCompatManager.SkinLoaderStrategy strategy) {
        mState = new State(null, "", "", strategy, true);
    }

    /**
     * Makes resources (of package pkgName) the skin skinName, read through strategy. A null or empty
     * skin name means the app's own resources.
     */
    public void setupSkin(Resources resources, String pkgName, String skinName,
                          SkinCompatManager.SkinLoaderStrategy strategy) {
        if (resources == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(skinName)) {
            reset(strategy);
            return;
        }
        mState = new State(resources, pkgName, skinName, strategy, false);
    }

    /** The skin's resources; the app's own while no skin is loaded (null before SkinCompatManager.init). */
    public Resources getSkinResources() {
        Resources res = mState.resources;
        if (res == null) {
            SkinCompatManager manager = SkinCompatManager.getInstance();
            return manager == null ? null : manager.getContext().getResources();
        }
        return res;
    }

    /** The package of getSkinResources(); the app's own while no skin is loaded. */
    public String getSkinPkgName() {
        State s = mState;
        if (s.resources == null) {
            SkinCompatManager manager = SkinCompatManager.getInstance();
            return manager == null ? "" : manager.getContext().getPackageName();
        }
        return s.pkgName;
    }

    public String getSkinName() {
        return mState.skinName;
    }

    public SkinCompatManager.SkinLoaderStrategy getStrategy() {
        return mState.strategy;
    }

    public boolean isDefaultSkin() {
        return mState.defaultSkin;
    }

    /** The id in the skin's resources that stands for the app's resId; 0 when there is none. */
    public int getTargetResId(Context context, int resId) {
        return targetResId(mState, context, resId);
    }

    private static int targetResId(State s, Context context, int resId) {
        if (s.defaultSkin || s.resources == null || resId == 0) {
            return 0;
        }
        try {
            Resources appRes = context.getResources();
            String entryName = null;
            if (s.strategy != null) {
                entryName = s.strategy.getTargetResourceEntryName(context, s.skinName, resId);
            }
            if (TextUtils.isEmpty(entryName)) {
                entryName = appRes.getResourceEntryName(resId);
            }
            String typeName = appRes.getResourceTypeName(resId);
            return s.resources.getIdentifier(entryName, typeName, s.pkgName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    private static Resources.Theme themeFor(Context context, Resources res) {
        return res == context.getResources() ? context.getTheme() : null;
    }

    private ColorStateList skinColorStateList(Context context, int resId, boolean colorFirst) {
        ColorStateList user = SkinCompatUserThemeManager.get().getColorStateList(context, resId);
        if (user != null) {
            return user;
        }
        State s = mState;
        if (s.strategy != null) {
            ColorStateList c = colorFirst
                    ? s.strategy.getColor(context, s.skinName, resId)
                    : s.strategy.getColorStateList(context, s.skinName, resId);
            if (c == null) {
                c = colorFirst
                        ? s.strategy.getColorStateList(context, s.skinName, resId)
                        : s.strategy.getColor(context, s.skinName, resId);
            }
            if (c != null) {
                return c;
            }
        }
        int target = targetResId(s, context, resId);
        if (target != 0) {
            try {
                ColorStateList c = ResourcesCompat.getColorStateList(s.resources, target, themeFor(context, s.resources));
                if (c != null) {
                    return c;
                }
            } catch (Resources.NotFoundException ignored) {
                // falls back to the app's own value
            }
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    private Drawable skinDrawable(Context context, int resId) {
        Drawable d = SkinCompatUserThemeManager.get().getDrawable(context, resId);
        State s = mState;
        if (d == null && s.strategy != null) {
            d = s.strategy.getDrawable(context, s.skinName, resId);
        }
        if (d == null) {
            int target = targetResId(s, context, resId);
            if (target != 0) {
                try {
                    d = ResourcesCompat.getDrawable(s.resources, target, themeFor(context, s.resources));
                } catch (Resources.NotFoundException ignored) {
                    // falls back to the app's own value
                }
            }
        }
        if (d == null) {
            d = AppCompatResources.getDrawable(context, resId);
        }
        return SkinCompatUserThemeManager.get().tintIcon(context, resId, d);
    }

    /** The skin's colour for the app's colour resource resId. */
    public static int getColor(Context context, int resId) {
        ColorStateList c = getInstance().skinColorStateList(context, resId, true);
        if (c == null) {
            throw new Resources.NotFoundException("colour resource 0x" + Integer.toHexString(resId));
        }
        return c.getDefaultColor();
    }

    /** The skin's colour list for the app's colour resource resId. */
    public static ColorStateList getColorStateList(Context context, int resId) {
        ColorStateList c = getInstance().skinColorStateList(context, resId, false);
        if (c == null) {
            throw new Resources.NotFoundException("colour resource 0x" + Integer.toHexString(resId));
        }
        return c;
    }

    /** The skin's drawable for the app's drawable (or colour) resource resId. */
    public static Drawable getDrawable(Context context, int resId) {
        return getInstance().skinDrawable(context, resId);
    }
}
