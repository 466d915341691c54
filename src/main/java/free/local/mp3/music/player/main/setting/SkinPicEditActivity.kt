/*
 * Editor screen that previews a picture as the app background, lets the user darken and blur it,
 * and saves the result as the background of the local picture skin. At startup initViews registers
 * the incoming path with the user theme manager and switches to a LocalPictureSkin built from it.
 * Two seek bars drive the preview, and blurRadius links the blur bar to the confirm handler. On
 * confirm the chosen preview view is drawn to a bitmap, written as a PNG on the IO dispatcher,
 * registered again and applied before the screen finishes. Back and onDestroy adjust or recheck
 * the local skin afterwards.
 */
package free.local.mp3.music.player.main.setting

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.drawToBitmap

import com.github.mmin18.widget.RealtimeBlurView

import free.local.mp3.music.player.R
import free.local.mp3.music.player.app.App
import free.local.mp3.music.player.colorful.bean.LocalPictureSkin
import free.local.mp3.music.player.main.setting.colorful.SkinMainFragment

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.blankj.utilcode.util.ColorUtils
import unnamed.LogUtil
import skin.support.content.res.SkinCompatUserThemeManager
import com.blankj.utilcode.util.ScreenUtils
import skin.support.widget.SkinCompatSupportable
import unnamed.SkinManager
import unnamed.getPicDir
import unnamed.printStackTraceWhenDebug

class SkinPicEditActivity : CropPicActivity(), SkinCompatSupportable {

    //外部传入的路径
    private var picPath: String? = null

    /**
     * 模糊半径
     */
    private var blurRadius = 0

    /**
     * Loaded into the fl_skin container, whose width is set later from the screen aspect ratio.
     */
    private val mainFragment = SkinMainFragment()

    /**
     * Restores the background first, then forwards applySkin to the edit frame only if that view
     * itself supports skinning.
     */
    override fun applySkin() {
        SkinManager.instance.restoreBackground()
        val editBackground = findViewById<FrameLayout>(R.id.pic_edit_bg)
        (editBackground as? SkinCompatSupportable)?.applySkin()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_skin_pic_edit
    }

    override fun getHeaderView(): View {
        return findViewById<ConstraintLayout>(R.id.pic_edit_header)
    }

    override fun readPathFromIntent() {
        picPath = intent.getStringExtra(EXTRA_PATH)
    }

    override fun initViews() {
        // With no path in the intent, neither the drawable path nor the current skin is touched.
        picPath?.let { path ->
            SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_background_blur_pic, path)
            SkinCompatUserThemeManager.get().apply()

            val lastSkin =
                SkinManager.instance.skins.filterIsInstance<LocalPictureSkin>().firstOrNull()
            val newSkin = LocalPictureSkin("localpic")
            newSkin.bgBigName = path

            // Carries over secondColor from the first existing local picture skin; with none, the
            // new skin keeps its own default.
            if (lastSkin != null) {
                newSkin.secondColor = lastSkin.secondColor
            }
            SkinManager.instance.switchSkin(newSkin, SetSkinSuccessLogger, true, true)
        }

        loadRootFragment(R.id.fl_skin, mainFragment)

