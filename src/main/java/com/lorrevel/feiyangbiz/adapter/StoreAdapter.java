/*
 * Binds each MyStoreBean to a row showing its image, name, mobile number and a state label derived
 * from getState. Two listeners are held: a tap on the row goes to OnItemClickListener and a tap on
 * the state label goes to OnOpenClickListener. Each listener receives the holder's layout position
 * at click time. Both click handlers are re-created on every bind and do nothing while their
 * listener is unset.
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
import com.lorrevel.feiyangbiz.bean.MyStoreBean;

import java.util.List;

/**
 * 我的店铺列表：店铺头像、名称、手机号和状态。点整行选店，点状态（未激活时为“立即激活”）交给 OnOpenClickListener。
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {
    private Context context;
    private List<MyStoreBean> list;
    private OnItemClickListener onItemClickListener;
    private OnOpenClickListener onOpenClickListener;

    public StoreAdapter(Context context, List<MyStoreBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnOpenClickListener(OnOpenClickListener listener) {
        onOpenClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_store_show, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The bean is fetched once, and every field shown comes from it.
        MyStoreBean bean = list.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvPhone.setText(bean.getMobile());
        // 1 旗舰版，3/5/6 专业版，4 未激活，其余已停业
        int state = bean.getState();
        // Example: state 5 shows 专业版 and state 4 shows 立即激活. A code not listed, such as 0 or 2,
        // falls through to 已停业.
        if (state == 1) {
            holder.tvState.setText("旗舰版");
        } else if (state == 3 || state == 5 || state == 6) {
            holder.tvState.setText("专业版");
        } else if (state == 4) {
            holder.tvState.setText("立即激活");
        } else {
            holder.tvState.setText("已停业");
        }
        Glide.with(context).load(bean.getStoreImage()).into(holder.imgStore);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        // The label is clickable whatever the state, so any check that a shop still needs
        // activating must happen in OnOpenClickListener.
        holder.tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOpenClickListener != null) {
                    onOpenClickListener.onOpenClick(holder.tvState, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return list == null ? 0 : list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgStore;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvState;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgStore = itemView.findViewById(R.id.item_img_myStore);
            tvName = itemView.findViewById(R.id.item_text_name_myStore);
            tvPhone = itemView.findViewById(R.id.item_text_phone_myStore);
            tvState = itemView.findViewById(R.id.item_text_state_myStore);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnOpenClickListener {
        void onOpenClick(View view, int position);
    }
}
