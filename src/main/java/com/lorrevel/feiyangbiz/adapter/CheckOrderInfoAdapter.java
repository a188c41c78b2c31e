/*
 * Feeds the item rows of an order to a ListView. Each CheckOrderInfoBean supplies a picture path,
 * title, price and quantity. getView inflates a row only when no recycled one is given, keeps its
 * views in a MyHolder in the view's tag, and then binds the bean at the position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CheckOrderInfoBean;

import java.util.List;

/**
 * Item rows of a checked order in CheckOrderInfoActivity's ListView: picture, title, unit price
 * and quantity.
 */
public class CheckOrderInfoAdapter extends BaseAdapter {
    private Context context;
    private List<CheckOrderInfoBean> list;

    public CheckOrderInfoAdapter(Context context, List<CheckOrderInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // On reuse the holder comes from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_order_info_show, parent, false);
            holder = new MyHolder();
            holder.imgPro = (ImageView) convertView.findViewById(R.id.imgPro_item_checkOrderInfo_show);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle_item_checkOrderInfo_show);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice_item_checkOrderInfo_show);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum_item_checkOrderInfo_show);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        CheckOrderInfoBean bean = list.get(position);
        // Glide loads the picture in the background and sets it on imgPro when it is ready.
        // Because the target is the reused ImageView, Glide replaces the earlier request on a
        // recycled row.
        Glide.with(context).load(bean.getPicPath()).into(holder.imgPro);
        holder.tvTitle.setText(bean.getTitle());
        // The price is appended as it stands after the ¥ sign. For example, a price of 12.5 shows
        // as "¥12.5".
        holder.tvPrice.setText("¥" + bean.getPrice());
        // The quantity follows a multiplication sign. For example, a num of 3 shows as "×3".
        holder.tvNum.setText("×" + bean.getNum());
        return convertView;
    }

    class MyHolder {
        ImageView imgPro;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvNum;
    }
}
