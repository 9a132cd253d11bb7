/*
 * The header is inflated and measured once to learn its height, then hidden with a top padding of
 * minus that height. onTouchEvent measures how far a drag has gone since the list showed its top
 * row and turns a third of that distance into header padding and a state. setState updates the
 * arrow, spinner and tip text for the new state. Releasing in RELEASE_TO_REFRESH fires onRefresh.
 * Until onRefreshComplete is called, the state stays REFRESHING and further pulls are ignored.
 */
package com.pellenia.ui.component;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellenia.R;

/**
 * A list with a pull-to-refresh header as its first header view. Pulling the list down from its
 * top past the header's height and letting go shows the refreshing state and calls
 * OnRefreshListener.onRefresh(); the owner calls onRefreshComplete() when its answer has come.
 * The load-more footer is added and removed by the owner.
 */
public class MyNewListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header follows the finger at a third of its travel.
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	/**
	 * -1 matches no state, so the setState(DONE) in init is not skipped by the equality check.
	 */
	private int mState = -1;
	// Y of the touch where the pull began; -1 while the list is not at its top.
	private float mStartY = -1;
	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyNewListView(Context context) {
		super(context);
		init(context);
	}

	public MyNewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// UNSPECIFIED measures the header at its natural height before any layout pass.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A null data object, and false, so the header cannot be selected or clicked as a row.
		addHeaderView(mHeadView, null, false);
		// Turns off the platform's edge glow.
		setOverScrollMode(OVER_SCROLL_NEVER);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}

	/**
	 * Hides the header after a refresh and notes the time. Does nothing unless refreshing.
	 */
	public void onRefreshComplete() {
		if (mState != REFRESHING) {
			return;
		}
		mLastUpdatedTextView.setText(getContext().getString(R.string.pull_to_refresh_update)
				+ DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the top row is showing; otherwise -1 marks no pull.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches its top during the gesture, the pull is measured from that
			// point.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0 && mState != REFRESHING) {
				// For example, with a 60 px header, a 240 px drag gives offset 80, which is
				// RELEASE_TO_REFRESH with top padding 20. A 120 px drag gives 40, which is
				// PULL_TO_REFRESH with top padding -20.
				int offset = (int) (ev.getY() - mStartY) / RATIO;
				if (offset > 0) {
					setState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeadTop(offset - mHeadHeight);
				} else {
					// Moving back above the start point hides the header again.
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// Only a real ACTION_UP can start a refresh; a cancel returns to DONE.
			if (mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (mState != REFRESHING) {
				setState(DONE);
			}
			break;
		}
		// Every event also reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		// A repeated state returns early. This keeps MOVE events from resetting the views and
		// padding again, since setHeadTop in onTouchEvent already handles the drag.
		if (mState == state) {
			return;
		}
		mState = state;
		mProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mArrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow points down while pulling and turns up once a release would refresh.
		mArrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == RELEASE_TO_REFRESH) {
			mTipsTextView.setText(R.string.pull_to_refresh_release_label);
		} else if (state == REFRESHING) {
			mTipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			// Zero padding shows the header at exactly its natural height while refreshing.
			setHeadTop(0);
		} else {
			mTipsTextView.setText(R.string.pull_to_refresh_pull_label);
			// PULL_TO_REFRESH leaves the padding to the touch handler, which sets it on every
			// move.
			if (state == DONE) {
				setHeadTop(-mHeadHeight);
			}
		}
	}

	/**
	 * A negative top padding pulls the header's content upward; minus the full height hides it
	 * completely.
	 */
	private void setHeadTop(int top) {
		mHeadView.setPadding(mHeadView.getPaddingLeft(), top, mHeadView.getPaddingRight(),
				mHeadView.getPaddingBottom());
	}
}
