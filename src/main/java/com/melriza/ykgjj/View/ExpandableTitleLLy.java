/*
 * A titled header with a LinearLayout body that holds title/value rows built from a map. The
 * constructor inflates the layout into this view and reads the ExpandableTitleLLy attributes. Only
 * when the drawable attribute is set does the title become clickable; each click then flips
 * isOpen, swaps the title's right-hand drawable and reports onOpen or onClose to the registered
 * listener. setDataIntoView appends rows and clearAllViews empties the body, so callers replace
 * content by clearing first.
 */
package com.melriza.ykgjj.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.ykgjj.R;

import java.util.Map;

public class ExpandableTitleLLy extends RelativeLayout {
	private Drawable drownUp;
	private Drawable drownDown;
	private TextView layout_little_title_blue_title;
	private LinearLayout layout_little_title_blue_lly;
	private boolean isOpen = false;
	private Context mContext;

	public ExpandableTitleLLy(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_little_title_blue_drawable, this);
		layout_little_title_blue_title = (TextView) view.findViewById(R.id.layout_little_title_blue_title);
		layout_little_title_blue_lly = (LinearLayout) view.findViewById(R.id.layout_little_title_blue_lly);
		

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ExpandableTitleLLy);
		CharSequence title = typedArray
				.getText(1);
		if (!TextUtils.isEmpty(title)) {
			layout_little_title_blue_title.setText(title);
			// Colors use 1 as the not-set default, so a color whose int value is exactly 1 is
			// never applied; both colors are read only when a title is present.
			int color = typedArray
					.getColor(
							3,
							1);
			if (color != 1) {
				layout_little_title_blue_title.setBackgroundColor(color);
			}
			int textColor = typedArray
					.getColor(
							2,
							1);
			if (textColor != 1) {
				layout_little_title_blue_title.setTextColor(textColor);
			}
		}
		int drawableLeft = typedArray
				.getResourceId(
						0, 0);
		// The toggle listener is attached only here, so without this attribute the title never
		// toggles. onClickListener is already assigned because field initializers run right after
		// super() returns, before this body.
		if (drawableLeft != 0) {
			Drawable grawable = getResources().getDrawable(drawableLeft);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set first or
			// it would draw at zero size.
			grawable.setBounds(0, 0, grawable.getMinimumWidth(),
					grawable.getMinimumHeight());
			layout_little_title_blue_title.setCompoundDrawables(null, null, grawable, null);
			layout_little_title_blue_title.setOnClickListener(onClickListener);
		}
		typedArray.recycle();
		if (drownUp != null) {
			drownUp.setBounds(0, 0, drownUp.getMinimumWidth(),
					drownUp.getMinimumHeight());
		}
		if (drownDown != null) {
			drownDown.setBounds(0, 0, drownDown.getMinimumWidth(),
					drownDown.getMinimumHeight());
		}
	}

	public ExpandableTitleLLy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExpandableTitleLLy(Context context) {
		this(context, null);
	}

	// 点击事件监听器
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// isOpen starts false, so the first click reports onOpen and then flips the flag to
			// true.
			if (isOpen) {
				layout_little_title_blue_title.setCompoundDrawables(null, null, drownDown, null);
				if (onExpandableStateChangeListener!=null) {
					onExpandableStateChangeListener.onClose();
				}
			} else {
				layout_little_title_blue_title.setCompoundDrawables(null, null, drownUp, null);
				if (onExpandableStateChangeListener!=null) {
					onExpandableStateChangeListener.onOpen();
				}
			}
			isOpen = !isOpen;
		}
	};
	
	/**
	 * Returns this so calls can be chained; with no listener set, clicks only toggle the state and
	 * the drawable.
	 */
	public ExpandableTitleLLy setOnExpandableStateChangeListener(OnExpandableStateChangeListener onExpandableStateChangeListener){
		this.onExpandableStateChangeListener = onExpandableStateChangeListener;
		return this;
	}
	private OnExpandableStateChangeListener  onExpandableStateChangeListener;
	
	public interface OnExpandableStateChangeListener {
		void onOpen();

		void onClose();
	}

	/**
	 * Adds one HorizontalTitleValue per entry, key as title and value as value, in the map's
	 * iteration order; existing rows stay, so repeated calls accumulate and an empty map adds
	 * nothing.
	 */
	public void setDataIntoView(Map<String, String> map){
		HorizontalTitleValue ed;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			ed = new HorizontalTitleValue(mContext);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ed.setTitle(entry.getKey());
			ed.setValue(entry.getValue());
			layout_little_title_blue_lly.addView(ed,llp);
		}
	}
	public void clearAllViews(){
		layout_little_title_blue_lly.removeAllViews();
	}
}
