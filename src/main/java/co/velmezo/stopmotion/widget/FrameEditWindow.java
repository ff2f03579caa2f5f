/*
 * Popup of frame-editing actions for one frame of a project. The caller sets the target frame and
 * then shows the window against a parent view. Each button tap goes through a single onClick that
 * branches on the view id and calls the matching listener method. On each show the window
 * refreshes the choose button's label and clears the cut toggle. It also puts count badges on the
 * delete, paste and show-frame buttons, based on the project's selected and hidden frames.
 */
package co.velmezo.stopmotion.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.ProjectFileUtil;

import java.util.ArrayList;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class FrameEditWindow extends EditVPopupWindow implements View.OnClickListener {

    /**
     * As in the other popups, these field initializers run after the base constructor has inflated
     * contentView, so the lookups find this layout's views.
     */
    Button bText = contentView.findViewById(R.id.bText);
    Button bAddMusic = contentView.findViewById(R.id.bAddMusic);
    Button bCode = contentView.findViewById(R.id.bCode);
    Button bPaint = contentView.findViewById(R.id.bPaint);
    Button bMerge = contentView.findViewById(R.id.bMerge);
    Button bCapture = contentView.findViewById(R.id.bCapture);
    Button bStayTime = contentView.findViewById(R.id.bStayTime);
    Button bChoose = contentView.findViewById(R.id.bChoose);
    Button bCut = contentView.findViewById(R.id.bCut);
    Button bDel = contentView.findViewById(R.id.bDel);
    Button bInsertPaste = contentView.findViewById(R.id.bInsertPaste);
    Button bRollBack = contentView.findViewById(R.id.bRollBack);
    Button bShowFrame = contentView.findViewById(R.id.bShowFrame);
    Button bCoverPaste = contentView.findViewById(R.id.bCoverPaste);
    Button bReversePaste = contentView.findViewById(R.id.bReversePaste);
    Button bReverseCoverPaste = contentView.findViewById(R.id.bReverseCoverPaste);
    Button bChooseMulti = contentView.findViewById(R.id.bChooseMulti);
    Button bTrash = contentView.findViewById(R.id.bTrash);
    Button bEditAudio = contentView.findViewById(R.id.bEditAudio);
    Badge bageHideFrame;
    /**
     * The frame the actions apply to. It must be set through setFrameBean before showPopupWindow
     * or any tap, since both dereference it.
     */
    FrameBean fb;
    /**
     * Remembered from the latest showPopupWindow call and handed to onStayTime.
     */
    View parentView;
    private OnFrameEditWindowListener onFrameEditWindowListener;
    /**
     * Each badge is bound to one button in the constructor and updated in showPopupWindow. Five of
     * them carry the selected-frame count, and bageShowFrame carries the hidden-frame count.
     */
    Badge badgeDel, badgePaste, bageShowFrame, bageCoverPaste, bageReversePaste, bageReverseCoverPaste, badgeTrash;

    @Override
    public void onClick(View v) {
        // With no listener, every tap is ignored, including the cut toggle, so bCut's selected
        // state only changes while a listener is set.
        if (onFrameEditWindowListener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.bText:
                onFrameEditWindowListener.onText(fb);
                break;
            case R.id.bAddMusic:
                onFrameEditWindowListener.onAddMusic(fb);
                break;
            case R.id.bCode:
                onFrameEditWindowListener.onCode(fb);
                break;
            case R.id.bCopy:
                onFrameEditWindowListener.onCopy(fb);
                break;
            case R.id.bPaint:
                onFrameEditWindowListener.onPaint(fb);
                break;
            case R.id.bMerge:
                onFrameEditWindowListener.onMerge(fb);
                break;
            case R.id.bCapture:
                onFrameEditWindowListener.onCapture(fb);
                break;
            case R.id.bStayTime:
                onFrameEditWindowListener.onStayTime(fb, parentView);
                break;
            case R.id.bChoose:
                onFrameEditWindowListener.onChoose(fb);
                break;
            case R.id.bCut:
                // The button's selected flag is the cut mode itself: the first press turns it on
                // and reports true, and the next press reports false. showPopupWindow resets it to
                // false.
                bCut.setSelected(!bCut.isSelected());
                onFrameEditWindowListener.onCut(bCut.isSelected());
                break;
            case R.id.bInsertPaste:
                onFrameEditWindowListener.onPaste(fb);
                break;
            case R.id.bRollBack:
                onFrameEditWindowListener.onRollBack(fb);
                break;
            case R.id.bDel:
                onFrameEditWindowListener.onDel(fb);
                break;
            case R.id.bShowFrame:
                onFrameEditWindowListener.onShowFrame(fb);
                break;
            case R.id.bCoverPaste:
                onFrameEditWindowListener.onCoverPaste(fb);
                break;
            case R.id.bReversePaste:
                onFrameEditWindowListener.onReversePaste(fb);
                break;
            case R.id.bReverseCoverPaste:
                onFrameEditWindowListener.onReverseCoverPaste(fb);
                break;
            case R.id.bChooseMulti:
                onFrameEditWindowListener.onChooseMulti(fb);
                break;
            case R.id.bTrash:
                onFrameEditWindowListener.onTrash();
                break;
            case R.id.bEditAudio:
                // Forwarded only when the frame has a temporary audio path or a saved one; with
                // both empty, the tap does nothing.
                if (!TextUtils.isEmpty(fb.getTempAudioPath()) || !TextUtils.isEmpty(fb.getAudioPath())) {
                    onFrameEditWindowListener.onEditAudio(fb);
                }
                break;

        }


    }

    public void setOnFrameEditWindowListener(OnFrameEditWindowListener onFrameEditWindowListener) {
        this.onFrameEditWindowListener = onFrameEditWindowListener;
    }

    /**
     * Only stores the reference. Labels and badges are refreshed on the next showPopupWindow, not
     * here.
     */
    public void setFrameBean(FrameBean fb) {
        this.fb = fb;
    }

    /**
     * Every action button shares this object as its listener, so onClick can branch on the view
     * id.
     */
    public FrameEditWindow(Context context, ProjectBean pb) {
        super(context, pb);

        bText.setOnClickListener(this);
        bAddMusic.setOnClickListener(this);
        bCode.setOnClickListener(this);
        bPaint.setOnClickListener(this);
        bMerge.setOnClickListener(this);
        bCapture.setOnClickListener(this);
        bStayTime.setOnClickListener(this);
        bChoose.setOnClickListener(this);
        bCut.setOnClickListener(this);
        bInsertPaste.setOnClickListener(this);
        bRollBack.setOnClickListener(this);
        bDel.setOnClickListener(this);
        bShowFrame.setOnClickListener(this);
        bCoverPaste.setOnClickListener(this);
        bReversePaste.setOnClickListener(this);
        bReverseCoverPaste.setOnClickListener(this);
        bChooseMulti.setOnClickListener(this);
        bTrash.setOnClickListener(this);
        bEditAudio.setOnClickListener(this);

        // Badges are created once per window and bound to their buttons here. showPopupWindow only
        // changes their number or hides them.
        badgeDel = new QBadgeView(mContext).bindTarget(bDel);
        badgePaste = new QBadgeView(mContext).bindTarget(bInsertPaste);
        bageShowFrame = new QBadgeView(mContext).bindTarget(bShowFrame);
        bageCoverPaste = new QBadgeView(mContext).bindTarget(bCoverPaste);
        bageReversePaste = new QBadgeView(mContext).bindTarget(bReversePaste);
        bageReverseCoverPaste = new QBadgeView(mContext).bindTarget(bReverseCoverPaste);
        badgeTrash = new QBadgeView(mContext).bindTarget(bTrash);

    }

    @Override
    public void showPopupWindow(View parentView) {
        // The base call toggles, so if the window was already showing this call dismisses it. The
        // refresh below runs either way.
        super.showPopupWindow(parentView);

        this.parentView = parentView;

        // The choose button's label follows the frame's selection state at show time: one text for
        // a selected frame, another for an unselected one.
        if (fb.isSelected()) {
            bChoose.setText("取消选择");
        } else {
            bChoose.setText("选择");
        }

        bCut.setSelected(false);

        // The frame list is copied before the selection scan, so the utility works on a separate
        // list. For example, with 3 of 10 frames selected, the delete badge and the four paste
        // badges read 3; with none selected, they are hidden.
        int dataLength = ProjectFileUtil.getAllSelectFrameBean(new ArrayList<>(mProjectBean.getFrameBeanList())).size();

        if (dataLength == 0) {
            badgeDel.hide(false);
            badgePaste.hide(false);
            bageCoverPaste.hide(false);
            bageReversePaste.hide(false);
            bageReverseCoverPaste.hide(false);
            badgeTrash.hide(false);
        } else {
            badgeDel.setBadgeNumber(dataLength);
            badgePaste.setBadgeNumber(dataLength);
            bageCoverPaste.setBadgeNumber(dataLength);
            bageReversePaste.setBadgeNumber(dataLength);
            bageReverseCoverPaste.setBadgeNumber(dataLength);
        }


        // Hidden frames are counted the same way, and only the show-frame badge reflects them. A
        // count of zero hides it.
        int hiddenLength = ProjectFileUtil.getAllHideFrameBean(new ArrayList<>(mProjectBean.getFrameBeanList())).size();

        if (hiddenLength == 0) {
            bageShowFrame.hide(false);
        } else {
            bageShowFrame.setBadgeNumber(hiddenLength);
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.view_frame_edit;
    }

    /**
     * Callbacks receive the current frame, except onCut, which gets the toggle state, and onTrash,
     * which gets nothing. onStayTime also receives the parent view from the latest show.
     */
    public interface OnFrameEditWindowListener {
        void onText(FrameBean frameBean);

        void onAddMusic(FrameBean frameBean);

        void onCode(FrameBean frameBean);

        void onPaint(FrameBean frameBean);

        void onMerge(FrameBean frameBean);

        void onCapture(FrameBean frameBean);

        void onStayTime(FrameBean frameBean, View parentView);

        void onChoose(FrameBean frameBean);

        void onCut(boolean isCut);

        void onPaste(FrameBean param);

        void onRollBack(FrameBean param);

        void onDel(FrameBean param);

        void onEditAudio(FrameBean frameBean);

        void onShowFrame(FrameBean frameBean);

        void onHideFrame(FrameBean frameBean);

        void onCopy(FrameBean frameBean);

        void onCoverPaste(FrameBean frameBean);

        void onReversePaste(FrameBean frameBean);

        void onReverseCoverPaste(FrameBean frameBean);

        void onChooseMulti(FrameBean frameBean);

        void onTrash();
    }
}
