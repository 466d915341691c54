/*
 * Skin loader that serves skin resources from files in the skin directory. Loading unzips
 * "<name>.zip", first copying it out of assets when needed, then registers this loader with
 * SkinCompatResources. After that, drawables come from "<skinDir>/<skinName>/<entry>.png" and
 * selector colours come from SkinSelectorColors. Other resources are looked up by the names that
 * getTargetResourceEntryName rewrites.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache
import com.blankj.utilcode.util.ZipUtils

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App

import skin.support.content.res.SkinCompatResources
import skin.support.load.SkinSDCardLoader
import skin.support.utils.SkinFileUtils

import java.io.File

open class SkinResourceProvider: SkinSDCardLoader() {
    private val cache = LruCache<String, Any>(50)

    override fun getType(): Int = 8000

    override fun loadSkinInBackground(context: Context, skinName: String): String? {
        val cachePath = SkinFileUtils.getSkinDir(context)
        unzipSkin(cachePath, skinName)
        // Reached only when unzipSkin succeeds; a missing zip throws NotFoundException and the
        // skin is not set up.
        SkinCompatResources.getInstance().setupSkin(context.resources, context.packageName, skinName, this)
        return skinName
    }

    override fun getSkinPath(context: Context, skinName: String): String {
        return  File(SkinFileUtils.getSkinDir(context), skinName).absolutePath
    }

    fun unzipSkin(cachePath: String, skinName: String) {
        val skinFile = File(cachePath, "$skinName.zip")
        // A skin that ships in assets/skins/<name>.skin is copied out as its zip before the first load.
        if (!skinFile.exists() && skinName != "" && SkinManager.isSkinAvailable(skinName)) {
            com.blankj.utilcode.util.ResourceUtils.copyFileFromAssets("skins/$skinName.skin", skinFile.absolutePath)
        }
        // Also reached when the name is empty or unknown to SkinManager and no zip is cached.
        if (!skinFile.exists()) {
            throw Resources.NotFoundException("${skinFile.absolutePath} not found")
        }
        // The directory the skin is unzipped into
        val skinCacheDir = File(cachePath)
        // Entries are extracted into the skin directory itself, not into a folder per skin.
        ZipUtils.unzipFile(skinFile, skinCacheDir)
    }

    override fun getColorStateList(context: Context, skinName: String, resId: Int): ColorStateList? {
        val entryName = context.resources.getResourceEntryName(resId)
        val isSelector = entryName.contains("selector")
        // Only resources whose entry name contains "selector" get a colour list here; every other
        // id yields null.
        if (isSelector) {
            // 这里肯定是有颜色选择器的
            return SkinSelectorColors.getColorStateList(context, resId)
        }
        return null
    }

    override fun getTargetResourceEntryName(context: Context, skinName: String, resId: Int): String? {
        val typeName = context.resources.getResourceTypeName(resId)
        if (resId == R.drawable.bottom_persistent_gradient) {
            return "play_fragment_gradient_other"
        }
        if (typeName == "drawable") {
            // Other drawables are resolved from PNG files by getDrawable instead.
            return null
        }
        val skin = SkinManager.instance.findSkinByName(skinName)
        // Example with entry "text_main": a single white skin keeps "text_main", and a single
        // non-white skin gives "text_main_light". Any other skin, such as one named "ocean", gives
        // "text_main_ocean".
        return if (skin.isSingle) {
            if (skin.isWhite) context.resources.getResourceEntryName(resId)
            else "${context.resources.getResourceEntryName(resId)}_light"
        } else "${context.resources.getResourceEntryName(resId)}_$skinName"
    }

    override fun getDrawable(context: Context, skinName: String, resId: Int): Drawable? {
        val entryName = context.resources.getResourceEntryName(resId)
        val resType = context.resources.getResourceTypeName(resId)
        val outDrawable: Drawable?

        if ("drawable".equals(resType, true)) {
            val skinDir = SkinFileUtils.getSkinDir(context) + File.separator + "$skinName"
            val pngFile = File(skinDir, "${entryName}.png")
            if (!pngFile.exists()) {
                // A missing play background falls back once to the default background's PNG; if
                // that file is missing too, the result is null.
                if (entryName == "theme_background_play") {
                    return getDrawable(context, skinName, R.drawable.theme_background_default)
                }
                return null
            }
            val skinPath = pngFile.absolutePath
            val options = BitmapFactory.Options().apply {
                // Marks the decoded bitmap as 320 dpi, so the BitmapDrawable built with the
                // context's resources scales it against the screen density.
                inDensity = 320
            }
            val bitmap = BitmapFactory.decodeFile(skinPath, options)
            outDrawable = bitmap?.run {
                val original = BitmapDrawable(context.resources, bitmap)
                // Null when decoding fails; otherwise a new drawable from the mutated state.
                original.mutate().constantState?.newDrawable()
            }
        } else {
            outDrawable = super.getDrawable(context, skinName, resId)
        }
        return outDrawable
    }

    /**
     * Runs the same PNG path test as getDrawable, but with the application context. True means
     * this skin has no file for the resource.
     */
    fun isSkinResourceMissing(resId: Int, skinName: String): Boolean {
        val skinPath = SkinFileUtils.getSkinDir(
            App.instance
        ) + File.separator + skinName
        val entryName =
            App.instance.resources.getResourceEntryName(resId)
        val skinFile = File(skinPath, "${entryName}.png")
        return !skinFile.exists()
    }

    companion object
}
