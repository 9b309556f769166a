/*
 * A Dialog subclass whose static factories each build, style, center, dim and show a dialog and
 * return it. The two show overloads taking a cancel listener use the progress_hud layout as a
 * loading box; the other show overloads use dialog_notice with one or two buttons; showPolicy
 * inflates its own view and sizes the window from the screen; showAlarmDialog uses a plain
 * AlertDialog that ends the process. setMessage and setQrcodeMessage change text on a dialog a
 * factory already built, since they look up views in its content view.
 */
package com.melriza.ykgjj.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.BaseApp;
import com.melriza.ykgjj.Common.Util.KActivityStack;
import com.melriza.ykgjj.Common.Util.NoLineClickableSpan;
import com.melriza.ykgjj.R;

public class ProgressHUD extends Dialog {
	public ProgressHUD(Context context) {
		super(context);
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置内容显示
	 * 
	 * @param message
	 */
	public void setMessage(CharSequence message) {
		// Null or empty leaves text and visibility unchanged; otherwise the view is made visible
		// again because a factory hides it when opened with no message.
		if (message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}

	/**
	 * 显示等待框
	 * 
	 * @param context
	 *            展现的界面
	 * @param message
	 *            等待框显示的文字
	 * @param indeterminate
	 *            未使用
	 * @param cancelable
	 *            是否可以点击后退键，使等待框消失
	 * @param cancelListener
	 *            等待框取消时所调程序
	 * @return
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
			OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		// With no message the text view is removed from layout so only the progress indicator
		// remains.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// getAttributes() returns the same params object, so this gravity is carried in lp;
		// setAttributes is still needed to push the changes to the window.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;

	}

	/**
	 * 显示等待框，30秒后自动关闭
	 * 
	 * @param context
	 *            展现的界面
	 * @param message
	 *            等待框显示的文字
	 * @param time
	 *            多少毫秒后可以点击后退键使等待框消失
	 * @param cancelListener
	 *            等待框取消时所调程序
	 * @return
	 */
	public static ProgressHUD show(Context context, CharSequence message, final long time,
			OnCancelListener cancelListener) {
		final ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		// Back starts disabled whatever the caller wants; the timer below enables it once time has
		// passed.
		dialog.setCancelable(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		// Runs 30 s with a 1 s interval; cancel counts ticks and back is enabled when it equals
		// whole seconds of time. Example: time 5000 gives 5, matched on the fifth tick. Under 1000
		// ms gives 0, which the counter, incremented before the check, never equals.
		CountDownTimer timer = new CountDownTimer(30000, 1000) {
			int cancel = 0;

			@Override
			public void onTick(long millisUntilFinished) {
				cancel++;
				if (time / 1000 == cancel) {
					dialog.setCancelable(true);
				}
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		};
		timer.start();
		return dialog;
	}

	// *************************消息提示***************

	/**
	 * 消息提示框
	 */
	public static ProgressHUD show(Context context, final Handler handler) {
		final ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.dialog_notice);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText("温馨提示");

		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		message.setText("您还没有开启通知权限，收不到通知信息哦，现在去设置？");

		TextView btn = (TextView) dialog.findViewById(R.id.dialog_btn1);
		btn.setText("确定");
		// Confirm dismisses, then sends what = 2 to the caller's handler, which decides what
		// follows; the second button only dismisses.
		btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				handler.sendEmptyMessage(2);
			}
		});
		btn = (TextView) dialog.findViewById(R.id.dialog_btn2);
		btn.setVisibility(View.VISIBLE);
		btn.setText("取消");
		btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Neither back nor an outside touch closes it, so one of the two buttons must be pressed.
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.show();
		return dialog;
	}

