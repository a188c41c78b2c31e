/*
 * Shows material groups in a RecyclerView with a name per row. A tap or a long press goes to an
 * optional listener with the row's current position. addAlbum appends a group and deleteItem only
 * announces a removal. Both keep the adapter in step with the list the caller shares with it.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.MaterialGroupBean;

import java.util.List;

/**
 * 素材分组（两列网格）：点击打开分组，长按删除
 */
public class MaterialGroupAdapter extends RecyclerView.Adapter<MaterialGroupAdapter.MyHolder> {
    private Context context;
    private List<MaterialGroupBean> list;
    private OnItemClickListener onItemClickListener;

    public MaterialGroupAdapter(Context context, List<MaterialGroupBean> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 新建的分组加在最后
     */
    public void addAlbum(MaterialGroupBean bean) {
        // For example, a list of 3 groups grows to 4 and row 3 is announced as inserted, so only
        // the new row is bound.
        list.add(bean);
        notifyItemInserted(list.size() - 1);
    }

    /**
     * 调用者已从列表中移除该分组，这里只刷新
     */
    public void deleteItem(int position) {
        // The list must already be one shorter when this runs. Otherwise the item count and the
        // announced removal do not match.
        notifyItemRemoved(position);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_material_group_show, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.tName.setText(list.get(position).getName());
        // Listeners are set again on each bind because holders are recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition is read at tap time, so after an insert or removal the
                    // index still matches the list.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tName;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tv_name_materialGroupItem);
        }
    }
}
