/*
 * Base fragment that builds its view from a layout resource, can stack an error panel and a
 * loading panel over it, and runs a fixed sequence of subclass hooks. onCreate reads the lazy-load
 * flag from the arguments and calls initBeforeUI. onCreateView picks the layout and, when error
 * UI, progress UI or lazy load is on, places content, error and loading views in one container.
 * onViewCreated builds the title bar and then calls initView, initAfterUI and initListener in that
 * order, and onResume calls initResume. The show/hide methods switch the visibility of the stacked
 * views and return at once unless the matching isAllow override returns true. Helpers open
 * confirm/cancel dialogs through CommonDialog and swap child fragments into a given container.
 */
package co.velmezo.stopmotion.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.interfaces.BaseUI;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.talretra.framework.app.Layout;
import net.talretra.framework.app.Title;
import net.talretra.framework.fragment.RxBaseFragment;
import net.talretra.framework.rx.iinterface.IOnclickListener;
import net.talretra.framework.rx.view.TitleManager;
import net.talretra.framework.util.Loger;

public class BaseNewFragment extends RxBaseFragment implements BaseUI {
    /**
     * Argument key read in onCreate. When true, onCreateView skips inflating the content layout
     * and always builds the error/loading container.
     */
    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";//是否开启懒加载
    protected Bundle savedInstanceState;
    /**
     * mContentView is the view inflated from layoutId. It stays null in lazy mode, because
     * onCreateView does not inflate it then.
     */
    protected View mContentView, mFrameLayout;//mFrameLayout：最终的view对象
    private View mErrorDefaultView;
    private View mLoadingDefaultView;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    /**
     * Only looked up in the default error layout. It stays null with a custom error layout, so
     * showErrorView then leaves that layout's text alone.
     */
    private TextView defaultErrorTextView;


    protected boolean isLazyLoad = false;
    protected int layoutId;
    protected TitleManager titleManager;
    protected Unbinder unbinder;
    /**
     * Default mode, replaced in initTitleBar when the arguments carry a TitleMode under that
     * class's name.
     */
    private TitleManager.TitleMode titleMode = TitleManager.TitleMode.DEF_PAGE;
    /**
     * R.id.loadImg inside the loading view. Each showLoadingView call starts the loading GIF into
     * it again.
     */
    private ImageView loadImg;

