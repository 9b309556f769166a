/*
 * Draws the load-more row and switches it among three looks: the normal or ready hint text, or a
 * spinner while loading. Callers drive it through setState as the pull or load changes, through
 * setBottomMargin to show the pull distance as space under the row, and through hide or show as
 * load-more turns off or on. All sizing goes through the layout params of the inflated content
 * view.
 */
package com.melriza.ykgjj.Common.XListview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melriza.ykgjj.R;

/**
 * The load-more row at the bottom of an XListView: "查看更多" (tap or pull up), "松开载入更多"
 * while pulled far enough, a spinner while loading. Hidden (zero height) while load-more is off.
 */
class XListViewFooter extends LinearLayout {
    /**
     * Any value passed to setState other than STATE_LOADING or STATE_READY shows the normal hint,
     * so STATE_NORMAL is also the fallback.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final View mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    XListViewFooter(Context context) {
        super(context);
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    void setState(int state) {
        if (state == STATE_LOADING) {
            mHintView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_loading);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setText(state == STATE_READY
                    ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * The pull-up distance, shown as space under the row.
     */
    void setBottomMargin(int height) {
        // A negative height is ignored rather than clamped, so the previous margin stays; e.g.
        // setBottomMargin(-5) after setBottomMargin(30) leaves 30.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    int getBottomMargin() {
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Zeroing both the height and the margin collapses the row fully, even if a pull margin
        // was set.
        lp.height = 0;
        lp.bottomMargin = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.GONE);
    }

    void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Only the height is restored; the bottom margin stays as it was, which is 0 after hide(),
        // until setBottomMargin changes it.
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }
}
