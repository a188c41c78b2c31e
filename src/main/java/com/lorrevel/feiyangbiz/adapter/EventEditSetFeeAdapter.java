/*
 * Shows an editable list of ticket types, where each row has a name, price and count field, and
 * writes every edit straight back into the EventTicketBean at that row's position. The list is
 * kept by reference, so the caller's own list holds the edited beans and sees rows added by update
 * or removed by deleteItem. Each bind replaces the row's three TextWatchers and tags each field
 * with its position. A watcher writes only while its field's tag still equals the position it
 * captured. The delete icon reports clicks through OnDelFeeClickListener, and the first row can be
 * neither deleted from the icon nor removed by deleteItem.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.EventTicketBean;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;

public class EventEditSetFeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    /**
     * Same list object the constructor received: watchers set fields on its beans, update appends
     * to it and deleteItem removes from it.
     */
    private List<EventTicketBean> mDemoList;
    public EventEditSetFeeAdapter(Context mContext, List<EventTicketBean> mDemoList){
        this.mContext=mContext;
        this.mDemoList=mDemoList;
    }

    /**
     * Appends to the current rows instead of replacing them, then rebinds everything so each row's
     * watchers capture current positions.
     */
    public void update(List<EventTicketBean> list){
        mDemoList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_event_release_ticket_set, parent, false);
        RecyclerView.ViewHolder holder = new DemoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        DemoHolder demoHolder=(DemoHolder) holder;
        EventTicketBean mBean=mDemoList.get(position);
        // The first row has no delete icon, which matches deleteItem refusing position 0, so at
        // least one ticket row stays once the list is non-empty.
        if (position==0){
            demoHolder.imageView.setVisibility(View.GONE);
        }else{
            demoHolder.imageView.setVisibility(View.VISIBLE);
        }
        // Removing before the setText calls below keeps those calls from firing the previous
        // bind's watchers, which would copy this row's new text into the bean at whatever position
        // they had captured.
        demoHolder.edtName.removeTextChangedListener(demoHolder.nameWatcher);
        demoHolder.edtMoney.removeTextChangedListener(demoHolder.moneyWatcher);
        demoHolder.edtCount.removeTextChangedListener(demoHolder.countWatcher);
        // The tag marks which position the field currently shows; the watchers compare it with
        // their captured position before writing.
        demoHolder.edtName.setTag(position);
        demoHolder.edtName.setText(mBean.getTicketName());

        demoHolder.edtMoney.setTag(position);
        // A price of 0 shows as an empty field rather than "0.0"; any other value goes through
        // string concatenation, so 25 shows as "25.0".
        if (mBean.getTicketPrice()==0){
            demoHolder.edtMoney.setText("");
        }else{
            demoHolder.edtMoney.setText(""+mBean.getTicketPrice());
        }

        demoHolder.edtCount.setTag(position);
        if (mBean.getTicketNum()==0){
            demoHolder.edtCount.setText("");
        }else{
            demoHolder.edtCount.setText(""+mBean.getTicketNum());
        }
        // Each bind first removes this holder's earlier watchers, so only these three write back.
        demoHolder.edtName.addTextChangedListener(demoHolder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The tag and the captured position differ only if the field was re-tagged by a
                // later bind while this watcher stayed attached; in that case the edit is not
                // stored.
                int p=(Integer)demoHolder.edtName.getTag();
                if (p==position){
                    mDemoList.get(position).setTicketName(s.toString());
                }

            }
        });
        demoHolder.edtMoney.addTextChangedListener(demoHolder.moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                int p=(Integer)demoHolder.edtMoney.getTag();
                if (p==position){
                    // An emptied field stores 0, which the bind above shows as blank again, so
                    // clearing a price survives a rebind.
                    if(s.toString().equals("")){
                        mDemoList.get(position).setTicketPrice(0);
                    }else{
                        // Text that does not parse as a double leaves the stored price as it
                        // was; the empty case is handled separately.
                        try {
                            mDemoList.get(position).setTicketPrice(Double.parseDouble(s.toString()));
                        } catch (NumberFormatException e) {
                        }
                    }

                }
            }
        });
        demoHolder.edtCount.addTextChangedListener(demoHolder.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                int p=(Integer)demoHolder.edtCount.getTag();
                if (p==position){
                    if (s.toString().equals("")){
                        mDemoList.get(position).setTicketNum(0);
                    }else{
                        // Text that does not parse as an int leaves the stored count as it
                        // was; the empty case is handled separately.
                        try {
                            mDemoList.get(position).setTicketNum(Integer.parseInt(s.toString()));
                        } catch (NumberFormatException e) {
                        }
                    }

                }
            }
        });
        // The click handler is attached only if a listener was set before this bind, and it
        // reports the position captured at bind time, not a live adapter position.
        if(ondelFeeCliclListener!=null){
            ((DemoHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ondelFeeCliclListener.onDelFeeClick(((DemoHolder)holder).imageView,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a crash.
        return mDemoList == null ? 0 : mDemoList.size();
    }

    public class DemoHolder extends RecyclerView.ViewHolder {
        EditText     edtName;
        EditText     edtMoney;
        EditText     edtCount;
        ImageView imageView;
        TextWatcher nameWatcher, moneyWatcher, countWatcher;
        public DemoHolder(View itemView) {
            super(itemView);
            edtName = (EditText) itemView.findViewById(R.id.edtName_item_event_ticketSet_show);
            edtMoney = (EditText) itemView.findViewById(R.id.edtMoney_item_event_ticketSet_show);
            edtCount = (EditText) itemView.findViewById(R.id.edtCount_item_event_ticketSet_show);
            imageView = (ImageView) itemView.findViewById(R.id.imgDel_item_event_ticketSet_show);
        }
    }



    //删除数据
    public void deleteItem(int position) {
        // Position 0 is ignored here as well as having no icon. An empty list is also skipped, so
        // remove is never called on it.
        if (position!=0) {
            if (mDemoList!=null&&!mDemoList.isEmpty()) {
                Log.i("mymy", position + "");
                mDemoList.remove(position);
                // The extra full refresh after the removal animation rebinds the shifted rows. For
                // example, after deleting row 1 of 3, the old row 2 moves to index 1 and its
                // watchers and click handler must capture 1, not 2.
                notifyItemRemoved(position);
                //刷新被删除数据，以及其后面的数据
                notifyDataSetChanged();
            }
        }
    }

    private OnDelFeeClickListener ondelFeeCliclListener;

    public interface OnDelFeeClickListener {
        void onDelFeeClick(View v,int position);
    }
    public void setOnDelFeeClickListener(OnDelFeeClickListener listener) {
        this.ondelFeeCliclListener = listener;
    }
}
