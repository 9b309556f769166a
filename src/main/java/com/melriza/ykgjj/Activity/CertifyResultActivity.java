/*
 * Immediately forwards to LoginActivity, passing BaseApp's getWrFromtoFace() value as the "data"
 * extra, slides the new screen in from the right and finishes itself, so it never shows its own
 * layout.
 */
package com.melriza.ykgjj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.R;

public class CertifyResultActivity extends Activity {
	private static final String TAG = "CertifyResultActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it =new Intent(this,LoginActivity.class);
		it.putExtra("data",BaseApp.getInstance().getWrFromtoFace());
		startActivity(it);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		this.finish();
	}
}
