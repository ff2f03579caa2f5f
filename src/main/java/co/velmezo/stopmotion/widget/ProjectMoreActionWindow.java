/*
 * Shows a popup of nine project action buttons. All of them share one click listener, which
 * switches on the view id and calls the matching method of the interface given to
 * setProjectMoreActionWindowInterface. The constructor passes the context and bean to the
 * superclass and then finds the buttons in contentView, which must be set by the time super
 * returns.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;

public class ProjectMoreActionWindow extends EditVPopupWindow {

    public interface ProjectMoreActionWindowInterface {
        void onOutline();
        void onTheme();
        void onForeground();
        void onColorFading();
        void onEffect();
        void onMask();
        void onFirst();
        void onLast();
        void onHelp();
    }

    /**
     * Field initializers run after the superclass constructor and before the body below, so this
     * listener already exists when the buttons receive it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The interface is read at click time, so it may be set after construction; until then
            // clicks do nothing.
            if (projectMoreActionWindowInterface == null) return;
            // A view whose id is not one of the nine cases falls through with no call.
            switch (v.getId()) {
                case R.id.bTheme:
                    projectMoreActionWindowInterface.onTheme();
                    break;
                case R.id.bForeground:
                    projectMoreActionWindowInterface.onForeground();
                    break;
                case R.id.bEffect:
                    projectMoreActionWindowInterface.onEffect();
                    break;
                case R.id.bColorFading:
                    projectMoreActionWindowInterface.onColorFading();
                    break;
                case R.id.bMask:
                    projectMoreActionWindowInterface.onMask();
                    break;
                case R.id.bOutline:
                    projectMoreActionWindowInterface.onOutline();
                    break;
                case R.id.bFirst:
                    projectMoreActionWindowInterface.onFirst();
                    break;
                case R.id.bLast:
                    projectMoreActionWindowInterface.onLast();
                    break;
                case R.id.bHelp:
                    projectMoreActionWindowInterface.onHelp();
                    break;
            }
        }
    };

    Button bOutline;  // 轮廓
    Button bTheme;  // 主题
    Button bForeground;  // 前景
    Button bColorFading;  // 色彩淡化
    Button bEffect;  // 特效
    Button bMask;  // 遮罩
    Button bFirst;
    Button bLast;
    Button bHelp;  // help info

    private ProjectMoreActionWindowInterface projectMoreActionWindowInterface;

    public void setProjectMoreActionWindowInterface(ProjectMoreActionWindowInterface projectMoreActionWindowInterface) {
        this.projectMoreActionWindowInterface = projectMoreActionWindowInterface;
    }

    public ProjectMoreActionWindow(Context context, ProjectBean bean) {
        super(context, bean);
        // The layout must contain all nine ids; a missing one leaves its field null, and the
        // setOnClickListener call below then throws.
        bOutline = contentView.findViewById(R.id.bOutline);
        bTheme = contentView.findViewById(R.id.bTheme);
        bForeground = contentView.findViewById(R.id.bForeground);
        bColorFading = contentView.findViewById(R.id.bColorFading);
        bEffect = contentView.findViewById(R.id.bEffect);
        bMask = contentView.findViewById(R.id.bMask);
        bFirst = contentView.findViewById(R.id.bFirst);
        bLast = contentView.findViewById(R.id.bLast);
        bHelp = contentView.findViewById(R.id.bHelp);

        bOutline.setOnClickListener(onClickListener);
        bTheme.setOnClickListener(onClickListener);
        bForeground.setOnClickListener(onClickListener);
        bColorFading.setOnClickListener(onClickListener);
        bEffect.setOnClickListener(onClickListener);
        bMask.setOnClickListener(onClickListener);
        bFirst.setOnClickListener(onClickListener);
        bLast.setOnClickListener(onClickListener);
        bHelp.setOnClickListener(onClickListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.view_project_more_action;
    }
}
