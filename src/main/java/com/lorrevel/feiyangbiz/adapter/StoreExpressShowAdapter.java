/*
 * Edits the caller's StoreExpressBean list in place. Each row shows a fee type and an editable
 * integer price, and every edit is parsed back into the bean at that row. The TextWatcher is
 * attached in onCreateViewHolder rather than onBindViewHolder, so rebinding a recycled holder
 * never stacks more watchers on it.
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
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreExpressBean;

import java.util.List;

/**
 * 运费设置：每行一种配送方式和运费输入框，输入的运费直接写回列表里同一位置的 bean，保存时上传。
 */
public class StoreExpressShowAdapter extends RecyclerView.Adapter<StoreExpressShowAdapter.MyViewHolder> {
    private Context context;
    private List<StoreExpressBean> list;

    public StoreExpressShowAdapter(Context context, List<StoreExpressBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_store_express_show, parent, false);
        final MyViewHolder holder = new MyViewHolder(itemView);
        // 一个 holder 只挂一个监听，按它当前绑定的位置写回
        holder.edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int p = holder.getAdapterPosition();
                // NO_POSITION occurs while the holder has no valid adapter position, and the size
                // check stops a write after the list has shrunk; both cases drop the edit.
                if (p == RecyclerView.NO_POSITION || p >= list.size()) {
                    return;
                }
                String str = s.toString().trim();
                // Examples: " 25 " is trimmed and stores 25, and empty text stores 0. Text such as
                // "12.5" or a number beyond int range makes parseInt throw, which also stores 0.
                try {
                    list.get(p).setPrice(str.length() > 0 ? Integer.parseInt(str) : 0);
                } catch (NumberFormatException e) {
                    list.get(p).setPrice(0);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvType.setText(list.get(position).getFeeType());
        // Concatenating with an empty string turns the int into text, so a price of 0 shows as
        // "0". This setText also fires the watcher.
        holder.edtPrice.setText("" + list.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return list == null ? 0 : list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvType;
        private EditText edtPrice;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.item_text_type_storeExpress);
            edtPrice = itemView.findViewById(R.id.item_edt_price_storeExpress);
        }
    }
}
