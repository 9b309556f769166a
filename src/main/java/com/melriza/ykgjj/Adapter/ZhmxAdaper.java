/*
 * Shows records in which each row is a list of GjjmxBean.ResultBean name, title and info items
 * rather than a single bean. getView first clears all fifteen text views of the row, then walks
 * that row's items and sends each one to a fixed value view and its caption by matching the name
 * key. Names outside the matched set are ignored, and a key missing from a row leaves its views
 * blank.
 */
package com.melriza.ykgjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.ykgjj.Bean.GjjmxBean;
import com.melriza.ykgjj.R;

import java.util.List;

public class ZhmxAdaper extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The outer list has one entry per row, and each inner list holds that row's fields as
     * separate ResultBean items.
     */
    private List<List<GjjmxBean.ResultBean>> data;

    public ZhmxAdaper(Context context, List<List<GjjmxBean.ResultBean>> data){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.data = data;

    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole inner list for the row, not a single field.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            // Inflating with a null parent means layout params declared on the XML root are not
            // applied to the row.
            convertView = mInflater.inflate(R.layout.item_zhmx_list_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.ywlx = (TextView) convertView.findViewById(R.id.ywlx);
            viewHolder.jyrq = (TextView) convertView.findViewById(R.id.jyrq_info);
            viewHolder.zhlx = (TextView) convertView.findViewById(R.id.zhlx_info);
            viewHolder.fse = (TextView) convertView.findViewById(R.id.fse_info);
            viewHolder.fslxe = (TextView) convertView.findViewById(R.id.fslxe_info);
            viewHolder.zhye = (TextView) convertView.findViewById(R.id.zhye_info);
            viewHolder.zy = (TextView) convertView.findViewById(R.id.zy_info);
            viewHolder.jbjg= (TextView) convertView.findViewById(R.id.jbjg_info);

            viewHolder.jyrq_title= (TextView) convertView.findViewById(R.id.jyrq_title);
            viewHolder.zhlx_title= (TextView) convertView.findViewById(R.id.zhlx_title);
            viewHolder.fse_title= (TextView) convertView.findViewById(R.id.fse_title);
            viewHolder.fslxe_title= (TextView) convertView.findViewById(R.id.fslxe_title);
            viewHolder.zhye_title= (TextView) convertView.findViewById(R.id.zhye_title);
            viewHolder.zy_title= (TextView) convertView.findViewById(R.id.zy_title);
            viewHolder.jbjg_title= (TextView) convertView.findViewById(R.id.jbjg_title);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            // Every bind first blanks all fifteen views, because the loop below writes only the
            // keys present in this row. Without this step, a reused row would keep another
            // record's value for any key this row lacks.
            for (TextView tv : new TextView[]{viewHolder.ywlx, viewHolder.jyrq, viewHolder.zhlx, viewHolder.fse,
                    viewHolder.fslxe, viewHolder.zhye, viewHolder.zy, viewHolder.jbjg, viewHolder.jyrq_title,
                    viewHolder.zhlx_title, viewHolder.fse_title, viewHolder.fslxe_title, viewHolder.zhye_title,
                    viewHolder.zy_title, viewHolder.jbjg_title}) {
                tv.setText("");
            }
            // Names are matched exactly and case-sensitively, and a null name throws. If one name
            // appears twice in a row, the later item overwrites the earlier one. For a row holding
            // FSE with title T and info 100, fse shows 100 and fse_title shows T.
            for (int i = 0;i<data.get(position).size();i++){
                    String info = data.get(position).get(i).getInfo();
                    String name = data.get(position).get(i).getName();
                    String title = data.get(position).get(i).getTitle();
                    // Keys do not map to views by the same name: ZhaiYao fills zy, JZRQ fills
                    // jyrq, GRZHYE fills zhye and JZNY fills zhlx.
                    if (name.equals("ZhaiYao")){
                        viewHolder.zy.setText(info);
                        viewHolder.zy_title.setText(title);
                    }else if (name.equals("JZRQ")){
                        viewHolder.jyrq.setText(info);
                        viewHolder.jyrq_title.setText(title);
                    }else if (name.equals("FSE")){
                        viewHolder.fse.setText(info);
                        viewHolder.fse_title.setText(title);
                    }else if(name.equals("GRZHYE")){
                        viewHolder.zhye.setText(info);
                        viewHolder.zhye_title.setText(title);
                    }else if(name.equals("JBJG")){
                        viewHolder.jbjg.setText(info);
                        viewHolder.jbjg_title.setText(title);
                    }else if(name.equals("FSLXE")){
                        viewHolder.fslxe.setText(info);
                        viewHolder.fslxe_title.setText(title);
                    }else if(name.equals("BEIZHU")){
                        // For BEIZHU only the info is shown, in ywlx. Its title is not used, and
                        // the holder has no caption view for ywlx.
                        viewHolder.ywlx.setText(info);
                    }else if(name.equals("JZNY")){
                        viewHolder.zhlx.setText(info);
                        viewHolder.zhlx_title.setText(title);
                    }
            }
        return convertView;
    }

    /**
     * The holder's views are found once per inflation and then reused for every later bind of that
     * row.
     */
    private class ViewHolder {
        TextView ywlx;
        TextView jyrq;
        TextView zhlx;
        TextView fse;
        TextView fslxe;
        TextView zhye;
        TextView zy;
        TextView jbjg;
        TextView jyrq_title;
        TextView zhlx_title;
        TextView fse_title;
        TextView fslxe_title;
        TextView zhye_title;
        TextView zy_title;
        TextView jbjg_title;
    }
}