    public BaseNewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView runs so the flag is already set when the layout branch is
        // chosen. When the key is absent, the current default of false is kept.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLazyLoad = bundle.getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);
        }
        // Called before any view exists, so it must not touch views.
        initBeforeUI();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Held weakly and cleared in onDetach, so this reference alone does not keep the activity
        // alive.
        mWeakReferenceObject = new WeakReference<>(activity);
    }

    protected WeakReference<Context> mWeakReferenceObject;

    @Override
    public void onDetach() {
        if (mWeakReferenceObject != null) {
            mWeakReferenceObject.clear();
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle mSavedInstanceState) {
        this.inflater = inflater;
        this.container = container;

        // A @Layout annotation on the concrete class wins. getLayout() is used only when the
        // annotation is absent.
        if (this.getClass().getAnnotation(Layout.class) != null) {
            int layoutId = this.getClass().getAnnotation(Layout.class).value();
            this.layoutId = layoutId;
        } else {
            this.layoutId = getLayout();
        }
        // getCustomLoadingLayout is called twice on the custom path, and the second result is
        // used. The loading view is prepared on both branches but gets a parent only on the
        // container branch.
        if (getCustomLoadingLayout() == null) {
            mLoadingDefaultView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.default_loading_layout, container, false);
            loadImg = mLoadingDefaultView.findViewById(R.id.loadImg);
        } else {
            mLoadingDefaultView = getCustomLoadingLayout();
            loadImg = mLoadingDefaultView.findViewById(R.id.loadImg);
        }
        Loger.i("ButterKnife.bind = " + isLazyLoad + "," + isAllowDealErrorUI());
        // Plain content view when neither error UI, progress UI nor lazy load is on. Otherwise a
        // FrameLayout holds content, error and loading in that order, so each later child draws
        // above the earlier ones.
        if (!isAllowDealErrorUI() && !isAllowShowProgressUI() && !isLazyLoad) {
            this.mContentView = inflater.inflate(layoutId, container, false);
        } else {
            this.mFrameLayout = inflater.inflate(R.layout.fragment_error_container_layout, container, false);
            Loger.i("onCreateViewLazy " + (mFrameLayout == null));
            // In lazy mode nothing is inflated here, so findViewByViewId returns null.
            if (!isLazyLoad) {
                this.mContentView = inflater.inflate(layoutId, container, false);
                ((FrameLayout) mFrameLayout).addView(this.mContentView);
            }
            // A custom error view gets no reload wiring. The reload click and defaultErrorTextView
            // exist only for the default layout.
            if (getCustomErrorLayout() == null) {
                mErrorDefaultView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.default_error_show_layout, container, false);
                defaultErrorTextView = mErrorDefaultView.findViewById(R.id.default_text_view);
                Button reloadBtn = mErrorDefaultView.findViewById(R.id.reloadBtn);
                // Forwards to onErrorReload, which does nothing unless a subclass overrides it.
                reloadBtn.setOnClickListener(v -> onErrorReload());
            } else {
                mErrorDefaultView = getCustomErrorLayout();
            }
            ((FrameLayout) mFrameLayout).addView(mErrorDefaultView);
            ((FrameLayout) mFrameLayout).addView(mLoadingDefaultView);
            // Both overlays start hidden so the content shows first. The show methods reveal them
            // later.
            mErrorDefaultView.setVisibility(View.GONE);
            mLoadingDefaultView.setVisibility(View.GONE);
            return super.onCreateView(inflater, mFrameLayout, mSavedInstanceState);
        }
        return super.onCreateView(inflater, mContentView, mSavedInstanceState);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar is built before initView, so titleManager is already assigned, or null if
        // its build failed, when the hooks run.
        initTitleBar();
        initView(savedInstanceState);
        initAfterUI();
        initListener();
    }

    /**
     * 在initView之后、initListener之前执行
     */
    @Override
    public void initAfterUI() {

    }


    /**
     * 每次onResume时都会调用initResume
     */
    @Override
    public void onResume() {
        super.onResume();
        initResume();
    }

    /**
     * 会在initBeforeUI、initView、initAfterUI、initListener方法执行之后最后执行
     */
    @Override
    public void initResume() {

    }

    private void initTitleBar() {
        if (getArguments() != null && getArguments().containsKey(TitleManager.TitleMode.class.getName())) {
            titleMode = (TitleManager.TitleMode) getArguments().getSerializable(TitleManager.TitleMode.class.getName());
        }
        // The builder passed in already holds this fragment and the mode. A subclass may adjust it
        // or return null, and null falls back to a fresh builder with only the context, so the
        // mode is lost.
        TitleManager.Builder titlebuilder = initBuilder(new TitleManager.Builder()
                .setContext(BaseNewFragment.this)
                .setMode(titleMode));
        if (titlebuilder == null) {
            titlebuilder = new TitleManager.Builder()
                    .setContext(BaseNewFragment.this);
        }
        // The @Title value is applied only when it is greater than 0. Without the annotation, or
        // with 0, the builder's title is left as it is.
        if (this.getClass().getAnnotation(Title.class) != null) {
            int titleId = this.getClass().getAnnotation(Title.class).value();
            if (titleId > 0) {
                titlebuilder.setTitle(getString(titleId));
            }
        }
        // A failed build is only logged, and titleManager keeps its previous value (null the first
        // time). Callers should not assume it is set.
        try {
            titleManager = new TitleManager().build(titlebuilder);
        } catch (Exception e) {
            Loger.e(e.getMessage());
        }
    }

    /**
     * 初始化logic相关的数据，总是会在onCreate中调用，如果有界面需要展示，要么放在onViewCreated中调用
     */
    @Override
    public void initBeforeUI() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    protected TitleManager.Builder initBuilder(TitleManager.Builder builder) {
        return builder;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {
        // unbinder is not assigned in this class. A subclass that binds views sets it so the
        // binding is released here.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // View references are dropped so the destroyed fragment no longer points at its view tree.
        mContentView = null;
        mFrameLayout = null;
        super.onDestroy();
    }

    @Override
    public boolean isAllowDealErrorUI() {
        // Defaults to false. Overriding it to true makes onCreateView build the container and
        // enables showErrorView and hideErrorView.
        return false;
    }

    @Override
    public void onErrorReload() {

    }

    @Override
    public void showErrorView(Throwable e) {
        if (!isAllowDealErrorUI()) {
            return;
        }
        // Loading and content are both hidden, so only the error panel is visible. When
        // isAllowDealErrorUI is true the container branch ran, so both overlay views exist.
        mLoadingDefaultView.setVisibility(View.GONE);
        if (null != defaultErrorTextView) {
            defaultErrorTextView.setText("网络似乎不顺畅~");
        }
        mErrorDefaultView.setVisibility(View.VISIBLE);

        if (null != mContentView) {
            mContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideErrorView() {
        if (!isAllowDealErrorUI()) {
            return;
        }
        // Also hides the loading overlay, so calling this during a load removes the spinner as
        // well.
        mLoadingDefaultView.setVisibility(View.GONE);
        mErrorDefaultView.setVisibility(View.GONE);
        if (null != mContentView) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isAllowShowProgressUI() {
        // Defaults to false, which makes showLoadingView and hideLoadingView return at once.
        return false;
    }

    @Override
    public void showLoadingView() {
        Loger.i("showLoadingView");
        if (!isAllowShowProgressUI()) {
            return;
        }
        // mErrorDefaultView is null when neither error UI, progress UI nor lazy load is on, hence the check.
        if (null != mErrorDefaultView) {
            mErrorDefaultView.setVisibility(View.GONE);
        }
        Loger.i("showLoadingView");
        if (null != mLoadingDefaultView) {
            mLoadingDefaultView.setVisibility(View.VISIBLE);
            // A custom loading view without R.id.loadImg leaves loadImg null, so no GIF is
            // started.
            if (null != loadImg) {
                initImg(loadImg);
            }
        }

    }

    @Override
    public void hideLoadingView() {
        if (!isAllowShowProgressUI()) {
            return;
        }
        if (null != mLoadingDefaultView) {
            mLoadingDefaultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dealOnError(Throwable throwable) {

    }

    /**
     * Override to supply an error view. A non-null result skips the default layout and is added to
     * the container, so it must not already have a parent.
     */
    protected View getCustomErrorLayout() {
        return null;
    }

    /**
     * Override to supply a loading view. It is searched for R.id.loadImg to show the GIF.
     */
    protected View getCustomLoadingLayout() {
        return null;
    }


    /**
     * This is null unless error UI, progress UI or lazy load is on, because mFrameLayout is only
     * set on that branch.
     */
    public View getContainerView() {
        return mFrameLayout;
    }

    /**
     * Searches only the content layout. It logs and returns null when there is no content view, as
     * in lazy mode or after onDestroy.
     */
    public View findViewByViewId(int viewId) {
        if (null != mContentView) {
            return mContentView.findViewById(viewId);
        } else {
            Loger.i("mContentView " + (mContentView == null));
            return null;
        }
    }

    protected void callPhone() {
        // Inflated without a parent because the dialog takes ownership of the view.
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_call_phone_layout, null);
        Button canCelBtn = contentView.findViewById(R.id.canCelBtn);
        Button sureBtn = contentView.findViewById(R.id.sureBtn);
        final CommonDialog commonDialog = new CommonDialog(contentView);
        // Both buttons only dismiss the dialog, and nothing else is attached to either.
        canCelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        // Added to the child fragment manager with an empty tag, through CommonDialog.show, which
        // allows state loss.
        commonDialog.show(getChildFragmentManager(), "");
    }

    private void initImg(ImageView imageView) {
        RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its default handling of the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    try {
                        Field stateField = GifDrawable.class.getDeclaredField("state");
                        stateField.setAccessible(true);
                        Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
                        frameLoaderField.setAccessible(true);
                        Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
                        gifDecoderField.setAccessible(true);
                        Class<?> gifDecoder = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                        Object gifDecoderObj = gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));
                        Method getDelay = gifDecoder.getDeclaredMethod("getDelay", int.class);
                        getDelay.setAccessible(true);
                        // Runs only if every reflective lookup above succeeds. If one throws, the
                        // exception is printed and the GIF keeps its own loop setting.
                        resource.setLoopCount(1000);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets Glide go on to place the drawable into the target image
                // view.
                return false;
            }
        };


        // Loads the bundled R.mipmap.icon_loading as an animated GIF into the given image view.
        Glide.with(imageView.getContext())
                .asGif()
                .load(R.mipmap.icon_loading)
                .listener(requestListener)
                .into(imageView);
    }


    /**
     * The shorter overloads fill in a null listener and the R.string.sure / R.string.cancel texts,
     * then delegate to the four-argument version.
     */
    protected void showDialog(String content) {
        showDialog(content, null, getResources().getString(R.string.sure), getBaseActivity().getResources().getString(R.string.cancel));
    }

    protected void showDialog(String content, IOnclickListener onclickListener) {
        showDialog(content, onclickListener, getResources().getString(R.string.sure), getBaseActivity().getResources().getString(R.string.cancel));
    }

    protected void showDialog(String content, IOnclickListener onclickListener, String sureText) {
        showDialog(content, onclickListener, sureText, getBaseActivity().getResources().getString(R.string.cancel));
    }

    protected void showDialog(String content, IOnclickListener onclickListener, String sureText, String cancelText) {
        // Reuses dialog_call_phone_layout and overwrites its message and both button texts.
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_call_phone_layout, null);
        TextView msgTxt = contentView.findViewById(R.id.msgTxt);
        msgTxt.setText(content);
        TextView canCelBtn = contentView.findViewById(R.id.canCelBtn);
        canCelBtn.setText(cancelText);
        TextView sureBtn = contentView.findViewById(R.id.sureBtn);
        sureBtn.setText(sureText);
        final CommonDialog commonDialog = new CommonDialog(contentView);
        // Auto height makes CommonDialog size this custom layout to 90% width in onStart. Being
        // non-cancelable, the dialog closes only through its two buttons.
        commonDialog.setNeedAutoHeight(true);
        commonDialog.setCancelable(false);
        canCelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called. With a null listener the
                // click only closes the dialog.
                commonDialog.dismiss();
                if (null != onclickListener) {
                    onclickListener.onCancelClick();
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if (null != onclickListener) {
                    onclickListener.onSureClick();
                }
            }
        });
        commonDialog.show(getChildFragmentManager(), "");
    }

    public void addAutoSearchEquipmentFragment(int layoutId, Fragment toFragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On entry toFragment slides in from the right, and on back-stack pop it slides out to the
        // right. The other two animation slots are left empty.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.swipe_right_in, 0, 0, R.anim.swipe_right_out);
        // Replaces whatever this fragment's child manager holds in layoutId with toFragment.
        transaction.replace(layoutId, toFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Commits even after the state has been saved, accepting that the transaction can be lost
        // on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void addFragment(int layoutId, Fragment toFragment, boolean addToBackStack) {
        // Same as addAutoSearchEquipmentFragment but without the transition and the animations.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(layoutId, toFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

}
