/*
 * Builds a closing credits card as a bitmap by stretching the theme background over the view and
 * drawing up to six centered text blocks at one-seventh steps down the height. The blocks are
 * studio, director, film name, tagline, actors and a combined crew line. Each get...Layout method
 * returns null when its source text is empty; otherwise it builds a full-width, center-aligned
 * StaticLayout in which labels use the small size and names the medium size, or the big size for
 * the film name. loadBitmapFromView copies the project fields into the static strings, then
 * measures, lays out and draws the view into an ARGB_8888 bitmap scaled to the video frame size.
 * onDraw skips any block whose layout is null and leaves its row empty.
 */
package co.velmezo.stopmotion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.model.ProjectBean;

import co.velmezo.stopmotion.util.BitMapUtils;

import iknow.android.utils.DeviceUtil;

import java.io.File;

public class LastView extends View {
	/**
	 * These strings are static, so values written by loadBitmapFromView stay visible to every
	 * later LastView until they are overwritten; the literals are only the defaults before the
	 * first call.
	 */
	public static String bgm = "配乐";
	public static String studio = "示例影棚";
	public static String production = "制片";
	public static String director = "导演";
	public static String actors = "演员";
	public static String scriptwriter = "编剧";
	public static String trim = "剪辑";
	public static String tagLine = "标致行";

	public static String name = "这是电影名称";
	/**
	 * Default background path under the external storage root, computed once when the class loads;
	 * loadBitmapFromView replaces it with the project's theme.
	 */
	public static String bgFile = new File(Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "stopmotion/img0001.jpg").getAbsolutePath();

	/**
	 * Text sizes in pixels passed to AbsoluteSizeSpan: small for labels, medium for names and the
	 * tagline, big for the film name.
	 */
	private int littleSize = 30;
	private int mediumSize = 60;
	private int bigSize = 90;
	public int color = Color.BLACK;

	/**
	 * Each field keeps the most recent layout built by its getter, while onDraw works with the
	 * returned value.
	 */
	private StaticLayout authorLayout;
	private StaticLayout nameLayout;
	private StaticLayout actorsLayout;
	private StaticLayout tagLineLayout;
	private StaticLayout filmLayout;
	private StaticLayout othersLayout;

	public LastView(Context context) {
		super(context);
		init();
	}

