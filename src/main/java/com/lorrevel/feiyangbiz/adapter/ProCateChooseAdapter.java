/*
 * Fills a ListView with one row per KindBean showing its name. getView inflates a row only when no
 * convertView is offered and keeps a ViewHolder as the view's tag, so recycled rows skip
 * findViewById. A null list gives no rows.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.KindBean;

import java.util.List;

/**
 * 底部弹框里的分类列表（ListView），每行一个分类名称
 */
public class ProCateChooseAdapter extends BaseAdapter {
    private Context context;
    private List<KindBean> list;

    public ProCateChooseAdapter(Context context, List<KindBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the current order and are not tied to a
        // particular KindBean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is attached with setTag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pro_cate_choose, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.item_text_name_proCate);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so only the text changes.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
    }
}
