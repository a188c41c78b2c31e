/*
 * Lets the user edit a list of product attribute name/value pairs, one SetPropertyBean per row,
 * and writes each keystroke back into the adapter's list. Each bind fills both fields, then swaps
 * in new TextWatchers that store the field text into the bean at the bound position. The position
 * tag on each field guards those writes. The first row cannot be deleted; other rows can be
 * removed unless the adapter was built with the "edit" flag.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.SetPropertyBean;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;

import java.util.List;

/**
 * Description:商品属性 adapter
 */
public class SetPropertyAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so edits and removals made here change the caller's list, and update
     * appends to it.
     */
    private List<SetPropertyBean> mDemoList;
    private Context mContext;
    private String flag;

    // flag 为 "edit" 时不可删除条目
    public SetPropertyAdapter(Context context, List<SetPropertyBean> list, String choice) {
        mContext = context;
        mDemoList = (list);
        this.flag = choice;
    }

    /**
     * Adds the given entries after the current ones and redraws all rows.
     */
    public void update(List<SetPropertyBean> list) {
        mDemoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Every row uses one layout; viewType is not consulted.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 引入布局
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_pro_release_property, parent, false);
        // 创建一个ViewHolder
        RecyclerView.ViewHolder holder = new DemoHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        final DemoHolder demoHolder = (DemoHolder) holder;
        SetPropertyBean mBean = mDemoList.get(position);
        // Row 0 keeps its delete icon hidden, matching deleteItem's refusal to remove position 0.
        if (position == 0) {
            demoHolder.imageView.setVisibility(View.GONE);
        } else {
            demoHolder.imageView.setVisibility(View.VISIBLE);
        }
        // Each field is tagged with its bound position. The previous bind's watchers are still
        // attached during the setText calls below; they see a different tag and skip the write.
        demoHolder.edtName.setTag(position);
        demoHolder.edtName.setText(mBean.getAttrName());
        demoHolder.edtContent.setTag(position);
        // A null value and an empty value both show as a blank field.
        if (mBean.getAttrValue() == null || mBean.getAttrValue().equals("")) {
            demoHolder.edtContent.setText("");
        } else {
            demoHolder.edtContent.setText("" + mBean.getAttrValue());
        }
        // A fresh holder has no watchers yet, hence the null checks; on a recycled holder, the old
        // watcher is detached before a new one tied to this position is attached.
        if (demoHolder.nameWatcher != null) {
            demoHolder.edtName.removeTextChangedListener(demoHolder.nameWatcher);
        }
        demoHolder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = (int) demoHolder.edtName.getTag();
                if (i == position) {
                    // The name is stored exactly as typed, including an empty string.
                    mDemoList.get(position).setAttrName(s.toString());
                }
            }
        };
        demoHolder.edtName.addTextChangedListener(demoHolder.nameWatcher);
        if (demoHolder.contentWatcher != null) {
            demoHolder.edtContent.removeTextChangedListener(demoHolder.contentWatcher);
        }
        demoHolder.contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = (int) demoHolder.edtContent.getTag();
                if (i == position) {
                    if (s.toString().equals("")) {
                        mDemoList.get(position).setAttrValue("");
                    } else {
                        mDemoList.get(position).setAttrValue(s.toString());
                    }
                }
            }
        };
        demoHolder.edtContent.addTextChangedListener(demoHolder.contentWatcher);
        ((DemoHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is "edit", deletion is refused for all rows; otherwise the
                // position captured at bind time is passed to deleteItem.
                if (flag != null && flag.equals("edit")) {
                    Toast.makeText(mContext, "编辑，暂不可删除", Toast.LENGTH_SHORT).show();
                } else {
                    deleteItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mDemoList == null ? 0 : mDemoList.size();
    }

    /**
     * 创建自己的ViewHolder
     */
    public class DemoHolder extends RecyclerView.ViewHolder {


        ContainsEmojiEditText edtName;
        ContainsEmojiEditText edtContent;
        ImageView imageView;
        /**
         * Remembered on the holder so the next bind can detach these watchers before attaching new
         * ones.
         */
        TextWatcher nameWatcher;
        TextWatcher contentWatcher;

        public DemoHolder(View itemView) {
            super(itemView);
            edtName = itemView.findViewById(R.id.edt_name_EventReleaseFeeAt_item);
            edtContent = itemView.findViewById(R.id.edt_count_EventReleaseFeeAt_item);
            imageView = itemView.findViewById(R.id.img_del_event_release_fee);

        }

    }

    /**
     * 删除条目
     *
     * @param pos 移除的下标
     */
    public void deleteItem(int pos) {
        // Position 0 is never removed. notifyDataSetChanged after notifyItemRemoved rebinds the
        // remaining rows, so the positions captured by their watchers and delete listeners shift
        // down by one; e.g. the old row 3 becomes row 2.
        if (pos != 0) {
            if (null != mDemoList && !mDemoList.isEmpty()) {
                Log.i("mymy", pos + "");
                mDemoList.remove(pos);
                notifyItemRemoved(pos);
                notifyDataSetChanged();
            }
        }
    }

}
