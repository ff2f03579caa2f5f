/*
 * Shows a centered dialog whose ViewPager and TabLayout switch between three pages: music, sound
 * effects and imported sounds. Each page reports a chosen path through its own select callback,
 * and the dialog passes that path to the listener given to setMusicPopupWindowListener. An empty
 * import choice closes the dialog instead. onCreateView inflates the layout and wires the pages,
 * onStart sizes the window from the display, and onDestroyView releases the shared MediaPlayerUtil
 * instance. Activity results with REQUEST_SOUND_IMPORT go to the import page.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.fragment.MusicFragment;
import co.velmezo.stopmotion.fragment.SoundEffectFragment;
import co.velmezo.stopmotion.fragment.SoundImportFragment;
import co.velmezo.stopmotion.util.MediaPlayerUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MusicDialogFragment extends DialogFragment {

    public interface MusicPopupWindowListener {
        void onFinish(String path); // 回调数据
    }

    /**
     * Only this request code is handled in onActivityResult; results with other codes are dropped
     * and never reach super.
     */
    public static final int REQUEST_SOUND_IMPORT = 878;
    MusicPopupWindowListener musicPopupWindowListener;

    public void setMusicPopupWindowListener(MusicPopupWindowListener musicPopupWindowListener) {
        this.musicPopupWindowListener = musicPopupWindowListener;
    }

    ViewPager vp;
    TabLayout tl;
    MusicFragment musicFragment;
    SoundEffectFragment soundEffectFragment;
    SoundImportFragment soundImportFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 导入音频的结果交给导入页处理
        if (requestCode == REQUEST_SOUND_IMPORT) {
            // The code, result and data are passed unchanged, so the import page reads the picked
            // audio itself.
            soundImportFragment.onActivityResult(requestCode, resultCode,  data);
        }
    }

    /**
     * 实际内容View对象
     */
    protected View contentView;

    // 屏幕宽高
    protected int screenWidth;
    protected int screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置样式
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        //去除标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //填充内容
        contentView = inflater.inflate(getLayoutId(), container, false);
        initWidget();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.drawable.popup_window_bg2);
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The screen size has to be read before getWindowWidth and getWindowHeight run, because
        // both scale these fields.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getWindowWidth();
        layoutParams.height = getWindowHeight();
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is torn down, including when the dialog is recreated, so the
        // shared player is released then too.
        MediaPlayerUtil.getInstance().realese();
    }

    /**
     * 初始化控件
     */
    public void initWidget() {
        vp = contentView.findViewById(R.id.vp);
        tl = contentView.findViewById(R.id.tl);
        // Fresh pages are made first so each field is non-null; the loop below swaps in any
        // restored instances.
        musicFragment = new MusicFragment();
        soundEffectFragment = new SoundEffectFragment();
        soundImportFragment = new SoundImportFragment();
        // A recreated dialog's pager shows the pages the child manager restored, so those get the
        // callbacks and results.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof MusicFragment) musicFragment = (MusicFragment) f;
            else if (f instanceof SoundEffectFragment) soundEffectFragment = (SoundEffectFragment) f;
            else if (f instanceof SoundImportFragment) soundImportFragment = (SoundImportFragment) f;
        }
        // Callbacks are attached only after the swap, so they land on the fragments the pager will
        // actually show.
        musicFragment.setOnMusicSelect(new MusicFragment.OnMusicSelect() {
            @Override
            public void onSelect(String path) {
                if (musicPopupWindowListener != null) {
                    musicPopupWindowListener.onFinish(path);
                }
            }
        });

        soundImportFragment.setOnSoundImportSelect(new SoundImportFragment.OnSoundImportSelect() {
            @Override
            public void onSelect(String path) {
                // 没有选择导入的音频：关闭对话框，帧的声音保持不变
                if (path == null || path.isEmpty()) {
                    dismiss();
                } else if (musicPopupWindowListener != null) {
                    musicPopupWindowListener.onFinish(path);
                }
            }
        });

        soundEffectFragment.setOnSoundEffectSelect(new SoundEffectFragment.OnSoundEffectSelect() {
            @Override
            public void onSelect(String path) {
                if (musicPopupWindowListener != null) {
                    musicPopupWindowListener.onFinish(path);
                }
            }
        });

        // With three pages, a limit of 3 keeps every page alive from any position, so switching
        // tabs never destroys a page or its callback.
        vp.setOffscreenPageLimit(3);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(musicFragment);
        fragmentList.add(soundEffectFragment);
        fragmentList.add(soundImportFragment);

        // The child manager scopes the pages to this dialog; the restore loop above depends on
        // that manager.
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragmentList);

        //加载适配器
        vp.setAdapter(pagerAdapter);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab moves the pager to a page that is already current, so the two
                // listeners do not loop.
                tl.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tl.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The resulting onPageSelected reselects this same tab, which only reaches the
                // empty onTabReselected.
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * 获取窗口宽度
     * @return 窗口宽度
     */
    int getWindowWidth() {
        // The cast truncates; a display 1080 wide gives 810.
        return (int) (screenWidth * 0.75);
    }

    /**
     * 获取窗口高度
     * @return 窗口高度
     */
    int getWindowHeight() {
        // The cast truncates; a display 1920 high gives 1574 (1574.4 truncated).
        return (int) (screenHeight * 0.82);
    }

    /**
     * 获取布局的资源ID
     * @return 布局资源ID
     */
    int getLayoutId() {
        return R.layout.view_music_popup;
    }

    /**
     * Pages come from the caller's list by position, and the page count is that list's size, three
     * here.
     */
    public static class PagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> mFragments;

        public PagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
