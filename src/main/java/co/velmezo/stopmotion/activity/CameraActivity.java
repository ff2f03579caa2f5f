/*
 * Runs the stop-motion capture screen for one project, picked by the "ProjectId" extra and opened
 * for result through go(). onCreate asks for camera permission, and the grant callback builds the
 * CameraPreview in initCamera; onResume also rebuilds it when it is missing. Delayed main-thread
 * runnables then apply the per-project settings kept in CameraSp, once the camera exists. Shutter
 * presses from the button or the volume keys post messages to CameraHandler, which calls
 * CameraPreview.takePicture; UPDATE_PREVIEW messages bring back the saved paths, which are
 * appended to takePics and drive the thumbnail, the frame count, the onion skin and the next
 * delayed shot. takePics is shared by capture, delete, the photo-browser result and back(), which
 * hands it to the caller as "TakePics", while setting dialogs write both the live camera, through
 * CameraSettingUtil, and CameraSp keyed by pid.
 */
package co.velmezo.stopmotion.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.interfaces.PayCallback;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.network.ReceiveData;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.util.CameraSp;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.PayHandler;
import co.velmezo.stopmotion.util.PayUtils;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.ScreenUtil;
import co.velmezo.stopmotion.util.SpUtil;
import co.velmezo.stopmotion.util.TTAdManagerHolder;
import co.velmezo.stopmotion.util.TToast;
import co.velmezo.stopmotion.view.CameraPreview;
import co.velmezo.stopmotion.view.NineGridView;
import co.velmezo.stopmotion.view.OnionView;
import co.velmezo.stopmotion.widget.VerticalSeekBar;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cynorel.whiteboardlib.Utils.CameraSettingUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import iknow.android.utils.DeviceUtil;
import iknow.android.utils.UnitConverter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Needs the "ProjectId" extra for every project lookup and settings key; "BmPathPre" supplies the
 * frame shown as the first onion skin.
 */
public class CameraActivity extends BaseActivity {
    /**
     * Message code handled only by UIHandler, where it drives the self-reposting onion-skin blink
     * loop; it lives on a different handler from the CameraHandler codes.
     */
    public final static int ONION_SKIN = 4;
    @BindView(R.id.ivTake)
    ImageView ivTake;
    @BindView(R.id.tvTakeCount)
    TextView tvTakeCount;
    @BindView(R.id.bSettings)
    ImageButton bSettings;
    @BindView(R.id.bDone)
    Button bDone;
    @BindView(R.id.bCapturePhoto)
    ImageButton bCapturePhoto;
    @BindView(R.id.bVideo)
    Button bVideo;
    @BindView(R.id.bFlash)
    ImageButton bFlash;
    @BindView(R.id.bPaint)
    ImageButton bPaint;
    @BindView(R.id.bSound)
    ImageButton bSound;
    @BindView(R.id.bVolTake)
    ImageButton bVolTake;
    @BindView(R.id.bExpoComp)
    ImageButton bExpoComp;
    @BindView(R.id.bWhiteBalance)
    ImageButton bWhiteBalance;
    @BindView(R.id.bBack)
    ImageButton bBack;
    @BindView(R.id.sbOnionSkin)
    VerticalSeekBar sbOnionSkin;
    @BindView(R.id.bContinueTake)
    Button bContinueTake;
    @BindView(R.id.bDelPhoto)
    Button bDelPhoto;
    @BindView(R.id.ibMore)
    ImageButton ibMore;
    @BindView(R.id.ibOnionSkin)
    ImageButton ibOnionSkin;
    @BindView(R.id.llActionMore)
    LinearLayout llActionMore;
    @BindView(R.id.llOnionSkin)
    RelativeLayout llOnionSkin;

    /**
     * Request code go() starts this screen with, so the calling activity can match the result set
     * in back().
     */
    public final static int REQUEST_CAMERA = 10086;
    @BindView(R.id.bSwitchCamera)
    ImageButton bSwitchCamera;
    @BindView(R.id.bNineGrid)
    ImageButton bNineGrid;
    @BindView(R.id.flCamera)
    FrameLayout flCamera;
    @BindView(R.id.activity_camera)
    RelativeLayout activityCamera;
    @BindView(R.id.vNineGrid)
    NineGridView vNineGrid;
    /**
     * Stays null until initCamera runs, either from the permission grant or from onResume;
     * setRecording, back, showNineGrid and initCameraSetting all dereference it without a check.
     */
    CameraPreview mPreview;
    @BindView(R.id.vOnion)
    OnionView vOnion;
    @BindView(R.id.vPaint)
    OnionView vPaint;
    /**
     * Loaded in initCamera from the intent's project id and handed to the preview; this class does
     * not read it again.
     */
    ProjectBean mProject;
    @BindView(R.id.bPaintHide)
    ImageButton bPaintHide;
    @BindView(R.id.bQuality)
    Button bQuality;
    @BindView(R.id.bForceMode)
    ImageButton bForceMode;
    /**
     * Created in onCreate and used only by the unlock-payment flow in to_pay_unlock_all.
     */
    PayUtils payUtils;
    private final int MY_PERMISSIONS_REQUEST = 33;
    @BindView(R.id.bDelayTake)
    ImageButton bDelayTake;

    /**
     * True while a delayed-shooting session runs; onClick ignores every button except shutter,
     * done and back while it is set, and CameraHandler re-arms DELAY_TAKE only while it is set.
     */
    boolean isRecording = false;

    /**
     * Paths of frames shot in this session, oldest first, so the last element is always the newest
     * frame; UPDATE_PREVIEW appends, delete trims from the end, the photo browser result replaces
     * it, and back() returns it.
     */
    private ArrayList<String> takePics = new ArrayList<>();

    /**
     * Request codes matched in onActivityResult for the photo browser and the draw screen.
     */
    private int request_photo_browser = 10;
    private int request_draw = 12;
    private int request_video_preview = 11;