	/**
	 * 消息提示框
	 */
	public static ProgressHUD show(Context context, int title, int message, String operate1, String operate2,
			android.view.View.OnClickListener l) {
		final ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.dialog_notice);
		// title and message are string resource ids; 0 hides the matching view.
		if (title == 0) {
			dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.dialog_title);
			txt.setText(title);
		}
		if (message == 0) {
			dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.dialog_message);
			txt.setText(message);
		}

		TextView btn = (TextView) dialog.findViewById(R.id.dialog_btn1);
		// An empty label keeps the layout's text. Only l handles the first button, so the caller's
		// listener must dismiss the dialog itself.
		if (!"".equals(operate1)) {
			btn.setText(operate1);
		}
		btn.setOnClickListener(l);
		// The second button is shown only for a non-empty label and just dismisses.
		if (!"".equals(operate2)) {
			btn = (TextView) dialog.findViewById(R.id.dialog_btn2);
			btn.setVisibility(View.VISIBLE);
			btn.setText(operate2);
			btn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.setCancelable(false);
		// The platform Dialog turns cancelable back on when this is set true, so after this line
		// both an outside touch and back close the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.show();
		return dialog;
	}

	/**
	 * 消息提示框
	 */
	public static ProgressHUD show(Context context,String title,String message, String operate1,String operate2) {
		final ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.dialog_notice);
		// A null or empty title or message hides its view; both buttons only dismiss, so this
		// variant reports no choice back to the caller.
		if (title == null || "".equals(title)) {
			dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.dialog_title);
			txt.setText(title);
		}
		if (message == null || "".equals(message)) {
			dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.dialog_message);
			txt.setText(message);
		}

		TextView btn = (TextView) dialog.findViewById(R.id.dialog_btn1);
		if (!"".equals(operate1)) {
			btn.setText(operate1);
		}
		btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!"".equals(operate2)) {
			btn = (TextView) dialog.findViewById(R.id.dialog_btn2);
			btn.setVisibility(View.VISIBLE);
			btn.setText(operate2);
			btn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.show();
		return dialog;
	}

	/**
	 * Codes 1 to 3 each pick their own message under the warning title; 0 and any other code use
	 * the notice title. The dialog cannot be cancelled, and its only button ends the whole process
	 * with System.exit(0).
	 */
	public static void showAlarmDialog(Context context, int alarmCode) {
		String tv_msg = "";
		String title = "警告";
		if (alarmCode == 1) {
			tv_msg = "您处于模拟器运行环境，点击确定退出应用！";
		} else if (alarmCode == 2) {
			tv_msg = "您的手机已经获取Root权限，应用运行环境存在风险！";
		} else if (alarmCode == 3) {
			tv_msg = "当前应用非官方应用，为保证您的信息安全，请到官方指定渠道下载正版应用，谢谢！";
		} else if (alarmCode == 0) {
			tv_msg = "本次更新十分重要，需要更新后使用。您未授权下载及安装相关权限，即将退出本应用";
			title = "提示！";
		} else {
			tv_msg = "您未授权安装权限，即将退出本应用";
			title = "提示！";
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(tv_msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(0);
					}
				}).create().show();
	}

	/**
	 * 二维码上传时loading
	 * @param message	loading描述
	 */
	public void setQrcodeMessage(CharSequence message){
		// Like setMessage but targets dialog_message, so it applies to dialogs whose layout has
		// that id, such as the notice layout.
		if(message != null && message.length()>0){
			findViewById(R.id.dialog_message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.dialog_message);
			txt.setText(message);
			txt.invalidate();
		}
	}
	/**
	 * app首次登入政策说明
	 */
	public static ProgressHUD showPolicy(Context context,final Handler handler,boolean istrue) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		View view = View.inflate(context,R.layout.dialog_common_policy,null);
		TextView message = (TextView) view.findViewById(R.id.dialog_common_policy_msg2);
		TextView title = (TextView) view.findViewById(R.id.dialog_common_policy_title);
		Button onSure = (Button) view.findViewById(R.id.dialog_common_policy_sure);
		Button onDis = (Button) view.findViewById(R.id.dialog_common_policy_disagree);
		String text = context.getResources().getString(R.string.notice_policy_msg2);
		// The span covers characters 13 to 23 of notice_policy_msg2 (end 24 exclusive), so the
		// string must hold at least 24 characters and the link text must stay at those positions.
		NoLineClickableSpan spanZc = new NoLineClickableSpan(context,"zc");
		SpannableString msp = new SpannableString(text);
		msp.setSpan(spanZc, 13, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		message.setText(msp);
		// LinkMovementMethod routes taps to the span's click handler; without it the span would
		// show but not respond.
		message.setMovementMethod(LinkMovementMethod.getInstance());
		// Shared by both buttons: it dismisses first, then the agree button stores "1" via
		// setPolicAgree and sends what = 2 to the handler, while any other id exits through
		// KActivityStack.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(R.id.dialog_common_policy_sure == v.getId()){
					BaseApp.getInstance().setPolicAgree("1");
					handler.sendEmptyMessage(2);
				}else{
					KActivityStack.getInstance().appExit(context);
				}
			}
		};
		onSure.setOnClickListener(listener);
		onDis.setOnClickListener(listener);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sized from the default display: on a 1080 x 1920 screen this gives 1152 px high and 864
		// px wide.
		lp.height = (int) (display.getHeight() * 0.6);
		lp.width = (int) (display.getWidth() * 0.8);
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.6f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}
