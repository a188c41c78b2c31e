/*
 * Supplies the names of the groups an item can move to, to a ListView, one row per GroupMoveBean.
 * A recycled row is reused, and its name view is looked up again on each call.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.GroupMoveBean;

import java.util.List;

/**
 * 移动分组弹框：可移入的分组列表
 */
public class GroupMoveShowAdapter extends BaseAdapter {

    private Context context;
    private List<GroupMoveBean> list;

    public GroupMoveShowAdapter(Context context, List<GroupMoveBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the size of the list given in the constructor, with no null check.
        return list.size();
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
        // A new row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_move_show, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_group_move_item);
        tvName.setText(list.get(position).getName());
        return convertView;
    }
}
