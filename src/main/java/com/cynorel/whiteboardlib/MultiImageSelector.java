/*
 * Builds and launches an Intent for MultiImageSelectorActivity from one shared instance whose
 * settings persist between launches. The fluent setters change that instance and return it, so a
 * chain after create configures the next launch. Each start variant checks read-storage
 * permission, then starts the activity for a result or shows a toast. The fragment variants also
 * store the request type and pass window bounds, and createIntent copies all settings into extras.
 */
package com.cynorel.whiteboardlib;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 图片选择器，启动方式
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    /**
     * Set once by create; each setter returns it, which is this object because the private
     * constructor is reached only through create.
     */
    private static MultiImageSelector sSelector;

    private Context mContext;
    private boolean mIsShowCarema = true;// 是否显示相机拍照,默认显示

    //请求图片数量
    private int mMaxCount = 9;
    //选择模式，默认单选
    private int mSelectMode = 0;
    //已选中的图片数据
    private ArrayList<String> mOriginData;

    //类型请求
    private int mRequstType;

    //单例模式
    private MultiImageSelector(Context context) {
        // The application context is kept so the static instance does not hold on to an Activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * singleton
     */
    public static MultiImageSelector create(Context context) {
        // Only the first call creates the instance, so the first context's application is kept and
        // later contexts are ignored. Earlier settings such as count or origin carry over.
        if (sSelector == null) {
            sSelector = new MultiImageSelector(context);
        }
        return sSelector;
    }

    /**
     * 是否展示相机拍摄
     */
    public MultiImageSelector showCamera(boolean isShow) {
        this.mIsShowCarema = isShow;
        return sSelector;
    }

    /**
     * 设置图片选取数量
     */
    public MultiImageSelector count(int count) {
        this.mMaxCount = count;
        return sSelector;
    }

    /**
     * 单选模式，只能选择一个图片
     */
    public MultiImageSelector single() {
        // Sent as select_count_mode: 0 for single choice, 1 for multiple.
        mSelectMode = 0;
        return sSelector;
    }

    /**
     * 多选模式
     */
    public MultiImageSelector multi() {
        mSelectMode = 1;
        return sSelector;
    }

    /**
     * 原先已选中的图片；适用于多选场景
     */
    public MultiImageSelector origin(ArrayList<String> images) {
        // The list is stored by reference, so later changes by the caller appear in the next
        // Intent.
        this.mOriginData = images;
        return sSelector;
    }


    /**
     * 启动图片选择器，使用startActivityForResult，在onActivityResult中处理返回的结果
     */
    public void start(Activity activity, int requestCode) {
        // This variant does not set mRequstType, so the Intent carries the request type stored by
        // the last fragment launch, or 0.
        if (hasPermission()) {
            activity.startActivityForResult(createIntent(), requestCode);
        } else {
            Toast.makeText(mContext, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    public void start(android.app.Fragment fragment, int[] bounds, int requestType) {
        if (hasPermission()) {
            // Stored before createIntent because createIntent writes it into the request_type
            // extra.
            mRequstType = requestType;
            fragment.startActivityForResult(createIntent(bounds), requestType);
        } else {
            Toast.makeText(mContext, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    public void start(androidx.fragment.app.Fragment fragment, int[] bounds, int requestType) {
        if (hasPermission()) {
            mRequstType = requestType;
            fragment.startActivityForResult(createIntent(bounds), requestType);
        } else {
            Toast.makeText(mContext, R.string.error_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasPermission() {
        // Below Jelly Bean the permission is not checked and access is reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        // The permission is only checked; nothing here asks the user for it, so a denial just
        // shows the toast.
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 创建图片选择Intent
     */
    private Intent createIntent() {
        return createIntent(null);
    }

    private Intent createIntent(int[] bounds) {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // The Activity variant passes null, so activity_bounds is added only by the fragment
        // launches.
        if (bounds != null) {
            intent.putExtra("activity_bounds", bounds);
        }
        intent.putExtra("show_camera", mIsShowCarema);
        intent.putExtra("max_select_count", mMaxCount);
        if (mOriginData != null) {
            intent.putStringArrayListExtra("default_list", mOriginData);
        }
        intent.putExtra("select_count_mode", mSelectMode);
        intent.putExtra("request_type", mRequstType);
        return intent;
    }

}
