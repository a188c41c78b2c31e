/*
 * Lists customers for a coupon mass send, one row per CustomerShowBean. Each row has a check icon
 * from isChoose, the alias, a labelled phone number and a Glide-loaded head image. check flips one
 * bean's flag and refreshes just that row, and update appends into the list passed to the
 * constructor. Taps go to one OnItemClickListener with the current layout position. The row count
 * equals the list size, so there is no placeholder row and the list must not be null.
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
import com.lorrevel.feiyangbiz.bean.CustomerShowBean;

import java.util.List;

public class CouponPeopleMassAdapter extends RecyclerView.Adapter {
    private OnItemClickListener onItemClickListener;
    private List<CustomerShowBean> list;
    private Context context;

    public CouponPeopleMassAdapter(Context context, List<CustomerShowBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Positions outside 0 to size - 1 are ignored, so a stale position from a removed row does
     * nothing.
     */
    public void check(int position, boolean isCheck){
        if(position>=0 && position<list.size()){
            list.get(position).setChoose(isCheck);
            // A non-null payload lets the default item animator reuse the same holder for the
            // change instead of cross-fading a copy; the row is still fully rebound through
            // onBindViewHolder.
            notifyItemChanged(position,"");
        }
    }

    public void checkAll(){

    }

    /**
     * Appends and rebinds every row; existing choose flags are kept.
     */
    public void update(List<CustomerShowBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_people_mass_coupon,parent,false);
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MyViewHolder){
            // The icon is set on every bind so a recycled holder never keeps the previous
            // customer's check state.
            if(list.get(position).isChoose()){
                ((MyViewHolder) holder).imgCheck.setImageResource(R.mipmap.ic_check_ed);
            }else{
                ((MyViewHolder) holder).imgCheck.setImageResource(R.mipmap.ic_check_un);
            }
            ((MyViewHolder) holder).mName.setText(list.get(position).getAlias());
            ((MyViewHolder) holder).mPhone.setText("电话：" + list.get(position).getPhone());
            Glide.with(context).load(list.get(position).getHeadImgurl()).into(((MyViewHolder) holder).imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // Read at click time so it matches the row's current place after inserts or
                    // removals.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView,pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCheck;
        private ImageView imageView;
        private TextView mName,mPhone;
        public MyViewHolder(View itemView) {
            super(itemView);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck_coupon_people_mass_show);
            imageView = (ImageView)itemView.findViewById(R.id.img_coupon_people_mass_show);
            mName = (TextView)itemView.findViewById(R.id.tvName_coupon_people_mass_show);
            mPhone = (TextView)itemView.findViewById(R.id.tvPhone_coupon_people_mass_show);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

}
