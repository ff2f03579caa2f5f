/*
 * A horizontal layout that inflates a top-bar layout into itself and caches its children: a back
 * icon, left text, centered title, and a right-hand area for menu items. Every constructor runs
 * initView, so the cached views exist before any setter is called. Right-hand menus are keyed by
 * caller-supplied ids, so adding an id again updates or replaces that entry instead of duplicating
 * it. The back click listener is stored so that showBackView can restore it after hideBackView
 * clears it.
 */
package net.talretra.framework.rx.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.krak.android.R;

import net.talretra.framework.util.AndroidUtils;
import net.talretra.framework.util.Loger;

public class TitleModule extends LinearLayout {
    TextView mTvLeft;
    private ImageView mImgBack;
    TextView mTvTitleCenter;
    ViewGroup mRightArea;
    View rlTitle;

    /**
     * Kept so showBackView can attach the listener again after hideBackView has set it to null.
     */
    private OnClickListener leftOnClickListener;

    public TitleModule(Context context) {
        super(context);
        initView(context);
    }

    public TitleModule(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the inflated children.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.module_layout_top_bar, this, true);

        rlTitle = view.findViewById(R.id.rlTitle);
        mTvLeft =  view.findViewById(R.id.tvTitleLeft);
        mTvTitleCenter =  view.findViewById(R.id.tvTitleCenter);
        mImgBack =  view.findViewById(R.id.ivBack);
        mRightArea = view.findViewById(R.id.toolbar_right_area);
        // This starting mode hides the left text and shows the centered title.
        setTitleGravity(Gravity.CENTER_WITH_LEFT);
    }


    //直接传入id，便于其他地方找到该
    public void addMenu(int menuId,int iconRes,OnClickListener l){
        // If a view with this id already exists, only its icon and listener are updated, so
        // repeated calls never add a second entry.
        ViewGroup vg = mRightArea.findViewById(menuId);
        if(vg == null){
            // Not attached here, so the id and listener are set before the view is added
            // explicitly.
            vg = (ViewGroup)LayoutInflater.from(mRightArea.getContext()).inflate(R.layout.layout_menu,mRightArea,false);
            ((ImageView) vg.findViewById(R.id.menu_icon)).setImageResource(iconRes);
            vg.setOnClickListener(l);
            vg.setId(menuId);
            mRightArea.addView(vg);
        }else{
            ((ImageView) vg.findViewById(R.id.menu_icon)).setImageResource(iconRes);
            vg.setOnClickListener(l);
        }
    }

    //直接传入id，便于其他地方找到该
    public void addMenu(int menuId,TextView menu){

        // An existing view with the same id is removed first, and the new one is appended at the
        // end, so a replaced menu can move to a new position.
        View view = mRightArea.findViewById(menuId);
        if (view != null) {
            Loger.d("右边自定义menu id:" + menu.getText().toString()+","+mRightArea.getChildCount());
            mRightArea.removeView(view);
        }
        // The caller's TextView is restyled: wrap width, full height, 16sp text, 10dp horizontal
        // padding, and centered content.
        menu.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        menu.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        int padding = AndroidUtils.dp2px(10);
        menu.setPadding(padding, 0, padding, 0);
        menu.setGravity(android.view.Gravity.CENTER);
        menu.setId(menuId);
        Loger.d("右边自定义menu id:" + menu.getText().toString() + "," + mRightArea.getChildCount());
        mRightArea.addView(menu);
        Loger.d("右边自定义menu id:" + menu.getText().toString() + "," + mRightArea.getChildCount() + "," + mRightArea.getLayoutParams().width);
    }




    public void clearMenus() {
        Loger.d("右边自定义menu id:");
        mRightArea.removeAllViews();
    }

    /**
     * CENTER and CENTER_WITH_LEFT both show the center title and hide the left text. Any other
     * value, including LEFT, does the reverse.
     */
    public void setTitleGravity(int gravity) {
        Loger.i("gravity:"+gravity);
        if (gravity == Gravity.CENTER) {
            mTvLeft.setVisibility(GONE);
            mTvTitleCenter.setVisibility(VISIBLE);
        } else if(Gravity.CENTER_WITH_LEFT==gravity){
            mTvLeft.setVisibility(GONE);
            mTvTitleCenter.setVisibility(VISIBLE);
        }else {
            mTvLeft.setVisibility(VISIBLE);
            mTvTitleCenter.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // Null or empty text is ignored and the previous title stays. The int overload has no such
        // check.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTvTitleCenter.setText(title);
    }

    public void setTitle(int titleId) {
        mTvTitleCenter.setText(titleId);
    }

    public void setBack(String left) {
        if (TextUtils.isEmpty(left)) {
            return;
        }
        mTvLeft.setText(left);
    }

    public void setBack(int backId) {
        mTvLeft.setText(backId);
    }


    /**
     * False gives INVISIBLE, which keeps the icon's space. hideBackView uses GONE instead.
     */
    public void setLeftButtonVisibility(boolean visibility) {
        mImgBack.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setLeftImageRes(int resId) {
        mImgBack.setImageResource(resId);
    }

    public void setLeftImageBackgroundColor(int color) {
        // The argument is a color resource id that is resolved to a color here. setTitleTextColor
        // works the same way.
        mImgBack.setBackgroundColor(getResources().getColor(color));
    }

    public ImageView getImgBack() {
        return mImgBack;
    }

    /**
     * One listener serves both the icon and the left text. It is also stored for showBackView.
     */
    public void setBackOnClickListener(OnClickListener leftOnClickListener) {
        this.leftOnClickListener = leftOnClickListener;
        this.mImgBack.setOnClickListener(leftOnClickListener);
        this.mTvLeft.setOnClickListener(leftOnClickListener);
    }

    @Override
    public void setBackgroundColor(int resId) {
        // The raw color goes to the inner bar when it was found, not to this layout.
        if(rlTitle!=null){
            rlTitle.setBackgroundColor(resId);
        }else{
            super.setBackgroundColor(resId);
        }

    }

    @Override
    public void setBackgroundResource(int resid) {
        // The resource is applied to this layout and also to the inner bar.
        super.setBackgroundResource(resid);
        if(rlTitle!=null){
            rlTitle.setBackgroundResource(resid);
        }else{
            super.setBackgroundResource(resid);
        }
    }

    public void setTitleTextColor(int textColor) {
        this.mTvLeft.setTextColor(getResources().getColor(textColor));
        this.mTvTitleCenter.setTextColor(getResources().getColor(textColor));
    }

    public void showBackView(){
        this.mImgBack.setVisibility(VISIBLE);
        this.mImgBack.setOnClickListener(leftOnClickListener);
    }

    public void hideBackView(){
        // GONE frees the icon's space. Clearing the listener leaves the stored one intact.
        this.mImgBack.setVisibility(GONE);
        this.mImgBack.setOnClickListener(null);
    }

    /**
     * The values that setTitleGravity recognizes.
     */
    public interface Gravity{
        int CENTER = 0;
        int LEFT = 1;
        int CENTER_WITH_LEFT = 2;
    }
}
