/*
 * Builds a picker of appointment slots for the coming week and posts the chosen one. addDays()
 * adds one block per working day, with a row per period, and records every row in rows. Tapping a
 * row calls select(), which marks that row alone and stores its date and period. The confirm
 * button submits only once a date has been picked. The reply goes through ReplyCallBack, whose
 * done dialog closes the screen.
 */
package com.melriza.ykgjj.Activity.online;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melriza.ykgjj.Common.Base.BaseActivity;
import com.melriza.ykgjj.Common.Util.ToastUtils;
import com.melriza.ykgjj.R;
import com.melriza.ykgjj.View.HorizontalTitleValue;
import com.melriza.ykgjj.View.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The appointment time (预约时间), opened from YywdActivity with the business ("title"): the
 * working days of the coming week, each with a morning and an afternoon period, one to pick;
 * 确认预约 sends the business, date and period to the appointment gateway (TO_YYTJ) and shows
 * its answer.
 */
public class YysjActivity extends BaseActivity {
    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1 and Saturday as 7.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * The period time text, not its name, is what gets sent as yysj.
     */
    private static final String[] PERIODS = {"09:00-11:30", "13:30-16:30"};
    private static final String[] PERIOD_NAMES = {"上午", "下午"};

    private String stitle;
    private LinearLayout container;
    private Button btnYysj;
    private final List<HorizontalTitleValue> rows = new ArrayList<>();
    /**
     * An empty yyrq means no slot is picked; yyrq and yysj are always set together in select().
     */
    private String yyrq = "";
    private String yysj = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_yysj;
    }

    @Override
    protected void findView() {
        container = (LinearLayout) findViewById(R.id.yysj_container);
        btnYysj = (Button) findViewById(R.id.btn_yysj);
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);
        stitle = getIntent().getStringExtra("title");
        // With no "title" extra, the default title is used, and it is also the business sent as
        // yyyw.
        if (stitle == null || "".equals(stitle)) {
            stitle = getString(R.string.tqyy);
        }
        setTitle(stitle);
        addDays();
        btnYysj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(yyrq)) {
                    ToastUtils.showShort(YysjActivity.this, "请选择预约时间");
                } else {
                    submit();
                }
            }
        });
    }

    /** One block per working day of the next seven days, from tomorrow on. */
    private void addDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        // Any seven consecutive days contain one Saturday and one Sunday, so this always yields
        // five day blocks. For example, starting on a Thursday gives Fri, Mon, Tue, Wed and Thu.
        for (int i = 0; i < 7; i++) {
            // Adding a day before reading it keeps today out of the list.
            day.add(Calendar.DAY_OF_MONTH, 1);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
                continue;
            }
            final String date = format.format(day.getTime());
            View view = View.inflate(this, R.layout.linearlayout_container, null);
            LinearLayout block = (LinearLayout) view.findViewById(R.id.llayout_container);
            TextView blockTitle = (TextView) view.findViewById(R.id.linearlayout_container_title);
            blockTitle.setVisibility(View.VISIBLE);
            blockTitle.setText(date + " " + WEEK[weekday - 1]);
            for (int p = 0; p < PERIODS.length; p++) {
                final String period = PERIODS[p];
                final HorizontalTitleValue row = new HorizontalTitleValue(this);
                row.setTitle(PERIOD_NAMES[p] + " " + period);
                row.setValue("");
                row.setInfoImage(R.mipmap.site_icon_select_nor);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(row, date, period);
                    }
                });
                // rows holds the rows of all days, so picking one row clears a row picked on
                // another day.
                rows.add(row);
                block.addView(row);
            }
            container.addView(block);
        }
    }

    private void select(HorizontalTitleValue selected, String date, String period) {
        for (HorizontalTitleValue row : rows) {
            // Rows are compared by reference, so exactly one row is marked "已选择" and all others
            // are reset.
            row.setInfoImage(row == selected ? R.mipmap.site_icon_select_sel : R.mipmap.site_icon_select_nor);
            row.setValue(row == selected ? "已选择" : "");
        }
        yyrq = date;
        yysj = period;
    }

    private void submit() {
        // Business code "91326". The date, in yyyy-MM-dd form, and the period travel as one JSON
        // string in ybmapMessage.
        RequestParams params = netapi.getBaseRequestParams("91326", TO_YYTJ);
        JSONObject ybmsg = new JSONObject();
        try {
            ybmsg.put("yyyw", stitle);
            ybmsg.put("yyrq", yyrq);
            ybmsg.put("yysj", yysj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("ybmapMessage", ybmsg.toString());
        mprogressHUD = ProgressHUD.show(this, "请稍候...", false, false, null);
        x.http().post(params, new ReplyCallBack(this) {
            @Override
            void onOk(JSONObject object) {
                // The dialog shows the reply's msg, or "预约成功" when msg is empty; its 确定 button
                // closes this screen.
                showDone(object, "预约成功");
            }
        });
    }
}