    /**
     * Message codes for CameraHandler: UPDATE_PREVIEW carries saved paths in msg.obj,
     * CONTINUE_TAKE shoots a burst and DELAY_TAKE shoots one frame.
     */
    public static int UPDATE_PREVIEW = 3;
    public static int CONTINUE_TAKE = 1;
    public static int DELAY_TAKE = 2;
    /**
     * Burst size cycled 1, 2, 3, 1 by bContinueTake, so it never drops below 1; it is copied into
     * CameraHandler before each CONTINUE_TAKE message.
     */
    private int continueTake = 1;
    private int continueTakeTimeGap = 2000;
    /**
     * Milliseconds between shots in delayed mode, set by the delay dialog; 0 means plain burst
     * shooting, and any positive value makes the shutter start a repeating session instead.
     */
    private int delayTake = 0;


    private CameraHandler cameraHandler = new CameraHandler();
    private UIHandler uiHandler = new UIHandler();
    /**
     * Frame count the project already had, filled in by the background thread in onCreate; it is
     * added to takePics.size() for the counter, so 12 stored frames plus 3 new shots show 15.
     */
    private int ori_proj_size = 0;

    /**
     * Read by onClick to block most controls during a delayed-shooting session.
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Keeps the preview's own recording flag in step with this activity's flag, so both must be
     * changed together through this setter.
     */
    public void setRecording(boolean recording) {
        isRecording = recording;
        mPreview.setRecording(recording);
    }


    /**
     * Starts this screen for result with REQUEST_CAMERA; the caller later receives the new frame
     * paths under "TakePics" when back() sets the result.
     */
    public static void go(EditVActivity activity, String BmPathPre, String BmPathNext, long ProjectId) {
        activity.startActivityForResult(new Intent().setClass(activity, CameraActivity.class)
                .putExtra("BmPathPre", BmPathPre)
                .putExtra("BmPathNext", BmPathNext)
                .putExtra("ProjectId", ProjectId), REQUEST_CAMERA);
    }

    /**
     * Handles two results: the photo browser returns its edited list under "imgs", and the draw
     * screen returns the path of a drawn overlay under "Path".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == request_photo_browser
                && resultCode == Activity.RESULT_OK) {
            // The browser was opened with a newest-first copy, so reversing it here restores the
            // oldest-first order the rest of the class relies on.
            takePics = data.getStringArrayListExtra("imgs");
            Collections.reverse(takePics);
            if (takePics.size() > 0) {
                String path = takePics.get(takePics.size() - 1);
                // Browser paths may carry a file URI prefix, which has to be stripped before the
                // string can be used as a plain file path.
                if (path.startsWith("file://"))
                    path = path.replace("file://", "");
                Bitmap bitmap = BitmapFactory
                        .decodeFile(new File(path).getAbsolutePath(), new BitmapFactory.Options());

                // The thumbnail is forced to a 70 dp square whatever the frame's aspect ratio, the
                // same size used after capture and delete.
                bitmap = Bitmap.createScaledBitmap(bitmap, UnitConverter.dpToPx(70), UnitConverter.dpToPx(70), true);
                ivTake.setImageBitmap(bitmap);
                tvTakeCount.setText(String.valueOf(takePics.size() + ori_proj_size));
            } else {
                ivTake.setImageBitmap(null);
                tvTakeCount.setText("0");
            }

        } else if (requestCode == request_draw
                && resultCode == Activity.RESULT_OK) {
            // The drawn overlay is stretched to the full device size and shown fully opaque,
            // whatever the current hide-paint toggle says.
            String newPath = data.getStringExtra("Path");
            int w = DeviceUtil.getDeviceWidth();
            int h = DeviceUtil.getDeviceHeight();

            vPaint.getLayoutParams().height = h;
            vPaint.getLayoutParams().width = w;
            vPaint.setAlphaValue(255);

            Bitmap bitmap = BitmapFactory
                    .decodeFile(newPath, new BitmapFactory.Options());

            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // 创建特定大小的位图对象
            vPaint.setBitmap(bitmap);
        }

    }

    /**
     * Runs after the user grants CAMERA; only then can the preview be built and added to flCamera.
     */
    @PermissionYes(MY_PERMISSIONS_REQUEST)
    private void getPermissionYes(List<String> grantedPermissions) {
        initCamera();
    }

