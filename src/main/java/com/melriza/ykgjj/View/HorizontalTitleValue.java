/*
 * A row view showing a title and a value, with an optional title image, a drawable to the right of
 * the value text and a VIP label. The two-argument constructor inflates the layout into this view
 * and applies HorizontalTitleValue attributes by index. The one-argument constructor, used when
 * rows are built in code, delegates with null attrs, so every attribute takes its default. The
 * setters then fill or restyle the row after construction.
 */
package com.melriza.ykgjj.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melriza.ykgjj.R;

public class HorizontalTitleValue extends RelativeLayout {
	private TextView common_tv_title;
	private TextView common_tv_value;
	private TextView isvip_htv;
	private Context context;
	private ImageView common_info_image;
	private ImageView common_title_image;


	public HorizontalTitleValue(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_title_value, this);
		common_tv_title = (TextView) view.findViewById(R.id.tv_horivontal_title_value_title);
		common_tv_value = (TextView) view.findViewById(R.id.tv_horivontal_title_value_value);
		common_title_image = (ImageView) view.findViewById(R.id.title_image);
		common_info_image = (ImageView) view.findViewById(R.id.info_image);
		isvip_htv = (TextView) view.findViewById(R.id.tv_horivontal_title_value_isvip);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTitleValue);
		CharSequence str1 = typedArray.getText(3);
		if (!TextUtils.isEmpty(str1)) {
			common_tv_title.setText(str1);
		}
		CharSequence str2 = typedArray.getText(5);
		if (!TextUtils.isEmpty(str2)) {
			common_tv_value.setText(str2);
		}
		int drawableLeft = typedArray.getResourceId(0, 0);
		if (drawableLeft != 0) {
			setTitleImage(drawableLeft);
		}
		int drawableRight = typedArray.getResourceId(1, 0);
		if (drawableRight != 0) {
			Drawable grawable = getResources().getDrawable(drawableRight);
			grawable.setBounds(0, 0, grawable.getMinimumWidth(), grawable.getMinimumHeight());
			common_tv_value.setCompoundDrawables(null, null, grawable, null);
		}
		// Index 4 is read as a resource id rather than a color value, because setValueTxColor
		// resolves it through getResources().getColor.
		int color = typedArray.getResourceId(4, 0);
		if (color != 0) {
			setValueTxColor(color);
		}
		// The flag is copied to a local before recycle(), after which the TypedArray must not be
		// read.
		boolean isvip = typedArray.getBoolean(2,false);
		typedArray.recycle();
		if(isvip){
			isvip_htv.setVisibility(View.VISIBLE);
		}
	}

	public HorizontalTitleValue(Context context) {
		this(context, null);
		this.context = context;
	}

	public HorizontalTitleValue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTitle(String title) {
		common_tv_title.setText(title);
	}

	public void setValue(String value) {
		common_tv_value.setText(value);
	}

	/**
	 * Returns the shown value with leading and trailing whitespace removed.
	 */
	public String getValue() {
		return common_tv_value.getText().toString().trim();
	}

	public void setTitleImage(int drawableId) {
		common_title_image.setVisibility(View.VISIBLE);
		common_title_image.setImageResource(drawableId);
	}

	/**
	 * Id 0 hides the info image view; any other id is drawn at the right of the value text,
	 * replacing whatever drawable was there, and the info image view is left as it was.
	 */
	public void setInfoImage(int drawableId) {
		if (drawableId == 0) {
			common_info_image.setVisibility(View.GONE);
		} else {
			Drawable grawable = getResources().getDrawable(drawableId);
			grawable.setBounds(0, 0, grawable.getMinimumWidth(), grawable.getMinimumHeight());
			common_tv_value.setCompoundDrawables(null, null, grawable, null);
		}
	}

	public void setOnValueClickListener(OnClickListener listener) {
		common_tv_value.setOnClickListener(listener);
	}

	/**
	 * Takes a color resource id, not a packed ARGB int.
	 */
	public void setValueTxColor(int color) {
		common_tv_value.setTextColor(getResources().getColor(color));
	}
}
