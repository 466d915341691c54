// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity), which is not served here:
// without showing anything it decodes the source image, centre-crops it to the requested aspect
// ratio, writes it to the destination Uri (PNG for a .png name, JPEG otherwise) and
// finishes with RESULT_OK and the output Uri, or UCrop.RESULT_ERROR and the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class UCropActivity extends Activity {
    /** The source is decoded with its longest side at most this many pixels. */
    private static final int MAX_DECODE_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        try {
            if (source == null || destination == null) {
                throw new IllegalArgumentException("Both input and output Uri must be specified");
            }
            crop(source, destination, ratioX, ratioY);
            // Only the output Uri is put in the result, while uCrop also adds the crop's aspect
            // ratio, width, height and offsets, so the UCrop getters for those find no extras
            // here.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        return "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : resolver.openInputStream(uri);
    }

    private void crop(Uri source, Uri destination, float ratioX, float ratioY) throws IOException {
        ContentResolver resolver = getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(resolver, source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_DECODE_SIDE) {
            decode.inSampleSize *= 2;
        }
        in = open(resolver, source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropW = width;
        int cropH = height;
        if (ratioX > 0f && ratioY > 0f) {
            float ratio = ratioX / ratioY;
            if ((float) width / height > ratio) {
                cropW = Math.max(1, Math.round(height * ratio));
            } else {
                cropH = Math.max(1, Math.round(width / ratio));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropW) / 2, (height - cropH) / 2, cropW, cropH);

        String path = destination.getLastPathSegment() == null
                ? "" : destination.getLastPathSegment().toLowerCase(Locale.ROOT);
        // The format comes from the file name and the quality is fixed at 90, and any
        // UCrop.Options extras on the intent are ignored, whereas uCrop takes the format and
        // quality from those options.
        Bitmap.CompressFormat format = path.endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = "file".equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath()) : resolver.openOutputStream(destination);
        if (out == null) {
            throw new IOException("Cannot write " + destination);
        }
        try {
            if (!cropped.compress(format, 90, out)) {
                throw new IOException("Cannot encode the cropped image");
            }
        } finally {
            out.close();
        }
    }
}
