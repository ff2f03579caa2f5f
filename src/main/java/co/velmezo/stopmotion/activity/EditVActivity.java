/*
 * Hosts the frame editor for one stop-motion project. It loads the project's FrameBean rows by id,
 * sorts them by frame index into the list vdBms, and hands that list to the thumbnail strip vfp,
 * the FramePlayer and the timeline window, so inserts, pastes, deletes and restores done here show
 * after an update or seek call. curPosition is the selected frame that most inserts follow, and
 * captureIndex remembers which frame a camera or drawing activity was opened for until
 * onActivityResult gets its answer. Popups built once in initWidget route their callbacks back
 * into vdBms and curProjectBean, which is saved after each change, and every way out calls
 * saveFrames so stored frame indices follow list order. The add menu is gated by a paid unlock
 * preference, and the more-actions menu appears only after an interstitial ad loads and closes, or
 * fails.
 */
package co.velmezo.stopmotion.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.aliapi.PayResult;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.network.ReceiveData;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.util.AssestsUtil;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.BitMapUtils;
import co.velmezo.stopmotion.util.CrashHandler;
import co.velmezo.stopmotion.util.CutHelper;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.FfmpegUtil;
import co.velmezo.stopmotion.util.MediaPlayerUtil;
import co.velmezo.stopmotion.util.Once;
import co.velmezo.stopmotion.util.PayUtils;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.SpUtil;
import co.velmezo.stopmotion.util.TTAdManagerHolder;
import co.velmezo.stopmotion.util.TToast;
import co.velmezo.stopmotion.view.AddThemeDialog;
import co.velmezo.stopmotion.view.AudioWindow;
import co.velmezo.stopmotion.view.StayTimeWindow;
import co.velmezo.stopmotion.view.VideoLineWindow;
import co.velmezo.stopmotion.widget.FrameAddWindow;
import co.velmezo.stopmotion.widget.FrameEditWindow;
import co.velmezo.stopmotion.widget.FramePlayer;
import co.velmezo.stopmotion.widget.FrameUndoStack;
import co.velmezo.stopmotion.widget.MusicDialogFragment;
import co.velmezo.stopmotion.widget.ProjectMoreActionWindow;
import co.velmezo.stopmotion.widget.SettingWindow;
import co.velmezo.stopmotion.widget.TextDialog;
import co.velmezo.stopmotion.widget.ThemeDialog;
import co.velmezo.stopmotion.widget.TrashDialog;
import co.velmezo.stopmotion.widget.VideoFramePreviewer2;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The fields below are injected by ButterKnife annotations; onCreate uses framePlayer right after
 * super.onCreate returns, so binding must already have happened by then.
 */
public class EditVActivity extends BaseActivity {

