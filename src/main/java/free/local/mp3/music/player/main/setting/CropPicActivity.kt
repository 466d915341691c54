package free.local.mp3.music.player.main.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.yalantis.ucrop.UCrop
import free.local.mp3.music.player.base.BaseActivity
import java.io.File
import unnamed.getPicDir

/**
 * A screen that edits a picture given by the extra "path": pickPicture lets the user choose another
 * one from the gallery, crops it to the screen's shape and shows the screen again with the new path.
 */
abstract class CropPicActivity : BaseActivity() {

    /** Name (without extension) of the file the next cropped picture is written to. */
    private var fileName: String = "crop_pic"

    abstract fun getHeaderView(): View

    /** Reads the picture path from the intent; runs before initViews. */
    abstract fun readPathFromIntent()

    fun setFileName(name: String) {
        fileName = name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        readPathFromIntent()
        super.onCreate(savedInstanceState)
    }

    override fun initListeners() {
    }

    fun pickPicture() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        startActivityForResult(intent, REQUEST_PICK)
    }

    private fun cropFile() = File(getPicDir(this), "$fileName.png")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_PICK -> {
                val source = data?.data ?: return
                val out = cropFile()
                out.parentFile?.mkdirs()
                val metrics = resources.displayMetrics
                val crop = UCrop.of(source, Uri.fromFile(out))
                    .withAspectRatio(metrics.widthPixels.toFloat(), metrics.heightPixels.toFloat())
                startActivityForResult(crop.getIntent(this), UCrop.REQUEST_CROP)
            }
            UCrop.REQUEST_CROP -> onPictureCropped(cropFile().absolutePath)
        }
    }

    /** Shows this screen again for the cropped picture at path. */
    open fun onPictureCropped(path: String) {
        intent = Intent(intent).putExtra(EXTRA_PATH, path)
        recreate()
    }

    companion object {
        const val EXTRA_PATH = "path"
        const val REQUEST_PICK = 4397
    }
}
