/*
 * Supplies bill category names to a ListView, one row per BillCateBean. getView reuses recycled
 * rows through a ViewHolder stored in the view's tag.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.BillCateBean;

import java.util.List;

/**
 * 惠民券对账单分类选择（底部弹框中的 ListView），每行显示分类名称
 */
public class BillCateChooseAdapter extends BaseAdapter {

    private Context context;
    private List<BillCateBean> list;

    public BillCateChooseAdapter(Context context, List<BillCateBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the BillCateBean at the position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder. A recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_cate_choose, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_name_billCateChoose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The "" + prefix turns the name into a String, so a null name shows as "null".
        holder.tvName.setText("" + list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
    }
}
