/*
 * Shows the saved stop-motion projects in a three-column grid and runs the actions on them: play,
 * rename, open the editor, delete, create and export. On the first view creation it asks for
 * storage, camera and audio permissions, and a grant seeds a starter project and loads the list.
 * Each resume rebuilds the list from ProjectFileUtil. Selecting items in the adapter sets
 * curProjectBean and slides the action bar in or out, and every single-project action depends on
 * that field. Export goes through handleExport, which shows a progress dialog, makes a GIF, a
 * video or a picture sequence, copies it out and tells the media scanner. The 1080p and
 * picture-sequence exports need a stored unlock flag, which mHandler sets after a successful
 * payment.
 */
package co.velmezo.stopmotion.fragment;

import VideoHandle.OnEditorListener;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.activity.EditVActivity;
import co.velmezo.stopmotion.adapter.ProjectAdapter;
import co.velmezo.stopmotion.aliapi.PayResult;
import co.velmezo.stopmotion.gpufilter.helper.MagicFilterFactory;
import co.velmezo.stopmotion.gpufilter.helper.MagicFilterType;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.network.ReceiveData;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.util.AlbumNotifyHelper;
import co.velmezo.stopmotion.util.AssestsUtil;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.CrashHandler;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.EpEditorHelper;
import co.velmezo.stopmotion.util.FfmpegCollectUtils;
import co.velmezo.stopmotion.util.FfmpegUtil;
import co.velmezo.stopmotion.util.Once;
import co.velmezo.stopmotion.util.PayUtils;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.util.SpUtil;
import co.velmezo.stopmotion.util.TTAdManagerHolder;
import co.velmezo.stopmotion.view.ProjectPlayWindow;
import co.velmezo.stopmotion.widget.EditProjectNameDialog;
import co.velmezo.stopmotion.widget.ExportSelectDialog;
import co.velmezo.stopmotion.widget.SpacesItemDecoration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;
import gdut.bsx.share2.ShareContentType;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.apache.commons.io.FileUtils;

/**
 * Most methods work on shared fields: loadProject replaces allProject and mAdapter together,
 * curProjectBean is the single selected project, and progressDialog belongs to the export that is
 * running.
 */
public class ProjectFragment extends BaseFragment {

    private final int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Request code passed to the settings dialog that opens when a permission has been denied for
     * good.
     */
    private final int REQUEST_CODE_SETTING = 11;

    /**
     * Layout kept across onCreateView calls, so a recreated view reuses the same bound widgets and
     * ad container instead of inflating again.
     */
    View rootView;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Rebuilt on every loadProject call; the positions in its getSelectArr index into allProject.
     */
    ProjectAdapter mAdapter;

    /**
     * Project list behind the grid, replaced on every loadProject; adapter selection positions are
     * only valid against the list that was current when the items were selected.
     */
    List<ProjectBean> allProject;
    @BindView(R.id.llAction)
    LinearLayout llAction;
    @BindView(R.id.bPlay)
    ImageButton bPlay;
    @BindView(R.id.bDel)
    ImageButton bDel;
    @BindView(R.id.bEdit)
    ImageButton bEdit;
    @BindView(R.id.bExport)
    ImageButton bExport;
    @BindView(R.id.bSettings)
    ImageButton bSettings;

    /**
     * The one selected project, or null when no project or more than one is selected; every action
     * except delete returns early while it is null.
     */
    ProjectBean curProjectBean;

    /**
     * Payment helper created in initWidget; its results come back as messages to mHandler.
     */
    PayUtils payUtils;

