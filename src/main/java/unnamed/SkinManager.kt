/*
 * Manages the app's theme skins on top of the skin-support library. A built-in JSON catalogue is
 * parsed into typed SkinBean objects when the object initialises, and its double-colour entry
 * supplies the first and second colour palettes. switchSkin is the entry point: it decides whether
 * a choice is a trial (a VIP skin picked without VIP), stores the last non-trial skin and the
 * trial flags in MMKV, then hands off to applySkin. applySkin clears earlier overrides and loads
 * the skin; once loaded, it recolours icons, applies user theme changes, runs the caller's
 * callback and posts SkinChangedEvent. checkTheme later reverts a trial to the saved skin, and the
 * remaining helpers resolve colours, drawables and tint decisions against the currently loaded
 * skin.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.LruCache
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils

import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.bean.DoubleColorSkin
import free.local.mp3.music.player.colorful.bean.IconSkin
import free.local.mp3.music.player.colorful.bean.LocalPictureSkin
import free.local.mp3.music.player.colorful.bean.ResSkin
import free.local.mp3.music.player.colorful.bean.SkinBean
import free.local.mp3.music.player.colorful.bean.SkinJsonBean
import free.local.mp3.music.player.main.setting.SkinActivity
import free.local.mp3.music.player.play.PlayControlManager

import java.io.File

import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatUserThemeManager
import skin.support.load.SkinNoneLoader
import skin.support.utils.SkinFileUtils
import skin.support.utils.SkinPreference

import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

@Suppress("unused")
object SkinManager {
    @JvmField val instance = this
    /**
     * Classes whose simple names may appear in a catalogue entry's "name" field, and the only
     * classes parseSkins and lastSkin deserialise into; it must be declared before skins because
     * object properties initialise top to bottom.
     */
    private val skinClasses: List<Class<out SkinBean>> = mutableListOf<Class<out SkinBean>>(
        DoubleColorSkin::class.java,
        IconSkin::class.java,
        LocalPictureSkin::class.java,
        ResSkin::class.java
    )
    /**
     * Built-in catalogue: each entry holds a class simple name and a content object that becomes
     * an instance of that class. The DoubleColorSkin entry's firstColors, firstNames and
     * secondColors are comma-separated strings read by the load functions below.
     */
    private var skinJson: String =
        "[{\"name\":\"LocalPictureSkin\",\"content\":{\"name\":\"localpic\"}},{\"name\":\"DoubleColorSkin\",\"content\":{\"name\":\"double_color\",\"secondColors\":\"#DF5242, #D53865, #8D31AA, #50A5EA, #429588, #FFD001, #4250AF, #95C15C, #657D8A, #725649\",\"firstColors\":\"#292929,#ffffff\",\"firstNames\":\"black,\"}},{\"name\":\"ResSkin\",\"content\":{\"name\":\"blue\",\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"water\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"tree\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"roof\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"meteor\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"lightred\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic1\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic2\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic3\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic4\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic5\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic6\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic7\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"pic8\",\"isSingle\":true,\"needVIP\":false}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"game\",\"defaultCount\":4}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"hd\",\"defaultCount\":5}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"beach\",\"defaultCount\":5}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"zoo\",\"defaultCount\":9,\"isWhite\":\"true\"}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"rocket\",\"defaultCount\":1}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"space\",\"defaultCount\":4}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"lizard\",\"defaultCount\":1}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"park\",\"defaultCount\":6,\"isWhite\":\"true\"}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"leech\",\"defaultCount\":6}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"christmas\",\"defaultCount\":6}},{\"name\":\"IconSkin\",\"content\":{\"name\":\"ninja\",\"defaultCount\":1}}]"
    /**
     * Properties initialise in declaration order, so skins exists before firstColors, firstNames
     * and secondColors read it; moving those lines above this one would hand the loaders an
     * uninitialised list.
     */
    val skins: MutableList<SkinBean> = parseSkins(skinJson)
    val firstColors: IntArray = loadFirstColors()
    /**
     * With the catalogue's "black," this becomes ["black", ""]: the trailing comma yields an empty
     * second name, the same two values clearSkinOverrides checks for and findSkinByName accepts.
     */
    val firstNames: Array<String> = loadFirstNames()
    /**
     * Ten trimmed hex strings from the catalogue, e.g. " #D53865" becomes "#D53865".
     */
    val secondColors: List<String> = loadSecondColors()
    /**
     * Drawables whose colour follows the skin's second colour: updateIconColors tints every entry
     * and clearSkinOverrides resets every entry, so an icon added here takes part in both.
     */
    private val iconResIds: List<Int> = mutableListOf(
        R.drawable.add_inactive,

        R.drawable.library_tab,
        R.drawable.my_music_tab,

        R.drawable.cover_shadow_01,
        R.drawable.mini_play_pause_day,
        R.drawable.mini_play_next_day,

        R.drawable.bottom_next,

        R.drawable.bottom_pause_day,

        R.drawable.bottom_prev,
        R.drawable.mini_play_pre_day,

        R.drawable.checked_day,
        R.drawable.unAdd_inactive,
        R.drawable.download_day,

        R.drawable.react_back_day,
        R.drawable.more_inactive
    )

    //解析所有的皮肤
    fun parseSkins(skinJson: String?): MutableList<SkinBean> {
        val skinList: MutableList<SkinBean> = ArrayList()
        val skinJsonBeanList: List<SkinJsonBean> =
            GsonUtils.fromJson<List<SkinJsonBean>>(
                skinJson,
                object : TypeToken<List<SkinJsonBean>>() {}.type
            )
        // For each entry, the class is the first in skinClasses whose simple name equals the
        // entry's name; entries with no match are skipped, so an unknown type drops out without
        // failing the whole catalogue.
        for (skinJsonBean in skinJsonBeanList) {
            var clazz: Class<out SkinBean>? = null
            for (c in skinClasses) {
                if (skinJsonBean.name == c.simpleName) {
                    clazz = c
                    break
                }
            }
            if (clazz != null) { //确保解析正确
                // The content object is serialised back to JSON and deserialised as the chosen
                // class, so each subclass's own fields are filled from the entry. Example:
                // {"name":"IconSkin","content":{"name":"game","defaultCount":4}} becomes an
                // IconSkin named game with defaultCount 4.
                val skin: SkinBean = GsonUtils.fromJson(
                    GsonUtils.toJson(skinJsonBean.content),
                    clazz
                )
                skinList.add(skin)
            }
        }
        return skinList
    }

    //更改所有Icon颜色
    fun updateIconColors(color: String?) {
        // A null colour leaves every icon unchanged and skips apply.
        if (color == null) return
        for (iconResId in iconResIds) {
            SkinCompatUserThemeManager.get()
                .setIconColor(iconResId, color)
        }
        // A single apply after all colours are set, rather than one per icon.
        SkinCompatUserThemeManager.get().apply()
    }

    fun loadFirstColors(): IntArray {
        // Only the first DoubleColorSkin in skins is read; without one, the hard-coded dark and
        // white pair is returned.
        val doubleColorSkin = skins.firstOrNull { it is DoubleColorSkin } as? DoubleColorSkin

        if (doubleColorSkin != null) {
            val colors = doubleColorSkin.firstColors?.split(",")
            if (colors == null || colors.isEmpty()) {//不能等于0
                val ints: IntArray = intArrayOf(
                    Color.parseColor("#292929"),
                    Color.parseColor("#ffffff")
                )
                return ints
            }
            return colors.map {
                // Each item is trimmed before parsing, so "#292929, #ffffff" works;
                // Color.parseColor throws IllegalArgumentException on a malformed item, and
                // because this runs during initialisation that would fail the whole object.
                Color.parseColor(it.trim())
            }.toIntArray()
        }
        return intArrayOf(
            Color.parseColor("#292929"),
            Color.parseColor("#ffffff")
        )
    }

    fun loadFirstNames(): Array<String> {
        val doubleColorSkin = skins.filterIsInstance<DoubleColorSkin>().firstOrNull()
        if (doubleColorSkin is DoubleColorSkin) {
            val names = doubleColorSkin.firstNames?.split(",")
            if (names == null || names.isEmpty()) {
                return arrayOf<String>("black", "")
            }
            // With the catalogue data, firstNames and firstColors both have two items.
            return names.map {
                it.trim()
            }.toTypedArray()
        }

        return arrayOf<String>("black", "")
    }

    //    取出所有的第二主题色
    fun loadSecondColors(): List<String> {
        val second = skins.filterIsInstance<DoubleColorSkin>().firstOrNull()
        if (second is DoubleColorSkin) {
            val colors = second.secondColors?.split(",")
            if (colors == null || colors.isEmpty()) {
                return mutableListOf<String>(
                    "#DF5242",
                    "#D53865",
                    "#8D31AA",
                    "#50A5EA",
                    "#429588",
                    "#FFD001",
                    "#4250AF",
                    "#95C15C",
                    "#657D8A",
                    "#725649"
                )
            }
            // Example: "#DF5242, #D53865" gives ["#DF5242", "#D53865"].
            return colors.map {
                it.trim()
            }
        }
        return mutableListOf<String>(
            "#DF5242",
            "#D53865",
            "#8D31AA",
            "#50A5EA",
            "#429588",
            "#FFD001",
            "#4250AF",
            "#95C15C",
            "#657D8A",
            "#725649"
        )
    }

    // Picks a random skin that needs VIP and returns its position in the skin list
    fun getRandomVipSkinIndex(): Int {
        // Filters by needVIP, picks one uniformly, then maps it back to its position in the full
        // list through indexOf, which returns the first equal entry. If no skin has needVIP set,
        // Random.nextInt(0) throws IllegalArgumentException, so callers need at least one VIP
        // skin.
        val vipSkins = skins.filter { it.needVIP }
        val index = Random.nextInt(vipSkins.size)
        return skins.indexOf(vipSkins[index])
    }

    /**
     * Tries the skinned resource first; if the skin library throws, it falls back to the app's own
     * resource for the same id.
     */
    fun getColorStateList(id: Int, context: Context = App.instance): ColorStateList {
        return try {
            SkinCompatResources.getColorStateList(context, id)
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
            ContextCompat.getColorStateList(context, id)!!
        }
    }

    fun getColor(id: Int, context: Context = App.instance): Int {
        return try {
            // Resolves through the colour state list and returns its default colour, so a selector
            // resource yields its fallback state's colour.
            val color = SkinCompatResources.getColorStateList(context, id)
            color.defaultColor
        } catch (e: Exception) {
            e.printStackTraceWhenDebug()
            ContextCompat.getColor(context, id)
        }
    }

    fun getSkinName(position: Int): String {
        // position indexes skins directly; an out-of-range value throws IndexOutOfBoundsException.
        return skins[position].name
    }

    val skinTag: String
        get() {
            // Only the lizard and rocket skins get the "player" tag; every other skin gets an
            // empty string.
            when (currentSkinName) {
                "lizard", "rocket" -> return "player"
                else -> return ""
            }
        }

    val currentSkinName: String
        get() {
            val skinPreference = SkinPreference.getInstance()
            val skinName: String = skinPreference.skinName
            // Only the text before the first dot is kept, e.g. "blue.skin" becomes "blue"; a name
            // without a dot is returned unchanged.
            return skinName.substringBefore(".")
        }

    fun findSkinByName(name: String): SkinBean {
        // First pass: exact match on a catalogue name such as "water".
        var skin: SkinBean? = null
        for (item in skins) {
            if (item.name == name) {
                skin = item
                break
            }
        }
        // Second pass: names listed in firstNames, such as "black" or "", are not catalogue names
        // and resolve to the first DoubleColorSkin entry.
        if (skin == null && firstNames.contains(name)) {
            for (item in skins) {
                if (item is DoubleColorSkin) {
                    skin = item
                    break
                }
            }
        }
        if (skin == null) {
            // An unknown name throws, and because shouldTint calls this method, the exception
            // propagates out of it too.
            throw ClassNotFoundException("not found the skin of the name:" + name)
        }
        return skin
    }

    fun getDisplayName(skin: SkinBean): String {
        if (skin is DoubleColorSkin) {
            // A double-colour skin is identified by its selected first name when one is set,
            // falling back to its catalogue name; applySkin passes this value to loadSkin and
            // clearSkinOverrides.
            val skinName = skin.selectName
            return skinName ?: skin.name
        }
        return skin.name
    }

    val defaultIconCount: Int
        get() = MMKV.defaultMMKV().decodeInt("default_icon_count", 0)

    //    切换或者应用皮肤
    fun applySkin(skin: SkinBean, callback: Function0<Unit>) {


        val skinName = getDisplayName(skin)
        // Runs only after the skin loads, or after the default skin loads in its place.
        // DoubleColorSkin needs no extra apply because updateIconColors applies at its end; for
        // ResSkin and LocalPictureSkin the second apply still covers a null secondColor, where
        // updateIconColors returns early. The caller's callback then runs, followed by the
        // SkinChangedEvent post.
        val finalCallback: Function0<Unit> = {
            when (skin) {
                is DoubleColorSkin -> {
                    updateIconColors(skin.secondColor)
                }

                is ResSkin -> {
                    updateIconColors(skin.secondColor)
                    SkinCompatUserThemeManager.get().apply()
                }

                is LocalPictureSkin -> {
                    updateIconColors(skin.secondColor)
                    SkinCompatUserThemeManager.get().apply()
                }

                else -> {
                    SkinCompatUserThemeManager.get().apply()
                }
            }
            callback.invoke()
            EventBus.getDefault().post(SkinChangedEvent())
        }

        // Overrides from the previous skin are cleared before the new one loads, so its background
        // paths and icon tints do not carry over into the new skin.
        setDefaultIconCount(skin.defaultCount)
        clearSkinOverrides(skinName)

        if (skin is LocalPictureSkin) {
            run {
                // Both playing backgrounds point at the picture named by bgBigName and are applied
                // before the skin load starts.
                SkinCompatUserThemeManager.get().addDrawablePath(
                    R.drawable.today_playing_bg,
                    skin.bgBigName
                )
                SkinCompatUserThemeManager.get().addDrawablePath(
                    R.drawable.today_playing_bottom,
                    skin.bgBigName
                )
                SkinCompatUserThemeManager.get().apply()
            }
            // The edited instance replaces the first LocalPictureSkin in the catalogue, so later
            // lookups by position or name return the user's picture; if there is no such entry,
            // the list stays unchanged.
            var index = -1
            for (i in 0 until skins.size) {
                val listedSkin = skins[i]
                if (listedSkin is LocalPictureSkin) {
                    index = i
                    break
                }
            }
            val size = skins.size
            if (index >= 0 && size > index) {
                skins[index] = skin
            }
            loadSkin(skinName, finalCallback)
        } else if (skin is ResSkin) {
            loadSkin(skinName, finalCallback)
        } else if (skin is DoubleColorSkin) {
            // Same replacement for the first DoubleColorSkin, so later lookups see the chosen
            // colours.
            var index = -1
            for (i in skins.indices) {
                val listedSkin = skins[i]
                if (listedSkin is DoubleColorSkin) {
                    index = i
                    break
                }
            }
            val size = skins.size
            if (index >= 0 && size > index) {
                skins.set(index, skin)
            }
            loadSkin(skinName, finalCallback)
        } else {
            // Any other type (in the catalogue, IconSkin) loads with its own failure handler
            // instead of loadSkin's default fallback.
            val time = System.currentTimeMillis()
            loadSkinWithFallback(skinName, {
                LogUtil.log("加载完成：" + (System.currentTimeMillis() - time))
                finalCallback.invoke()
            }) {
                // On failure, the default skin is restored with the caller's callback, the cached
                // zip and its extracted folder in the skin directory are deleted, and an open
                // SkinActivity has switchSkin called with the same skin. Example: for "zoo",
                // zoo.zip and the zoo directory are removed.
                restoreDefaultSkin(callback)
                val cachedSkinDir = SkinFileUtils.getSkinDir(
                    App.instance
                )
                var cachedSkin: File = File(cachedSkinDir, skinName + ".zip")
                var extractedSkin: File = File(cachedSkinDir, skinName)
                cachedSkin.delete()
                if (extractedSkin.exists() && extractedSkin.isDirectory()) {
                    extractedSkin.deleteRecursively()
                }
                val topActivity: Activity? = ActivityUtils.getTopActivity()
                if (topActivity is SkinActivity) {
                    topActivity.switchSkin(skin)
                }
            }
        }
    }

    fun setDefaultIconCount(defaultCount: Int) {
        // Stored under the same key that defaultIconCount reads.
        MMKV.defaultMMKV().encode("default_icon_count", defaultCount)
    }

    fun clearSkinOverrides(skinName: String?) {
        // The playing-background overrides survive only when the incoming skin is localpic, which
        // sets them again itself.
        if (skinName != "localpic") {
            SkinCompatUserThemeManager.get().removeDrawablePath(R.drawable.today_playing_bg)
            SkinCompatUserThemeManager.get().removeDrawablePath(R.drawable.today_playing_bottom)
        }

        // For any name other than "" or "black", the saved second colour is dropped and every icon
        // in iconResIds is reset. Example: switching to "blue" clears both backgrounds and icons;
        // switching to "black" clears backgrounds but keeps icon colours.
        if (!mutableListOf<String?>("", "black").contains(skinName)) {
            MMKV.defaultMMKV().removeValueForKey(DoubleColorSkin.SAVE_SECOND_COLOR)
            val iterator: Iterator<Int> = iconResIds.iterator()

            while (iterator.hasNext()) {
                val iconResId = iterator.next()
                SkinCompatUserThemeManager.get().resetIcon(iconResId)
            }
        }
    }

    fun restoreDefaultSkin(onSuccess: Function0<Unit>) {
        // Goes through switchSkin with both flags false, so trial state is cleared and, unless the
        // default skin has needVIP and the user is not VIP, it is saved as the last skin.
        val skin: SkinBean = DoubleColorSkin.getDefaultSkin()
        switchSkin(skin, onSuccess, false, false)
    }

    fun isThemeTest(): Boolean {
        return MMKV.defaultMMKV().decodeBool("theme_test", false)
    }

    fun saveLastSkin(value: SkinBean) {
        // The value is stored as "<simple class name>@<json>". lastSkin splits on the first "@" to
        // choose the class.
        val encoded = value.javaClass.getSimpleName() + "@" + GsonUtils.toJson(value)
        MMKV.defaultMMKV().encode("last_skin", encoded)
    }

    val lastSkin: SkinBean
        get() {
            val saved: String? = MMKV.defaultMMKV().decodeString("last_skin", null)

            if (saved != null) {
                // limit = 2 keeps any "@" inside the JSON part intact.
                val parts = saved.split("@", limit = 2)
                // No saved value, a missing separator or an unknown class name all fall through to
                // the default skin.
                if (parts.size > 1) {
                    for (aClass in skinClasses) {
                        if ((parts[0] == aClass.getSimpleName())) {
                            val skin: SkinBean = GsonUtils.fromJson(
                                parts[1],
                                aClass
                            )
                            return skin
                        }
                    }
                }
            }
            return DoubleColorSkin.getDefaultSkin()
        }

    fun setThemeTest(themeTest: Boolean) {
        MMKV.defaultMMKV().encode("theme_test", themeTest)
    }

    fun isForceResetTheme(): Boolean {
        return MMKV.defaultMMKV().decodeBool("force_reset_theme", false)
    }

    fun setForceResetTheme(themeTest: Boolean) {
        MMKV.defaultMMKV().encode("force_reset_theme", themeTest)
    }

    fun checkTheme(success: Function0<Unit>) {
        // The wrapped callback clears the trial flag before the caller's success runs.
        val cn: Function0<Unit> = {
            setThemeTest(false)
            success.invoke()
        }
        LogUtil.log(
            "checkTheme:" + "buyVip:" + PlayControlManager.isVip() + " themeTest:" + isThemeTest()
                    + " lastSkin:" + lastSkin
        )
        // Reverts only when the current skin is a trial and the user is either not VIP or a reset
        // was forced; otherwise the callback runs at once. Example: a VIP user in trial with no
        // forced reset keeps the trial skin and only has the flag cleared.
        if ((!PlayControlManager.isVip() || isForceResetTheme()) && isThemeTest()) { //如果是切测肤状态
            switchSkin(lastSkin, cn, false, false)
            return
        }
        cn.invoke()
    }

    fun isSkinAvailable(name: String): Boolean {
        // The empty name counts as available without consulting assets.
        if (name == "") {
            return true
        }
        // Looks for "<name>.skin" in the assets' skins folder
        var apkName: String? = null
        // If the list is null, nothing matches and the result is false. Example: "blue" is
        // available only when assets/skins contains "blue.skin".
        val skinFiles: Array<String?>? = App.instance.getAssets().list("skins")
        if (skinFiles != null) {
            for (file: String? in skinFiles) {
                if (file == "$name.skin") {
                    apkName = file
                    break
                }
            }
        }

        return apkName != null
    }

    fun restoreBackground() {
        val bgName: String? = SkinCompatUserThemeManager.get().getDrawablePath("theme_background")
        // Copies the path stored under "theme_background" onto today_playing_bg; this method does
        // not call apply.
        SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.today_playing_bg, bgName)
    }

    fun getDrawable(drawableId: Int): Drawable? {
        var drawable: Drawable? = null
        // With no strategy set, the result is null.
        val strategy = SkinCompatResources.getInstance().strategy
        if (strategy != null) {
            val skinName: String = currentSkinName
            if (strategy is ResourceSkinStrategy) {
                val name: String = strategy
                    .getResourceName(App.instance, skinName, drawableId)
                // The strategy's resource name for the current skin is looked up among the app's
                // own drawables; getIdentifier returns 0 when there is no such drawable, and null
                // is returned.
                val resId: Int = App.instance.getResources()
                    .getIdentifier(name, "drawable", App.instance.getPackageName())
                if (resId != 0) {
                    drawable =
                        ResourcesCompat.getDrawable(App.instance.getResources(), resId, null)
                }
            } else if (strategy is SkinResourceProvider) {
                drawable = strategy.getDrawable(
                    App.instance,
                    skinName,
                    drawableId
                )
            } else if (strategy is SkinNoneLoader) {
                // With SkinNoneLoader, the app's unskinned drawable for the id is returned.
                drawable =
                    ResourcesCompat.getDrawable(App.instance.getResources(), drawableId, null)
            } else {
                // Any other strategy type throws IllegalArgumentException.
                throw IllegalArgumentException("type" + " " + strategy.javaClass.getSimpleName() + " is not ChuLi...")
            }
        }
        return drawable
    }

    /**
     * Memoises per-skin, per-resource tint decisions; it holds at most 150 entries and drops the
     * least recently used first.
     */
    private val tintCache = LruCache<String, Boolean>(150)
    fun shouldTint(position: Int, type: Int): Boolean {
        val currSkinName: String = currentSkinName
        val skin: SkinBean = findSkinByName(currSkinName)
        // Type 1 ignores position and depends only on the skin: it tints only when defaultCount is
        // 0 or less, e.g. game with 4 returns false.
        if (type == 1) {
            return skin.defaultCount <= 0
        }

        // Double-colour skins are always tinted and never cached.
        if (skin is DoubleColorSkin) {
            return true
        }
        val res = SkinCompatResources.getInstance().skinResources
        // The key joins skin name and resource id, e.g. "water" and 2131230720 give
        // "water2131230720", so each skin keeps its own answer for the same id.
        val cacheKey: String = skin.name + position
        var cache: Boolean? = tintCache[cacheKey]

        if (cache == null) {
            // On a cache miss the current strategy decides; an unrecognised strategy logs the
            // resource entry name and defaults to tinting. Whatever the result, it is cached.
            val strategy = SkinCompatResources.getInstance().strategy
            cache = if (strategy is ResourceSkinStrategy) {
                strategy.isTintEnabled(
                    res,
                    position,
                    skin.name,
                    SkinCompatResources.getInstance().skinPkgName
                )
            } else if (strategy is SkinResourceProvider) {
                strategy.isSkinResourceMissing(
                    position,
                    skin.name
                )
            } else {
                LogUtil.log(
                    "getTintEnable " + App.instance.getResources()
                        .getResourceEntryName(position) + " "
                )
                true
            }
            tintCache.put(cacheKey, cache)
        }
        return cache
    }

    fun loadSkinWithFallback(name: String?, onSuccess: Function0<Unit>, callback: Function0<Unit>) {
        val loadSkinCallback = object : SkinCompatManager.SkinLoaderListener {
            override fun onStart() {
            }

            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFailed(errMsg: String?) {
                callback.invoke()
            }
        }
        // Failure goes to the caller's callback instead of restoring the default; the third
        // argument differs from the one loadSkin passes.
        SkinCompatManager.getInstance().loadSkin(name, loadSkinCallback, 8000)
    }

    fun loadSkin(name: String?, onSuccess: Function0<Unit>) {
        val listener = object : SkinCompatManager.SkinLoaderListener {
            override fun onStart() {
            }

            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFailed(errMsg: String?) {
                // A failed load falls back to the default skin and passes onSuccess along, so the
                // caller's success still runs, after the default loads.
                restoreDefaultSkin(onSuccess)
            }
        }
        SkinCompatManager.getInstance().loadSkin(name, listener, 4396)
    }

    fun switchSkin(
        skin: SkinBean,
        success: Function0<Unit>,
        themeTest: Boolean = false,
        forceResetTheme: Boolean = false
    ) {
        var test = themeTest
        // A VIP skin chosen by a non-VIP user is forced into trial mode, even when the caller
        // passed false.
        if (!test) {
            if (skin.needVIP && !PlayControlManager.isVip()) {
                test = true
            }
        }
        // Only non-trial choices are saved, so lastSkin holds the skin checkTheme reverts a trial
        // to.
        if (!test) {
            saveLastSkin(skin)
        }
        // Both flags are written before applySkin starts the load.
        setThemeTest(test)
        setForceResetTheme(forceResetTheme)
        applySkin(skin, success)
    }
}
