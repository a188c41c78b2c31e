/*
 * Lists map POI address beans in a RecyclerView, one row per bean. In each row t1 shows getA(),
 * and t2 shows getC() followed directly by getB() with no separator. When the list is null or
 * empty, the adapter still reports one row and draws it with the shared empty layout, so the
 * screen shows a placeholder. Taps on any row, the placeholder included, go to the optional
 * OnItemClickListener with the row's position at tap time.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.MapPoiAddressBean;

import java.util.List;

public class MapAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MapPoiAddressBean> list;
    private final int NORMAL_ITEM = 1; // 不同的类型
    private final int NULL_ITEM = 2; // 不同的类型
    private OnItemClickListener onItemClickListener;

    public MapAddressAdapter(Context context, List<MapPoiAddressBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type. It depends only on whether the list is empty, so the
        // rows are either all placeholders or all normal.
        if (list == null || list.size() <= 0) {
            return NULL_ITEM;
        }
        return NORMAL_ITEM;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_map_address_show, parent, false);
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
            ((MyHolder) holder).t1.setText(list.get(position).getA());
            ((MyHolder) holder).t2.setText(list.get(position).getC() + list.get(position).getB());
        } else if (holder instanceof MyNullHolder) {

        }

        // The placeholder row also gets this listener and reports position 0, so a handler must
        // check that the list is non-empty before indexing into it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    //获取当前点击位置的下标
                    int pos = holder.getLayoutPosition();
                    //回调点击方法
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 3 beans give 3 rows, while a null or empty list gives the single
        // placeholder row.
        return (list != null && list.size() > 0 ? list.size() : 1);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView t1, t2;

        public MyHolder(View itemView) {
            super(itemView);
            t1 = (TextView) itemView.findViewById(R.id.tv1_map_address_show);
            t2 = (TextView) itemView.findViewById(R.id.tv2_map_address_show);

        }
    }

    /**
     * Placeholder holder; it binds no views.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
