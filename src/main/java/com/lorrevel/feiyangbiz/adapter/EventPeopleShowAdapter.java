/*
 * Shows people as a list of names with round avatar images, or a single empty-state row when there
 * is no one to show. Both the view type and the item count switch on the same non-empty check, so
 * an empty or null list gives exactly one placeholder row. Names come from the bean's alias, with
 * a fixed default label when the alias is missing, and avatars are loaded by Glide from the head
 * image URL.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.EventPeopleBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EventPeopleShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int NORMAL_ITEM=1;
    private final int NULL_ITEM=2;
    private Context context;
    private List<EventPeopleBean> mList;
    public EventPeopleShowAdapter(Context context,List<EventPeopleBean> mList){
        this.context=context;
        this.mList=mList;
    }
    @Override
    public int getItemViewType(int position) {
        // The type is decided by whether the list has entries, not by position, so every row is
        // the same kind: all people rows or the one placeholder.
        if (mList!=null&&mList.size()>0){
            return NORMAL_ITEM;
        }else{
            return NULL_ITEM;
        }
    }

    /**
     * Appends to the list given to the constructor and redraws all rows; when the list goes from
     * empty to non-empty, this also swaps the placeholder for real rows.
     */
    public void update(List<EventPeopleBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder=null;
        if (NORMAL_ITEM==viewType){
            View v = mInflater.inflate(R.layout.item_sponsor_fans_show, parent, false);
            holder=new MyViewHolder(v);
        }else if (NULL_ITEM==viewType){
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder=new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            // The alias is rejected when it is null or when it is the literal text "null"; either
            // case shows the fixed default name instead.
            if (mList.get(position).getAlias()!=null&&
                    !mList.get(position).getAlias().equals(null)&&!mList.get(position).getAlias().equals("null")){
                ((MyViewHolder) holder).mName.setText(""+mList.get(position).getAlias());
            }else{
                ((MyViewHolder) holder).mName.setText("飞羊用户");
            }
            // Glide loads the avatar URL asynchronously into the round image view, so a recycled
            // row gets the new row's image request.
            Glide.with(context).load(mList.get(position).getHeadImgurl()).into(((MyViewHolder) holder).cImg);
        }else if (holder instanceof MyNullHolder){

        }
    }

    @Override
    public int getItemCount() {
        // One row is reported for an empty or null list so the placeholder can be shown.
        if (mList!=null&&mList.size()>0){
            return mList.size();
        }else{
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView mName;
        private CircleImageView cImg;
        public MyViewHolder(View itemView) {
            super(itemView);
            mName=(TextView) itemView.findViewById(R.id.txtName_item_sponsor_fans_show);
            cImg=(CircleImageView) itemView.findViewById(R.id.img_item_sponsor_fans_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder{
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
