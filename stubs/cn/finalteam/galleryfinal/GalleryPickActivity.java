// Stand-in for GalleryFinal's picker screen: asks the system picker (ACTION_GET_CONTENT image/*, multiple),
// turns the Uris into file paths (a cache copy for content without a file), caps the count and calls back.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import org.apache.commons.io.FileUtils;

public class GalleryPickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GalleryFinal.OnHanlderResultCallback cb = GalleryFinal.callback;
        int req = GalleryFinal.requestCode;
        GalleryFinal.callback = null;
        finish();
        if (cb == null) return;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            cb.onHanlderFailure(req, "cancelled");
            return;
        }
        List<PhotoInfo> photos = new ArrayList<>();
        for (Uri uri : uris) {
            // Extra picks beyond maxSize are dropped silently here, while GalleryFinal's own grid
            // stops the user from selecting more than maxSize.
            if (photos.size() >= GalleryFinal.config.maxSize) break;
            String path = toPath(uri, photos.size());
            if (path != null) photos.add(new PhotoInfo(path));
        }
        if (photos.isEmpty()) cb.onHanlderFailure(req, "no readable image");
        else cb.onHanlderSuccess(req, photos);
    }

    private String toPath(Uri uri, int index) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).canRead()) return c.getString(0);
        } catch (Exception ignored) {
        }
        File out = new File(getCacheDir(), "gallery_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            FileUtils.copyInputStreamToFile(in, out);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
