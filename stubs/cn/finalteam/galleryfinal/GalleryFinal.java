// Stand-in for cn.finalteam.galleryfinal.GalleryFinal: multi-select hands on to the system image picker
// through GalleryPickActivity, which reports file paths to the callback on the main thread.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Context context;
    static int requestCode;
    static FunctionConfig config;
    static OnHanlderResultCallback callback;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void openGalleryMuti(int reqCode, FunctionConfig cfg, OnHanlderResultCallback cb) {
        requestCode = reqCode;
        config = cfg;
        callback = cb;
        context.startActivity(new Intent(context, GalleryPickActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
