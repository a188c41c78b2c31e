/*
 * Supplies material group names to a ListView, one row per MaterialGroupBean. It reuses the item
 * layout of the product category chooser.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.MaterialGroupBean;

import java.util.List;

/**
 * 移动素材时底部弹框里的分组列表（ListView），每行一个分组名称
 */
public class GroupBottomAdapter extends BaseAdapter {
    private Context context;
    private List<MaterialGroupBean> list;

    public GroupBottomAdapter(Context context, List<MaterialGroupBean> list) {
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
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its TextView is looked up again on every call,
        // since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pro_cate_choose, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text_name_proCate)).setText(list.get(position).getName());
        return convertView;
    }
}
