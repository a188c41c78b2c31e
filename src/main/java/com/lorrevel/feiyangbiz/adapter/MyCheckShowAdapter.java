/*
 * Lists a store's checkers in a RecyclerView, each row showing an avatar, a name, a phone number
 * and a delete label. A single RvItemClick listener receives two events: a tap on the delete
 * label, and a long press anywhere on the row. Both report the delete label view and the row's
 * current layout position. A null or empty list shows one placeholder row that carries no
 * listeners. update appends beans and deleteItem removes one, and both redraw the whole list.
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
import com.lorrevel.feiyangbiz.bean.MyCheckerBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyCheckShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyCheckerBean> list;
    private final int NORMAL_ITEM = 1; // 不同的类型
    private final int NULL_ITEM = 2; // 不同的类型
    private RvItemClick onItemClickListener;

    public MyCheckShowAdapter(Context context, List<MyCheckerBean> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Appends rather than replaces, so passing the same page twice shows its rows twice. Requires
     * the list given to the constructor to be non-null.
     */
    public void update(List<MyCheckerBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, chosen only by whether the list is empty.
        if (list == null || list.size() <= 0) {
            return NULL_ITEM;
        }
        return NORMAL_ITEM;

    }


    public void setOnItemClickListener(RvItemClick listener) {
        this.onItemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_my_store_checker_show, parent, false);
            holder = new MyHolder(v);
        } else if (NULL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            // The avatar is loaded by Glide from the bean's head image URL.
            Glide.with(context).load(list.get(position).getHeadImgurl()).into(((MyHolder) holder).imageView);
            ((MyHolder) holder).mName.setText(list.get(position).getUserName() + "");
            ((MyHolder) holder).mPhone.setText("手机号码：" + list.get(position).getUserPhone());
            ((MyHolder) holder).mDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        //获取当前点击位置的下标
                        int pos = holder.getLayoutPosition();
                        //回调点击方法
                        onItemClickListener.onItemClick(((MyHolder) holder).mDel, pos);
                    }
                }
            });



            // The long press reports the delete label view, not the row view. It returns true, so
            // the press counts as handled even when no listener is set.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        //获取当前点击位置的下标
                        int pos = holder.getLayoutPosition();
                        //回调点击方法
                        onItemClickListener.onItemLongClick(((MyHolder) holder).mDel, pos);
                    }
                    return true;
                }
            });

        } else if (holder instanceof MyNullHolder) {

        }

    }

    @Override
    public int getItemCount() {
        // For example, 2 checkers give 2 rows, while a null or empty list gives 1 placeholder row.
        return (list != null && list.size() > 0 ? list.size() : 1);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView mName;
        TextView mPhone;
        TextView mDel;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (CircleImageView) itemView.findViewById(R.id.img_checker_myStore_Show);
            mName = (TextView) itemView.findViewById(R.id.tvName_checker_myStore_Show);
            mPhone = (TextView) itemView.findViewById(R.id.tvPhone_checker_myStore_Show);
            mDel = (TextView) itemView.findViewById(R.id.tvDel_checker_myStore_Show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Both callbacks receive the row's delete label view and the row's layout position at the
     * moment of the gesture.
     */
    public interface RvItemClick {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    /**
     * Does nothing when the list is null or empty; otherwise position must be a valid index.
     * notifyDataSetChanged rebinds every row, which also covers the switch to the placeholder when
     * the last checker is removed.
     */
    public void deleteItem(int position) {
        if (list != null && !list.isEmpty()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }



}
