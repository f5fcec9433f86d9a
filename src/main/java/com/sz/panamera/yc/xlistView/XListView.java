/*
 * Grows a header row and a footer margin with the finger, then springs them back with a Scroller.
 * onTouchEvent turns each move into a size change, and updateHeaderHeight and updateFooterHeight
 * switch the hint between pull text and release text. The lift decides whether to start a refresh
 * or a load, which sets mPullRefreshing or mPullLoading until the matching stop call.
 * computeScroll runs the spring-back, and mScrollBackFooter tells it whether the animation drives
 * the header height or the footer margin. The header is added in init and the footer on the first
 * setAdapter.
 */
package com.sz.panamera.yc.xlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.sz.panamera.yc.R;

/**
 * ListView with pull-down-to-refresh (header) and, when enabled, pull-up or tap-to-load-more
 * (footer). Each calls IXListViewListener once and shows "loading" until stopRefresh /
 * stopLoadMore.
 */
public class XListView extends ListView {

    /**
     * Hint states: NORMAL shows the pull text, READY shows the release text, LOADING shows the
     * spinner and the loading text.
     */
    private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;
    private static final float OFFSET_RADIO = 1.8f; // the list moves at 1/1.8 of the finger
    /**
     * Raw y of the previous event. -1 means no gesture is in progress, so the next event starts
     * from its own y.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * The one Scroller animates either part; starting a spring-back for one part replaces any
     * running animation.
     */
    private boolean mScrollBackFooter;
    private IXListViewListener mListViewListener;
    private LinearLayout mHeaderContent, mFooterContent, mFooterView;
    /**
     * mHeaderHeight (60 dp) is the header's height while refreshing, the pull needed before a
     * release refreshes, and the footer row height. mLoadDelta (50 dp) is the footer margin needed
     * before a release loads more.
     */
    private int mHeaderHeight, mLoadDelta;
    private boolean mPullRefreshing, mPullLoading, mEnablePullLoad, mFooterAdded;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        float d = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * d);
        mLoadDelta = (int) (50 * d);
        LinearLayout header = new LinearLayout(context);
        mHeaderContent = bar(context);
        // The header content starts at height 0, so the header takes no space until it is pulled.
        header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header);
        mFooterView = new LinearLayout(context);
        mFooterContent = bar(context);
        // The footer row is a fixed 60 dp tall; pulling up grows its bottom margin, not its
        // height.
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap loads more unless a load is already running. The footer content is GONE
                // while loading is disabled, so it cannot be tapped then.
                if (!mPullLoading) startLoadMore();
            }
        });
        setHeaderState(STATE_NORMAL);
        // Starts with loading disabled, which hides the footer content until
        // setPullLoadEnable(true) is called.
        setPullLoadEnable(false);
    }

    /** A centred row: a small spinner and a hint. */
    private LinearLayout bar(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER);
        l.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView hint = new TextView(context);
        hint.setTextColor(getResources().getColor(R.color.ui_text_dim));
        l.addView(hint);
        return l;
    }

    private void setState(LinearLayout bar, int state, int normalText, int readyText) {
        // Child 0 is the spinner and child 1 is the hint, in the order bar adds them.
        bar.getChildAt(0).setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        ((TextView) bar.getChildAt(1)).setText(state == STATE_LOADING ? R.string.ui_xlv_loading
                : state == STATE_READY ? readyText : normalText);
    }

    private void setHeaderState(int state) {
        setState(mHeaderContent, state, R.string.ui_xlv_pull, R.string.ui_xlv_release);
    }

    private void setFooterState(int state) {
        setState(mFooterContent, state, R.string.ui_xlv_more, R.string.ui_xlv_release_more);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, so that it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Enabling resets the footer hint to the pull text.
        if (enable) setFooterState(STATE_NORMAL);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            // Does nothing when no refresh is running. Clearing the flag first makes
            // resetHeaderHeight shut the header instead of holding it at 60 dp.
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the hint resets here; the footer margin was already sprung back on the lift.
            setFooterState(STATE_NORMAL);
        }
    }

    private int headerHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Negative heights clamp to 0, so pushing up past shut leaves the header shut.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private int footerMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Grows the header by the damped delta. Past 60 dp the hint switches to release, unless a
        // refresh is already running, in which case the loading text stays.
        setHeaderHeight((int) delta + headerHeight());
        if (!mPullRefreshing) {
            setHeaderState(headerHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the first row at the top while the header grows.
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        setFooterMargin(footerMargin() + (int) delta);
        if (!mPullLoading) {
            setFooterState(footerMargin() > mLoadDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    /** Springs the header back: to its full height while refreshing, else shut. */
    private void resetHeaderHeight() {
        int height = headerHeight();
        // Nothing to do when the header is already shut, or when refreshing and pulled no further
        // than the full height. A header pulled to 90 dp during a refresh animates back to 60 dp;
        // without a refresh it animates to 0.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) return;
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBackFooter = false;
        // Animates from the current height over 400 ms; computeScroll applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    private void resetFooterHeight() {
        int margin = footerMargin();
        if (margin > 0) {
            mScrollBackFooter = true;
            mScroller.startScroll(0, margin, 0, -margin, 400);
            invalidate();
        }
    }

    private void startLoadMore() {
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) mListViewListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance moved since the last event, in raw screen pixels, positive downward.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, a downward pull or an already open header goes to the header. A 90
                // px pull at ratio 1.8 grows it by 50 px.
                if (getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (footerMargin() > 0 || deltaY < 0)) {
                    // Reached at the last row with loading enabled, on an upward pull or an open
                    // margin. The sign is flipped so that pulling up grows the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture, and -1 lets the next
                // gesture take a fresh start.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release with the header past 60 dp starts one refresh. The header then
                    // springs to 60 dp and stays there until stopRefresh.
                    if (!mPullRefreshing && headerHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListViewListener != null) mListViewListener.onRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // A release with the margin past 50 dp starts one load; the margin springs
                    // back in either case.
                    if (mEnablePullLoad && !mPullLoading && footerMargin() > mLoadDelta) startLoadMore();
                    resetFooterHeight();
                }
                break;
        }
        // The base ListView still gets every event, so the list also scrolls as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Applies the Scroller's current value to the part being animated and asks for another
            // frame, until the Scroller finishes.
            if (mScrollBackFooter) setFooterMargin(mScroller.getCurrY());
            else setHeaderHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
