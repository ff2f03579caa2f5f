// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (GPUImage for Android): no GPU here, the filter is
// applied on the CPU as a colour matrix and the result is written as a JPEG staging file.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

public class GPUImage {
    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    /**
     * The context is ignored here, whereas GPUImage checks for OpenGL ES 2.0 support in its
     * constructor and throws if the device lacks it.
     */
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** Writes the filtered image to <public Pictures>/folderName/fileName, then reports its Uri (null on failure) on the main looper. */
    public void saveToPictures(String folderName, String fileName, final OnPictureSavedListener listener) {
        Uri uri = null;
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
            dir.mkdirs();
            File out = new File(dir, fileName);
            Bitmap bm = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            Paint p = new Paint();
            if (filter.getColorMatrix() != null) p.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
            new Canvas(bm).drawBitmap(image, 0, 0, p);
            try (FileOutputStream os = new FileOutputStream(out)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 95, os);
            }
            bm.recycle();
            uri = Uri.fromFile(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Uri result = uri;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(result);
            }
        });
    }
}