	public LastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	// Renders the view offscreen and scales the result to the video size.
	public static Bitmap loadBitmapFromView(Context context,
			ProjectBean projectBean) {
		LastView lastView = new LastView(context);
		lastView.color = projectBean.getTextColor();
		lastView.name = projectBean.getFilmName();
		lastView.tagLine = projectBean.getTagLine();
		lastView.actors = projectBean.getActors();
		lastView.studio = projectBean.getStudio();
		lastView.director = projectBean.getDirector();
		lastView.production = projectBean.getProduction();
		lastView.scriptwriter = projectBean.getScriptWriter();
		lastView.trim = projectBean.getTrim();
		lastView.bgm = projectBean.getBgm();
		lastView.bgFile = projectBean.getTheme();
		if (lastView.getMeasuredHeight() <= 0) {
			// AT_MOST specs make the default measurement take the full device width and height, so
			// the intermediate bitmap is device-sized before it is scaled to AppConstant.v_width
			// by v_height.
			lastView.measure(
					View.MeasureSpec.makeMeasureSpec(
							DeviceUtil.getDeviceWidth(),
							View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(
							DeviceUtil.getDeviceHeight(),
							View.MeasureSpec.AT_MOST));
			Bitmap bitmap = Bitmap.createBitmap(lastView.getMeasuredWidth(),
					lastView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			// Laying out before drawing gives the view its width, which every layout getter uses
			// as its wrap width.
			lastView.layout(0, 0, lastView.getMeasuredWidth(),
					lastView.getMeasuredHeight());
			lastView.draw(canvas);
			return Bitmap.createScaledBitmap(bitmap, AppConstant.v_width,
					AppConstant.v_height, true);
		} else {
			Bitmap bitmap = Bitmap.createBitmap(
					lastView.getLayoutParams().width,
					lastView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
			bitmap = Bitmap.createScaledBitmap(bitmap, AppConstant.v_width,
					AppConstant.v_height, true);
			Canvas canvas = new Canvas(bitmap);
			lastView.layout(lastView.getLeft(), lastView.getTop(),
					lastView.getRight(), lastView.getBottom());
			lastView.draw(canvas);
			return bitmap;
		}
	}

	/**
	 * Uses the medium size over the whole tagline; an empty or null tagLine yields null, which
	 * onDraw treats as nothing to draw.
	 */
	public StaticLayout getTagLineLayout() {
		if (TextUtils.isEmpty(tagLine)) {
			return null;
		}
		SpannableString sp = new SpannableString(tagLine);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), 0, tagLine.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tagLineLayout = new StaticLayout(sp, textPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		return tagLineLayout;
	}

	public StaticLayout getAuthorLayout() {
		if (TextUtils.isEmpty(studio)) {
			return null;
		}
		// The studio text gets the medium size and the appended two-character suffix the small
		// size, so a studio of length 4 gives spans [0,4) and [4,6).
		SpannableString sp = new SpannableString(studio + "出品");
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), 0, studio.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(littleSize), studio.length(),
				sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		authorLayout = new StaticLayout(sp, textPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		return authorLayout;
	}

	public StaticLayout getFilmLayout() {
		if (TextUtils.isEmpty(director)) {
			return null;
		}
		SpannableString sp = new SpannableString(director + "电影");
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), 0, director.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(littleSize), director.length(),
				sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		filmLayout = new StaticLayout(sp, textPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		return filmLayout;
	}

	public StaticLayout getNameLayout() {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		SpannableString sp = new SpannableString(name);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		sp.setSpan(new AbsoluteSizeSpan(bigSize), 0, name.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		nameLayout = new StaticLayout(sp, textPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		return nameLayout;
	}

	public StaticLayout getActorsLayout() {
		if (TextUtils.isEmpty(actors)) {
			return null;
		}
		// The two-character prefix comes before the actor names, which is why the small span ends
		// at the fixed index 2 and the medium span runs from 2 to the end.
		SpannableString sp = new SpannableString("主演" + actors);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		sp.setSpan(new AbsoluteSizeSpan(littleSize), 0, 2,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), 2, sp.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		actorsLayout = new StaticLayout(sp, textPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		return actorsLayout;
	}

	// Only built when all four credits are present.
	public StaticLayout getOthersLayout() {
		if (TextUtils.isEmpty(trim) || TextUtils.isEmpty(scriptwriter)
				|| TextUtils.isEmpty(production) || TextUtils.isEmpty(bgm)) {
			return null;
		}
		// Because of the guard above, every title here is its label, so each span below starts
		// where the previous one ends. With trim length 2 and scriptwriter length 3, the spans are
		// [0,2) small, [2,4) medium, [4,6) small and [6,9) medium, followed by the four-character
		// production title at [9,13) small.
		String trimTitle = TextUtils.isEmpty(trim) ? "" : "剪辑";
		String scriptwriterTitle = TextUtils.isEmpty(scriptwriter) ? ""
				: "编剧";
		String productionTitle = TextUtils.isEmpty(production) ? "" : "执行制片";
		String bgmTitle = TextUtils.isEmpty(bgm) ? "" : "配乐";

		// Title and value pairs are joined with no separators, so the whole crew line is one
		// string that the layout wraps by width.
		SpannableString sp = new SpannableString(trimTitle + trim
				+ scriptwriterTitle + scriptwriter + productionTitle
				+ production + "配乐" + bgm);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(color);
		sp.setSpan(new AbsoluteSizeSpan(littleSize), 0, trimTitle.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), trimTitle.length(),
				trimTitle.length() + trim.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(littleSize), trimTitle.length()
				+ trim.length(), trimTitle.length() + trim.length()
				+ scriptwriterTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), trimTitle.length()
				+ trim.length() + scriptwriterTitle.length(), trimTitle.length()
				+ trim.length() + scriptwriterTitle.length()
				+ scriptwriter.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(littleSize), trimTitle.length()
				+ trim.length() + scriptwriterTitle.length()
				+ scriptwriter.length(), trimTitle.length() + trim.length()
				+ scriptwriterTitle.length() + scriptwriter.length()
				+ productionTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), trimTitle.length()
				+ trim.length() + scriptwriterTitle.length()
				+ scriptwriter.length() + productionTitle.length(),
				trimTitle.length() + trim.length() + scriptwriterTitle.length()
						+ scriptwriter.length() + productionTitle.length()
						+ production.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(littleSize), trimTitle.length()
				+ trim.length() + scriptwriterTitle.length()
				+ scriptwriter.length() + productionTitle.length()
				+ production.length(), trimTitle.length() + trim.length()
				+ scriptwriterTitle.length() + scriptwriter.length()
				+ productionTitle.length() + production.length()
				+ bgmTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The last medium span runs to sp.length(), so the bgm value closes the string whatever
		// its length.
		sp.setSpan(new AbsoluteSizeSpan(mediumSize), trimTitle.length()
				+ trim.length() + scriptwriterTitle.length()
				+ scriptwriter.length() + productionTitle.length()
				+ production.length() + bgmTitle.length(), sp.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		othersLayout = new StaticLayout(sp, textPaint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		return othersLayout;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Row offsets are height / 7 * k, dividing first, so a height of 1920 gives 274 and the
		// rows start at 274, 548, 822, 1096, 1370 and 1644.
		int height = canvas.getHeight();
		// 画topic背景
		canvas.drawBitmap(Bitmap.createScaledBitmap(
				BitMapUtils.loadFromSdCard(bgFile), canvas.getWidth(),
				canvas.getHeight(), true), 0, 0, new Paint(
				Paint.DITHER_FLAG));

		// Each block is wrapped in save and restore so its translation is undone before the next
		// one, making every offset absolute from the canvas origin rather than cumulative; restore
		// still runs when a layout is null.
		StaticLayout staticLayout;
		canvas.save();
		staticLayout = getAuthorLayout();
		if (staticLayout != null) {
			// The x offset is half the canvas width minus half the layout width. Both equal the
			// view width here, so it is 0 and the centering comes from ALIGN_CENTER inside the
			// layout.
			canvas.translate(
					canvas.getWidth() / 2 - staticLayout.getWidth() / 2,
					height / 7 * 1);
			staticLayout.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		staticLayout = getFilmLayout();
		if (staticLayout != null) {
			canvas.translate(
					canvas.getWidth() / 2 - staticLayout.getWidth() / 2,
					height / 7 * 2);
			staticLayout.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		staticLayout = getNameLayout();
		if (staticLayout != null) {
			canvas.translate(
					canvas.getWidth() / 2 - staticLayout.getWidth() / 2,
					height / 7 * 3);
			staticLayout.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		staticLayout = getTagLineLayout();
		if (staticLayout != null) {
			canvas.translate(
					canvas.getWidth() / 2 - staticLayout.getWidth() / 2,
					height / 7 * 4);
			staticLayout.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		staticLayout = getActorsLayout();
		if (staticLayout != null) {
			canvas.translate(
					canvas.getWidth() / 2 - staticLayout.getWidth() / 2,
					height / 7 * 5);
			staticLayout.draw(canvas);
		}
		canvas.restore();

		canvas.save();
		staticLayout = getOthersLayout();
		if (staticLayout != null) {
			canvas.translate(
					canvas.getWidth() / 2 - staticLayout.getWidth() / 2,
					height / 7 * 6);
			staticLayout.draw(canvas);
		}
		canvas.restore();
	}
}
