/*
 * Shows a list of product entries in a RecyclerView, each row with image, title, stock count, ID
 * and price, or a single empty-state row when the list is null or empty. getItemViewType and
 * getItemCount test the same condition, so an empty list yields exactly one ITEM_NULL row and a
 * non-empty list yields one ITEM_NORMAL row per entry. The adapter keeps the caller's list
 * reference, and update appends to that list and redraws everything. Row clicks go to a listener
 * set through setOnItemClickListener.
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
import com.lorrevel.feiyangbiz.bean.MyProListBean;

import java.util.List;

public class ProductChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyProListBean> list;

    public ProductChooseAdapter(Context context, List<MyProListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * View-type codes: ITEM_NULL picks the empty-state layout and ITEM_NORMAL the product row
     * layout.
     */
    private static final int ITEM_NULL = 0;
    private static final int ITEM_NORMAL = 1;

    /**
     * Every position gets the same type, decided only by whether the list has entries; the initial
     * ITEM_NORMAL value is always overwritten by one of the two branches.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ITEM_NORMAL;

        if (list != null && list.size() > 0) {
            type = ITEM_NORMAL;
        } else {
            type = ITEM_NULL;
        }

        return type;
    }

    /**
     * Appends to the list given at construction, so that list must be non-null and mutable;
     * notifyDataSetChanged rebinds all rows, which also swaps the empty-state row for product rows
     * once data arrives.
     */
    public void update(List<MyProListBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * May stay null; the row click handler checks it before each call, so taps without a listener
     * do nothing.
     */
    private MyProListAdapter.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(MyProListAdapter.OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    //接口回调
    public interface OnItemClickListener{
        void onItemClick(View view, int position);

    }

    /**
     * Returns null for any viewType other than the two codes, but getItemViewType only ever
     * produces those two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;

        if (ITEM_NORMAL == viewType){
            v = mInflater.inflate(R.layout.item_product_choose_show,parent,false);
            holder = new MyViewHolder(v);
        }else if (viewType == ITEM_NULL){
            v = mInflater.inflate(R.layout.item_product_choose_empty,parent,false);
            holder = new MyNullHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only product rows need binding; position indexes the list directly because no header row
        // comes before the entries.
        if (holder instanceof MyViewHolder){
            ((MyViewHolder) holder).mName.setText(list.get(position).getTitle());
            ((MyViewHolder) holder).mNum.setText("（库存"+list.get(position).getNum()+"）");
            ((MyViewHolder) holder).mId.setText("ID："+list.get(position).getId());
            ((MyViewHolder) holder).mPrice.setText("价格：￥"+list.get(position).getPrice());
            Glide.with(context).load(list.get(position).getImage()).into(((MyViewHolder) holder).imageView);

            // The listener is replaced on every bind, and the position is read at tap time via
            // getLayoutPosition, so it reflects where the row sits now rather than where it was
            // when bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView,pos);
                    }
                }
            });
        }
    }

    /**
     * For example, three entries give 3 rows, while a null or empty list gives 1 row for the
     * empty-state view.
     */
    @Override
    public int getItemCount() {
        return (list != null && list.size() > 0) ? list.size() : 1;
    }


    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView mName, mNum, mId, mPrice;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_myPro_list_chooseShow);
            mName = itemView.findViewById(R.id.txt_name_myProChooseShow);
            mNum = itemView.findViewById(R.id.txt_num_myProChooseShow);
            mId = itemView.findViewById(R.id.txt_id_myProChooseShow);
            mPrice = itemView.findViewById(R.id.txt_price_myProChooseShow);
        }

    }

}
