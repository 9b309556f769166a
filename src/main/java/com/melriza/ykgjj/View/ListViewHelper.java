/*
 * Turns a ListView's scroll events into a load-more callback. onScroll records whether the last
 * item is visible; when scrolling then goes idle there, onScrollStateChanged fires the callback
 * unless isLoading is set or isMore is false, and clears the flag so the next load needs another
 * scroll to the end.
 */
package com.melriza.ykgjj.View;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView滚动到底部监听帮助类
 */
public class ListViewHelper {
	private ListView mListView;

	private boolean isLastRow = false;
	public  boolean isMore = true;
	private boolean isLoading = false;
	private onLoadMoreAction mOnLoadMoreAction;

	public ListViewHelper(ListView mListView) {
		this.mListView = mListView;
		this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!isLoading) {
						if (isMore) {
							// The callback is called without a null check, so it must be
							// registered before the list can reach its end.
							mOnLoadMoreAction.onLoadMoreAction();
						}
					}
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Example: first 10, 5 visible, 15 total gives 10 + 5 == 15, the last row; an
				// empty list never counts.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
					isLastRow = true;
				} else {
					isLastRow = false;
				}
			}

		});
	}

	public ListViewHelper setOnLoadMoreAction(onLoadMoreAction mOnLoadMoreAction) {
		this.mOnLoadMoreAction = mOnLoadMoreAction;
		return this;
	}

	public interface onLoadMoreAction {
		void onLoadMoreAction();
	}

}
