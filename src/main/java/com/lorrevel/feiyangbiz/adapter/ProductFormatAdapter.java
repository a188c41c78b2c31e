/*
 * Shows each ProductFormatBean as a name and value pair in a RecyclerView, reading the caller's
 * list directly. Each holder looks up its two TextViews once, and each bind sets both texts, so a
 * recycled row never keeps the previous row's values.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.ProductFormatBean;

import java.util.List;

/**
 * 商品预览里的规格列表：每行一个名称和内容
 */
public class ProductFormatAdapter extends RecyclerView.Adapter<ProductFormatAdapter.MyHolder> {
    private Context context;
    private List<ProductFormatBean> list;

    public ProductFormatAdapter(Context context, List<ProductFormatBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_product_format_show, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tName.setText(list.get(position).getAttrName());
        holder.tValue.setText(list.get(position).getAttrValue());
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows rather than throwing.
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tName, tValue;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tv_name_proFormatItem);
            tValue = itemView.findViewById(R.id.tv_value_proFormatItem);
        }
    }
}