    /**
     * Progress dialog of the current export, replaced on each handleExport call; dismissing or
     * cancelling it kills any FFmpeg command still running.
     */
    ProgressDialog progressDialog;
    DialogProperties properties;
    FilePickerDialog filePickerDialog;
    @BindView(R.id.express_container)
    FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    private String mCodeId="YOUR_AD_CODE_ID";
    /**
     * Gate for the downloading toast in onDownloadActive, which is shown only while this is false
     * and then sets it to true.
     */
    boolean mHasShowDownloadActive=true;
    /**
     * Last loaded banner ad, kept so onDestroyView can release it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Inflates, binds and initialises rootView only on the first call and reuses it afterwards, so
     * initWidget runs once per fragment instance rather than once per view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_project, container, false);
            ButterKnife.bind(this,rootView);
            initWidget();
        }
        // A reused rootView may still be attached to the previous container; it is removed first,
        // because a view that already has a parent cannot be added to the new container.
        ViewParent p = rootView.getParent();
        if (p != null) {
            ViewGroup group=((ViewGroup)p);
            group.removeView(rootView);
        }
        ButterKnife.bind(this,rootView);
        return rootView;
    }
    /**
     * Called by AndPermission when the permissions are granted; seeding comes before loading, so
     * the first list already holds the starter project.
     */
    @PermissionYes(MY_PERMISSIONS_REQUEST)
    private void getPermissionYes(List<String> grantedPermissions) {
        once();
        loadProject();
    }

