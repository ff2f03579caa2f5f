/*
 * Home screen with a tab bar and a ViewPager that start with only the project list and may gain up
 * to two web pages named by a server init call. onCreate builds the single-tab pager, warns on low
 * memory and copies bundled asset paths. When a network is present it sends two requests: init,
 * whose reply can rebuild the pager and offer an update, and a purchase check that stores an
 * unlock flag. A service agreement dialog shows on each launch until it is accepted. Listeners
 * keep tabs and pages in step in both directions, so tab index and page index must match.
 */
package co.velmezo.stopmotion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.velmezo.stopmotion.BuildConfig;
import co.velmezo.stopmotion.MySharedPreferences;
import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.fragment.CommonDialog;
import co.velmezo.stopmotion.fragment.InfoFragment;
import co.velmezo.stopmotion.fragment.ProjectFragment;
import co.velmezo.stopmotion.fragment.ShopFragment;
import co.velmezo.stopmotion.network.ReceiveData;
import co.velmezo.stopmotion.network.RestClient;
import co.velmezo.stopmotion.util.AssestsUtil;
import co.velmezo.stopmotion.util.AssetConfig;
import co.velmezo.stopmotion.util.DeviceUtils;
import co.velmezo.stopmotion.util.MemoryUtils;
import co.velmezo.stopmotion.util.NetUtils;
import co.velmezo.stopmotion.util.SpUtil;
import co.velmezo.stopmotion.util.UpdateHelper;
import co.velmezo.stopmotion.widget.MusicDialogFragment.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {


    @BindView(R.id.tlHome)
    TabLayout tlHome;
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.vp)
    ViewPager vp;
    /**
     * The same instance is placed first both in the initial adapter and in the one loadData
     * builds.
     */
    ProjectFragment projectFragment;
    /**
     * These stay null unless the init reply gives a usable link for their slot; loadData checks
     * them to decide which tabs to add.
     */
    InfoFragment infoFragment=null;
    ShopFragment shopFragment=null;
    private PagerAdapter mPagerAdapter;
    @BindView(R.id.bHelp)
    Button bHelp;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWidget();

        initData();

        // Warns but carries on when the reported maximum memory is under 512 MB: 384 shows the
        // toast, 512 does not.
        if(MemoryUtils.getMaxMemoryInMB()<512){
            Toast.makeText(this,"该设备内存过低，可能会导致应用运行出现问题。",Toast.LENGTH_SHORT).show();
        }

        // All three copies are requested on every launch, not only the first.
        AssestsUtil.copyFileOrDir(this,AssetConfig.maskInUsePath);
        AssestsUtil.copyFileOrDir(this,AssetConfig.tffPath);
        AssestsUtil.copyFileOrDir(this,AssetConfig.themePath);
        AssetConfig.listFiles(this,AssetConfig.themePath);

        // Without a network neither request is sent, so only the project tab remains and the
        // stored unlock flag keeps its last value.
        if (NetUtils.isNetworkAvalible(this)) {
            loadData();

        }

        // Defaults to true, so a fresh install shows the agreement; only tapping tvGo in
        // showDialog stores false.
        boolean firstLogin = MySharedPreferences.getInstance().getBoolean("first_login",true);
        if (firstLogin) {
            showDialog();
        }
    }


    private void loadData() {

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the tabs and
        // adapter can be changed directly inside them.
        RestClient.api().init().enqueue(new Callback<ReceiveData.Response<ReceiveData.InitData>>() {
            @Override
            public void onResponse(Call<ReceiveData.Response<ReceiveData.InitData>> call, Response<ReceiveData.Response<ReceiveData.InitData>> response) {
                // Only a successful HTTP status is handled; an error status or onFailure leaves
                // the single project tab in place.
                if (response.isSuccessful()) {
                    // Entry 0 always feeds the InfoFragment and entry 1 the ShopFragment, so the
                    // reply's list must hold at least two links.
                    String url=response.body().data.adLink.get(0).url;
                    String url2=response.body().data.adLink.get(1).url;
                    // In effect the link is used unless it is the literal text "null" or empty:
                    // for "" the inner test is true and is negated to false, while "1" passes like
                    // any other text.
                    if (!url.equals("null") && !(TextUtils.isEmpty(url) && !url.equals("1"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        infoFragment = new InfoFragment();
                        infoFragment.setArguments(bundle);
                    }
                    if (!url2.equals("null") && !(TextUtils.isEmpty(url2) && !url2.equals("1"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url2);
                        shopFragment = new ShopFragment();
                        shopFragment.setArguments(bundle);
                    }
                    // Pages are added in the same order as the tabs below, project first, so tab
                    // position n shows page n even when only one of the two links is usable.
                    ArrayList<Fragment> list = new ArrayList<>();
                    list.add(projectFragment);
                    if (infoFragment!=null){
                        tlHome.addTab(tlHome.newTab().setText(response.body().data.adLink.get(0).name));
                        list.add(infoFragment);
                    }
                    if (shopFragment!=null){
                        tlHome.addTab(tlHome.newTab().setText(response.body().data.adLink.get(1).name));
                        list.add(shopFragment);
                    }

                    // A new adapter replaces the one from initWidget; with both links usable the
                    // pager then holds three pages.
                    mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), list);
                    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Keeps the tab bar in step when the user swipes; selecting the tab in
                            // turn moves the pager, which is already on that page.
                            tlHome.getTabAt(position).select();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    vp.setAdapter(mPagerAdapter);

                    // The server's version number is parsed as an integer, and the prompt appears
                    // only when it is strictly greater than this build's version code: 15 against
                    // 14 prompts, 14 against 14 does not.
                    if (response.body().data.appVersion!=null && Integer.valueOf(response.body().data.appVersion.num)>BuildConfig.VERSION_CODE){
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("有新的版本了");
                        builder.setMessage(response.body().data.appVersion.description);
                        builder.setCancelable(true);

                        builder.setNegativeButton("去360应用下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //com.qihoo.appstore包名
                                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                //被调用方的uri
                                intent1.setData(Uri.parse("market://details?id=co.velmezo.stopmotion"));
                                // Limits the market link to one store app's package, so the intent
                                // resolves only to that app.
                                intent1.setPackage("com.qihoo.appstore");
                                startActivity(intent1);
                            }
                        });
                        builder.setPositiveButton("直接下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UpdateHelper.UpdateManger mUpdateManger = new UpdateHelper.UpdateManger(MainActivity.this);
                                mUpdateManger.setApkUrl(response.body().data.appVersion.link);
                                mUpdateManger.setUpdateMsg(response.body().data.appVersion.description);
                                // Passes the download link and description from the reply to
                                // UpdateHelper's download dialog.
                                mUpdateManger.showDownloadDialog(false);
                            }
                        });

                        builder.show();
                    }

                }

            }

            @Override
            public void onFailure(Call<ReceiveData.Response<ReceiveData.InitData>> call, Throwable t) {

            }
        });

        // The purchase check is sent alongside init rather than after it, and its reply arrives on
        // its own.
        final String deviceID = DeviceUtils.getUniquePsuedoID();
        String productType = String.valueOf(102);
        // The request runs on an IO thread and its result is delivered on the main thread.
        RestClient.api().buyOrNot(deviceID, productType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReceiveData.Response>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ReceiveData.Response o) {
                // Any reply writes the unlock flag either way; onError writes nothing, so the
                // previous value stays.
                if (o.isSuccess()) {
                    SpUtil.put(MainActivity.this,SpUtil.unlock_all_functions,true);
                }
                else {
                    SpUtil.put(MainActivity.this,SpUtil.unlock_all_functions,false);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void initWidget() {
        // Only the project tab exists until loadData adds more, matching the one-page adapter
        // below.
        tlHome.addTab(tlHome.newTab().setText("我的项目"));

        projectFragment = new ProjectFragment();
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>(){
            {
                add(projectFragment);
            }
        });

        tlHome.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        vp.setAdapter(mPagerAdapter);
        // Keeps up to three pages on each side alive, so with at most three pages none is
        // destroyed while swiping.
        vp.setOffscreenPageLimit(3);
        vp.setCurrentItem(0);

    }

    private void initData() {

    }

    @OnClick(R.id.bHelp)
    public void onViewClicked(){
        // The button stays selected while the dialog is up; the dismiss listener clears it whether
        // the dialog closes through its button or any other way.
        bHelp.setSelected(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_pay_course,null,false);

        builder.setTitle("直播课程").setView(v)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        bHelp.setSelected(false);
                    }
                });
        builder.create().show();
    }
    private final int MY_PERMISSIONS_REQUEST = 53;
    private final int REQUEST_CODE_SETTING = 54;
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_service_protocol, null);
        TextView tvAbort = view.findViewById(R.id.tvAbort);
        TextView tvGo = view.findViewById(R.id.tvGo);
        TextView tvService = view.findViewById(R.id.serviceTxt);
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service text opens ProtocolActivity with int_key 1, while the law text below
                // passes 2.
                Intent i = new Intent(MainActivity.this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("int_key", 1);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        TextView tvLaw = view.findViewById(R.id.lawTxt);
        tvLaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("int_key", 2);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

        final CommonDialog serviceProtocolDialog = new CommonDialog(view);
        serviceProtocolDialog.setNeedAutoHeight(true);

        // Declining finishes the activity without saving the flag, so the dialog comes back on the
        // next launch.
        tvAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Accepting is the only path that stores first_login as false.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceProtocolDialog.dismiss();
                MySharedPreferences.getInstance().saveBoolean("first_login",false);
            }
        });
        serviceProtocolDialog.show(getSupportFragmentManager(), "");
    }

}
