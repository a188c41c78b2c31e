/*
 * Drives a ticket-setup list with one header row, one row per ticket entry and one footer row, so
 * the row count is the list size plus two. Ticket rows bind three edit fields to the entry at
 * adapter position minus one and write edits straight back into that same list through per-row
 * text watchers. The header's switch and plus/minus controls keep a purchase limit in numLimit and
 * copy it onto the first list entry. Taps on a row's delete icon, on the footer controls and on
 * any row go to listeners the owner sets; inside this adapter only deleteItem removes entries.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.EventTicketSetBean;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;

@SuppressWarnings("unused")
public class TicketSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so text edits, update and deleteItem all change the caller's own list
     * object and the caller sees ticket changes without any copy step.
     */
    private List<EventTicketSetBean> list;

    private final int TOP_ITEM = 0x00;
    private final int NORMAL_ITEM = 0x01;
    private final int BOTTOM_ITEM = 0x02;

    /**
     * Set to 1 or 0 by the header switch, raised by plus with no upper bound and lowered by minus
     * no further than 1; the constructor value stays until one of these fires.
     */
    private int numLimit;

    public TicketSetAdapter(Context context, List<EventTicketSetBean> list, int numLimit) {
        this.context = context;
        this.list = list;
        this.numLimit = numLimit;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and list.size()+1 is the footer; e.g. with 3 entries positions
        // 1 to 3 are ticket rows for indexes 0 to 2 and position 4 is the footer.
        if (position == 0) {
            return TOP_ITEM;
        } else if (position == list.size() + 1) {
            return BOTTOM_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    /**
     * Appends to the held list instead of replacing it, then redraws every row, header and footer
     * included.
     */
    public void update(List<EventTicketSetBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the entry at the given list index, then rebinds every row so that each row's
     * captured pos and field tags match the shifted indexes.
     */
    public void deleteItem(int position) {
        Log.i("mymy", position + "");
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnBottomClickListener onBottomClickListener;

    public interface OnBottomClickListener {
        /**
         * Receives 0 for the footer layout, 1 for the next control and 2 for the back control.
         */
        void onBottomClick(int position);
    }

    private OnDelClickListener onDelClickListener;

    public interface OnDelClickListener {
        /**
         * Receives the list index of the row whose delete icon was tapped, not the adapter
         * position.
         */
        void onDelClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.onBottomClickListener = listener;
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the three constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        View v;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (viewType == TOP_ITEM) {
            v = mInflater.inflate(R.layout.item_event_release_ticket_set_top, parent, false);
            holder = new MyTopHolder(v);
        } else if (NORMAL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_event_release_ticket_set, parent, false);
            holder = new MyHolder(v);
        } else if (BOTTOM_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_event_release_ticket_set_bottom, parent, false);
            holder = new MyBottomHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            // Ticket rows start after the header, so the list index is the adapter position minus
            // one.
            final int pos = position - 1;
            final EventTicketSetBean mBean = list.get(pos);
            // The first ticket entry hides its delete icon, so entry 0, which also receives the
            // header's limit value, cannot be removed from its own row.
            if(pos == 0){
                ((MyHolder)holder).imageView.setVisibility(View.GONE);
            }else {
                ((MyHolder)holder).imageView.setVisibility(View.VISIBLE);
            }
            ((MyHolder) holder).edtName.removeTextChangedListener(((MyHolder) holder).nameWatcher);
            ((MyHolder) holder).edtMoney.removeTextChangedListener(((MyHolder) holder).moneyWatcher);
            ((MyHolder) holder).edtCount.removeTextChangedListener(((MyHolder) holder).countWatcher);
            ((MyHolder) holder).edtName.setTag(pos);
            ((MyHolder) holder).edtName.setText(mBean.getFeeName());
            ((MyHolder) holder).edtMoney.setTag(pos);
            // A money value of 0 shows as an empty field rather than "0.0"; the money watcher maps
            // empty text back to 0, so the value survives the round trip.
            if (mBean.getFeeMoney() == 0) {
                ((MyHolder) holder).edtMoney.setText("");
            }else{
                ((MyHolder) holder).edtMoney.setText("" + mBean.getFeeMoney());
            }
            ((MyHolder) holder).edtCount.setTag(pos);
            // Same rule as money: a count of 0 shows as empty and empty text is stored back as 0.
            if (mBean.getFeeCount() == 0) {
                ((MyHolder) holder).edtCount.setText("");
            } else {
                ((MyHolder) holder).edtCount.setText("" + mBean.getFeeCount());
            }

            ((MyHolder) holder).edtName.addTextChangedListener(((MyHolder) holder).nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The tag is reset to the current pos on every bind, and each bind removes
                    // this row's earlier watchers before the setText calls above, so they don't
                    // overwrite another entry.
                    int tag = (Integer) ((MyHolder) holder).edtName.getTag();
                    if (tag == pos) {
                        list.get(pos).setFeeName(s.toString());
                    }
                }
            });

            ((MyHolder) holder).edtMoney.addTextChangedListener(((MyHolder) holder).moneyWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int tag = (Integer) ((MyHolder) holder).edtMoney.getTag();
                    if (tag == pos) {
                        // Empty text stores 0. Any other text goes to Double.parseDouble; input
                        // it cannot read also stores 0.
                        if (s.toString().equals("")) {
                            list.get(pos).setFeeMoney(0);
                        } else {
                            try {
                                // E.g. "12.5" stores 12.5 and "12." stores 12.0, while a lone "."
                                // cannot be parsed and stores 0.
                                list.get(pos).setFeeMoney(Double.parseDouble(s.toString()));
                            } catch (NumberFormatException e) {
                                list.get(pos).setFeeMoney(0);
                            }
                        }
                    }
                }
            });

            ((MyHolder) holder).edtCount.addTextChangedListener(((MyHolder) holder).countWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int tag = (Integer) ((MyHolder) holder).edtCount.getTag();
                    if (tag == pos) {
                        // Empty text stores 0. Any other text goes to Integer.parseInt;
                        // non-integer or out-of-range input also stores 0.
                        if (s.toString().equals("")) {
                            list.get(pos).setFeeCount(0);
                        } else {
                            try {
                                // E.g. "007" stores 7.
                                list.get(pos).setFeeCount(Integer.parseInt(s.toString()));
                            } catch (NumberFormatException e) {
                                list.get(pos).setFeeCount(0);
                            }
                        }
                    }
                }
            });

            ((MyHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        // pos is fixed when the row is bound and changes only on the next bind,
                        // which is why deleteItem rebinds every row.
                        onDelClickListener.onDelClick(pos);
                    }
                }
            });
        } else if (holder instanceof MyTopHolder) {
            ((MyTopHolder) holder).switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    if (isChecked) {
                        ((MyTopHolder) holder).mLayout.setVisibility(View.VISIBLE);
                        // Turning the limit on starts it at 1 and shows the counter; turning it
                        // off hides the counter and stores 0. Both branches write the value to
                        // list entry 0.
                        numLimit = 1;
                        list.get(0).setLimitNum(numLimit);
                        ((MyTopHolder) holder).tvNum.setText(numLimit + "");
                    } else {
                        ((MyTopHolder) holder).mLayout.setVisibility(View.GONE);
                        numLimit = 0;
                        list.get(0).setLimitNum(numLimit);
                    }
                }
            });
            ((MyTopHolder) holder).tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap raises the limit by one and copies it to entry 0.
                    numLimit++;
                    ((MyTopHolder) holder).tvNum.setText(numLimit + "");
                    list.get(0).setLimitNum(numLimit);
                }
            });
            ((MyTopHolder) holder).tvSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The minus control stops at 1; e.g. with the limit at 1 a tap changes
                    // nothing, so only the switch can bring it to 0.
                    if (numLimit > 1) {
                        numLimit--;
                        ((MyTopHolder) holder).tvNum.setText(numLimit + "");
                        list.get(0).setLimitNum(numLimit);
                    }
                }
            });
        } else if (holder instanceof MyBottomHolder) {
            ((MyBottomHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBottomClickListener != null) {
                        onBottomClickListener.onBottomClick(0);
                    }
                }
            });
            ((MyBottomHolder) holder).tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBottomClickListener != null) {
                        onBottomClickListener.onBottomClick(1);
                    }
                }
            });
            ((MyBottomHolder) holder).tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBottomClickListener != null) {
                        onBottomClickListener.onBottomClick(2);
                    }
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Reads the position at tap time, so it is the layout position including the
                    // header offset; e.g. the first ticket row reports 1.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // One header and one footer, so an empty list still gives 2 rows.
        return list.size() + 2;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        EditText edtName;
        EditText edtMoney;
        EditText edtCount;
        ImageView imageView;
        /**
         * Kept on the holder so the next bind can detach this row's earlier watchers before it
         * sets the field text.
         */
        TextWatcher nameWatcher, moneyWatcher, countWatcher;


        public MyHolder(View itemView) {
            super(itemView);
            edtName = itemView.findViewById(R.id.edtName_item_event_ticketSet_show);
            edtMoney = itemView.findViewById(R.id.edtMoney_item_event_ticketSet_show);
            edtCount = itemView.findViewById(R.id.edtCount_item_event_ticketSet_show);
            imageView = itemView.findViewById(R.id.imgDel_item_event_ticketSet_show);
        }

    }

    class MyTopHolder extends RecyclerView.ViewHolder {
        private SwitchButton switchButton;
        private LinearLayout mLayout;
        private TextView tvNum, tvAdd, tvSub;

        public MyTopHolder(View itemView) {
            super(itemView);
            switchButton = itemView.findViewById(R.id.sBtn_event_release_ticketSetTop_show);
            mLayout = itemView.findViewById(R.id.layout_num_ticketNumTop);
            tvNum = itemView.findViewById(R.id.tv_num_ticketSetTop);
            tvAdd = itemView.findViewById(R.id.tv_numAdd_ticketSetTop);
            tvSub = itemView.findViewById(R.id.tv_numSub_ticketSetTop);
        }
    }

    class MyBottomHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView tvNext, tvBack;

        public MyBottomHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_ticketSet_release_bottom);
            tvNext = itemView.findViewById(R.id.tvNext_ticketSet_release_bottom);
            tvBack = itemView.findViewById(R.id.tvBack_ticketSet_release_bottom);
        }
    }
}
