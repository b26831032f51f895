/*
 * ListView with pull-to-refresh and load-more. A header row is hidden by negative top padding and
 * revealed as the user drags down from the top. Releasing far enough enters REFRESHING and calls
 * OnRefreshListener; the header stays open until onRefreshComplete. A footer loads more on tap or
 * when scrolling stops at the last row, guarded by isLoading until onLoadMoreComplete.
 */
package com.zalvidex.pay.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.utils.Utils;

/**
 * 下拉刷新、上拉加载更多的列表。
 * The refresh_head row is added as a header, so the adapter's rows start at position 1.
 */
public class CustomListView extends ListView {
	/**
	 * Header states; state changes only through setState, which redraws the header on each change.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header moves one pixel for every three the finger moves.
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Full header height, measured once; hiding uses top padding -headHeight.
	 */
	private int headHeight;
	private int state = DONE;
	/**
	 * True once this gesture's start point is recorded with the list at the top; startY is in view
	 * coordinates.
	 */
	private boolean isRecorded;
	private int startY;

	private TextView loadMoreView;
	private ProgressBar footProgressBar;
	/**
	 * Blocks repeat load-more requests until onLoadMoreComplete.
	 */
	private boolean isLoading;

	private boolean mCanRefresh;
	private boolean mCanLoadMore;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = inflater.inflate(R.layout.refresh_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured by hand because the header has no layout yet, so getHeight would still be 0.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		lastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ Utils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		// state is DONE here, so this collapses the header with padding -headHeight.
		updateHeadView();
		// Not selectable, so a tap on it never reaches the caller's item click listener.
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.refresh_footer, this, false);
		loadMoreView = (TextView) footView.findViewById(R.id.load_more);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footView, null, false);
		// Load-more stays off and the footer hidden until setCanLoadMore(true).
		hideFooterView();

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到最后一行时加载更多（列表一屏放得下时由点击底部加载，下拉刷新时不加载）
				if (scrollState == SCROLL_STATE_IDLE && state == DONE && getFirstVisiblePosition() > 0
						&& getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Tracking is skipped while refreshing, but every event still reaches super so normal
		// scrolling works.
		if (mCanRefresh && state != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began lower can start recording once the list reaches the top
				// mid-drag.
				if (!isRecorded && getFirstVisiblePosition() == 0) {
					isRecorded = true;
					startY = y;
				}
				if (isRecorded && getFirstVisiblePosition() == 0) {
					// For example, with headHeight 150 a 300 px drag gives offset 100 (pull,
					// padding -50) and a 450 px drag gives 150 (release, padding 0).
					int offset = (y - startY) / RATIO;
					if (offset <= 0) {
						// Dragging back above the start point returns to DONE, which collapses the
						// header.
						setState(DONE);
					} else {
						setState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						// Padding is updated on every move, because setState does nothing while
						// the state is unchanged.
						headView.setPadding(0, offset - headHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cleared so the next gesture records its own start point.
				isRecorded = false;
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					if (mRefreshListener != null) {
						// The header stays in REFRESHING with touch tracking off until the caller
						// calls onRefreshComplete.
						mRefreshListener.onRefresh();
					}
				} else {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		// Only real changes redraw, so repeated moves within one state do not reset texts or
		// padding.
		if (state != newState) {
			state = newState;
			updateHeadView();
		}
	}

	private void updateHeadView() {
		switch (state) {
		case DONE:
			headView.setPadding(0, -headHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		// Only the tip text changes; onTouchEvent owns the padding while dragging.
		case PULL_TO_REFRESH:
			tipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			tipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			// Zero padding pins the whole header open while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		}
	}

	private void loadMore() {
		// A disabled footer, a load already running or no listener makes this a no-op.
		if (!mCanLoadMore || isLoading || mLoadMoreListener == null) {
			return;
		}
		isLoading = true;
		loadMoreView.setText(R.string.p2refresh_doing_end_refresh);
		footProgressBar.setVisibility(View.VISIBLE);
		// The listener must eventually call onLoadMoreComplete, or isLoading stays true and
		// further loads are ignored.
		mLoadMoreListener.onLoadMore();
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/**
	 * true 显示"点击加载更多"，false 隐藏底部
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		if (canLoadMore) {
			loadMoreView.setVisibility(View.VISIBLE);
			loadMoreView.setText(R.string.p2refresh_end_click_load_more);
		} else {
			// Turning loading off hides the footer but leaves isLoading as it was.
			loadMoreView.setVisibility(View.GONE);
			footProgressBar.setVisibility(View.GONE);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void onRefreshComplete() {
		lastUpdatedTextView.setText(getContext().getString(R.string.p2refresh_refresh_lasttime)
				+ Utils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
		// If the state is already DONE, this only refreshes the time text.
		setState(DONE);
	}

	public void onLoadMoreComplete() {
		// Restores the footer text but not its visibility, so a footer hidden by
		// setCanLoadMore(false) stays hidden.
		isLoading = false;
		footProgressBar.setVisibility(View.GONE);
		loadMoreView.setText(R.string.p2refresh_end_click_load_more);
	}

	/**
	 * 没有更多数据时隐藏底部，不再加载更多
	 */
	public void hideFooterView() {
		setCanLoadMore(false);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
