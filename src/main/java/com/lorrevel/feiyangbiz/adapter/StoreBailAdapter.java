/*
 * Lists a store's deposit payments: each StoreBailBean is bound into a row showing the amount
 * paid, payment time, payment method and the app launcher icon. The context passed to the
 * constructor is used both to inflate rows and for Glide image loading.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreBailBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class StoreBailAdapter extends RecyclerView.Adapter<StoreBailAdapter.MyViewHolder> {
    private Context context;
    private List<StoreBailBean> list;


    public StoreBailAdapter(Context context, List<StoreBailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_store_bail_show, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The prefix text is joined with the bean's amount as returned, with no number formatting.
        holder.mMoney.setText("已交纳：" + list.get(position).getPaymentMoney());
        //时间格式转化
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日hh时mm分ss秒",
                Locale.getDefault());
        // The formatter is built on each bind with the device's default locale.
        holder.mTime.setText("支付时间：" + df.format(list.get(position).getPayTime()));
        // Pay type 2 maps to Alipay and 1 to WeChat Pay. Any other code, including 0, shows the
        // generic other-method label.
        if (list.get(position).getPayType() == 2) {
            holder.mPayType.setText("支付方式：支付宝支付");
        } else if (list.get(position).getPayType() == 1) {
            holder.mPayType.setText("支付方式：微信支付");
        } else {
            holder.mPayType.setText("支付方式：其他方式");
        }

        //加载图片
        Glide.with(context).load(R.mipmap.ic_app_launcher).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : 1;
    }


    /**
     * Static, so it holds no reference to the adapter; it only caches the row's four child views.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mMoney;//已交纳的费用
        private TextView mTime;//交费时间
        private ImageView imageView;//图标
        private TextView mPayType;//支付方式



        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_img_storeBail);
            mMoney = itemView.findViewById(R.id.item_text_payMoney_storeBail);
            mPayType = itemView.findViewById(R.id.item_text_payType_storeBail);
            mTime = itemView.findViewById(R.id.item_text_time_storeBail);
        }
    }


}
