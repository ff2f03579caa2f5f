/*
 * Shows one stop-motion project's details, picked by the "ProjectId" long extra, and lets the user
 * rename, play, export, edit or delete it. onCreate wires the widgets once, using the project
 * loaded at that moment. onResume reloads the project each time the screen returns, so the preview
 * image and the frame and duration text follow changes made elsewhere, such as in EditVActivity.
 * Handlers reread the id from the launching intent instead of storing it, and a missing extra
 * reads as 0.
 */
package co.velmezo.stopmotion.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import co.velmezo.stopmotion.R;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.util.ProjectFileUtil;
import co.velmezo.stopmotion.view.ProjectPlayWindow;
import co.velmezo.stopmotion.view.ProjectShareWindow;

import java.util.List;

public class InfoVActivity extends BaseActivity {

    /**
     * Request code that go() passes to startActivityForResult, so the caller can tell this
     * screen's result apart in onActivityResult.
     */
    public static int REQUEST_INFO = 199;

    @BindView(R.id.bBack)
    ImageButton bBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.etTitle2)
    EditText etTitle2;
    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.ibPlay)
    ImageButton ibPlay;
    @BindView(R.id.ibEdit)
    ImageButton ibEdit;
    @BindView(R.id.ibDel)
    ImageButton ibDel;
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;
    @BindView(R.id.activity_info_v)
    RelativeLayout activityInfoV;
    @BindView(R.id.ibExport)
    ImageButton ibExport;
    /**
     * Created only after initWidget finds a project, so it stays null when the id matches nothing.
     */
    ProjectShareWindow projectShareWindow;

    /**
     * The context is cast to BaseActivity, so it must be an activity of that type; any other
     * context fails the cast.
     */
    public static void go(Context context,long id){
        ((BaseActivity) context).startActivityForResult(
                new Intent()
                        .setClass(context,InfoVActivity.class)
                        .putExtra("ProjectId",id)
                ,REQUEST_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again on every resume instead of reusing the bean from initWidget, so frames
        // added or removed while away are shown.
        ProjectBean bean = ProjectFileUtil.getProjectById(getIntent().getLongExtra("ProjectId",0));
        // A preview needs at least one frame; a null project, a null frame list and an empty list
        // all fall through to the placeholder image.
        if (bean != null && bean.getFrameBeanList() != null && bean.getFrameBeanList().size() > 0) {
            ivPreview.setImageBitmap(ProjectFileUtil.getProjectFirstFrame(this, bean).getBitmap(this));
            tvDesc.setText("帧数："+bean.getFrameBeanList().size()+"  时长："+ ProjectFileUtil.getMediaTimeLong(bean));
        } else {
            ivPreview.setImageResource(R.mipmap.unknown);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_v;
    }

    private void initWidget() {
        bBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Defaults to 0 when the extra is absent, and that id is then looked up like any other.
        long id = getIntent().getLongExtra("ProjectId",0);

        ProjectBean bean = ProjectFileUtil.getProjectById(id);
        // With no matching project only the back button is wired; play, edit, export and delete
        // keep no listener.
        if (bean == null) return;
        projectShareWindow = new ProjectShareWindow(this);
        projectShareWindow.setup(bean);
        tvTitle.setText(bean.getTitle());

        // Filled before the watcher is attached, so putting in the initial text does not trigger a
        // save.
        etTitle2.setText(bean.getTitle());
        etTitle2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit writes through to the bean captured above and saves it at once, so
                // each keystroke persists the title; tvTitle is not updated here.
                bean.setTitle(s.toString());
                bean.save();
            }
        });
        etTitle2.clearFocus();

        ibExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                projectShareWindow.showPopupWindow(ibExport);
            }
        });

        ibPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new play window is made on each tap and shown anchored to the play button for
                // this project id.
                new ProjectPlayWindow(InfoVActivity.this).showPopupWindow(ibPlay,id);
            }
        });

        ibEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditVActivity.go(InfoVActivity.this,getIntent().getLongExtra("ProjectId",0));
            }
        });

        ibDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(InfoVActivity.this);
                builder.setTitle("弹出警告框");
                builder.setMessage("确定删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the screen closes; on failure it stays open and only a toast
                        // reports it.
                        if (ProjectFileUtil.delProject(InfoVActivity.this,getIntent().getLongExtra("ProjectId",0))) {
                            Toast.makeText(InfoVActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            InfoVActivity.this.finish();
                        } else {
                            Toast.makeText(InfoVActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The cancel button has no action of its own; tapping it just closes the dialog
                // and leaves the project untouched.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }

}
