/*
 * Shows the sign-up form fields set for an event, one row per EventInfoApplyBean with its name and
 * a required or optional label. The first two positions never show a delete icon, so only later
 * rows can report a delete tap to the optional listener. deleteItem removes an entry by position
 * and refreshes the list. Data is held by reference, and update adds new entries to the end.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.EventInfoApplyBean;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;

public class EventEditSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<com.lorrevel.feiyangbiz.bean.EventInfoApplyBean> mDemoList;
    private Context mContext;

    public EventEditSetAdapter(Context mContext, List<com.lorrevel.feiyangbiz.bean.EventInfoApplyBean> mDemoList) {
        this.mContext = mContext;
        this.mDemoList = mDemoList;

    }

    public void update(List<EventInfoApplyBean> list) {
        this.mDemoList.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnDelClickListener {
        void onDelClick(View view, int position);
    }

    /**
     * Null until setOnDelClickListener is called; until then, delete taps are ignored.
     */
    private OnDelClickListener onDelClickListener;

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_event_release_ticketinfo_set, parent, false);
        DemoHolder holder = new DemoHolder(view);
        return holder;
    }


    public class DemoHolder extends RecyclerView.ViewHolder {
        TextView tName;
        TextView tRequired;
        ImageView imgDel;

        public DemoHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.item_tv_apply_info_name);
            tRequired = itemView.findViewById(R.id.item_tv_apply_info_required);
            imgDel = itemView.findViewById(R.id.item_img_apply_info_del);
        }
    }

    /**
     * The position must be within the list, or remove throws.
     */
    public void deleteItem(int position) {
        // Logs the position under a fixed tag through the imported Log utility.
        Log.i("mymy", position + "");
        mDemoList.remove(position);
        // After the removal notice, a full data refresh rebinds the remaining rows, so their
        // positions are recomputed, including which rows hide the delete icon.
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DemoHolder demoHolder = (DemoHolder) holder;
        EventInfoApplyBean mBean = mDemoList.get(position);
        demoHolder.tName.setText(mBean.getNickName());
        // Positions 0 and 1 hide the delete icon; after a deletion, whichever entries now sit at
        // those positions are protected.
        if (position == 0 || position == 1) {
            demoHolder.imgDel.setVisibility(View.GONE);

        } else {
            demoHolder.imgDel.setVisibility(View.VISIBLE);

        }
        // A required value of 1 shows the required label, 0 shows the optional label, and any
        // other value shows empty text.
        if (mBean.getRequired() == 1) {
            demoHolder.tRequired.setText("必填");
        } else if (mBean.getRequired() == 0) {
            demoHolder.tRequired.setText("选填");
        } else {
            demoHolder.tRequired.setText("");
        }
        demoHolder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelClickListener != null) {
                    // Reads the layout position at tap time instead of the bound position, which
                    // can be stale after a removal.
                    int pos = demoHolder.getLayoutPosition();
                    onDelClickListener.onDelClick(demoHolder.imgDel, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return mDemoList == null ? 0 : mDemoList.size();
    }
}