        val skAlpha = findViewById<AppCompatSeekBar>(R.id.sk_alpha)
        // Matches the 0–255 alpha range: progress / 255 gives a fraction, so 128 gives about 0.50,
        // a half-transparent black overlay.
        skAlpha.max = 255
        skAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<FrameLayout>(R.id.preview_bg)?.let { fl ->
                    fl.foreground = ColorDrawable(
                            ColorUtils.setAlphaComponent(
                                    Color.parseColor("#000000"),
                                    progress.toFloat() / 255
                            )
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        val skBlur = findViewById<AppCompatSeekBar>(R.id.sk_blur)
        // Progress 0–100 is passed straight through as the blur radius in the preview.
        skBlur.max = 100
        skBlur.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Kept so the confirm handler knows whether any blur is applied.
                blurRadius = progress
                findViewById<RealtimeBlurView>(R.id.preview_blur)?.setBlurRadius(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        findViewById<AppCompatSeekBar>(R.id.sk_alpha).tintSeekBar()
        findViewById<AppCompatSeekBar>(R.id.sk_blur).tintSeekBar()

        //计算比宽高的宽
        findViewById<FrameLayout>(R.id.fl_skin).post {
            // Runs inside post, after layout, so the height is known; width = height × screenWidth
            // / screenHeight, e.g. height 1000 on a 1080×2160 screen gives 500.
            val fl = findViewById<FrameLayout>(R.id.fl_skin)
            val lp = fl.layoutParams
            lp.width = (fl.height * (ScreenUtils.getScreenWidth().toFloat() / ScreenUtils.getScreenHeight())).toInt()
            fl.layoutParams = lp
        }

        findViewById<ImageView>(R.id.header_sure).setOnClickListener {
            // At radius 0 it captures preview_bg, which carries the alpha overlay as its
            // foreground; otherwise it captures the blur view.
            val view: View = if (blurRadius == 0) {
                findViewById(R.id.preview_bg)
            } else {
                findViewById(R.id.preview_blur)
            }

            // Drawn on the main thread before the coroutine starts, since views must be drawn
            // there.
            val bitmap = view.drawToBitmap()
            GlobalScope.launch(Dispatchers.Main) {
                // This runs on the IO dispatcher and yields null when writing the file fails; the
                // editor then stays open and the skin is left as it was.
                val path = saveBitmapToFile(bitmap) ?: return@launch
                SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_background_blur_pic, path)
                //更新缓存
                SkinCompatUserThemeManager.get().apply()

                // Passing null clears the big background name, which then reads as the file just
                // saved. If no local picture skin exists, a fresh one is switched to instead.
                val newSkin = updateLocalSkinBg(null)
                // Falls back to a fresh skin named "localpic" when updateLocalSkinBg found no
                // local picture skin.
                SkinManager.instance.switchSkin(
                        newSkin ?: LocalPictureSkin("localpic"),
                        SetSkinSuccessAfterSaveLogger
                )
                finish()
            }
        }

        findViewById<TextView>(R.id.change_tv).setOnClickListener {
            // The current time in milliseconds is given as the name before the picker opens.
            setFileName(System.currentTimeMillis().toString())
            pickPicture()
        }

        findViewById<ImageView>(R.id.header_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
    }

    /**
     * 更新本地图片皮肤的大背景图
     */
    private fun updateLocalSkinBg(bgBigName: String?): LocalPictureSkin? {
        // Only the first LocalPictureSkin in the list is changed; if none exists, nothing is
        // changed and null is returned.
        val lastSkin =
            SkinManager.instance.skins.filterIsInstance<LocalPictureSkin>().firstOrNull()
        lastSkin?.bgBigName = bgBigName
        return lastSkin
    }

    override fun onBackPressedSupport() {
        // Clears the big background name before the normal back handling runs.
        updateLocalSkinBg(null)
        super.onBackPressedSupport()
    }

    override fun onDestroy() {
        // The file name matches the one saveBitmapToFile writes.
        val savedBackground = File(
                getPicDir(App.instance),
                "theme_background_pic.png"
        )
        val lastSkin =
            SkinManager.instance.skins.filterIsInstance<LocalPictureSkin>().firstOrNull()
        // A null skin makes this comparison false, so checkTheme runs only when the local skin
        // points at the saved file; its callback does nothing.
        if (lastSkin?.bgBigName == savedBackground.absolutePath) {
            SkinManager.instance.checkTheme {

            }
        }
        super.onDestroy()
    }

    /**
     * 保存图片到文件
     */
    private suspend fun saveBitmapToFile(bitmap: Bitmap) = withContext(Dispatchers.IO) {
        // The name is fixed, so every save replaces the previous picture.
        val file = File(getPicDir(this@SkinPicEditActivity), "theme_background_pic.png")

        if (!file.parentFile.exists()) {
            file.mkdirs()
        }
        // Deleting and recreating the file means the PNG is written into an empty file.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()

        try {
            val out = FileOutputStream(file.absolutePath)

            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()

            return@withContext file.absolutePath
        } catch (e: Exception) {
            // After logging, control falls through to the null result.
            e.printStackTraceWhenDebug()
        }

        // The cast types the block as String?, matching the path returned on success.
        return@withContext null as String?
    }

    private fun SeekBar.tintSeekBar() {
        // Thumb and progress track get the same color; SRC_ATOP keeps each drawable's own shape
        // and transparency.
        val trackTintColor =
            ResourcesCompat.getColor(resources, R.color.color_config_seek_primary_dark, theme)

        thumb.setColorFilter(trackTintColor, PorterDuff.Mode.SRC_ATOP)
        progressDrawable.setColorFilter(trackTintColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Passed to switchSkin as the success callback during initViews; it only writes a log line.
     */
    private object SetSkinSuccessLogger : () -> Unit {
        override fun invoke() {
            LogUtil.log("SkinPicEditActivity setSkin success")
        }
    }

    /**
     * Success callback for the switch after saving; it logs the same message as the startup
     * logger.
     */
    private object SetSkinSuccessAfterSaveLogger : () -> Unit {
        override fun invoke() {
            LogUtil.log("SkinPicEditActivity setSkin success")
        }
    }
}