    /**
     * Thumbnail strip of the frames; its adapter is given vdBms in initWidget, and edits to the
     * list are drawn only after vfp.update, vfp.mAdapter.update or a seek.
     */
    @BindView(R.id.vfp)
    VideoFramePreviewer2 vfp;
    /**
     * Plays vdBms in list order at the project frame rate; seek takes an index into that same
     * list, so it must be called with positions that are valid after the last edit.
     */
    @BindView(R.id.framePlayer)
    FramePlayer framePlayer;
    @BindView(R.id.llLeft)
    LinearLayout llLeft;
    @BindView(R.id.ibSetting)
    ImageButton ibSetting;
    @BindView(R.id.ibAdd)
    ImageButton ibAdd;
    @BindView(R.id.ibCamera)
    ImageButton ibCamera;
    @BindView(R.id.ibMore)
    ImageButton ibMore;
    @BindView(R.id.ibPlay)
    ImageButton ibPlay;
    @BindView(R.id.llRight)
    LinearLayout llRight;
    @BindView(R.id.bFinish)
    Button bFinish;
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.ibMic)
    ImageButton ibMic;
    /**
     * Foreground overlay, decoded at full size from the path stored on curProjectBean and cleared
     * to null when the foreground is removed.
     */
    @BindView(R.id.ivForeground)
    ImageView ivForeground;
    /**
     * Help overlay, made visible once on first run and from the more menu's help entry, and hidden
     * again by tapping it.
     */
    @BindView(R.id.ivHelp)
    ImageView ivHelp;
    /**
     * Mask overlay, decoded from the mask file path stored on the project.
     */
    @BindView(R.id.ivMask)
    ImageView ivMask;

    /**
     * Popups and dialogs are created once in initWidget and reused for the life of the activity;
     * their listeners are attached there as well.
     */
    FrameAddWindow frameAddWindow;
    VideoLineWindow videoLineWindow;
    TextDialog textDialog;
    ThemeDialog themeDialog;
    /**
     * Kept as a field so onActivityResult can forward sound-import results to it and so onCreate
     * can reattach the listener to the instance restored by tag.
     */
    MusicDialogFragment musicDialogFragment;
    // 声音对话框的回调，重建后恢复的对话框也用它
    MusicDialogFragment.MusicPopupWindowListener musicPopupWindowListener = new MusicDialogFragment.MusicPopupWindowListener() {
        // Attaches the chosen audio file to the frame at curPosition, saves it and redraws only
        // that thumbnail; with no frames there is nothing to attach to, so the dialog just closes.
        @Override
        public void onFinish(String musicFilePath) {
            musicDialogFragment.dismiss();
            if(vdBms.size() == 0)
            {
                return;
            }

            // curPosition is expected to lie inside vdBms here; the delete and cut paths clamp it
            // back into range whenever the list shrinks.
            FrameBean fb = vdBms.get(curPosition);
            fb.setAudioPath(musicFilePath);
            fb.save();
            vfp.update(curPosition);
        }
    };
    SettingWindow settingWindow;
    ProjectMoreActionWindow projectMoreActionWindow;
    AudioWindow audioWindow;

    /**
     * Created in initWidget with a depth of mStackedSize entries.
     */
    private FrameUndoStack mUndoStack = null;
    private int mStackedSize = 10;//撤销栈深度
    /**
     * Request code given to GalleryFinal for multi-image picking; its results come back through
     * the GalleryFinal callback in onAddPic, not through onActivityResult.
     */
    private int REQUEST_CODE_GALLERY = 1001;

    private final int MY_PERMISSIONS_REQUEST = 43;

    /**
     * Request code for the system settings dialog shown after a permanent denial.
     */
    private final int REQUEST_CODE_SETTING = 44;
    /**
     * Result code for AudioEditActivity; a successful result stores the returned path on
     * audioEditFb.
     */
    private final int REQUEST_AUDIO_EDIT = 45;

    /**
     * Public so FrameDraw2Activity can be launched with them; each picks a branch in
     * onActivityResult: a new frame, a redraw of an existing frame, or the project foreground.
     */
    public static int REQUEST_NEW_DRAW = 87;
    public static int REQUEST_FRAME_DRAW = 88;
    public static int REQUEST_FOREGROUND_DRAW = 89;
    /**
     * Saving before the default handling finishes the activity keeps frame order for the system
     * back key, just as the on-screen back and finish buttons do.
     */
    @Override
    public void onBackPressed() {
        saveFrames();
        super.onBackPressed();
    }

    // 保存项目，帧按当前顺序重新编号
    private void saveFrames() {
        // The project row is saved first, then selection flags are cleared so no frame reopens
        // selected, then stored frame indices are rewritten from list positions, which is the
        // order initProject sorts by when the project is opened again.
        curProjectBean.save();
        ProjectFileUtil.cancelAllSelectStatus(vdBms);
        ProjectFileUtil.sequenceFrameIndex(this, vdBms);
    }

    /**
     * Frame whose audio is open in AudioEditActivity; set in onEditAudio before launch, then
     * consumed and cleared when REQUEST_AUDIO_EDIT returns OK.
     */
    FrameBean audioEditFb;
    /**
     * Runs once record-audio is granted and toggles the audio window for the frame at curPosition;
     * with an empty project nothing is opened.
     */
    @PermissionYes(MY_PERMISSIONS_REQUEST)
    private void getPermissionYes(List<String> grantedPermissions) {
        if(vdBms.size() == 0)
        {
            return;
        }
        // Scrolls the strip to the selected frame before the window opens over it.
        vfp.seek(curPosition);
        audioWindow.setup(curProjectBean,vdBms.get(curPosition));
        // Installed on every grant, after the listener set in initWidget that clears ibMic's
        // selected state; on dismiss it redraws the current thumbnail, since its audio may have
        // changed.
        audioWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                vfp.mAdapter.update(curPosition);
            }
        });
        // A grant while the window is already open closes it, so the mic button acts as an
        // open/close toggle.
        if(audioWindow.isShowing())
        {
            audioWindow.dismiss();
        }else {
            audioWindow.showPopupWindow(ibMic);
        }
    }

    @PermissionNo(MY_PERMISSIONS_REQUEST)
    private void getPermissionNo(List<String> deniedPermissions) {
        // Only a permanent denial gets a prompt, which points to system settings; an ordinary
        // denial does nothing and can be retried from ibMic.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 拒绝后续这个权限也不再提醒的权限弹出框

            // 用默认的提示语。
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING).show();
            return;
        }
    }

    /**
     * Opens the editor for the project row with this id; onCreate reads it back from the ProjectId
     * extra, with 0 when the extra is missing.
     */
    public static void go(Context context, long projectId) {
        context.startActivity(new Intent().putExtra("ProjectId", projectId).setClass(context, EditVActivity.class));
    }

    /**
     * Same as go, but also sets GoCamera so onCreate opens CameraActivity one time right after
     * loading.
     */
    public static void goAndCamera(Context context, long projectId) {
        context.startActivity(new Intent().putExtra("ProjectId", projectId).putExtra("GoCamera", true)
                .setClass(context, EditVActivity.class));
    }

    /**
     * Loaded in onCreate and passed to the windows and dialogs built in initWidget; every change
     * made here is persisted by calling save on it.
     */
    ProjectBean curProjectBean;
    GPUImage gpuImage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CameraActivity.REQUEST_CAMERA && resultCode == RESULT_OK)
        {
            ArrayList<String> paths = data.getStringArrayListExtra("TakePics");
            List<FrameBean> addBms = new ArrayList<>();

            if(paths != null && paths.size() != 0) {
                for(ListIterator<String> iter = paths.listIterator(); iter.hasNext();){
                    String element = iter.next();
                    iter.set(element.replace("file://",""));
                }
                //从拍摄框返回图片
                if(captureIndex != -1)
                {
                    //修改原图片
                    FrameBean fb = vdBms.get(captureIndex);
                    // Retake case: the first picture replaces the file of the frame at
                    // captureIndex while keeping its row and list position. For example, three
                    // pictures for frame 4 update frame 4 and insert two new frames at 5 and 6.
                    if(paths.size() >= 1){
                        fb.setFilePath(paths.get(0));
                        fb.setFileName(new File(paths.get(0)).getName());
                        fb.save();
                        vfp.mAdapter.update(captureIndex);
                    }
                    if(paths.size() > 1)
                    {
                        //如果有多张，添加到队列后面
                        for(int i = 1;i< paths.size();i++){
                            FrameBean nbfb = new FrameBean();
                            File f = new File(paths.get(i));
                            nbfb.setProjectBean(curProjectBean);
                            nbfb.setFileName(f.getName());
                            nbfb.setFilePath(paths.get(i));
                            nbfb.save();

                            addBms.add(nbfb);
                        }
                        // Extra pictures go right after the retaken frame, in the order the camera
                        // returned them, and the whole strip is refreshed because later indices
                        // shifted.
                        vdBms.addAll(captureIndex+1,addBms);
                        vfp.mAdapter.update();
                    }
                    // Reset so the next camera return, such as one started from ibCamera, is
                    // treated as new frames instead of a retake.
                    captureIndex = -1;
                }else {
                    // 新建图片
                    for(String p : paths)
                    {
                        // New-frame case: each returned picture gets its own saved row before
                        // being inserted into the list.
                        FrameBean nbfb = new FrameBean();
                        File f = new File(p);
                        nbfb.setProjectBean(curProjectBean);

                        nbfb.setFileName(f.getName());
                        nbfb.setFilePath(p);
                        nbfb.save();
                        addBms.add(nbfb);
                    }

                    // Emptiness is checked before insertion, because the list size changes once
                    // the pictures are added.
                    boolean empty = vdBms.size() == 0;

                    // Pictures go after the selected frame, or at the start of an empty project.
                    if(empty)
                    {
                        ProjectFileUtil.insertFrame(curProjectBean,vdBms,addBms,0);
                    }else {
                        ProjectFileUtil.insertFrame(curProjectBean,vdBms,addBms,curPosition+1);
                    }

                    // In an empty project the selection moves to the last frame of the list; for
                    // example, if it now holds 3 frames, curPosition becomes 2. Otherwise
                    // curPosition stays on the frame the pictures were inserted after.
                    if(empty)
                    {
                        curPosition = vdBms.size()-1;
                        framePlayer.seek(curPosition);
                        vfp.seek(curPosition);
                    }else {
                        framePlayer.seek(curPosition);
                        vfp.seek(curPosition);
                    }

                    // Full refresh, because every index after the insertion point moved.
                    vfp.update();
                }
            }
        }else if(requestCode == REQUEST_FRAME_DRAW && resultCode == RESULT_OK)
        {
            // The drawing activity edited the frame's existing file, so only the views are
            // refreshed; captureIndex, set in onPaint, tells the player which frame changed.
            vfp.update();
            framePlayer.update(this.captureIndex);
        }else if(requestCode == REQUEST_FOREGROUND_DRAW && resultCode == RESULT_OK){
            // Both onDrawCurrentCover and onDrawNewCover return here; the returned path replaces
            // the project's foreground and is shown in the overlay at once.
            String path = data.getStringExtra("Path");
            curProjectBean.setForeground(path);
            curProjectBean.save();
            ivForeground.setImageBitmap(BitmapFactory.decodeFile(path));
        }else if(requestCode == REQUEST_AUDIO_EDIT && resultCode == RESULT_OK)
        {
            // Guards against a result with no pending frame, for example after the activity was
            // recreated and the field started out null again.
            if(audioEditFb != null)
            {
                String path = data.getStringExtra("Data");
                audioEditFb.setAudioPath(path);
                audioEditFb.save();
                audioEditFb = null;
            }
        }else if(requestCode == MusicDialogFragment.REQUEST_SOUND_IMPORT)
        {
            // The fragment may be absent if it was never opened or was not restored.
            if(musicDialogFragment != null)
            {
                musicDialogFragment.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode == REQUEST_NEW_DRAW && resultCode == RESULT_OK) {
            // A freshly drawn frame becomes a new saved row inserted after the selected frame, or
            // at 0 in an empty project, and it becomes the selection. For example, with
            // curPosition 2 it lands at 3 and curPosition becomes 3.
            String path = data.getStringExtra("Path");
            FrameBean nbfb = new FrameBean();
            File f = new File(path);
            nbfb.setProjectBean(curProjectBean);

            nbfb.setFileName(f.getName());
            nbfb.setFilePath(path);
            nbfb.save();

            int insertIndex = 0;
            if(vdBms.size() == 0)
            {
                vdBms.add(0,nbfb);
            }else {
                insertIndex = curPosition+1;
                vdBms.add(insertIndex,nbfb);
            }
            curPosition = insertIndex;
            // vfp.update runs before vfp.seek so the strip already holds the new item when it
            // scrolls to it.
            framePlayer.seek(insertIndex);
            vfp.update();
            vfp.seek(insertIndex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Id set by go or goAndCamera.
        long id = getIntent().getLongExtra("ProjectId", 0);
        curProjectBean = ProjectFileUtil.getProjectById(id);

        framePlayer.setFrame(curProjectBean.getFrameRate());

        initProject();
        initWidget();
        // After a configuration change the system restores the fragment but not the listener held
        // by the old activity, so the callback is reattached to the instance found by its tag.
        musicDialogFragment = (MusicDialogFragment) getSupportFragmentManager().findFragmentByTag("musicPopupWindow");
        if (musicDialogFragment != null) musicDialogFragment.setMusicPopupWindowListener(musicPopupWindowListener);

        if(getIntent().getBooleanExtra("GoCamera",false))
        {
            // 如果是准备去拍照则返回后没有必要去拍照了
            getIntent().removeExtra("GoCamera");

            // Both neighbour-frame paths are null here, unlike the recapture from onCapture, which
            // passes the current and next frame.
            CameraActivity.go(this,null,null,curProjectBean.getId());
        }
        // Only the ad client is created here; an ad is requested when ibMore is tapped.
        initTTSDKConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(framePlayer.isPlaying())
        {
            framePlayer.stop();
            ibPlay.setImageResource(R.mipmap.frameedit_icon_play);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Warning only, shown on every resume while the project holds 100000 frames or more;
        // nothing is blocked.
        if(vdBms != null && vdBms.size()>=100000)
        {
            Toast.makeText(this,"该项目图片帧数过多，建议新建项目。",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial loaded through ibMore, if one was loaded.
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * The single in-memory frame order for the project, passed to framePlayer, vfp's adapter and
     * videoLineWindow. List position, not the stored frame index, is the order while editing,
     * until saveFrames writes it back.
     */
    private ArrayList<FrameBean> vdBms = new ArrayList<>();

    /**
     * Fills vdBms once from the project's stored frames in ascending frame-index order; a null or
     * empty list leaves vdBms empty.
     */
    private void initProject() {
        List<FrameBean> files = curProjectBean.getFrameBeanList();
        if (files != null && files.size() > 0) {
            // 按帧序号排序
            Collections.sort(files, new Comparator<FrameBean>() {
                @Override
                public int compare(FrameBean frameBean, FrameBean t1) {
                    // Integer.compareTo gives ascending order, and frames with equal indices keep
                    // their relative order because Collections.sort is stable.
                    return Integer.valueOf(frameBean.getFrameIndex()).compareTo(Integer.valueOf(t1.getFrameIndex()));
                }
            });

            vdBms.addAll(files);

            // Selection flags saved in an earlier session are cleared so the editor starts with
            // nothing selected.
            ProjectFileUtil.cancelAllSelectStatus(vdBms);
        }
    }

    PayUtils payUtils;

    /**
     * mHandler acts only on messages whose what equals this value; other messages fall through to
     * the default case.
     */
    final int SDK_PAY_FLAG = 1;

    /**
     * Created during activity construction on the main thread, so payment results posted to it run
     * on the UI thread, where the toasts and the preference write happen.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(EditVActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Writing this preference unlocks the add menu; showEditFunction checks it
                        // before showing the pay dialog.
                        SpUtil.put(EditVActivity.this, SpUtil.unlock_all_functions, true);

                    } else {
                        // A pending status gets its own message and does not unlock; any other
                        // status counts as failure.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(EditVActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(EditVActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds every popup once and wires all their callbacks; it must run after initProject because
     * it gives the views the already filled vdBms.
     */
    private void initWidget() {
        payUtils = new PayUtils(this);

        // The undo stack is sized by mStackedSize, so it holds up to 10 entries.
        mUndoStack = new FrameUndoStack(mStackedSize);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        settingWindow = new SettingWindow(this, curProjectBean);
        frameAddWindow = new FrameAddWindow(this,curProjectBean);
        audioWindow = new AudioWindow(this);
        videoLineWindow = new VideoLineWindow(this);
        textDialog = new TextDialog(this, curProjectBean);
        themeDialog = new ThemeDialog(this,curProjectBean,ThemeDialog.TYPE_THEME);

        settingWindow.setFrameRate(curProjectBean.getFrameRate());
        // Both the player and the strip adapter are handed vdBms; the handlers below change this
        // list and then only call update or seek on the views.
        framePlayer.setBms(vdBms);
        vfp.setup(curProjectBean);
        vfp.mAdapter.setImages(vdBms);

        // A null or empty path means no foreground; otherwise the file is decoded at full size
        // into the overlay.
        if(curProjectBean.getForeground() != null && !curProjectBean.getForeground().equals(""))
        {
            ivForeground.setImageBitmap(BitmapFactory.decodeFile(curProjectBean.getForeground()));
        }


        if(curProjectBean.getMask() != null && !curProjectBean.getMask().equals(""))
        {
            // Default options, so the mask is decoded at full size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(curProjectBean.getMask(),opts);
            ivMask.setImageBitmap(bm);
        }

        // A tap moves the selection and the player to that frame; a double-tap opens the timeline
        // window at that position.
        vfp.setOnItemSelectListener(new VideoFramePreviewer2.OnItemSelectListener() {
            @Override
            public void onSelect(int position, Bitmap image) {
                curPosition = position;
                framePlayer.seek(curPosition);
            }

            @Override
            public void onDoubleClick(int position) {
                videoLineWindow.setCurPos(position);
                videoLineWindow.showPopupWindow(ibPlay);
            }
        });

        // Actions from the per-frame edit popup. Most of them work on the frames currently marked
        // selected in vdBms and either fall back to the tapped frame or stop with a hint when none
        // are selected.
        vfp.mAdapter.setOnFrameEditWindowListener(new FrameEditWindow.OnFrameEditWindowListener() {
            @Override
            public void onCut(boolean isCut) {
                // Cut only arms a flag; the paste handlers remove the originals, and any dismissal
                // of the popup disarms it again.
                mCutHelper.setCut(isCut);
            }

            @Override
            public void onText(FrameBean fb) {
                textDialog.show();
            }

            @Override
            public void onAddMusic(FrameBean fb) {
                vfp.mAdapter.getFrameEditWindow().dismiss();
                showEditFunction();
            }

            @Override
            public void onPaint(FrameBean fb) {
                // Remembered so the REQUEST_FRAME_DRAW result can tell the player which frame was
                // redrawn.
                captureIndex = vdBms.indexOf(fb);
                FrameDraw2Activity.go(EditVActivity.this, fb.getFilePath(),REQUEST_FRAME_DRAW);
            }

            @Override
            public void onCapture(FrameBean fb) {
                // Recapture of an existing frame: captureIndex makes the camera result overwrite
                // this frame instead of inserting new ones.
                captureIndex = vdBms.indexOf(fb);
                vfp.mAdapter.dismissPopup();
                String prePath = null;
                String nextPath = null;

                // 获取当前图片
                if(vdBms.size() != 0)
                {
                    FrameBean preFb = vdBms.get(captureIndex);
                    prePath = preFb.getFilePath();
                }

                // 获取下一张图片
                if(vdBms.size() > captureIndex + 1)
                {
                    FrameBean nextFb = vdBms.get(captureIndex+1);
                    nextPath = nextFb.getFilePath();
                }
                CameraActivity.go(EditVActivity.this,prePath,nextPath,getIntent().getLongExtra("ProjectId", 0));
            }

            @Override
            public void onStayTime(FrameBean fb,View v) {
                vfp.mAdapter.dismissPopup();
                // A new StayTimeWindow is built for each call, and the strip is refreshed when it
                // closes, since the frame's stay time may have changed.
                StayTimeWindow stw = new StayTimeWindow(EditVActivity.this,fb);
                stw.showPopupWindow(v);
                stw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        vfp.update();
                    }
                });
            }

            @Override
            public void onChoose(FrameBean fb) {
                // Toggles single selection: choosing an already selected frame clears every
                // selection and leaves select mode; otherwise this frame is marked, saved and
                // becomes the start index.
                if(fb.isSelected())
                {
                    vfp.setSelectMode(false);
                    vfp.setSelectBeginIndex(-1);
                    ProjectFileUtil.cancelAllSelectStatus(vdBms);
                }else {
                    fb.setSelected(true);
                    fb.save();

                    vfp.setSelectMode(true);
                    vfp.setSelectBeginIndex(vdBms.indexOf(fb));
                }

                vfp.update();
                vfp.mAdapter.dismissPopup();
            }

            @Override
            //复制
            public void onCopy(FrameBean fb) {
                // The selection itself serves as the clipboard, because the paste handlers read
                // whichever frames are selected; copy only checks that something is selected and
                // confirms it.
                ArrayList<FrameBean> fbs = ProjectFileUtil.getAllSelectFrameBean(vdBms);
                if (fbs.size() == 0) {
                    return;
                }
                showText("已添加到粘贴板");
            }

            @Override
            //粘贴
            public void onPaste(FrameBean fb) {
                // Inserts copies of the selected frames right after fb, in list order; for
                // example, selected frames at 2 and 3 pasted on frame 5 become copies at 6 and 7.
                ArrayList<FrameBean> fbs = ProjectFileUtil.getAllSelectFrameBean(vdBms);
                if (fbs.size() == 0) {
                    return;
                }

                List<FrameBean> cpfbs = new ArrayList<>();

                for (FrameBean frameBean : fbs) {
                    cpfbs.add(FrameBean.copy(frameBean));
                }

                // fbs still holds the originals after the flags are cleared, which the cut step
                // below needs.
                ProjectFileUtil.cancelAllSelectStatus(vdBms);
                int fbIndex = vdBms.indexOf(fb);

                vdBms.addAll(fbIndex+1,cpfbs);

                // With cut armed, the originals are deleted from storage and from the list; if
                // they sat before fb, the pasted copies shift left by that many places.
                if (mCutHelper.isCut())
                {
                    for(FrameBean sfb : fbs )
                    {
                        sfb.delete();
                    }
                    vdBms.removeAll(fbs);
                    mCutHelper.setCut(false);
                }

                vfp.update();
                vfp.mAdapter.dismissPopup();
            }

            // 删除
            @Override
            public void onDel(FrameBean oFb) {
                // Asks for confirmation first; on confirm it deletes all selected frames, or only
                // the popup's frame when none is selected.
                AlertDialog.Builder builder = new AlertDialog.Builder(EditVActivity.this);
                builder.setTitle("弹出警告框");
                builder.setMessage("确定删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<FrameBean> fbs = ProjectFileUtil.getAllSelectFrameBean(vdBms);
                        if(fbs.size() > 0)
                        {
                            for(FrameBean fb : fbs)
                            {
                                ProjectFileUtil.delFrame(fb);
                                vdBms.remove(fb);
                            }
                        }else{
                            ProjectFileUtil.delFrame(oFb);
                            vdBms.remove(oFb);
                        }
                        // Clamps the selection into the smaller list; for example, curPosition 9
                        // becomes 4 after deleting down to 5 frames, and an empty list gives 0.
                        curPosition = Math.max(0, Math.min(curPosition, vdBms.size() - 1));
                        framePlayer.seek(curPosition);
                        vfp.update();
                        vfp.mAdapter.dismissPopup();
                        Toast.makeText(EditVActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

            @Override
            public void onCoverPaste(FrameBean fb) {
                // Overwrites frames from curPosition onward with copies of the selection instead
                // of inserting, and appends copies that run past the end. For example, 3 selected
                // frames with curPosition 8 in a 10-frame list replace frames 8 and 9 and append
                // one, giving 11.
                ArrayList<FrameBean> selectFbs = ProjectFileUtil.getAllSelectFrameBean(vdBms);
                if (selectFbs.size() == 0) {
                    showText("请选择多于1帧图片");
                    vfp.mAdapter.dismissPopup();
                    return;
                }

                List<FrameBean> cpfbs = new ArrayList<>();
                for(int i = 0 ; i <selectFbs.size();i++)
                {
                    cpfbs.add(FrameBean.copy(selectFbs.get(i)));
                }
                // clone

                for(int i = curPosition;i<curPosition+cpfbs.size();i++){
                    if(i < vdBms.size())
                    {
                        // 覆盖
                        FrameBean rfb = vdBms.get(i);
                        // A replaced frame keeps its stored row but is flagged as deleted and
                        // given index -1 before it leaves the list.
                        rfb.setDelete(true);
                        rfb.setFrameIndex(-1);
                        rfb.save();
                        vdBms.set(i,cpfbs.get(i-curPosition));
                    }else {
                        //拼接
                        vdBms.add(cpfbs.get(i-curPosition));
                    }
                }


                // A cut removes the originals after the overwrite, so the list may be shorter and
                // curPosition is clamped as in delete.
                if (mCutHelper.isCut()) {
                    for (FrameBean frameBean : selectFbs) {
                        frameBean.delete();
                    }
                    vdBms.removeAll(selectFbs);
                    curPosition = Math.max(0, Math.min(curPosition, vdBms.size() - 1));
                    framePlayer.seek(curPosition);
                    mCutHelper.setCut(false);
                }

                // Clears the selection only after the cut step has used selectFbs.
                ProjectFileUtil.cancelAllSelectStatus(vdBms);

                // 更新
                vfp.update();
                vfp.mAdapter.dismissPopup();
            }

            @Override
            public void onReversePaste(FrameBean fb) {
                // Like onPaste, but the copies go in reversed; for example, selected A, B, C
                // pasted after fb become C, B, A.
                ArrayList<FrameBean> fbs = ProjectFileUtil.getAllSelectFrameBean(vdBms);
                if (fbs.size() == 0) {
                    showText("请选择多于1帧图片");
                    vfp.mAdapter.dismissPopup();
                    return;
                }

                List<FrameBean> cpfbs = new ArrayList<>();

                // 添加
                for (FrameBean frameBean : fbs) {
                    cpfbs.add(FrameBean.copy(frameBean));
                }

                // 反转
                Collections.reverse(cpfbs);

                // The insertion point is read before the cut removal, so it is fb's place while
                // the originals are still in the list.
                int fbIndex = vdBms.indexOf(fb);

                vdBms.addAll(fbIndex + 1, cpfbs);

                if (mCutHelper.isCut()) {
                    for (FrameBean frameBean : fbs) {
                        frameBean.delete();
                    }
                    vdBms.removeAll(fbs);
                    mCutHelper.setCut(false);
                }

                ProjectFileUtil.cancelAllSelectStatus(vdBms);
                vfp.update();
                vfp.mAdapter.dismissPopup();
            }

            @Override
            public void onReverseCoverPaste(FrameBean fb) {
                // Reversed form of onCoverPaste: the last selected frame lands on curPosition and
                // the first one lands furthest along.
                ArrayList<FrameBean> selectFbs = ProjectFileUtil.getAllSelectFrameBean(vdBms);
                if (selectFbs.size() == 0) {
                    showText("请选择多于1帧图片");
                    vfp.mAdapter.dismissPopup();
                    return;
                }

                List<FrameBean> cpfbs = new ArrayList<>();
                for(int i = 0 ; i <selectFbs.size();i++)
                {
                    cpfbs.add(FrameBean.copy(selectFbs.get(i)));
                }
                // clone 并反转
                Collections.reverse(cpfbs);

                // Same overwrite-then-append walk as onCoverPaste, over the reversed copies.
                for(int i = curPosition;i<curPosition+cpfbs.size();i++){
                    if(i < vdBms.size())
                    {
                        // 覆盖
                        FrameBean rfb = vdBms.get(i);
                        rfb.setDelete(true);
                        rfb.setFrameIndex(-1);
                        rfb.save();
                        vdBms.set(i,cpfbs.get(i-curPosition));
                    }else {
                        //拼接
                        vdBms.add(cpfbs.get(i-curPosition));
                    }
                }

                if (mCutHelper.isCut()) {
                    for (FrameBean frameBean : selectFbs) {
                        frameBean.delete();
                    }
                    vdBms.removeAll(selectFbs);
                    curPosition = Math.max(0, Math.min(curPosition, vdBms.size() - 1));
                    framePlayer.seek(curPosition);
                    mCutHelper.setCut(false);
                }

                ProjectFileUtil.cancelAllSelectStatus(vdBms);

                // 更新
                vfp.update();
                vfp.mAdapter.dismissPopup();
            }

            @Override
            public void onChooseMulti(FrameBean fb) {
                // Starts a multi-selection with fb as the first end; the toast asks the user to
                // pick the other end next.
                vfp.setSelectMultiMode(true);
                vfp.mAdapter.dismissPopup();

                int selectIndex = vdBms.indexOf(fb);
                fb.setSelected(true);
                fb.save();
                vfp.setSelectMultiBeginIndex(selectIndex);
                vfp.update(selectIndex);

                Toast.makeText(EditVActivity.this,"请选择结束位置",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTrash() {
                vfp.mAdapter.dismissPopup();

                final TrashDialog d = new TrashDialog(EditVActivity.this);
                List<FrameBean> dels = ProjectFileUtil.getAllDelFrameBean(curProjectBean);
                d.setDelFrameLists(dels);
                d.setTrashDilaogListener(new TrashDialog.TrashDilaogListener() {
                    @Override
                    public void onRestore(ArrayList<FrameBean> data) {
                        if (data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                FrameBean fb = data.get(i);
                                fb.setDelete(false);
                                fb.setFrameIndex(-1);
                                fb.save();
                            }
                        }

                        // Their stored index is rewritten from their list position by the next
                        // saveFrames.
                        vdBms.addAll(curPosition, data);
                        vfp.update();
                        d.dismiss();
                    }
                });
                d.show();
            }

            @Override
            public void onEditAudio(FrameBean fb) {
                // A non-empty temp audio path is used ahead of the saved audio path when choosing
                // what to open.
                audioEditFb = fb;
                String path = "";
                if(TextUtils.isEmpty(fb.getTempAudioPath()))
                {
                    path = fb.getAudioPath();
                }else {
                    path = fb.getTempAudioPath();
                }

                // AudioEditActivity gets the whole list and this frame's index; its result path is
                // later stored on audioEditFb.
                AudioEditActivity.go(EditVActivity.this,curProjectBean,path,vdBms,vdBms.indexOf(fb),REQUEST_AUDIO_EDIT);

                vfp.mAdapter.dismissPopup();
            }

            @Override
            public void onCode(FrameBean fb) {

            }

            @Override
            public void onMerge(FrameBean fb) {

            }

            @Override
            public void onRollBack(FrameBean fb) {
            }

            @Override
            public void onShowFrame(FrameBean fb) {

            }

            @Override
            public void onHideFrame(FrameBean fb) {
                // Marks every selected frame hidden and saves it; the frames stay in vdBms and
                // remain selected.
                ArrayList<FrameBean> fbs = ProjectFileUtil.getAllSelectFrameBean(vdBms);
                if (fbs.size() == 0) {
                    showText("请选择多于1帧图片");
                    vfp.mAdapter.dismissPopup();
                    return;
                }

                for (FrameBean frameBean : fbs) {
                    frameBean.setHide(true);
                    frameBean.save();
                }

                vfp.update();
                vfp.mAdapter.dismissPopup();
            }
        });

        // 处理 Adapter 内销毁事件
        vfp.mAdapter.setOnFrameEditWindowDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal of the frame popup disarms a pending cut.
                mCutHelper.setCut(false);
            }
        });

        // Keeps the strip scrolled to whichever frame the player is showing.
        framePlayer.setOnFramePlayerListener(new FramePlayer.OnFramePlayerListener() {
            @Override
            public void onFinishOnce() {

            }
            public void onScrollToIndex(int n){
                Log.i("onScrollToIndex",n+"");
                vfp.seek(n);
            }
        });

        // Clears the mic button's selected state whenever the audio window closes.
        audioWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ibMic.setSelected(false);
            }
        });

        // The timeline window is given the project and vdBms once, here.
        videoLineWindow.setup(curProjectBean, vdBms);

        projectMoreActionWindow = new ProjectMoreActionWindow(this,curProjectBean);
        // The theme-related entries reuse one ThemeDialog and switch its type before showing it;
        // its selection callbacks are handled further down.
        projectMoreActionWindow.setProjectMoreActionWindowInterface(new ProjectMoreActionWindow.ProjectMoreActionWindowInterface() {
            @Override
            public void onOutline() {
                projectMoreActionWindow.dismiss();
                textDialog.popup(TextDialog.TYPE_TEXT);
            }

            @Override
            public void onTheme() {
                themeDialog.setType(ThemeDialog.TYPE_THEME);
                themeDialog.show();
            }

            @Override
            public void onForeground() {
                themeDialog.setType(ThemeDialog.TYPE_FOREGROUND);
                themeDialog.show();
            }

            @Override
            public void onColorFading() {
                themeDialog.setType(ThemeDialog.TYPE_FADING);
                themeDialog.show();
            }

            @Override
            public void onEffect() {
                themeDialog.setType(ThemeDialog.TYPE_EFFECT);
                themeDialog.show();
            }

            @Override
            public void onMask() {
                themeDialog.setType(ThemeDialog.TYPE_MASK);
                themeDialog.show();
            }


            @Override
            public void onFirst() {
                // Moves the strip and the player to the first frame; nothing happens in an empty
                // project.
                if(vdBms != null && vdBms.size()>0)
                {
                    curPosition = 0;
                    vfp.seek(curPosition);
                    framePlayer.seek(curPosition);
                }
            }

            @Override
            public void onLast() {
                // Moves to the last frame; nothing happens in an empty project.
                if(vdBms != null && vdBms.size()>0)
                {
                    curPosition = vdBms.size()-1;
                    vfp.seek(curPosition);
                    framePlayer.seek(curPosition);
                }
            }

            @Override
            public void onHelp() {
                projectMoreActionWindow.dismiss();
                ivHelp.setVisibility(View.VISIBLE);
            }
        });
        projectMoreActionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ibMore.setSelected(false);
            }
        });

        // 播放设置监听
        settingWindow.setOnSettingWindowListener(new SettingWindow.OnSettingWindowListener() {
            @Override
            public void onFrameChanged(int frame) {
                framePlayer.setFrame(frame);
                curProjectBean.setFrameRate(frame);
                curProjectBean.save();
            }

            @Override
            public void onChangeLooperPlay(boolean looperPlay) {
                // Loop and last-play settings only reach the player; they are not stored on the
                // project here.
                framePlayer.setLooper(looperPlay);
            }

            @Override
            public void onChangeLastPlay(boolean lastPlay, int count) {
                framePlayer.setLastPlay(lastPlay);
                framePlayer.setLastPlayCount(count);
            }
        });

        settingWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ibSetting.setSelected(false);
            }
        });

        frameAddWindow.setOnFrameAddWindowListener(new FrameAddWindow.OnFrameAddWindowListener() {
            @Override
            public void onAddPic() {
                FunctionConfig config = new FunctionConfig.Builder()
                        .setMutiSelectMaxSize(100)
                        .setEnableRotate(true)
                        .build();

                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config,
                        new GalleryFinal.OnHanlderResultCallback() {
                            @Override
                            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                                if(resultList.size() > 0)
                                {
                                    List<FrameBean> addBms = new ArrayList<>();
                                    for(PhotoInfo p: resultList)
                                    {
                                        // copy to current Project
                                        File outFile = ProjectFileUtil.getMediaFileDir(curProjectBean);
                                        // The file name comes from the current time down to
                                        // milliseconds, in the form IMG_yyyyMMdd_HHmmssSSS.jpg.
                                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                                        File outPath = new File(outFile.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

                                        // 得到 bitmap
                                        BitmapFactory.Options opts = new BitmapFactory.Options();
                                        Bitmap bitmap = BitmapFactory.decodeFile(p.getPhotoPath(), opts);
                                        //截图 为16:9 并保存
                                        Bitmap cutImage = BitMapUtils.scaleBitmap(bitmap,16.0F,9.0F);
                                        BitMapUtils.saveToSdCard(outPath.getAbsolutePath(),cutImage);

                                        FrameBean fb = new FrameBean();
                                        fb.setFilePath(outPath.getAbsolutePath());
                                        fb.setFileName(outPath.getName());
                                        fb.setProjectBean(curProjectBean);
                                        fb.save();
                                        addBms.add(fb);
                                    }

                                    // Picked frames go at the front of an empty project, otherwise
                                    // after curPosition.
                                    if(vdBms.size() == 0)
                                    {
                                        vdBms.addAll(0,addBms);
                                    }else {
                                        vdBms.addAll(curPosition + 1,addBms);
                                    }
                                    vfp.update();
                                    // 播放框 添加全部 因此不更新 播放框
                                }
                            }

                            @Override
                            public void onHanlderFailure(int reqeustCode, String errorMsg) {
                            }
                        }
                );
            }

            @Override
            public void onAddTheme() {
                final AddThemeDialog d = new AddThemeDialog(EditVActivity.this, R.style.MaterialDialogSheet);
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        String themeAssestPath =  d.getAssestPath();

                        if(themeAssestPath.equals(""))
                        {
                            return;
                        }

                        File outFile = ProjectFileUtil.getMediaFileDir(curProjectBean);
                        // The second segment of the asset path becomes the file name; for example,
                        // an asset at dir/pic.jpg is copied into the media folder as pic.jpg.
                        String outPath = outFile.getAbsolutePath() + File.separator + themeAssestPath.split("/")[1];
                        AssestsUtil.copyFile(EditVActivity.this,themeAssestPath,outPath);

                        FrameBean fb = new FrameBean();
                        fb.setProjectBean(curProjectBean);
                        fb.setFilePath(outPath);
                        fb.setFileName(new File(outPath).getName());
                        fb.save();

                        if(vdBms.size() == 0)
                        {
                            vdBms.add(0,fb);
                        }else {
                            vdBms.add(curPosition+1,fb);
                        }

                        vfp.update();
                    }
                });
                frameAddWindow.dismiss();
                d.show();
            }

            @Override
            public void onAddAudio() {
                musicDialogFragment = new MusicDialogFragment();
                musicDialogFragment.setMusicPopupWindowListener(musicPopupWindowListener);
                musicDialogFragment.show(getSupportFragmentManager(), "musicPopupWindow");
            }

            @Override
            public void onAddTrimVideo() {
                //如果是TrimVideo则直接打开
                String videoPath = curProjectBean.getVideoPath();
                final String p =ProjectFileUtil.getOutputPath().getAbsolutePath()+File.separator+ curProjectBean.getTitle()+"_trim"+"_"+String.valueOf(new Date().getTime())+".mp4";

                if(!TextUtils.isEmpty(videoPath))
                {
                    frameAddWindow.dismiss();
                    TrimVideoActivity.go(EditVActivity.this,videoPath, p);
                }else {
                    // Cancelable progress dialog; cancelling kills a running FFmpeg command before
                    // closing.
                    final ProgressDialog dialog = ProgressDialog.show(EditVActivity.this, "", "正在准备您的影片，请稍后...", true, true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (FFmpeg.getInstance(EditVActivity.this).isFFmpegCommandRunning()) {
                                FFmpeg.getInstance(EditVActivity.this).killRunningProcesses();
                            }

                            dialog.dismiss();
                        }
                    });
                    // Stored frame indices are brought in line with vdBms order before the video
                    // is rendered from the project.
                    ProjectFileUtil.sequenceFrameIndex(EditVActivity.this, vdBms);
                    FfmpegUtil.getVideoFromProject(EditVActivity.this, curProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
                        @Override
                        public void onSuccess(String output) {
                            dialog.dismiss();
                            TrimVideoActivity.go(EditVActivity.this,output, p);
                        }

                        @Override
                        public void onFailed(String err) {
                            dialog.dismiss();
                            // A failure only closes the dialog and writes the FFmpeg output
                            // through CrashHandler; the user sees no message.
                            CrashHandler.getInstance().writeFFmpegToSDcard(err);
                        }
                    });
                }
            }

            @Override
            public void onAddEditVideo() {

                //如果是VideoEdit则直接打开
                String videoPath = curProjectBean.getVideoPath();
                final String p = ProjectFileUtil.getOutputPath().getAbsolutePath() + File.separator + curProjectBean.getTitle() + "_trim" + "_" + String.valueOf(new Date().getTime()) + ".mp4";

                if (!TextUtils.isEmpty(videoPath)) {
                    frameAddWindow.dismiss();
                    VideoEditActivity.startActivity(EditVActivity.this, videoPath);
                } else {
                    final ProgressDialog dialog = ProgressDialog.show(EditVActivity.this, "", "正在准备您的影片，请稍后...", true, true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            if (FFmpeg.getInstance(EditVActivity.this).isFFmpegCommandRunning()) {
                                FFmpeg.getInstance(EditVActivity.this).killRunningProcesses();
                            }

                            dialog.dismiss();
                        }
                    });
                    ProjectFileUtil.sequenceFrameIndex(EditVActivity.this, vdBms);
                    FfmpegUtil.getVideoFromProject(EditVActivity.this, curProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
                        @Override
                        public void onSuccess(String output) {
                            dialog.dismiss();
                            VideoEditActivity.startActivity(EditVActivity.this, output);
                        }

                        @Override
                        public void onFailed(String err) {
                            dialog.dismiss();
                            CrashHandler.getInstance().writeFFmpegToSDcard(err);
                        }
                    });
                }
            }

            @Override
            public void onAddMergeVideo() {
                // Opens MergeActivity without any project data.
                startActivity(new Intent().setClass(EditVActivity.this,MergeActivity.class));
            }

            // 在当前前景图片上绘制，没有前景图片时给出提示
            @Override
            public void onDrawCurrentCover() {
                String coverPath = curProjectBean.getForeground();

                if(coverPath != null && !coverPath.equals(""))
                {
                    // Edits the existing foreground file; the result returns through
                    // REQUEST_FOREGROUND_DRAW.
                    FrameDraw2Activity.go(EditVActivity.this,coverPath,true,50,REQUEST_FOREGROUND_DRAW);
                    frameAddWindow.dismiss();
                }else {
                    showText("当前未选择前景图片。");
                }

            }

            // 绘制首页图片，强制新建，并选择为封面
            @Override
            public void onDrawNewCover() {
                // A new timestamped PNG path is used, so the drawing becomes a new foreground
                // instead of changing the current one.
                File imageFile = ProjectFileUtil.getNewPngFileWithTimeStamp(curProjectBean);
                String imagePath = imageFile.getAbsolutePath();
                FrameDraw2Activity.go(EditVActivity.this,imagePath,true,50,REQUEST_FOREGROUND_DRAW);
                frameAddWindow.dismiss();
            }

            @Override
            public void onAddPaint() {
                // Draws a new frame into a fresh timestamped JPEG; the returned path is inserted
                // as a frame by the REQUEST_NEW_DRAW branch.
                File imageFile = ProjectFileUtil.getNewJPGFileWithTimeStamp(curProjectBean);
                String imagePath = imageFile.getAbsolutePath();
                FrameDraw2Activity.go(EditVActivity.this,imagePath,-1, REQUEST_NEW_DRAW);
                frameAddWindow.dismiss();
            }
        });
        frameAddWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ibAdd.setSelected(false);
            }
        });

        // Each choice is written to curProjectBean and saved at once.
        themeDialog.setOnThemeSelectedListener(new ThemeDialog.OnThemeSelectedListener(){
            @Override
            public void onSelectTheme(String name) {
                // An empty name clears the theme and refreshes the strip; a named theme is only
                // stored here and is applied over the frames when the text dialog is confirmed.
                if(TextUtils.isEmpty(name))
                {
                    curProjectBean.setTheme("");
                    curProjectBean.save();
                    vfp.update();
                    return;
                }else {
                    curProjectBean.setTheme(name);
                    curProjectBean.save();
                }
            }

            @Override
            public void onSelectForeground(int type, String path) {
                // type -1 is the "none" choice for foreground, fading and mask.
                if(type == -1)
                {
                    curProjectBean.setForeground("");
                    curProjectBean.save();
                    ivForeground.setImageBitmap(null);
                }else {
                    curProjectBean.setForeground(path);
                    curProjectBean.save();
                    ivForeground.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }

            @Override
            public void onSelectFaded(int type) {
                if(type == -1)
                {
                    curProjectBean.setColorFading(-1);
                    curProjectBean.save();
                }else {
                    // Dialog positions map to fade constants: 0 is fade in, 1 fade in and out, 2
                    // fade out; any other value leaves the fade unchanged but still saves.
                    switch (type)
                    {
                        case 0:curProjectBean.setColorFading(ProjectBean.FADE_IN);break;
                        case 1:curProjectBean.setColorFading(ProjectBean.FADE_IN_OUT);break;
                        case 2:curProjectBean.setColorFading(ProjectBean.FADE_OUT);break;
                    }
                    curProjectBean.save();
                }
            }

            @Override
            public void onSelectEffect(int type) {
                // Each position maps to a named filter string; any other position, -1 included,
                // clears the effect.
                switch (type)
                {
                    case 0:
                        curProjectBean.setEffect("WARM");
                        break;
                    case 1:
                        curProjectBean.setEffect("ANTIQUE");
                        break;
                    case 2:
                        curProjectBean.setEffect("COOL");
                        break;
                    case 3:
                        curProjectBean.setEffect("BRANNAN");
                        break;
                    case 4:
                        curProjectBean.setEffect("FREUD");
                        break;
                    case 5:
                        curProjectBean.setEffect("HEFE");
                        break;
                    case 6:
                        curProjectBean.setEffect("HUDSON");
                        break;
                    case 7:
                        curProjectBean.setEffect("INKWELL");
                        break;
                    case 8:
                        curProjectBean.setEffect("N1977");
                        break;
                    case 9:
                        curProjectBean.setEffect("NASHVILLE");
                        break;
                    default:
                        curProjectBean.setEffect("");
                        break;
                }
                curProjectBean.save();
            }

            @Override
            public void onSelectMask(int type) {
                if(type == -1)
                {
                    curProjectBean.setMask("");
                    curProjectBean.save();
                    ivMask.setImageBitmap(null);
                }else {
                    // The mask position indexes the list of bundled mask assets; the chosen file
                    // is copied out of assets under TARGET_BASE_PATH so it can be stored on the
                    // project as a file path and decoded.
                    List<String> files = AssetConfig.listFiles(EditVActivity.this, AssetConfig.maskInUsePath);
                    String path = files.get(type);
                    String out = AssestsUtil.TARGET_BASE_PATH + path;
                    AssestsUtil.copyFile(EditVActivity.this,path,out);
                    curProjectBean.setMask(out);
                    curProjectBean.save();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    Bitmap bm = BitmapFactory.decodeFile(out,opts);
                    ivMask.setImageBitmap(bm);

                }
            }
        });

        // TextDialog 保存事件
        textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only a confirmed dialog takes effect; the project's theme then decides whether
                // enableTheme turns the theme on or off across vdBms.
                if(!textDialog.isClick_OK())
                {
                    return;
                }

                if(curProjectBean.getTheme() != null && !curProjectBean.getTheme().equals(""))
                {
                    ProjectFileUtil.enableTheme(EditVActivity.this, curProjectBean,vdBms,true);
                }else {
                    ProjectFileUtil.enableTheme(EditVActivity.this, curProjectBean,vdBms,false);
                }

                vfp.update();
                // After the theme pass, the strip and the player jump to the last frame of a
                // non-empty list.
                if(vdBms.size() > 0)
                {
                    framePlayer.seek(vdBms.size() - 1);
                    vfp.seek(vdBms.size() - 1);
                }
            }
        });

        // The help overlay is shown through Once under the ShowHelp key.
        new Once(this).show("ShowHelp", new Once.OnceCallback() {
            @Override
            public void onOnce() {
                ivHelp.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Always opens the add menu, then shows a pay dialog over it while the unlock preference is
     * false. Any dismissal of that dialog closes the add menu unless the unlock has been recorded
     * by then.
     */
    private void showEditFunction() {
        ibAdd.setSelected(true);
        frameAddWindow.showPopupWindow(ibAdd);
        if (!(boolean) SpUtil.get(this, SpUtil.unlock_all_functions, false)) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
            normalDialog.setTitle(R.string.pay_unlock_all_title)
                    .setMessage(R.string.pay_unlock_all_content)
                    .setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The order request carries a device identifier and the product id.
                            String head_imei_info = DeviceUtils.getUniquePsuedoID();
                            String productId = String.valueOf(102);//不同的档位或内购项目
                            RestClient.api().askOrder(head_imei_info, productId)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReceiveData.Response>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(ReceiveData.Response response) {
                                    // Payment starts only when the response data is a string
                                    // containing alipay, and the Handler receives the result; the
                                    // add menu is dismissed either way.
                                    if (response.data instanceof String && ((String) response.data).contains("alipay")) {
                                        payUtils.AliPay((String) response.data, mHandler);
                                    }

                                    frameAddWindow.dismiss();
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
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            frameAddWindow.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!(boolean) SpUtil.get(EditVActivity.this, SpUtil.unlock_all_functions, false)) {
                                frameAddWindow.dismiss();
                            }
                        }
                    });
            normalDialog.create().show();
        }
    }

    private TTAdNative mTTAdNative;

    private TTNativeExpressAd mTTAd;
    /**
     * Creates the ad client used by loadExpressAd and asks for the ad SDK's permissions when
     * needed.
     */
    private void initTTSDKConfig() {
        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        //按需申请权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
    }

    /**
     * Ad slot id sent with each interstitial request started from ibMore.
     */
    private String mCodeId = "945766098";
    /**
     * 加载插屏广告
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                //模板广告期望的渲染尺寸，单位dp
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        //请求广告，调用插屏广告异步请求接口
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(EditVActivity.this, "load error : " + code + ", " + message);
                ibMore.setSelected(true);
                projectMoreActionWindow.showPopupWindow(ibMore);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // With no ad returned the method just stops, and no menu is opened.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Kept in a field so showAd and onDestroy can reach it; a later load replaces it.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                TToast.show(EditVActivity.this, "load success !");

                showAd();
            }
        });
    }

    /**
     * render works asynchronously; the ad is shown from onRenderSuccess.
     */
    private void showAd() {
        if (mTTAd != null) {
            mTTAd.render();
        } else {
            TToast.show(this, "请先加载广告");
        }
    }

    /**
     * 绑定广告交互监听
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(EditVActivity.this, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(EditVActivity.this, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                TToast.show(EditVActivity.this, msg + " code:" + code);
                ibMore.setSelected(true);
                projectMoreActionWindow.showPopupWindow(ibMore);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                TToast.show(EditVActivity.this, "渲染成功");
                // Shows the interstitial only after rendering succeeded.
                mTTAd.showInteractionExpressAd(EditVActivity.this);
            }

            @Override
            public void onAdDismiss() {
                TToast.show(EditVActivity.this, "广告关闭");
                ibMore.setSelected(true);
                projectMoreActionWindow.showPopupWindow(ibMore);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(EditVActivity.this, "点击开始下载", Toast.LENGTH_LONG);
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(EditVActivity.this, "下载中，点击暂停", Toast.LENGTH_LONG);
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(EditVActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(EditVActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }
            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(EditVActivity.this, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(EditVActivity.this, "点击安装", Toast.LENGTH_LONG);
            }
        });
    }

    boolean mHasShowDownloadActive = true;

    /**
     * 绑定dislike事件
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(EditVActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value ,boolean enforce) {
                TToast.show(EditVActivity.this, "\t\t\t\t\t\t\t" + "感谢您的反馈!" + "\t\t\t\t\t\t\n" + "我们将为您带来更优质的广告体验", 3);
            }

            @Override
            public void onCancel() {
                TToast.show(EditVActivity.this, "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    @OnClick({R.id.bFinish, R.id.ibAdd, R.id.ibBack,R.id.ibCamera,R.id.ibMic,R.id.ibMore,R.id.ibPlay,R.id.ibSetting,R.id.ivHelp})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bFinish: {
                saveFrames();
                finish();
            }
            break;
            case R.id.ibAdd: {
                showEditFunction();
            }
            break;
            case R.id.ibBack: {
                saveFrames();
                finish();
            }
            break;
            case R.id.ibCamera:{
                // New-frame capture: the reset makes the camera result insert new frames, and only
                // the current frame's path is passed, with no next path.
                captureIndex = -1;

                String prePath = null;

                // 获取当前图片
                if(vdBms.size() != 0)
                {
                    FrameBean preFb = vdBms.get(curPosition);
                    prePath = preFb.getFilePath();
                }

                CameraActivity.go(this,prePath,null,getIntent().getLongExtra("ProjectId", 0));
            }
            break;
            case R.id.ibPlay:
            {
                // Toggles playback and keeps the play icon in step with the player's state.
                if(framePlayer.isPlaying())
                {
                    ibPlay.setImageResource(R.mipmap.frameedit_icon_play);
                    framePlayer.stop();
                }else {
                    ibPlay.setImageResource(R.mipmap.frameedit_icon_play_selected);
                    framePlayer.play();
                }
            }
            break;
            case R.id.ibSetting: {
                ibSetting.setSelected(true);
                // The settings window is given the current frame count.
                settingWindow.showPopupWindow(ibSetting,vdBms.size());
            }
            break;
            case R.id.ibMore:
                // The more-actions menu waits on a 450 by 300 dp interstitial and opens from the
                // ad callbacks.
                loadExpressAd(mCodeId, 450, 300);
                break;
            case R.id.ibMic:
                // Asks for record-audio first. The answer arrives in the methods annotated with
                // MY_PERMISSIONS_REQUEST, and a default rationale dialog is shown when the system
                // asks for one.
                AndPermission.with(this)
                        .requestCode(MY_PERMISSIONS_REQUEST)
                        .permission("android.permission.RECORD_AUDIO")
                        .callback(this)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                // 用默认的提示语。
                                AndPermission.rationaleDialog(EditVActivity.this, rationale).show();
                            }
                        }).start();
                break;
            case R.id.ivHelp:
                ivHelp.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * -1 means no frame is targeted; any other value is the vdBms index that a pending camera or
     * drawing result refers to.
     */
    int captureIndex = -1;

    /**
     * Holds the cut flag shared by the frame popup's cut action, the paste handlers and the
     * popup's dismiss listener.
     */
    CutHelper mCutHelper = new CutHelper();

    /**
     * Index of the selected frame in vdBms; new frames go after it, and deletes and cuts clamp it
     * into 0 to size minus 1.
     */
    private int curPosition = 0;
    private int editPosition = 0;
    MediaPlayerUtil mediaPlayerUtil;
}
