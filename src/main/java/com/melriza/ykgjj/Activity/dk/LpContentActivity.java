/*
 * Shows the details of one entry from a list passed in by intent. The json extra is parsed into a
 * list of entries, each a list of named fields, and the position extra (default 0) picks one. Each
 * field is routed by its name to one of six title/info TextView pairs, and names not listed are
 * ignored.
 */
package com.melriza.ykgjj.Activity.dk;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melriza.ykgjj.Bean.LpcxBean;
import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.R;

import java.util.List;

public class LpContentActivity extends BaseActivity {
	public static final String TAG = LpContentActivity.class.getSimpleName();

	private TextView lpmc_title0, lpmc_title1, lpmc_title2, lpmc_title3, lpmc_title4, lpmc_title5;
	private TextView lpmc_info0, lpmc_info1, lpmc_info2, lpmc_info3, lpmc_info4, lpmc_info5;

	/**
	 * Every entry from the json extra; only the one at position is displayed.
	 */
	List<List<LpcxBean.ResultBean>> allData;
	private List<LpcxBean.ResultBean> lpcxBean;

	private String json;
	private int position;

	/**
	 * Relies on findView having already looked up the twelve TextViews it fills.
	 */
	@Override
	protected void initParams() {
		showBackwardView(true);
		showForwardView(true);
		setTitle(R.string.gjjdkhzlpcx);

		Intent intent = getIntent();
		json = intent.getStringExtra("json");
		Gson gson = new GsonBuilder().create();
		allData = gson.fromJson(json, new TypeToken<List<List<LpcxBean.ResultBean>>>() {
		}.getType());
		position = intent.getIntExtra("position", 0);
		// position must lie within allData, or get throws IndexOutOfBoundsException.
		lpcxBean = allData.get(position);

		for (int i = 0; i < lpcxBean.size(); i++) {
			LpcxBean.ResultBean bean = lpcxBean.get(i);
			// Field order within the entry does not matter, but if a name repeats, the later field
			// overwrites the earlier text. JGMC fills slot 0, ahead of LPMC in slot 1.
			if (bean.getName().equals("LPMC")) {
				lpmc_title1.setText(bean.getTitle());
				lpmc_info1.setText(bean.getInfo());
			} else if (bean.getName().equals("FKSMC")) {
				lpmc_title2.setText(bean.getTitle());
				lpmc_info2.setText(bean.getInfo());
			} else if (bean.getName().equals("LPZL")) {
				lpmc_title3.setText(bean.getTitle());
				lpmc_info3.setText(bean.getInfo());
			} else if (bean.getName().equals("QDRQ")) {
				lpmc_title4.setText(bean.getTitle());
				lpmc_info4.setText(bean.getInfo());
			} else if (bean.getName().equals("DH")) {
				lpmc_title5.setText(bean.getTitle());
				lpmc_info5.setText(bean.getInfo());
			} else if (bean.getName().equals("JGMC")) {
				lpmc_title0.setText(bean.getTitle());
				lpmc_info0.setText(bean.getInfo());
			}
		}
	}

	@Override
	protected void findView() {
		lpmc_title0 = (TextView) findViewById(R.id.lpmc_title0);
		lpmc_title1 = (TextView) findViewById(R.id.lpmc_title1);
		lpmc_title2 = (TextView) findViewById(R.id.lpmc_title2);
		lpmc_title3 = (TextView) findViewById(R.id.lpmc_title3);
		lpmc_title4 = (TextView) findViewById(R.id.lpmc_title4);
		lpmc_title5 = (TextView) findViewById(R.id.lpmc_title5);
		lpmc_info0 = (TextView) findViewById(R.id.lpmc_info0);
		lpmc_info1 = (TextView) findViewById(R.id.lpmc_info1);
		lpmc_info2 = (TextView) findViewById(R.id.lpmc_info2);
		lpmc_info3 = (TextView) findViewById(R.id.lpmc_info3);
		lpmc_info4 = (TextView) findViewById(R.id.lpmc_info4);
		lpmc_info5 = (TextView) findViewById(R.id.lpmc_info5);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_lpcontent;
	}
}
