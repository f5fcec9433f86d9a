/*
 * Builds a title bar at runtime by filling three LinearLayout slots (left, middle, right) found by
 * id in an Activity or a container view. Each public add method creates its views through the
 * private factory methods and passes them as lists to addTitle, which puts them into the matching
 * slots. Dimension resources are read once in the static initializer and shared by all factories.
 * Looking up any slot also makes it visible, so every add call leaves all three slots shown, even
 * the empty ones. A left back button or right image with no listener finishes the Activity when
 * tapped.
 */
package com.sz.panamera.yc.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.panamera.yc.R;
import com.sz.panamera.yc.globle.BaseApplication;
import com.sz.panamera.yc.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonTitleBar {

	public static final boolean debug_mode = false;
	/**
	 * Font sizes in scaled-pixel units, because TextView.setTextSize(float) takes sp while the
	 * dimension resources are read as pixels.
	 */
	public static final int textSize;
	public static final int righttextSize;
	/**
	 * Image button width and height in pixels, shared by the back button and both right image
	 * buttons.
	 */
	public static final int imgWidth;
	public static final int imgHeight;
	public static final int rightimgpadding;

	private static int margin_left_size;
	private static int margin_right_size;
	static {
		// Runs when the class is first loaded and dereferences BaseApplication.getInstance(), so
		// the class must not be touched before that instance exists. The two font sizes go through
		// DensityUtil.px2sp; the other values stay in pixels.
		DensityUtil util = new DensityUtil(BaseApplication.getInstance());
		float px = BaseApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.commontitlebar_font_size);
		textSize = util.px2sp(px);
		float rightpx = BaseApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.commontitlebar_rightfont_size);
		righttextSize = util.px2sp(rightpx);
		imgWidth = BaseApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.commontitle_imgwidth_dimen);
		imgHeight = BaseApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.commontitle_imgheigth_dimen);
		rightimgpadding = BaseApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.commontitle_rightimgpadding_dimen);
		margin_left_size = BaseApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.commontitle_marginleft_dimen);
		margin_right_size = BaseApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.commontitle_marginright_dimen);
	}

	/**
	 * Fixed ids set on the generated views. leftId is given to both the back button and the left
	 * text view, so a bar has at most one view with that id.
	 */
	public static final int leftId = 0;
	public static final int midId = 1;
	public static final int rightId = 2;
	public static final int rightDrawableId = 3;
	public static final int secondrightId = 4;

	/**
	 * Returns the left slot and, as a side effect, makes it VISIBLE. A missing id makes
	 * setVisibility throw on null, and a view that is not a LinearLayout makes the cast throw.
	 */
	public static LinearLayout getTitleLayoutLeft(Activity context) {
		LinearLayout left = (LinearLayout) context
				.findViewById(R.id.layout_left);
		left.setVisibility(View.VISIBLE);
		return left;
	}

	/**
	 * Same lookup as the Activity overload, but scoped to a container view such as an inflated
	 * fragment layout.
	 */
	public static LinearLayout getTitleLayoutLeft(View container) {
		LinearLayout left = (LinearLayout) container
				.findViewById(R.id.layout_left);
		left.setVisibility(View.VISIBLE);
		return left;
	}

	public static LinearLayout getTitleLayoutRight(Activity context) {
		LinearLayout right = (LinearLayout) context
				.findViewById(R.id.layout_right);
		right.setVisibility(View.VISIBLE);
		return right;
	}

	public static LinearLayout getTitleLayoutRight(View container) {
		LinearLayout right = (LinearLayout) container
				.findViewById(R.id.layout_right);
		right.setVisibility(View.VISIBLE);
		return right;
	}

	public static LinearLayout getTitleLayoutMid(Activity context) {
		LinearLayout mid = (LinearLayout) context.findViewById(R.id.layout_mid);
		mid.setVisibility(View.VISIBLE);
		return mid;
	}

	public static LinearLayout getTitleLayoutMid(View container) {
		LinearLayout mid = (LinearLayout) container.findViewById(R.id.layout_mid);
		mid.setVisibility(View.VISIBLE);
		return mid;
	}

	/**
	 * Returns the bar's RelativeLayout without changing its visibility; the result is null if the
	 * id is absent.
	 */
	public static RelativeLayout getTitleLayout(Activity context) {
		RelativeLayout parent = (RelativeLayout) context
				.findViewById(R.id.linear_parent);
		return parent;
	}

	public static RelativeLayout getTitleLayout(View container) {
		RelativeLayout parent = (RelativeLayout) container
				.findViewById(R.id.linear_parent);
		return parent;
	}

	/**
	 * Empties all three slots. Because it goes through the getters, it also leaves them visible.
	 */
	public static void removeAllViews(Activity context) {
		LinearLayout leftLayout = getTitleLayoutLeft(context);
		LinearLayout midLayout = getTitleLayoutMid(context);
		LinearLayout rightLayout = getTitleLayoutRight(context);
		leftLayout.removeAllViews();
		midLayout.removeAllViews();
		rightLayout.removeAllViews();
	}

	/**
	 * Middle title and right image only. The left slot is cleared and stays empty, and a null
	 * rightlistener makes the image finish the Activity.
	 */
	public static void addMidTitleAndRightImg(Activity context, String midTitle, int rightResId,
											  View.OnClickListener rightlistener) {
		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);
		List<View> rights = new ArrayList<View>();
		ImageButton rightButton = newRightImageButton(context, rightResId, rightlistener);
		rights.add(rightButton);

		addTitle(context, null, mids, rights);
	}

	/**
	 * Views are built with the Activity but placed into the container's slots. The container
	 * addTitle only appends, so any views already in those slots stay.
	 */
	public static void addMidTitleAndRightImg(Activity context, View container, String midTitle, int rightResId,
										  View.OnClickListener rightlistener) {
		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);
		List<View> rights = new ArrayList<View>();
		ImageButton rightButton = newRightImageButton(context, rightResId, rightlistener);
		rights.add(rightButton);

		addTitle(container, null, mids, rights);
	}

	public static void addLeftAndMidTitle(Activity context, String midTitle,
			View.OnClickListener leftlistener) {
		// Passes 0 as leftResId, which makes newLeftBackButton fall back to the default back
		// selector.
		addLeftAndMidTitle(context, 0, leftlistener, midTitle);
	}

	public static void addLeftAndMidTitle(Activity context, int leftResId,
			View.OnClickListener leftlistener, String midTitle) {
		Button leftBtn = newLeftBackButton(context, leftResId, leftlistener);
		List<View> lefts = new ArrayList<View>();
		lefts.add(leftBtn);
		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);
		addTitle(context, lefts, mids, null);
	}

	public static void addLeftBackAndMidTitle(Activity context, String midTitle) {
		// A 0 resource and a null listener give the default back drawable, and a tap finishes the
		// Activity.
		addLeftBackAndMidTitle(context, 0, null, midTitle);
	}

	public static void addLeftBackAndMidTitle(Activity context, int leftResId,
			View.OnClickListener leftlistener, String midTitle) {
		Button leftBtn = newLeftBackButton(context, leftResId, leftlistener);

		List<View> lefts = new ArrayList<View>();
		lefts.add(leftBtn);
		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);

		addTitle(context, lefts, mids, null);
	}

	/**
	 * Without a middle list, addTitle leaves the middle slot empty.
	 */
	public static void addLeftBackAndRightText(Activity context,
			String rightTitle, View.OnClickListener rightlistener) {
		addLeftBackAndRightText(context, 0, null, rightTitle, rightlistener);
	}

	public static void addLeftBackAndRightText(Activity context, int leftResId,
			View.OnClickListener leftlistener, String rightTitle,
			View.OnClickListener rightlistener) {
		Button leftBtn = newLeftBackButton(context, leftResId, leftlistener);
		List<View> lefts = new ArrayList<View>();
		lefts.add(leftBtn);
		// The right text has no finish fallback: a null rightlistener is set as is, so a tap does
		// nothing.
		TextView rightText = newRightTextView(context, rightTitle,
				righttextSize, 0, rightlistener);
		List<View> rights = new ArrayList<View>();
		rights.add(rightText);

		addTitle(context, lefts, null, rights);
	}

	public static void addLeftBackAndMidTitleAndRightText(Activity context,
			String midTitle, String rightTitle,
			View.OnClickListener rightlistener) {
		addLeftBackAndMidTitleAndRightText(context, 0, null, midTitle,
				rightTitle, rightlistener);
	}

	public static void addLeftBackAndMidTitleAndRightText(Activity context,
			int leftResId, View.OnClickListener leftlistener, String midTitle,
			String rightTitle, View.OnClickListener rightlistener) {
		Button leftBtn = newLeftBackButton(context, leftResId, leftlistener);
		List<View> lefts = new ArrayList<View>();
		lefts.add(leftBtn);
		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);
		TextView rightText = newRightTextView(context, rightTitle,
				righttextSize, 0, rightlistener);
		List<View> rights = new ArrayList<View>();
		rights.add(rightText);

		addTitle(context, lefts, mids, rights);
	}

	public static void addLeftBackAndMidTitleAndRightImg(Activity context,
			String midTitle, int rightResId,
			View.OnClickListener rightlistener) {
		addLeftBackAndMidTitleAndRightImg(context, 0, null, midTitle,
				rightResId, rightlistener);
	}

	public static void addLeftBackAndMidTitleAndRightImg(Activity context,
			int leftResId, View.OnClickListener leftlistener, String midTitle,
			int rightResId, View.OnClickListener rightlistener) {
		Button leftBtn = newLeftBackButton(context, leftResId, leftlistener);
		List<View> lefts = new ArrayList<View>();
		lefts.add(leftBtn);
		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);
		List<View> rights = new ArrayList<View>();
		ImageButton rightButton = newRightImageButton(context, rightResId,
				rightlistener);
		rights.add(rightButton);
		addTitle(context, lefts, mids, rights);
	}

	public static void addLeftBackAndMidImgAndRightText() {
	}

	public static void addLeftBackAndMidImgAndRightImg() {
	}

	public static void addLeftAndMidTitleAndRightTwoImg(Activity context,
			String midTitle, int right1ResId,
			View.OnClickListener right1Listener, int right2ResId,
			View.OnClickListener right2Listener) {
		addLeftAndMidTitleAndRightTwoImg(context, 0, null, midTitle,
				right1ResId, right1Listener, right2ResId, right2Listener);
	}

	public static void addLeftAndMidTitleAndRightTwoImg(Activity context,
			int leftResId, View.OnClickListener leftListener, String midTitle,
			int right1ResId, View.OnClickListener right1Listener,
			int right2ResId, View.OnClickListener right2Listener) {
		Button leftBtn = newLeftBackButton(context, leftResId, leftListener);
		List<View> lefts = new ArrayList<View>();
		lefts.add(leftBtn);
		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);
		List<View> rights = new ArrayList<View>();
		// right1 is added before right2, so it comes first among the right slot's children. The
		// two buttons differ only in id.
		ImageButton rightButton1 = newRightImageButton(context, right1ResId,
				right1Listener);
		rights.add(rightButton1);
		ImageButton rightButton2 = newRightSecondImageButton(context,
				right2ResId, right2Listener);
		rights.add(rightButton2);
		addTitle(context, lefts, mids, rights);
	}



	public static void addAllTitle(Activity context, String leftTitle,
			String midTitle, String rightTitle,
			 View.OnClickListener rightListener) {
		// Passes a null leftListener, so tapping the left text finishes the Activity.
		addAllTitle(context, leftTitle, midTitle, rightTitle, null, rightListener);
	}

	public static void addAllTitle(Activity context, String leftTitle,
			String midTitle, String rightTitle,
			View.OnClickListener leftListener,
			 View.OnClickListener rightListener) {

		// The left text uses the smaller righttextSize, not the middle title size.
		TextView leftText = newLeftTextView(context, leftTitle,
				righttextSize, 0, leftListener);
		List<View> lefts = new ArrayList<View>();
		lefts.add(leftText);

		TextView tv_title = newMidTextView(context, midTitle, textSize, 0);
		List<View> mids = new ArrayList<View>();
		mids.add(tv_title);

		List<View> rights = new ArrayList<View>();
		TextView rightText = newRightTextView(context, rightTitle,
				righttextSize, 0, rightListener);
		rights.add(rightText);

		addTitle(context, lefts, mids, rights);
	}


	/**
	 * Builds the back button as a fixed imgWidth×imgHeight box centered vertically. Any leftResId
	 * <= 0 selects the default drawable, for example 0 gives R.drawable.button_back_selector,
	 * while a positive id is used as the background.
	 */
	private static Button newLeftBackButton(final Activity context,
			int leftResId, View.OnClickListener listener) {
		Button leftBtn = new Button(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth,
				imgHeight);
		leftBtn.setId(leftId);
		lp.gravity = Gravity.CENTER_VERTICAL;
		leftBtn.setLayoutParams(lp);
		int bgResId = leftResId <= 0 ? R.drawable.button_back_selector
				: leftResId;
		// setBackgroundResource on the next line replaces this colour, so the background the
		// button ends up with is the chosen drawable.
		leftBtn.setBackgroundColor(0);
		leftBtn.setBackgroundResource(bgResId);
		// A null listener installs a default that closes the Activity, which makes the plain back
		// button work without extra wiring.
		if (listener == null) {
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context != null)
						context.finish();
				}
			});
		} else
			leftBtn.setOnClickListener(listener);
		return leftBtn;
	}

	/**
	 * Width follows the text and height fills the slot, so Gravity.CENTER centers the text
	 * vertically inside the bar.
	 */
	private static TextView newMidTextView(Activity context, String title,
			float textsize, int textcolor) {
		TextView tv_title = new TextView(context);
		tv_title.setId(midId);
		tv_title.setTextSize(textsize);
		tv_title.setSingleLine(true);
		tv_title.setEllipsize(TextUtils.TruncateAt.MIDDLE); // 因为不能自动换行，超出长度后用省略号代替
		// textcolor is read as a colour resource id, not an ARGB value. Any value <= 0 selects
		// R.color.white, and every caller here passes 0.
		if (textcolor <= 0)
			tv_title.setTextColor(context.getResources().getColor(R.color.white));
		else
			tv_title.setTextColor(context.getResources().getColor(textcolor));
		tv_title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setText(title);
		return tv_title;
	}

	/**
	 * Fills the slot's width and centers its text. A null listener falls back to finishing the
	 * Activity, like the back button.
	 */
	private static TextView newLeftTextView(Activity context, String leftTitle, float textsize, int textcolor,
										   View.OnClickListener listener) {
		TextView leftBar = new TextView(context);
		leftBar.setId(leftId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		leftBar.setLayoutParams(lp);
		// Takes margin_right_size on its left edge and margin_left_size on its right edge, the
		// mirror of the right text view's padding.
		leftBar.setPadding(margin_right_size, 0, margin_left_size, 0);
		leftBar.setText(leftTitle);
		leftBar.setTextSize(textsize);
		leftBar.setGravity(Gravity.CENTER);
		if (textcolor <= 0)
			leftBar.setTextColor(context.getResources().getColor(R.color.white));
		else
			leftBar.setTextColor(context.getResources().getColor(textcolor));
		leftBar.setSelected(false);
		if (listener == null){
			leftBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context != null)
						context.finish();
				}
			});
		} else
			leftBar.setOnClickListener(listener);
		return leftBar;
	}

	/**
	 * Same layout and colour rules as the left text view, with the padding order reversed and
	 * rightId as its id.
	 */
	private static TextView newRightTextView(Activity context, String rightTitle,
			float textsize, int textcolor, View.OnClickListener listener) {
		TextView rightBar = new TextView(context);
		rightBar.setId(rightId);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		rightBar.setLayoutParams(lp);
		rightBar.setPadding(margin_left_size, 0, margin_right_size, 0);
		rightBar.setText(rightTitle);
		rightBar.setTextSize(textsize);
		rightBar.setGravity(Gravity.CENTER);
		if (textcolor <= 0)
			rightBar.setTextColor(context.getResources()
					.getColor(R.color.white));
		else
			rightBar.setTextColor(context.getResources().getColor(textcolor));
		rightBar.setSelected(false);
		rightBar.setOnClickListener(listener);
		return rightBar;
	}

	/**
	 * Draws the icon with CENTER_INSIDE, which scales it down to fit without cropping, on a
	 * transparent background. The padding adds extra space only on the right edge.
	 */
	private static ImageButton newRightImageButton(final Activity context,
			int rightResId, View.OnClickListener listener) {
		ImageButton rightBtn = new ImageButton(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth,
				imgHeight);
		rightBtn.setId(rightDrawableId);
		lp.gravity = Gravity.CENTER_VERTICAL;
		rightBtn.setLayoutParams(lp);
		rightBtn.setPadding(0, 0, rightimgpadding, 0);
		rightBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightBtn.setBackgroundColor(Color.TRANSPARENT);
		rightBtn.setImageResource(rightResId);
		if (listener == null)
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context != null)
						context.finish();
				}
			});
		else
			rightBtn.setOnClickListener(listener);
		return rightBtn;
	}

	/**
	 * Same as newRightImageButton except for the secondrightId id, so two right buttons can be
	 * told apart.
	 */
	private static ImageButton newRightSecondImageButton(Activity context,
			int rightResId, View.OnClickListener listener) {
		ImageButton rightBtn = new ImageButton(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth,
				imgHeight);
		rightBtn.setId(secondrightId);
		lp.gravity = Gravity.CENTER_VERTICAL;
		rightBtn.setLayoutParams(lp);
		rightBtn.setPadding(0, 0, rightimgpadding, 0);
		rightBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightBtn.setBackgroundColor(Color.TRANSPARENT);
		rightBtn.setImageResource(rightResId);
		if (listener == null)
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context != null)
						context.finish();
				}
			});
		else
			rightBtn.setOnClickListener(listener);
		return rightBtn;
	}

	/**
	 * Clears the three slots before adding, so each Activity call replaces the whole bar rather
	 * than appending. A null list leaves its slot empty but still visible.
	 */
	private static void addTitle(Activity context, List<View> lefts,
			List<View> mids, List<View> rights) {
		LinearLayout leftLayout = getTitleLayoutLeft(context);
		LinearLayout midLayout = getTitleLayoutMid(context);
		LinearLayout rightLayout = getTitleLayoutRight(context);
		leftLayout.removeAllViews();
		midLayout.removeAllViews();
		rightLayout.removeAllViews();

		if (lefts != null)
			for (View view : lefts) {
				leftLayout.addView(view);
			}
		if (mids != null)
			for (View view : mids) {
				midLayout.addView(view);
			}
		if (rights != null)
			for (View view : rights) {
				rightLayout.addView(view);
			}
	}

	/**
	 * Unlike the Activity variant, this removes nothing first. It appends to whatever the
	 * container's slots already hold, so repeat calls pile views up.
	 */
	private static void addTitle(View container, List<View> lefts,
			List<View> mids, List<View> rights) {
		LinearLayout leftLayout = getTitleLayoutLeft(container);
		LinearLayout midLayout = getTitleLayoutMid(container);
		LinearLayout rightLayout = getTitleLayoutRight(container);

		if (lefts != null)
			for (View view : lefts) {
				leftLayout.addView(view);
			}
		if (mids != null)
			for (View view : mids) {
				midLayout.addView(view);
			}
		if (rights != null)
			for (View view : rights) {
				rightLayout.addView(view);
			}
	}

}