    /**
     * Only a permanent denial ("don't ask again") opens the system settings dialog; an ordinary
     * denial leaves the screen without a camera.
     */
    @PermissionNo(MY_PERMISSIONS_REQUEST)
    private void getPermissionNo(List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING).show();
        }
    }

    private final int REQUEST_CODE_SETTING = 34;

    /**
     * Either volume key acts as the shutter with the same three-way logic as bCapturePhoto, and
     * returning true consumes the key so the volume does not change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:

                // A selected shutter means a delayed session is running: this stops it and drops
                // the pending DELAY_TAKE so no further shot fires.
                if (bCapturePhoto.isSelected()) {
                    setRecording(false);
                    bCapturePhoto.setSelected(false);
                    cameraHandler.removeMessages(DELAY_TAKE);
                } else {
                    // continueTake is never below 1, so this branch is chosen exactly when no
                    // delay is set, and it shoots one burst without entering recording mode.
                    if (continueTake > 0 && delayTake == 0) {
                        bCapturePhoto.setSelected(false);
                        cameraHandler.setTempContinueTake(continueTake);
                        cameraHandler.sendEmptyMessage(CONTINUE_TAKE);
                    } else {
                        // With a delay set, the first frame is shot at once; later frames are
                        // re-posted by CameraHandler after each UPDATE_PREVIEW.
                        setRecording(true);
                        bCapturePhoto.setSelected(true);
                        cameraHandler.sendEmptyMessage(DELAY_TAKE);
                    }
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Pending shots are removed before leaving so no queued message calls takePicture after
     * finish().
     */
    @Override
    public void onBackPressed() {
        cameraHandler.removeMessages(DELAY_TAKE);
        cameraHandler.removeMessages(CONTINUE_TAKE);
        back();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }


    /**
     * Setup order: count existing frames off the main thread, request the permission, seed the
     * onion skin, then defer camera settings by 500 ms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counts the frames the project already holds so the on-screen counter includes them; it
        // assumes the id resolves to a project with a frame list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FrameBean> frameBeanList = ProjectFileUtil
                        .getProjectById(getIntent().getLongExtra("ProjectId", 0l))
                        .getFrameBeanList();
                ori_proj_size = frameBeanList.size();
            }
        }).start();

        // pid is the key for every CameraSp read and write, so each project keeps its own camera
        // settings.
        pid = String.valueOf(getIntent().getLongExtra("ProjectId", 0l));


        // callback(this) routes the outcome to the @PermissionYes and @PermissionNo methods that
        // share MY_PERMISSIONS_REQUEST.
        AndPermission.with(this)
                .requestCode(MY_PERMISSIONS_REQUEST)
                .permission(Manifest.permission.CAMERA)
                .callback(this)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int
                                                                       requestCode, final Rationale rationale) {

                        AndPermission.rationaleDialog(CameraActivity.this, rationale).show();

                    }
                })
                .start();


        bSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The previous frame becomes the onion-skin image, but it stays invisible until the slider
        // is moved above 0.
        initOnionSkin(getIntent().getStringExtra("BmPathPre"));

        // The delay button stays hidden; the delay dialog is reached through the video button once
        // the ad flow ends.
        bDelayTake.setVisibility(View.GONE);

        // Deferred by 500 ms on the main thread; initCameraSetting and checkBtnEnable dereference
        // mPreview and its camera, so the preview must exist by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initCameraSetting();
                checkBtnEnable();
            }
        }, 500);

        // Starts the 250 ms blink loop, which keeps reposting itself until onDestroy removes it.
        uiHandler.sendEmptyMessage(ONION_SKIN);
        payUtils = new PayUtils(this);

        // The camera frame is sized to 16:9 from the screen height, so a height of 1080 gives a
        // width of 1920.
        int height = ScreenUtil.getScreenHeight(this);
        int width = height * 16 / 9;
        flCamera.getLayoutParams().width = width;
        flCamera.getLayoutParams().height = height;
        vOnion.getLayoutParams().width = width;
        vOnion.getLayoutParams().height = height;

        // mTTAdNative must be created here before loadExpressAd can use it.
        initTTSDKConfig();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stops any running recording, then sets the result only when takePics is null or non-empty,
     * so an empty session leaves the default cancelled result.
     */
    private void back() {
        cameraHandler.removeMessages(DELAY_TAKE);
        cameraHandler.removeMessages(CONTINUE_TAKE);
        if (mPreview.isRecording()) {
            bCapturePhoto.setSelected(false);
            mPreview.stopRecording(null);
        }
        if (takePics == null || takePics.size() != 0)
            setResult(Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra("TakePics", takePics));
        finish();
    }

    /**
     * Assigned in initCameraSetting and then used by onResume's runnable, every toggle and every
     * settings dialog to change the live camera.
     */
    CameraSettingUtil cameraSettingUtil;

    /**
     * Hands the camera to CameraSettingUtil, resets the toggle buttons, then for each stored
     * setting both selects the matching button and applies the camera parameter, so button state
     * mirrors the stored flags.
     */
    private void initCameraSetting() {
        cameraSettingUtil = CameraSettingUtil.getInstance();
        cameraSettingUtil.passCamera(mPreview.getCameraInstance(), CameraActivity.this);

        bFlash.setSelected(false);
        bWhiteBalance.setSelected(false);
        bForceMode.setSelected(true);
        bExpoComp.setSelected(false);
        bVolTake.setSelected(true);
        bPaintHide.setSelected(true);

        // Stored quality indices match the quality dialog order (0 HD, 1 BD, 2 4K); only the label
        // is restored here, not the preview or picture size.
        if (CameraSp.getQuality(pid) == 1) {
            bQuality.setText("BD");
        } else if (CameraSp.getQuality(pid) == 2) {
            bQuality.setText("4K");
        } else {
            bQuality.setText("HD");
        }

        // The shutter-sound flag is global in SpUtil rather than per project in CameraSp.
        if ((boolean) SpUtil.get(this, SpUtil.need_camera_sound, false)) {
            bSound.setSelected(true);
        } else {
            bSound.setSelected(false);
        }

        showNineGrid(CameraSp.isNiceGrid(pid));
        
        if (CameraSp.isAutoFocus(pid)) {
            bForceMode.setSelected(true);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "focus_mode", "continuous-picture");
        } else {
            bForceMode.setSelected(false);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "focus_mode", "infinity");
        }

        if (CameraSp.isAutoExpo(pid)) {
            bExpoComp.setSelected(true);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "auto_exposure_compensation", true);
        } else {
            bExpoComp.setSelected(false);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "auto_exposure_compensation", false);
        }

        if (CameraSp.isAutoAWB(pid)) {
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "auto_white_balance", true);

            bWhiteBalance.setSelected(true);
        } else {
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "auto_white_balance", false);
            bWhiteBalance.setSelected(false);
        }


        if (CameraSp.isAutoFlash(pid)) {
            bFlash.setSelected(true);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "flash_mode", "on");
        } else {
            bFlash.setSelected(false);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "flash_mode", "off");
        }

        // The stored value is a position in the white-balance dialog list; 0 is that list's first
        // entry, so nothing is applied for it.
        if (CameraSp.getAWB(pid) != 0) {
            int temp = CameraSp.getAWB(pid);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "white_balance", temp);
        }

        // A stored exposure of 0 is treated as "not set" and is not sent to the camera.
        if (CameraSp.getExpo(pid) != 0) {
            int temp = CameraSp.getExpo(pid);
            cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                    "exposure_compensation", temp);
        }

        // isShowFrame true means the paint overlay is hidden: the button is selected and the
        // overlay alpha is 0, matching the bPaintHide click handler.
        if (CameraSp.isShowFrame(pid)) {
            bPaintHide.setSelected(true);
            vPaint.setAlphaValue(0);
        } else {
            bPaintHide.setSelected(false);
            vPaint.setAlphaValue(255);
        }

        // 1 records that the user switched cameras, so change() is applied once to flip away from
        // the default camera.
        if (CameraSp.getCameraSwitch(pid) == 1) {
            mPreview.change();
        }


    }

    /**
     * Replaces the onion-skin image after a shot or delete while keeping the slider's opacity:
     * progress 50 gives 50 * 255 / 100 = 127.
     */
    private void updateOnionSkin(String pathPre) {
        int height = DeviceUtil.getDeviceHeight();
        int width = height * 16 / 9;
        vOnion.getLayoutParams().height = height;
        vOnion.getLayoutParams().width = width;

        Bitmap bitmap = null;
        // A null or empty path clears the onion skin by passing a null bitmap.
        if (pathPre != null && !pathPre.equals("")) {
            bitmap = BitmapFactory
                    .decodeFile(pathPre, new BitmapFactory.Options());

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // 创建特定大小的位图对象

        }
        vOnion.setBitmap(bitmap);
        vOnion.setAlphaValue(sbOnionSkin.getProgress() * 255 / 100);
    }

    /**
     * Resets the onion skin to fully transparent and installs the slider listener; called at
     * startup and again when the last new frame is deleted.
     */
    private void initOnionSkin(String pathPre) {
        int height = DeviceUtil.getDeviceHeight();
        int width = height * 16 / 9;
        vOnion.getLayoutParams().height = height;
        vOnion.getLayoutParams().width = width;

        Bitmap bitmap = null;
        if (pathPre != null && !pathPre.equals("")) {
            bitmap = BitmapFactory
                    .decodeFile(pathPre, new BitmapFactory.Options());

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // 创建特定大小的位图对象

        }
        sbOnionSkin.setProgress(0);
        vOnion.setAlphaValue(0);
        vOnion.setBitmap(bitmap);
        sbOnionSkin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress 0..100 maps to alpha 0..255 with integer division, so 40 becomes
                // 102.
                if (progress > 0) {
                    vOnion.setAlphaValue(progress * 255 /
                            100);

                } else {
                    vOnion.setAlphaValue(0);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds a fresh preview for the intent's project and adds it under the overlays in flCamera;
     * called from both the permission grant and onResume.
     */
    private void initCamera() {
        mProject = ProjectFileUtil.getProjectById
                (getIntent().getLongExtra("ProjectId", 0l));
        mPreview = new CameraPreview(this);
        mPreview.setProjectBean(mProject);
        flCamera.addView(mPreview);

    }

    /**
     * Recreates the preview if it or its camera is gone, then after 1 s restores zoom, focus mode
     * and any stored focus point.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPreview == null || mPreview.getmCamera() == null) {
            initCamera();
        }
        //延迟应用保存的相机参数
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CameraSp.getZoom(pid) != 0) {
                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                            "zoom", CameraSp.getZoom(pid));
                }


                if (CameraSp.isAutoFocus(pid)) {
                    bForceMode.setSelected(true);
                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                            "focus_mode", "continuous-picture");

                } else {
                    bForceMode.setSelected(false);
                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                            "focus_mode", "infinity");
                }

                // A stored focus point needs both coordinates non-zero; turning off autofocus
                // resets both to 0, which stops this replay.
                if (CameraSp.getFocusX(pid) != 0 && CameraSp.getFocusY(pid) != 0) {
                cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                        "focus_mode", "continuous-picture");
                    // The stored tap is replayed as a synthetic ACTION_UP at the saved x, y,
                    // dispatched to the preview as if the user had touched there.
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis()+100;
                    int x = CameraSp.getFocusX(pid);
                    int y = CameraSp.getFocusY(pid);
                    MotionEvent motionEvent = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            x,y, 0);
                    mPreview.dispatchTouchEvent(motionEvent);
                }
            }
        }, 1000);


    }

    /**
     * Disables each toggle whose feature the camera reports as unsupported; a null or empty mode
     * list counts as unsupported.
     */
    private void checkBtnEnable() {
        if (cameraSettingUtil.loadSupportedFlashMode() != null
                && cameraSettingUtil.loadSupportedFlashMode().size() > 0) {
            bFlash.setEnabled(true);
        } else {
            bFlash.setEnabled(false);
        }

        if (cameraSettingUtil.loadSupportedFocusMode() != null
                && cameraSettingUtil.loadSupportedFocusMode().size() > 0) {
            bForceMode.setEnabled(true);
        } else {
            bForceMode.setEnabled(false);
        }

        if (cameraSettingUtil.loadSupportAutoExposureCompensation()) {
            bExpoComp.setEnabled(true);
        } else {
            bExpoComp.setEnabled(false);
        }

        if (cameraSettingUtil.loadSupportAutoWhiteBalance()) {
            bWhiteBalance.setEnabled(true);
        } else {
            bWhiteBalance.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops the onion-skin loop and releases the loaded ad.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeMessages(ONION_SKIN);
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Default key until onCreate replaces it with the intent's project id.
     */
    private String pid = "0";

    /**
     * While a delayed session is recording, only shutter, done and back react; every other click
     * returns before the switch.
     */
    @OnClick({R.id.bVideo, R.id.bBack, R.id.bDone, R.id.ibOnionSkin, R.id.bSound,
            R.id.ibMore, R.id.bCapturePhoto, R.id.ivTake, R.id.bISO,
            R.id.bFlash, R.id.bPaint, R.id.bExpoComp,
            R.id.bNineGrid, R.id.bWhiteBalance, R.id.bContinueTake, R.id.bSwitchCamera,
            R.id.bDelPhoto, R.id.bDelayTake, R.id.bQuality, R.id.bPaintHide, R.id.bForceMode})
    public void onClick(View view) {
        if (isRecording() && !(view.getId() == R.id.bCapturePhoto ||
                view.getId() == R.id.bDone || view.getId() == R.id.bBack))
            return;
        switch (view.getId()) {
            case R.id.bBack:
                back();
                break;
            case R.id.bDone:
                back();
                break;
            // Same three-way shutter logic as onKeyDown: stop a running session, shoot a burst
            // when no delay is set, otherwise start a delayed session.
            case R.id.bCapturePhoto:
                if (bCapturePhoto.isSelected()) {
                    setRecording(false);
                    bCapturePhoto.setSelected(false);
                    cameraHandler.removeMessages(DELAY_TAKE);
                } else {
                    if (continueTake > 0 && delayTake == 0) {
                        bCapturePhoto.setSelected(false);
                        cameraHandler.setTempContinueTake(continueTake);
                        cameraHandler.sendEmptyMessage(CONTINUE_TAKE);
                    } else {
                        setRecording(true);
                        bCapturePhoto.setSelected(true);
                        cameraHandler.sendEmptyMessage(DELAY_TAKE);
                    }
                }
                break;

            // Selected means the overlay is hidden; the click flips the alpha and the stored flag
            // before flipping the selection, keeping all three in step.
            case R.id.bPaintHide:
                if (bPaintHide.isSelected()) {
                    vPaint.setAlphaValue(255);
                    CameraSp.setShowFrame(pid, false);
                } else {
                    vPaint.setAlphaValue(0);
                    CameraSp.setShowFrame(pid, true);
                }
                bPaintHide.setSelected(!bPaintHide.isSelected());
                break;
            // Flips the global shutter-sound preference, which initCameraSetting reads back on the
            // next launch.
            case R.id.bSound:
                boolean b = !bSound.isSelected();
                bSound.setSelected(b);
                SpUtil.put(this, SpUtil.need_camera_sound, b);
                break;
            // Toggles the stored switch flag between 0 and 1 so initCameraSetting can repeat the
            // switch on the next launch.
            case R.id.bSwitchCamera:
                mPreview.change();

                if (CameraSp.getCameraSwitch(pid) == 0) {
                    CameraSp.setCameraSwitch(pid, 1);
                } else {
                    CameraSp.setCameraSwitch(pid, 0);
                }
                break;
            // Locked until the unlock flag is set; after that each press cycles the burst size 1 →
            // 2 → 3 → 1, with red text for any value above 1.
            case R.id.bContinueTake:
                if (!(boolean) SpUtil.get(this, SpUtil.unlock_all_functions, false)) {
                    to_pay_unlock_all();
                    return;
                }

                if (continueTake + 1 > 3) {
                    continueTake = 1;
                } else {
                    continueTake += 1;
                }

                if (continueTake == 1) {
                    bContinueTake.setTextColor(Color.WHITE);
                } else {
                    bContinueTake.setTextColor(Color.RED);
                }

                String btnText = "连拍 " + String.valueOf(continueTake);
                showText(btnText);
                bContinueTake.setText(btnText);
                break;
            case R.id.bDelayTake:
                showDelayTakeDialog();
                break;
            case R.id.bQuality:
                showQualityDialog();
                break;
            // Turning autofocus off also clears the stored focus point so onResume no longer
            // replays a tap.
            case R.id.bForceMode:
                if (bForceMode.isSelected()) {
                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                            "focus_mode", "infinity");
                    showText("已禁用自动对焦");
                    bForceMode.setSelected(false);
                    CameraSp.setAutoFocus(pid, false);
                    CameraSp.setFocusX(pid, 0);
                    CameraSp.setFocusY(pid, 0);
                } else {
                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                            "focus_mode", "continuous-picture");
                    showText("已开启自动对焦");
                    bForceMode.setSelected(true);
                    CameraSp.setAutoFocus(pid, true);
                }
                break;
            // Deletes the newest file and its list entry, then shows the new last frame as
            // thumbnail and onion skin; the thumbnail is left as it was if that file is missing.
            case R.id.bDelPhoto:
                if (takePics != null && takePics.size() > 0) {
                    String path = takePics.get(takePics.size() - 1);
                    new File(path).delete();
                    takePics.remove(takePics.size() - 1);
                    if (takePics.size() > 0) {
                        path = takePics.get(takePics.size() - 1);
                        File file = new File(path);
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactory
                                    .decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
                            bitmap = Bitmap.createScaledBitmap(bitmap, UnitConverter.dpToPx(70),
                                    UnitConverter.dpToPx(70), true);
                            ivTake.setImageBitmap(bitmap);
                            tvTakeCount.setText(String.valueOf(takePics.size() + ori_proj_size));
                            updateOnionSkin(path);
                        }
                    } else {
                        // With no new frames left, the thumbnail and counter are cleared and the
                        // onion skin is reset to empty and transparent.
                        ivTake.setImageBitmap(null);
                        tvTakeCount.setText("");
                        initOnionSkin(null);
                    }
                }
                break;
            // Locked behind the unlock flag; the draw screen gets a new timestamped PNG path and
            // returns the saved path under request_draw.
            case R.id.bPaint:
                if ((boolean) SpUtil.get(this, SpUtil.unlock_all_functions, false))
                    FrameDraw2Activity.go(this, ProjectFileUtil.getNewPngFileWithTimeStamp().getAbsolutePath()
                            , true, request_draw);
                else
                    to_pay_unlock_all();
                break;
            case R.id.bWhiteBalance:
                showAWBDialog();
                break;
            case R.id.bExpoComp:
                showExpoDialog();
                break;
            case R.id.bISO:
                showIsoDialog();
                break;
            case R.id.bFlash:
                if (bFlash.isSelected()) {
                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                            "flash_mode", "off");
                    showText("已禁用闪光灯");
                    bFlash.setSelected(false);

                    CameraSp.setAutoFlash(pid, false);
                } else {
                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                            "flash_mode", "on");
                    showText("已开启闪光灯");
                    bFlash.setSelected(true);
                    CameraSp.setAutoFlash(pid, true);
                }
                break;
            // The grid's visibility decides the toggle, and showNineGrid also persists the choice
            // for the project.
            case R.id.bNineGrid:
                if (vNineGrid.isShown()) {
                    showNineGrid(false);
                } else {
                    showNineGrid(true);
                }
                break;
            // Starts the ad flow; the delay dialog opens after the ad is dismissed, fails to
            // render or fails to load.
            case R.id.bVideo:
                loadExpressAd(mCodeId, 450, 300); //加载广告
                break;
            // The panel slides in or out, and the button's selection follows the panel's
            // visibility.
            case R.id.ibMore:
                if (llActionMore.isShown()) {
                    hideActionBar();
                    ibMore.setSelected(false);
                } else {
                    showActionBar();
                    ibMore.setSelected(true);
                }
                break;

            // Opens the browser on a newest-first copy at index 0 so the latest frame shows first;
            // onActivityResult reverses the returned list back.
            case R.id.ivTake:
                if (takePics != null && takePics.size() > 0) {
                    ArrayList<String> imgs = new ArrayList<>();
                    for (String p : takePics) {
                        imgs.add(p);
                    }
                    Collections.reverse(imgs);
                    PhotoBrowserActivity.startActivity(CameraActivity.this, imgs
                            , 0, true, request_photo_browser);
                }

                break;
            // Only flips the selection; UIHandler reads it on each tick to decide whether to
            // blink.
            case R.id.ibOnionSkin:
                ibOnionSkin.setSelected(!ibOnionSkin.isSelected());
                break;
        }
    }

    /**
     * Asks for confirmation, then requests an order for this device; only a String payload
     * containing "alipay" starts payment, and a successful payment sets the unlock flag. Other
     * responses and errors do nothing.
     */
    private void to_pay_unlock_all() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CameraActivity.this);
        builder.setTitle(R.string.pay_unlock_all_title)
                .setMessage(R.string.pay_unlock_all_content)
                .setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        final String device_id = DeviceUtils.getUniquePsuedoID();
                        String cno = String.valueOf(102);
                        RestClient.api().askOrder(device_id, cno)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ReceiveData.Response>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(ReceiveData.Response response) {
                                        if (response.data instanceof String && ((String) response.data).contains("alipay"))
                                            payUtils.AliPay((String) response.data
                                                    , new PayHandler(CameraActivity.this, new PayCallback() {
                                                        @Override
                                                        public void onPaySuccess() {
                                                            SpUtil.put(CameraActivity.this, SpUtil.unlock_all_functions, true);
                                                        }
                                                    }));
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                })
                .setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        builder.create().show();
    }

    /**
     * Slides the panel from one width off-screen to its place in 200 ms, making it visible as the
     * animation starts.
     */
    private void showActionBar() {
        ObjectAnimator showBarAnimator = ObjectAnimator.ofFloat(llActionMore, "translationX",
                -llActionMore.getWidth(), 0);
        showBarAnimator.setDuration(200);
        showBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                llActionMore.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                llActionMore.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showBarAnimator.start();
    }


    /**
     * Slides the panel out to one width off-screen in 200 ms and sets it GONE when the animation
     * ends.
     */
    private void hideActionBar() {
        ObjectAnimator hideBarAnimator = ObjectAnimator.ofFloat(llActionMore, "translationX",
                0, -llActionMore.getWidth());
        hideBarAnimator.setDuration(200);
        hideBarAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llActionMore.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                llActionMore.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideBarAnimator.start();
    }

    /**
     * tcount is the number of frames to shoot; the results come back to cameraHandler as
     * UPDATE_PREVIEW.
     */
    private void takePhoto(int tcount) {
        mPreview.takePicture(tcount, cameraHandler);
    }

    /**
     * The grid copies the preview's layout size so its lines fit the camera area; the choice is
     * saved per project either way.
     */
    private void showNineGrid(boolean showGrid) {
        if (showGrid) {
            vNineGrid.getLayoutParams().width = mPreview.getLayoutParams().width;
            vNineGrid.getLayoutParams().height = mPreview.getLayoutParams().height;
            vNineGrid.setVisibility(View.VISIBLE);
            CameraSp.setNiceGrid(pid, true);
        } else {
            vNineGrid.setVisibility(View.GONE);
            CameraSp.setNiceGrid(pid, false);
        }
    }

    /**
     * Shows ten ISO labels but stores an exposure value: choosing label i applies expoArr[i * 2],
     * which is -10 + 2i, so "200" at index 4 applies -2.
     */
    private void showIsoDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);
        final ArrayList<Integer> expoArr = new ArrayList<>();

        for (int e = -10; e <= 10; e++) {
            expoArr.add(e);
        }


        final ArrayAdapter<String> expoAdapter = new ArrayAdapter<String>(
                CameraActivity.this, android.R.layout.select_dialog_singlechoice);

        expoAdapter.add("50");
        expoAdapter.add("100");
        expoAdapter.add("125");
        expoAdapter.add("160");
        expoAdapter.add("200");
        expoAdapter.add("250");
        expoAdapter.add("320");
        expoAdapter.add("400");
        expoAdapter.add("500");
        expoAdapter.add("640");


        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Preselects by reversing that mapping: a stored exposure of 0 sits at index 10 of
        // expoArr, and 10 / 2 = 5 preselects "250".
        int select = expoArr.indexOf(CameraSp.getExpo(pid)) < 0 ? 0 :
                expoArr.indexOf(CameraSp.getExpo(pid)) / 2;

        if (select > 10) {
            select = 10;
        }


        builder.setTitle("ISO：");
        builder.setSingleChoiceItems(expoAdapter
                , select
                , new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        final String strName = expoAdapter.getItem(which);

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);
                        builder.setMessage(strName);
                        builder.setTitle("选择ISO：");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // Applies and saves the value through the same exposure key the
                            // exposure dialog uses, so the two dialogs share one stored setting.
                            public void onClick(DialogInterface confirmDialog, int whichButton) {
                                int temp = expoArr.get(which * 2);
                                cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                        "exposure_compensation", temp);
                                CameraSp.setExpo(pid, temp);
                                dialog.dismiss();
                                showText("使用ISO：" + strName);
                            }
                        });
                        builder.show();
                    }
                });
        builder.show();
    }

    /**
     * Lists "auto" first and then the values -10 to 10; entry k for k ≥ 1 applies expoArr[k - 1],
     * so entry 8 applies -3.
     */
    private void showExpoDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);
        final ArrayList<Integer> expoArr = new ArrayList<>();

        for (int e = -10; e <= 10; e++) {
            expoArr.add(e);
        }

        final ArrayAdapter<String> expoAdapter = new ArrayAdapter<String>(
                CameraActivity.this, android.R.layout.select_dialog_singlechoice);
        expoAdapter.add("自动");
        for (int exp : expoArr) {
            expoAdapter.add(String.valueOf(exp));
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The preselection is shifted by one for the leading auto entry: a stored 0 is at index
        // 10, so entry 11, labelled "0", is preselected.
        int select = expoArr.indexOf(CameraSp.getExpo(pid)) < 0 ? 0 : expoArr.indexOf(CameraSp.getExpo(pid)) + 1;

        builder.setTitle("曝光补偿：");
        builder.setSingleChoiceItems(expoAdapter
                , select
                , new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        final String strName = expoAdapter.getItem(which);

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);
                        builder.setMessage(strName);
                        builder.setTitle("选择曝光补偿：");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface confirmDialog, int whichButton) {
                                // Entry 0 clears the stored auto-exposure flag and the button
                                // selection and sends the auto parameter, leaving the stored
                                // exposure value unchanged.
                                if (which == 0) {
                                    bExpoComp.setSelected(false);
                                    CameraSp.setAutoExpo(pid, false);
                                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                            "auto_exposure_compensation", true);
                                } else {
                                    bExpoComp.setSelected(true);
                                    CameraSp.setAutoExpo(pid, true);
                                    int temp = expoArr.get(which - 1);
                                    cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                            "exposure_compensation", temp);
                                    CameraSp.setExpo(pid, temp);
                                }
                                showText("使用曝光补偿：" + strName);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
        builder.show();
    }

    /**
     * The chosen list position is itself the value sent as "white_balance" and stored, so the
     * order of these entries must not change.
     */
    private void showAWBDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);

        final ArrayAdapter<String> awbAdapter = new ArrayAdapter<String>(
                CameraActivity.this, android.R.layout.select_dialog_singlechoice);


        awbAdapter.add("AUTO");
        awbAdapter.add("CLOUDY_DAYLIGHT");
        awbAdapter.add("DAYLIGHT");
        awbAdapter.add("FLUORESCENT");
        awbAdapter.add("INCANDESCENT");
        awbAdapter.add("SHADE");
        awbAdapter.add("TWILIGHT");
        awbAdapter.add("WARM_FLUORESCENT");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // A negative stored index falls back to the first entry.
        int tempInt = CameraSp.getAWB(pid);
        if (tempInt < 0) {
            tempInt = 0;
        }
        builder.setTitle("白平衡：");
        builder.setSingleChoiceItems(awbAdapter
                , tempInt
                , new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        final String strName = awbAdapter.getItem(which);

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);
                        builder.setMessage(strName);
                        builder.setTitle("选择白平衡：");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface confirmDialog, int whichButton) {
                                // The first entry, AUTO, deselects the button and clears the
                                // stored auto flag; any other entry selects it and sets the flag.
                                if (which == 0) {
                                    bWhiteBalance.setSelected(false);
                                    CameraSp.setAutoAWB(pid, false);
                                } else {
                                    bWhiteBalance.setSelected(true);
                                    CameraSp.setAutoAWB(pid, true);
                                }
                                cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                        "white_balance", which);
                                CameraSp.setAWB(pid, which);
                                showText("使用白平衡模式：" + strName);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
        builder.show();
    }

    /**
     * Maps quality 0, 1 and 2 to preview and picture sizes of 1280x720, 1920x1080 and 3840x2160.
     */
    private void showQualityDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);

        final ArrayAdapter<String> qualityAdapter = new ArrayAdapter<String>(
                CameraActivity.this, android.R.layout.select_dialog_singlechoice);

        qualityAdapter.add("HD (1280x720)");
        qualityAdapter.add("BD (1920x1080)");
        qualityAdapter.add("4K (建议只导出图片)");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.setTitle("拍摄质量：");
        builder.setSingleChoiceItems(qualityAdapter
                , CameraSp.getQuality(pid)
                , new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        final String strName = qualityAdapter.getItem(which);

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);
                        builder.setMessage(strName);
                        builder.setTitle("选择拍摄质量：");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Writes a global label in SpUtil and, below, the per-project
                                // index in CameraSp, which initCameraSetting and this dialog's
                                // preselection read.
                                switch (which) {
                                    case 0:
                                        bQuality.setText("HD");
                                        SpUtil.put(CameraActivity.this, SpUtil.camera_quality, "HD");
                                        cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                                "preview_size", "1280x720");
                                        cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                                "picture_size", "1280x720");
                                        break;
                                    case 1:
                                        bQuality.setText("BD");
                                        SpUtil.put(CameraActivity.this, SpUtil.camera_quality, "BD");
                                        cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                                "preview_size", "1920x1080");
                                        cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                                "picture_size", "1920x1080");
                                        break;
                                    case 2:
                                        bQuality.setText("4K");
                                        SpUtil.put(CameraActivity.this, SpUtil.camera_quality, "4K");
                                        cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                                "preview_size", "3840x2160");
                                        cameraSettingUtil.onCameraSetChanged(mPreview.getmCamera(),
                                                "picture_size", "3840x2160");
                                        break;
                                }

                                CameraSp.setQuality(pid, which);
                                showText("选择拍摄质量：" + strName);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
        builder.show();
    }

    /**
     * Each list position maps to a delay in milliseconds, from 0 for the first entry up to
     * 86,400,000 for the last, which still fits in an int.
     */
    private void showDelayTakeDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);

        final ArrayAdapter<String> expoAdapter = new ArrayAdapter<String>(
                CameraActivity.this, android.R.layout.select_dialog_singlechoice);

        expoAdapter.add("关闭");
        expoAdapter.add("0.1秒");
        expoAdapter.add("1秒");
        expoAdapter.add("3秒");
        expoAdapter.add("10秒");
        expoAdapter.add("20秒");
        expoAdapter.add("1分钟");
        expoAdapter.add("2分钟");
        expoAdapter.add("3分钟");
        expoAdapter.add("4分钟");
        expoAdapter.add("5分钟");
        expoAdapter.add("10分钟");
        expoAdapter.add("20分钟");
        expoAdapter.add("30分钟");
        expoAdapter.add("1小时");
        expoAdapter.add("2小时");
        expoAdapter.add("12小时");
        expoAdapter.add("24小时");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(expoAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface whichDialog, final int which) {
                final String strName = expoAdapter.getItem(which);

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CameraActivity.this);
                builder.setMessage(strName);
                builder.setTitle("选择延时拍摄时间：");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming any entry, even the first one that sets the delay to 0, marks
                        // bVideo selected and red; CameraHandler needs that selection to keep a
                        // delayed session going.
                        bVideo.setSelected(true);
                        bVideo.setTextColor(Color.RED);
                        bVideo.setText("延时\n" + expoAdapter.getItem(which));
                        switch (which) {
                            case 0:
                                delayTake = 0;
                                break;
                            case 1:
                                delayTake = 100;
                                break;
                            case 2:
                                delayTake = 1000;
                                break;
                            case 3:
                                delayTake = 3000;
                                break;
                            case 4:
                                delayTake = 10000;
                                break;
                            case 5:
                                delayTake = 20000;
                                break;
                            case 6:
                                delayTake = 60000;
                                break;
                            case 7:
                                delayTake = 120000;
                                break;
                            case 8:
                                delayTake = 180000;
                                break;
                            case 9:
                                delayTake = 240000;
                                break;
                            case 10:
                                delayTake = 300000;
                                break;
                            case 11:
                                delayTake = 600000;
                                break;
                            case 12:
                                delayTake = 1200000;
                                break;
                            case 13:
                                delayTake = 1800000;
                                break;
                            case 14:
                                delayTake = 3600000;
                                break;
                            case 15:
                                delayTake = 7200000;
                                break;
                            case 16:
                                delayTake = 43200000;
                                break;
                            case 17:
                                delayTake = 86400000;
                                break;
                        }
                    }
                });
                builder.show();
            }
        });
        builder.show();
    }

    @Override
    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the main thread, since the activity creates it there; every 250 ms it flips the
     * onion skin between 0 and 255 while ibOnionSkin is selected, replacing the slider's opacity,
     * and then reposts itself.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ONION_SKIN) {
                if (ibOnionSkin.isSelected()) {
                    if (vOnion.getAlphaValue() == 0)
                        vOnion.setAlphaValue(255);
                    else
                        vOnion.setAlphaValue(0);
                }
                sendEmptyMessageDelayed(ONION_SKIN, 250);
            }
        }
    }

    /**
     * Shared by the activity and the preview: shoot requests are dropped, not retried, when the
     * preview is not ready, and UPDATE_PREVIEW both records results and schedules the next delayed
     * shot.
     */
    public class CameraHandler extends Handler {
        /**
         * The burst size captured when the shutter is pressed, so a later change to continueTake
         * does not alter a queued burst.
         */
        int tempContinueTake = 1;

        public void setTempContinueTake(int tempContinueTake) {

            this.tempContinueTake = tempContinueTake;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELAY_TAKE && mPreview.isSafeToTakePicture()) {
                takePhoto(1);
            }
            if (msg.what == CONTINUE_TAKE && mPreview.isSafeToTakePicture()) {
                takePhoto(tempContinueTake);
            }
            if (msg.what == UPDATE_PREVIEW) {
                // msg.obj must be a non-empty ArrayList of saved paths; only the last one is
                // checked and displayed.
                ArrayList<String> paths = (ArrayList<String>) msg.obj;
                File imgFile = new File(paths.get(paths.size() - 1));
                // File.length() returns 0 for a missing or empty file, so a failed save shows a
                // toast and none of the burst's paths are kept.
                if (imgFile.length() < 1) {
                    showText("拍摄失败！");
                    return;
                }
                takePics.addAll(paths);
                Bitmap bitmap = BitmapFactory
                        .decodeFile(imgFile.getAbsolutePath(), new BitmapFactory.Options());

                bitmap = Bitmap.createScaledBitmap(bitmap, UnitConverter.dpToPx(70), UnitConverter.dpToPx(70), true);
                ivTake.setImageBitmap(bitmap);
                tvTakeCount.setText(String.valueOf(takePics.size() + ori_proj_size));
                updateOnionSkin(paths.get(paths.size() - 1));

                // Re-arms the delayed-shooting loop: with a 3000 ms delay, each result posts the
                // next shot 3 s later until the shutter stops the session.
                if (delayTake > 0 && bVideo.isSelected() && isRecording())
                    sendEmptyMessageDelayed(DELAY_TAKE, delayTake);
            }
        }
    }

    /**
     * Kept so the render callback can show the ad and onDestroy can release it.
     */
    private TTNativeExpressAd mTTAd;
    boolean mHasShowDownloadActive = true;
    private String mCodeId = "YOUR_AD_CODE_ID";
    private TTAdNative mTTAdNative;

    /**
     * Creates the ad loader used by loadExpressAd and asks for any permissions the ad SDK needs.
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    /**
     * Requests one interaction express ad at the given accepted size; a load error falls through
     * to the delay dialog, while an empty result returns without opening it.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(CameraActivity.this, "load error : " + code + ", " + message);
                showDelayTakeDialog();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // Binds the listener before rendering because the render-success callback is what
                // shows the ad.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                TToast.show(CameraActivity.this, "load success !");
                showAd();
            }
        });
    }

    /**
     * Rendering happens asynchronously, and onRenderSuccess then shows the ad over this activity.
     */
    private void showAd() {
        if (mTTAd != null) {
            mTTAd.render();
        } else {
            TToast.show(this, "请先加载广告");
        }
    }

    /**
     * Dismissal and render failure both continue to the delay dialog; the download listener is
     * added only for download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                TToast.show(CameraActivity.this, "广告关闭");
                showDelayTakeDialog();
            }

            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(CameraActivity.this, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(CameraActivity.this, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                TToast.show(CameraActivity.this, msg + " code:" + code);
                showDelayTakeDialog();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                TToast.show(CameraActivity.this, "渲染成功");
                mTTAd.showInteractionExpressAd(CameraActivity.this);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Ads that are not download-type need no download listener, so the method stops here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //可选，下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(CameraActivity.this, "点击开始下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(CameraActivity.this, "下载中，点击暂停", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(CameraActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(CameraActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(CameraActivity.this, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(CameraActivity.this, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Uses the SDK's default dislike style and answers its callbacks with toasts.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(CameraActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(CameraActivity.this, "\t\t\t\t\t\t\t感谢您的反馈!\t\t\t\t\t\t\n我们将为您带来更优质的广告体验", 3);
            }

            @Override
            public void onCancel() {
                TToast.show(CameraActivity.this, "点击取消 ");
            }

            @Override
            public void onShow() {
            }
        });
    }
}
