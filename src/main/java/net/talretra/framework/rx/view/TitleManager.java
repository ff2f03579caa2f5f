/*
 * Configures a toolbar view found by id R.id.toolbar in an activity or fragment layout and keeps
 * it for later changes. Callers fill a Builder (title, back text, left icon and click, menus,
 * colors, mode) and pass it to build, which looks up the TitleModule, applies the settings and
 * throws if the view is absent. The stored TitleModule lets hideBackView, showBackView and addMenu
 * adjust the bar later, so build must succeed first.
 */
package net.talretra.framework.rx.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.krak.android.R;

import java.util.ArrayList;
import java.util.List;

import net.talretra.framework.activity.RxAppCompatActivity;
import net.talretra.framework.app.BaseApp;
import net.talretra.framework.fragment.RxBaseFragment;
import net.talretra.framework.util.Loger;
import net.talretra.framework.util.ScreenUtils;

public class TitleManager {

    /**
     * Null until build succeeds; the methods that change the bar dereference it.
     */
    private TitleModule module;

    public TitleManager() {

    }

    /**
     * If the builder throws because no toolbar was found, module keeps its previous value and the
     * exception propagates.
     */
    public TitleManager build(Builder builder) throws Exception {
        module = builder.build();
        return this;
    }

    public TitleModule getModule() {
        return module;
    }

    public void hideBackView() {
        module.hideBackView();
    }

    public void showBackView() {
        module.showBackView();
    }

    public void addMenu(Menu menu) {
        // A Menu built with a TextView is added as that view; otherwise its drawable and listener
        // are used.
        if (menu.textView != null) {
            this.module.addMenu(menu.menuId, menu.textView);
        } else {
            this.module.addMenu(menu.menuId, menu.drawableRes, menu.onClickListener);
        }
    }

    /**
     * Describes one right-side toolbar item, either a supplied TextView or an icon resource with a
     * click listener; menuId is passed through to the toolbar.
     */
    public static final class Menu {
        int menuId;

        int drawableRes;
        TextView textView;
        View.OnClickListener onClickListener;

        public Menu(int menuId, int drawableRes, View.OnClickListener onClickListener) {
            this.drawableRes = drawableRes;
            this.menuId = menuId;
            this.onClickListener = onClickListener;
        }

        public Menu(int menuId, TextView textView) {
            this.textView = textView;
            this.menuId = menuId;
        }



        private int dip2Px(int dip) {
            return (int) (dip * ScreenUtils.getScreenDensityDpi() + 0.5f);
        }

    }


    /**
     * Collects toolbar settings; no view is touched until TitleManager.build calls build().
     */
    public static final class Builder {

        private RxAppCompatActivity contextActivity;
        private RxBaseFragment contextFragment;
        private String titleStr;
        private String backStr;
        private int imgLeftRes;
        /**
         * backResouce, leftImgBg and centerTitelColor are applied only when greater than zero, so
         * 0 keeps the toolbar's own setting.
         */
        private int backResouce;
        private int leftImgBg;
        private int centerTitelColor;
        private android.view.View.OnClickListener onLeftClickListener;
        private boolean imgLeftHide;
        private boolean transparent= false;
        private int titleGravity;
        private List<Menu> menus;

        /**
         * Defaults: back icon shown, title placed by CENTER_WITH_LEFT, no menus.
         */
        public Builder() {
            imgLeftHide = false;
            titleGravity = TitleModule.Gravity.CENTER_WITH_LEFT;
            menus = new ArrayList<>();
        }

        /**
         * Menus accumulate in call order and are added to the toolbar in that order.
         */
        public final Builder addMenu(Menu menu) {
            this.menus.add(menu);
            return this;
        }

        public final Builder setContext(RxAppCompatActivity context) {
            this.contextActivity = context;
            return this;
        }

        public final Builder setContext(RxBaseFragment context) {
            this.contextFragment = context;
            return this;
        }

        public final Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public final Builder setTitle(String title) {
            this.titleStr = title;
            return this;
        }

        public final Builder setBack(String back) {
            this.backStr = back;
            return this;
        }

        /**
         * Call setContext first for DEF_PAGE, because the back label is read from the activity or,
         * failing that, from the fragment's context. HOME_PAGE hides the back icon and left-aligns
         * the title; HIDE changes nothing.
         */
        public Builder setMode(TitleMode titleMode) {
            switch (titleMode) {
                case HOME_PAGE:
                    setImgLeftHide().setTitleGravity(TitleModule.Gravity.LEFT);
                    break;
                case DEF_PAGE:
                    setTitleGravity(TitleModule.Gravity.CENTER_WITH_LEFT)
                            .setBack(contextActivity != null ? contextActivity.getString(R.string.back) : contextFragment.getContext().getString(R.string.back));
                    break;
                case FROM_HOME_PAGE:
                    setTitleGravity(TitleModule.Gravity.CENTER_WITH_LEFT)
                            .setBack(BaseApp.getContext().getString(R.string.home_page));
                    break;
                case HIDE:
                    break;

            }
            return this;
        }

