/*
 * Builds an opening title card as a bitmap by stretching the background image named by the
 * project's theme over the whole view and drawing the film name centered at half the height in the
 * project's text color. loadBitmapFromView creates the view, copies the project fields into it,
 * measures it and lays it out at device size. It then draws the view into an ARGB_8888 bitmap and
 * scales that to the video frame size. name and bgFile are static, so each new instance overwrites
 * the values every instance reads.
 */
package co.velmezo.stopmotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.model.ProjectBean;

import co.velmezo.stopmotion.util.BitMapUtils;

import iknow.android.utils.DeviceUtil;

public class FirstView extends View {
	public static String name = "这是电影名称";
	public static String bgFile = "";
	Context mContext;
	/**
	 * Title text size in pixels, applied through an AbsoluteSizeSpan over the whole name.
	 */
	private int bigSize = 90;
	private StaticLayout nameLayout;
	public int color = Color.BLACK;
	ProjectBean mProjectBean;

	public FirstView(Context context, ProjectBean projectBean) {
		super(context);
		this.mProjectBean = projectBean;
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		this.bgFile = mProjectBean.getTheme();
		this.name = mProjectBean.getFilmName();
	}

	// Renders the view offscreen and scales the result to the video size.
	public static Bitmap loadBitmapFromView(Context context,
			ProjectBean projectBean) {
		FirstView firstView = new FirstView(context, projectBean);
		firstView.color = projectBean.getTextColor();
		firstView.name = projectBean.getFilmName();
		firstView.bgFile = projectBean.getTheme();
		if (firstView.getMeasuredHeight() <= 0) {
			// With AT_MOST specs the default View measurement takes the full spec size, so the
			// bitmap is device width by device height before it is scaled to AppConstant.v_width
			// by v_height.
			firstView.measure(
					View.MeasureSpec.makeMeasureSpec(
							DeviceUtil.getDeviceWidth(),
							View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(
							DeviceUtil.getDeviceHeight(),
							View.MeasureSpec.AT_MOST));
			Bitmap bitmap = Bitmap.createBitmap(firstView.getMeasuredWidth(),
					firstView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			// Layout must come before draw because it sets getWidth(), which getNameLayout uses as
			// the text wrap width.
			firstView.layout(0, 0, firstView.getMeasuredWidth(),
					firstView.getMeasuredHeight());
			firstView.draw(canvas);
			return Bitmap.createScaledBitmap(bitmap, AppConstant.v_width,
					AppConstant.v_height, true);
		} else {
			Bitmap bitmap = Bitmap.createBitmap(
					firstView.getLayoutParams().width,
					firstView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
			bitmap = Bitmap.createScaledBitmap(bitmap, AppConstant.v_width,
					AppConstant.v_height, true);
			Canvas canvas = new Canvas(bitmap);
			firstView.layout(firstView.getLeft(), firstView.getTop(),
					firstView.getRight(), firstView.getBottom());
			firstView.draw(canvas);
			return bitmap;
		}
	}

	public StaticLayout getNameLayout() {
		SpannableString sp = new SpannableString(name);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		sp.setSpan(new AbsoluteSizeSpan(bigSize), 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The wrap width is the view width, so the layout spans the whole view and ALIGN_CENTER
		// centers each line horizontally.
		nameLayout = new StaticLayout(sp, textPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		return nameLayout;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = canvas.getHeight();
		canvas.drawBitmap(Bitmap.createScaledBitmap(
				BitMapUtils.loadFromSdCard(bgFile), canvas.getWidth(),
				canvas.getHeight(), true), 0, 0, new Paint(
				Paint.DITHER_FLAG));

		StaticLayout staticLayout;
		canvas.save();
		staticLayout = getNameLayout();
		// The x offset is half the canvas width minus half the layout width, which is 0 when both
		// equal the view width. The y offset divides before multiplying, so a height of 1920 gives
		// 1920 / 6 * 3 = 960 for the text's top edge.
		canvas.translate(
				canvas.getWidth() / 2 - staticLayout.getWidth() / 2, height / 6
						* 3);
		staticLayout.draw(canvas);
		canvas.restore();
	}
}