    /**
     * Called on denial; the settings dialog only appears when the user chose never to be asked
     * again, otherwise nothing happens.
     */
    @PermissionNo(MY_PERMISSIONS_REQUEST)
    private void getPermissionNo(List<String> deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(getActivity(),deniedPermissions)) {
            AndPermission.defaultSettingDialog(getActivity(),REQUEST_CODE_SETTING)
                    .show();
        }
    }
    public void updateVideo(String file) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so projects created or changed in EditVActivity show up when
        // the user returns.
        loadProject();
    }
    /**
     * Requests one banner ad of the given size in dp into mExpressContainer, clearing the
     * container first; initWidget calls it with 600 by 150.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        mExpressContainer.removeAllViews();


        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的size,单位dp
                .build();
        //请求Banner模板广告，加载成功后渲染
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                showToast("load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
                // On failure the container is collapsed to zero height, so the ad slot takes no
                // room in the layout.
                mExpressContainer.getLayoutParams().height = 0;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the container empty, as it was cleared at the
                // start.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                // The banner rotates every 30 seconds; the value is in milliseconds, 30*1000 =
                // 30000.
                mTTAd.setSlideIntervalTime(30*1000);//设置轮播间隔
                // Listeners are bound before render(), so the render result reaches
                // onRenderSuccess, which places the ad view.
                bindAdListener(mTTAd);

                //调用render开始渲染广告
                showToast("load success!");
                mTTAd.render();
            }
        });

    }

    /**
     * 绑定广告事件
     * @param ad
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // Wires the ad callbacks: a successful render replaces whatever the container holds with
        // the ad view. Dislike handling is bound next, and download progress callbacks are added
        // only for download-type ads.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                showToast("广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                showToast("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                showToast( msg + " code:" + code);
            }

            // Clearing before adding means repeated renders, such as carousel slides, never stack
            // several ad views in the container.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                showToast( "渲染成功");
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        bindDislike(ad, false);
        // Ads whose interaction type is not a download return here without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        //绑定下载监听器
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                showToast( "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    showToast( "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                showToast( "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                showToast("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                showToast("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                showToast("点击安装");
            }
        });
    }
    /**
     * 绑定dislike，使用默认模板中默认dislike弹出样式
     * @param ad
     * @param customStyle 未使用
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Uses the SDK's default dislike popup; picking a reason removes the ad and collapses the
        // container to zero height, the same as the load-error path.
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
                mExpressContainer.getLayoutParams().height = 0;
            }

            @Override
            public void onCancel() {
                showToast("点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }
    /**
     * Rebuilds the grid from storage by fetching all projects, creating a fresh adapter, setting a
     * three-column grid and registering the selection listener again. Because the adapter is new,
     * any earlier selection is dropped, so a caller that acts on selection positions must finish
     * before calling this.
     */
    void loadProject(){
        allProject= ProjectFileUtil.getAllProject(getContext());
        mAdapter = new ProjectAdapter(getActivity(), allProject);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Item decorations accumulate on a RecyclerView, so the spacing decoration is added only
        // when none exists; otherwise every reload would stack another SpacesItemDecoration(5).
        if (rv.getItemDecorationCount() == 0) rv.addItemDecoration(new SpacesItemDecoration(5));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);

        // The listener is set on each new adapter; the old adapter and its listener are discarded
        // with it.
        mAdapter.setmProjectAdapterListener(new ProjectAdapter.ProjectAdapterListener() {
            @Override
            public void onSelect(ProjectBean curProjectBean) {
                // When exactly one item is selected it becomes the current project and the bar
                // slides in. With two or more selected, curProjectBean becomes null, so only
                // delete still works, and the bar is left as it is.
                if(mAdapter.getSelectArr().size()==1){
                    ProjectFragment.this.curProjectBean=curProjectBean;
                    showActionBar();
                }else{
                    ProjectFragment.this.curProjectBean=null;
                }
            }

            // Clearing the last selection resets the current project and slides the bar away.
            @Override
            public void onNoneSelect() {
                ProjectFragment.this.curProjectBean=null;
                hideActionBar();
            }
        });

    }
    /**
     * Slides llAction down by its own height over 200 ms and then sets it GONE so it leaves the
     * layout; a cancelled slide ends INVISIBLE instead, which still keeps its space.
     */
    private void hideActionBar(){
        // The height is read when the method is called; a bar that has not been laid out yet has
        // height 0 and does not move.
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(llAction,"translationY",0,llAction.getHeight());
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                llAction.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                llAction.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }
    /**
     * Reverse of hideActionBar: makes llAction visible when the animation starts, then slides it
     * from its own height up to 0 in 200 ms; a cancelled show sets it GONE.
     */
    private void showActionBar(){
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(llAction,"translationY",llAction.getHeight(),0);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                llAction.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                llAction.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }
    /**
     * Runs once, on the first inflation. It requests the four permissions and shows a rationale
     * dialog when asking again, creates the payment helper and ad loader, and requests the banner.
     */
    private void initWidget() {
        // callback(this) lets AndPermission find the handlers annotated with
        // MY_PERMISSIONS_REQUEST on this fragment.
        AndPermission.with(getActivity())
                .requestCode(MY_PERMISSIONS_REQUEST)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .callback(this)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(getActivity(), rationale).show();
                    }
                })
                .start();

        payUtils=new PayUtils(getActivity());
        // The ad loader must exist before loadExpressAd, which uses it straight away on the next
        // line.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getActivity());
        loadExpressAd(mCodeId, 600, 150); //单位dp
    }
    /**
     * Seeds a first project through Once under the key initProject. It creates and saves a
     * ProjectBean, copies the bundled initProject/images assets into that project's media
     * directory, then saves one FrameBean per copied file in numeric order.
     */
    private void once(){
        new Once(getContext()).show("initProject", new Once.OnceCallback() {
            @Override
            public void onOnce() {
                ProjectBean projectBean=new ProjectBean("第一个项目");
                projectBean.save();

                // The media directory is derived from the saved project, so save() has to run
                // first.
                File dir= ProjectFileUtil.getMediaFileDir(projectBean);
                AssestsUtil.copyDir(getContext(),"initProject/images",dir.getAbsolutePath());

                // The copied files are listed and sorted; frames are saved in the order of this
                // sorted list.
                List<File> files= Arrays.asList(dir.listFiles());
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Sorts by the number in the file name, not by its text: 2.jpg comes
                        // before 10.jpg, where a string sort would put 10.jpg first. A name that
                        // is not digits followed by .jpg makes Integer.valueOf throw
                        // NumberFormatException.
                        return Integer.valueOf(o1.getName().replace(".jpg","")).compareTo(Integer.valueOf(o2.getName().replace(".jpg","")));
                    }
                });
                // Each frame stores its file name and absolute path and is linked to the project
                // before it is saved.
                for(File file:files){
                    FrameBean frameBean=new FrameBean();
                    frameBean.setFileName(file.getName());
                    frameBean.setFilePath(file.getAbsolutePath());
                    frameBean.setProjectBean(projectBean);
                    frameBean.save();
                }
            }
        });
    }
    /**
     * Delete works on the whole selection; all other buttons need exactly one selected project in
     * curProjectBean.
     */
    @OnClick({R.id.bSettings, R.id.bPlay,R.id.bDel,R.id.bExport,R.id.bEdit})
    public void onClick(View view) {

        if(view.getId()==R.id.bDel){
            // selectArr holds adapter positions into allProject; with nothing selected the button
            // does nothing and no dialog opens.
            ArrayList<Integer> selectArr=mAdapter.getSelectArr();
            if(selectArr.size()<=0) return;
            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
            builder.setMessage("确定删除吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each selected project is deleted by its id before loadProject replaces
                    // allProject, because the positions only match the list as it was when the
                    // items were selected.
                    for (int i=0;i<selectArr.size();i++){
                            ProjectFileUtil.delProject(getActivity(),allProject.get(selectArr.get(i)).getId());
                    }
                    Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                    // The grid is rebuilt and the bar hidden, because the new adapter starts with
                    // no selection.
                    loadProject();
                    hideActionBar();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();;
                }
            });
            builder.show();
            return;
        }

        // Every branch below reads curProjectBean, so none runs unless exactly one project is
        // selected.
        if(curProjectBean==null) return;
        switch (view.getId()) {
            // Opens the editor for the selected project by its id.
            case R.id.bSettings:
                EditVActivity.go(getActivity(),curProjectBean.getId());
                break;

            case R.id.bEdit:
                EditProjectNameDialog editProjectNameDialog=new EditProjectNameDialog(getActivity());
                editProjectNameDialog.setText(curProjectBean.getTitle());
                // On finish the dialog saves the new title, rebuilds the grid and then closes
                // itself.
                editProjectNameDialog.setmEditProjectNameDialogInterface(new EditProjectNameDialog.EditProjectNameDialogInterface() {
                    @Override
                    public void onFinsh(String title) {
                        curProjectBean.setTitle(title);
                        curProjectBean.save();
                        loadProject();
                        editProjectNameDialog.dismiss();
                    }
                });
                editProjectNameDialog.show();
                break;

            // Offers four export kinds. GIF and 720p start at once, while 1080p and the picture
            // sequence check the unlock flag first.
            case R.id.bExport:
                ExportSelectDialog exportSelectDialog=new ExportSelectDialog(getActivity());
                exportSelectDialog.setmExportSelectDialogInterface(new ExportSelectDialog.ExportSelectDialogInterface() {
                    @Override
                    public void selectGif() {
                        exportSelectDialog.dismiss();
                        handleExport(GIF);
                    }

                    @Override
                    public void selectVideo720() {
                        exportSelectDialog.dismiss();
                         handleExport(VIDEO720P);
                    }

                    // With the unlock flag set, the export starts. Otherwise an order is requested
                    // with the device id and propId, and a string reply containing alipay is
                    // passed to payUtils together with mHandler, which receives the result. The
                    // dialog is dismissed after any reply, so after paying the user must choose
                    // the export again; an error leaves the dialog open.
                    @Override
                    public void selectVideo1080() {

                        if((boolean) SpUtil.get(getActivity(),SpUtil.unlock_all_functions,false)){
                            exportSelectDialog.dismiss();
                            handleExport(VIDEO1080P);
                        }else{
                            String deviceId= DeviceUtils.getUniquePsuedoID();
                            String propId= String.valueOf(102);
                            // The request runs on the IO scheduler and its reply is observed on
                            // the main thread, where the dialog and the payment call are handled.
                            RestClient.api().askOrder(deviceId,propId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<ReceiveData.Response>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(ReceiveData.Response value) {
                                            if(value.data instanceof String){
                                                if(((String) value.data).contains("alipay")){
                                                    payUtils.AliPay(((String) value.data), mHandler);
                                                }
                                            }
                                            exportSelectDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    }

                    // Same unlock check and payment path as the 1080p choice, here for the
                    // picture-sequence export.
                    @Override
                    public void selectSequencePics() {

                        if((boolean) SpUtil.get(getActivity(),SpUtil.unlock_all_functions,false)){
                            exportSelectDialog.dismiss();
                            handleExport(SEQUECE_PIC);
                        }else{
                            String deviceId= DeviceUtils.getUniquePsuedoID();
                            String propId= String.valueOf(102);
                            RestClient.api().askOrder(deviceId,propId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<ReceiveData.Response>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(ReceiveData.Response value) {
                                            if(value.data instanceof String){
                                                if(((String) value.data).contains("alipay")){
                                                    payUtils.AliPay(((String) value.data), mHandler);
                                                }
                                            }
                                            exportSelectDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }

                    }
                });
                exportSelectDialog.show();
                break;

            // Shows the playback popup for the selected project, anchored to the play button.
            case R.id.bPlay:
                new ProjectPlayWindow(getActivity()).showPopupWindow(bPlay,curProjectBean.getId());
                break;
        }
    }


    /**
     * Export kinds passed from the export dialog to handleExport; any other value reaches the
     * default case and does nothing.
     */
    final static int GIF=1;
    final static int VIDEO720P =2;
    final static int VIDEO1080P =3;
    final static int SEQUECE_PIC =4;

    /**
     * Runs one export of curProjectBean. A progress dialog is set up first, then the chosen branch
     * starts the work, and its success and failure paths dismiss the dialog. GIF and video outputs
     * are copied into ProjectFileUtil's export directory and added to the media store; a picture
     * sequence is written into a new DCIM folder.
     */
    private void handleExport(int type) {

        progressDialog=new ProgressDialog(mContext);
        progressDialog.setMessage("正在准备您的影片，请稍后...");
        progressDialog.setCancelable(true);
        // Cancelling, for example with the back button, kills any running FFmpeg process before
        // dismissing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (FFmpeg.getInstance(mContext).isFFmpegCommandRunning()) {
                    FFmpeg.getInstance(mContext).killRunningProcesses();
                }
                progressDialog.dismiss();
            }
        });

        // Every dismissal, including the normal ones after success, checks for a running FFmpeg
        // command, so closing the dialog always stops encoding that has not finished.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (FFmpeg.getInstance(mContext).isFFmpegCommandRunning()) {
                    FFmpeg.getInstance(mContext).killRunningProcesses();
                }
            }
        });
        // The dialog is shown 200 ms later on the current looper, after the export below has
        // already started.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {        progressDialog.show();
            }
        }, 200);

        ProjectFileUtil.getOutputPath();
        properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;
        properties.root = new File(Environment.getExternalStorageDirectory() + File.separator + "stopmotion_output");
        properties.error_dir = new File("/mnt");
        properties.offset = new File("/mnt");
        properties.extensions = null;
        filePickerDialog = new FilePickerDialog(mContext, properties);
        filePickerDialog.setTitle("选择导出到的文件路径:");
        switch (type){
            case GIF:
                // GIF: the project is rendered to a GIF file, which is then copied under the same
                // name into the export directory.
                FfmpegUtil.getGifFromProject2(mContext, curProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
                    @Override
                    public void onSuccess(String output) {
                        //将绘制好的gif文件复制到导出目录
                        progressDialog.dismiss();
                        try {
                            // An IOException from the copy shows an error toast. Exceptions from
                            // the media-store insert or the scan broadcast are caught and ignored,
                            // so the success toast stays.
                            File outputFile=new File(ProjectFileUtil.getExportMeidaDir(),new File(output).getName());
                            FileUtils.copyFile(new File(output),outputFile );
                            Toast.makeText(mContext, "Gif文件已复制到" +outputFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                            //插入数据库
                            try {
                                //添加视频信息到数据库
                                AlbumNotifyHelper.insertVideoToMediaStore(getContext(), outputFile.getAbsolutePath(), curProjectBean.getCreateTimestamp(), AppConstant.v_width, AppConstant.v_height, ProjectFileUtil.getMediaTimeLongInMs(curProjectBean));
                                //通知更新图库显示
                                getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file://"+outputFile.getAbsolutePath())));
                            }catch (Exception e){

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Gif文件复制出错。", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A failed GIF run closes the dialog and writes the FFmpeg log to the SD card.
                    @Override
                    public void onFailed(String errMsg) {
                        Toast.makeText(mContext, "Gif文件生成出错。", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        CrashHandler.getInstance().writeFFmpegToSDcard(errMsg);
                    }
                });
                break;
            case VIDEO720P:
                // 720p: the project is first rendered to a video, then re-encoded to 720p into the
                // project's video directory, and only that converted file is copied and
                // registered.
                FfmpegUtil.getVideoFromProject2(mContext, curProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
                    @Override
                    public void onSuccess(String output) {
                        //转换为720P后将视频文件复制到导出目录
                        String outPath = ProjectFileUtil.getVideoFileDir(curProjectBean)+File.separator+ curProjectBean.getTitle()+"_"+ String.valueOf(System.currentTimeMillis())+"_720.mp4";
                        // The converted file name joins the title, the current time in ms and a
                        // _720 suffix, so a project titled Walk gives Walk_<millis>_720.mp4 and
                        // repeated exports do not overwrite each other.
                        EpEditorHelper.convertTo720P(output, outPath,new OnEditorListener(){
                            @Override
                            public void onSuccess() {
                                // Dialog work in these callbacks is posted to the main looper, so
                                // it runs on the UI thread whatever thread calls back. The
                                // progress dialog closes after 200 ms, before the share prompt at
                                // 400 ms.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressDialog.dismiss();
                                    }
                                }, 200);
                                // Copy, media-store insert and scan broadcast run directly in the
                                // callback; an IOException from the copy is only printed, and then
                                // no share prompt appears.
                                try {
                                    File outputFile=new File(ProjectFileUtil.getExportMeidaDir(),new File(outPath).getName());
                                    FileUtils.copyFile(new File(outPath),outputFile);

                                    //添加视频信息到数据库
                                    AlbumNotifyHelper.insertVideoToMediaStore(getContext(), outputFile.getAbsolutePath(), curProjectBean.getCreateTimestamp(), AppConstant.v_width, AppConstant.v_height, ProjectFileUtil.getMediaTimeLongInMs(curProjectBean));
                                    //通知更新图库显示
                                    getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file://"+outputFile.getAbsolutePath())));

                                    // The share prompt appears 400 ms later; choosing yes sends
                                    // the exported copy, not the file in the project directory, to
                                    // the system share sheet as a video.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                                            builder.setMessage("是否分享？");
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    new Share2.Builder(getActivity())
                                                            .setContentType(ShareContentType.VIDEO)
                                                            .setShareFileUri(FileUtil.getFileUri(getActivity(), ShareContentType.VIDEO, outputFile))
                                                            .setTitle(getString(R.string.app_name))
                                                            .build()
                                                            .shareBySystem();
                                                }
                                            });
                                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();;
                                                }
                                            });
                                            builder.show();
                                        }
                                    },400);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed conversion closes the dialog and shows the error, both
                            // posted to the main thread.
                            @Override
                            public void onFailure() {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(mContext, "视频文件生成出错。", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(float v) {

                            }
                        });
                    }

                    // A failed render sends the FFmpeg log through FfmpegCollectUtils and also
                    // writes it to the SD card.
                    @Override
                    public void onFailed(String errMsg) {
                        Toast.makeText(mContext, "视频文件生成出错。", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        // 发送错误日志
                        FfmpegCollectUtils.sendPost(errMsg);
                        CrashHandler.getInstance().writeFFmpegToSDcard(errMsg);
                    }
                });
                break;
            case VIDEO1080P:
                // 1080p: the rendered video is copied as it is, without the 720p conversion, then
                // registered and offered for sharing like the 720p export.
                FfmpegUtil.getVideoFromProject2(mContext, curProjectBean, new FfmpegUtil.OnFfmpegUtilListener() {
                    @Override
                    public void onSuccess(String output) {
                        //将绘制好的视频文件复制到导出目录
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                progressDialog.dismiss();
                            }
                        }, 200);
                        // An IOException from the copy is only printed; the progress dialog still
                        // closes through the delayed post above.
                        try {
                            File outputFile=new File(ProjectFileUtil.getExportMeidaDir(),new File(output).getName());
                            FileUtils.copyFile(new File(output), outputFile);

                            //添加视频信息到数据库
                            AlbumNotifyHelper.insertVideoToMediaStore(getContext(), outputFile.getAbsolutePath(), curProjectBean.getCreateTimestamp(), AppConstant.v_width, AppConstant.v_height, ProjectFileUtil.getMediaTimeLongInMs(curProjectBean));
                            //通知更新图库显示
                            getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file://"+outputFile.getAbsolutePath())));

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                                    builder.setMessage("是否分享？");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            new Share2.Builder(getActivity())
                                                    .setContentType(ShareContentType.VIDEO)
                                                    .setShareFileUri(FileUtil.getFileUri(getActivity(), ShareContentType.VIDEO, outputFile))
                                                    .setTitle(getString(R.string.app_name))
                                                    .build()
                                                    .shareBySystem();
                                        }
                                    });
                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();;
                                        }
                                    });
                                    builder.show();
                                }
                            },400);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailed(String errMsg) {
                        Toast.makeText(mContext, "视频文件生成出错。", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        //发送错误日志
                        FfmpegCollectUtils.sendPost(errMsg);
                        CrashHandler.getInstance().writeFFmpegToSDcard(errMsg);
                    }
                });
                break;
            // Picture sequence: frames are copied as numbered JPEGs into a new DCIM folder named
            // after the title and the current time in ms, using filtered copies when the project
            // has an effect.
            case SEQUECE_PIC:
                //将图片按照帧序列输出到目标文件夹
                File outDir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), curProjectBean.getTitle()+"_"+ String.valueOf(System.currentTimeMillis()));

                // mkdir creates only this last folder level, so the DCIM directory must already
                // exist; its return value is not checked.
                outDir.mkdir();
                // Frames are sorted in place by frame index, so the output numbering follows
                // playback order and not storage order.
                final List<FrameBean> frameBeans = curProjectBean.getFrameBeanList();
                Collections.sort(frameBeans, new Comparator<FrameBean>() {
                    public int compare(FrameBean arg0, FrameBean arg1) {
                        return Integer.valueOf(arg0.getFrameIndex()).compareTo(Integer.valueOf(arg1.getFrameIndex()));
                    }
                });

                //判断是否应用了滤镜？
                String effect=curProjectBean.getEffect();
                // With no effect, empty or NONE, the original frame files are copied directly.
                if(TextUtils.isEmpty(effect)||effect.equals("NONE")){
                    int index=0;
                    for (int i = 0; i < frameBeans.size(); i++) {
                        FrameBean frameBean = frameBeans.get(i);
                        // Each frame is copied getRepeatCount times with a running index written
                        // as six digits: frame A repeated twice and B once give 000000.jpg,
                        // 000001.jpg and 000002.jpg. A frame without a file path is skipped and
                        // uses no index, and a failed copy is printed and leaves the index
                        // unchanged.
                        for (int j = 0; j < frameBean.getRepeatCount(); j++) {
                            try {
                                if(!TextUtils.isEmpty(frameBean.getFilePath())) {
                                    FileUtils.copyFile(new File(frameBean.getFilePath()), new File(outDir,String.format("%06d.jpg",index)));
                                    index++;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dismissal and a toast naming the folder are posted once, 200 ms
                        // after the last frame has been handled.
                        if(i==frameBeans.size()-1){
                            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "导出到目录" + outDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();;
                                }
                            }, 200);
                        }
                    }
                }else{
                    // Maps the stored effect name to a filter type; a name not listed here falls
                    // back to NONE.
                    MagicFilterType magicFilterType=MagicFilterType.NONE;
                    if(effect.equals("WARM")){
                        magicFilterType=MagicFilterType.WARM;
                    }else if(effect.equals("ANTIQUE")){
                        magicFilterType=MagicFilterType.ANTIQUE;
                    }else if(effect.equals("COOL")){
                        magicFilterType=MagicFilterType.COOL;
                    }else if(effect.equals("BRANNAN")){
                        magicFilterType=MagicFilterType.BRANNAN;
                    }else if(effect.equals("FREUD")){
                        magicFilterType=MagicFilterType.FREUD;
                    }else if(effect.equals("HEFE")){
                        magicFilterType=MagicFilterType.HEFE;
                    }else if(effect.equals("HUDSON")){
                        magicFilterType=MagicFilterType.HUDSON;
                    }else if(effect.equals("INKWELL")){
                        magicFilterType=MagicFilterType.INKWELL;
                    }else if(effect.equals("N1977")){
                        magicFilterType=MagicFilterType.N1977;
                    }else if(effect.equals("NASHVILLE")){
                        magicFilterType=MagicFilterType.NASHVILLE;
                    }
                    //为所有文件施加滤镜，并达到预定的循环次数
                    GPUImageFilter filter=MagicFilterFactory.initFilters(magicFilterType);
                    // Filtered copies of the frames are made first; onFinish then copies them with
                    // the same repeat and numbering rules as the unfiltered branch, starting again
                    // from index 0.
                    ProjectFileUtil.getPictureFilterFiles(mContext, curProjectBean, filter, new ProjectFileUtil.GetPictureFilterFilesListener() {
                        @Override
                        public void onFinish() {
                            int index=0;
                            for (int i = 0; i < frameBeans.size(); i++) {
                                // Each frame is reloaded by id instead of using the sorted
                                // in-memory object, so the copy uses the stored filter path and
                                // repeat count.
                                FrameBean frameBean = FrameBean.findById(FrameBean.class, frameBeans.get(i).getId());
                                for (int j = 0; j < frameBean.getRepeatCount(); j++) {
                                    try {
                                        if(!TextUtils.isEmpty(frameBean.getFileFilterPath())) {
                                            FileUtils.copyFile(new File(frameBean.getFileFilterPath()), new File(outDir,String.format("%06d.jpg",index)));
                                            index++;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(i==frameBeans.size()-1){
                                    new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            progressDialog.dismiss();
                                            Toast.makeText(getContext(), "导出到目录" + outDir.getAbsolutePath(), Toast.LENGTH_SHORT).show();;
                                        }
                                    }, 200);
                                }
                            }
                        }
                    });
                }



                //更新相册
                getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.parse("file://"+outDir.getAbsolutePath())));
                break;
            default:
                break;

        }


    }

    void showGotoDialog(final String path){
        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
        builder.setTitle("打开输出目录");
        builder.setNegativeButton("不用了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri=Uri.parse(path);
                intent.setDataAndType(uri, "*/*");
                startActivity(intent);
            }
        });
        builder.show();
    }
    private void showToast(String s) {
    }
    /**
     * 按视频文件生成媒体库ContentValues
     */
    public static ContentValues getVideoContentValues(Context context, File videoFile, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());

        return values;
    }
    /**
     * New-project button: creates a project, sets its theme to 1.jpg in the internal theme assets,
     * saves it and opens the editor with the camera.
     */
    @OnClick(R.id.btnAdd)
    public void onClick() {
        ProjectBean projectBean=ProjectFileUtil.createNewProject();
        projectBean.setTheme(AssetConfig.getInternalPath(AssetConfig.themePath)+ File.separator+"1.jpg");
        // The project is saved before goAndCamera because the editor receives only its id.
        projectBean.save();
        EditVActivity.goAndCamera(getActivity(),projectBean.getId());
    }
    /**
     * Releases the banner ad along with the view, while rootView itself is kept for the next
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
    /**
     * Message code expected for a payment result; messages with any other what value are ignored.
     */
    final int SDK_PAY_FLAG = 1;
    /**
     * Handler bound to the looper of the thread that creates the fragment; it reads msg.obj as the
     * raw payment result string.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string; only the status is used to decide the
                    // outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();
                        // A successful payment stores the unlock flag, which the 1080p and
                        // picture-sequence choices read before exporting.
                        SpUtil.put(getActivity(),SpUtil.unlock_all_functions,true);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext,"支付结果确认中",Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(mContext,"支付失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