        public final Builder setImgLeft(int resId, android.view.View.OnClickListener onClickListener) {
            this.imgLeftRes = resId;
            this.onLeftClickListener = onClickListener;
            return this;
        }

        public final Builder setImgLeftHide() {
            this.imgLeftHide = true;
            return this;
        }


        private TitleModule build() throws Exception {
            TitleModule topBar = null;
            // Used only for log and error messages when no context has been set
            Object parent = void.class;
            if (contextActivity != null) {
                topBar = contextActivity.findViewById(R.id.toolbar);
                parent = contextActivity;
            }
            // Checked after the activity, so when both contexts are set the fragment's toolbar and
            // name are used.
            if (contextFragment != null) {
                topBar = (TitleModule) contextFragment.findViewById(R.id.toolbar);
                parent = contextFragment;
            }
            // Logs and throws with the owner's simple class name; with no context set, parent is
            // void.class, whose getClass is Class, so the message names Class.
            if (null == topBar) {
                Loger.e("topBar is null at " + parent.getClass().getSimpleName());
                throw new Exception("topBar is null at " + parent.getClass().getSimpleName());
            }
            topBar.setTitle(titleStr); //             设置标题的信息

            topBar.setBack(backStr);   //             设置左侧返回的文字描述信息

            // Default back action calls onBackPressed on the activity, or on the fragment's host
            // activity when a fragment is set, and does nothing if that activity is null.
            if (onLeftClickListener == null) {
                onLeftClickListener = (v) -> {
                    Activity activity = null;
                    if (contextActivity != null) activity = contextActivity;
                    if (contextFragment != null) activity = contextFragment.getActivity();
                    if (activity != null) {
                        Loger.d("activity onBackPressed");
                        activity.onBackPressed();
                    }

                };
            }

            // With no menus queued, existing toolbar menus are cleared; otherwise the queued menus
            // are added without clearing first.
            if (menus.size() == 0) {
                topBar.clearMenus();
            } else {
                Loger.d("右边自定义menu size:" + menus.size());
                for (Menu menu : menus) {
                    Loger.d("右边自定义menu id:" + menu.menuId);

                    if (menu.textView != null) {
                        Loger.d("右边自定义menu id:" + menu.menuId);
                        topBar.addMenu(menu.menuId, menu.textView);
                    } else {
                        topBar.addMenu(menu.menuId, menu.drawableRes, menu.onClickListener);
                    }

                }
            }
            Loger.d("topBar is not null at " + parent.getClass().getSimpleName());

            topBar.setTitleGravity(titleGravity);    //          设置标题的显示位置

            // 0 means no icon was chosen, so the default selector drawable is used.
            if (imgLeftRes == 0) imgLeftRes = R.drawable.selector_car_park_title;

            topBar.setBackOnClickListener(onLeftClickListener);

            topBar.getImgBack().setImageResource(imgLeftRes);

            // Hides the icon view directly and also calls the module's hideBackView.
            if (imgLeftHide) {
                topBar.getImgBack().setVisibility(View.GONE);
                topBar.hideBackView();
            }
            // Fully transparent background; a positive backResouce applied next replaces it.
            if (transparent){
                topBar.setBackgroundColor(Color.parseColor("#00000000"));
            }
            if (backResouce>0){
                topBar.setBackgroundResource(backResouce);
            }
            if (leftImgBg>0){
                topBar.setLeftImageBackgroundColor(leftImgBg);
            }
            if (centerTitelColor>0){
                topBar.setTitleTextColor(centerTitelColor);
            }

            return topBar;
        }

        public Builder setTransparent(boolean transparent) {
            this.transparent = transparent;
            return this;
        }

        public Builder setBackGroundResourceId(int resourceId) {
            this.backResouce = resourceId;
            return this;
        }

        public Builder setLeftImageBackgroundColor(int color) {
            this.leftImgBg = color;
            return this;
        }
        public Builder setCenterTitleColor(int color) {
            this.centerTitelColor = color;
            return this;
        }


    }

    /**
     * HIDE leaves the builder unchanged in setMode.
     */
    public enum TitleMode {
        HOME_PAGE, DEF_PAGE, FROM_HOME_PAGE,HIDE
    }
}
