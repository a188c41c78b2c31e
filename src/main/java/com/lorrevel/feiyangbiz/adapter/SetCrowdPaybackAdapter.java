/*
 * Lets the user edit a list of crowdfunding reward entries, one SetPaybackBean per row, and writes
 * each edit straight back into the adapter's list. Each bind fills a row's five edit fields from
 * its bean. It then attaches fresh TextWatchers that parse the field text into the bean at the
 * bound position. The first row hides its delete icon and cannot be deleted. Other rows can be
 * removed unless the adapter was built with the "edit" flag, and picture taps are passed to an
 * outside listener with the row's layout position.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.SetPaybackBean;
import com.lorrevel.feiyangbiz.myviews.ContainsEmojiEditText;
import com.lorrevel.feiyangbiz.myviews.MoneyEditText;

import java.util.List;

/**
 * Description:众筹回报类型
 */
public class SetCrowdPaybackAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the watchers' edits and deleteItem's removals show up in
     * the caller's list.
     */
    private List<SetPaybackBean> mDemoList;
    private Context mContext;
    /**
     * Compared with "edit" when the delete icon is tapped; null or any other value allows rows
     * after the first to be deleted.
     */
    private String flag;

    /**
     * Implemented by the owner to react when a row's picture is tapped; it is set through
     * setOnImgAddClickListener, and taps are ignored while it is null.
     */
    public interface OnImgAddClickListener {
        void onImgAddClickListener(View view, int position);
    }

    // flag 为 "edit" 时不可删除条目
    public SetCrowdPaybackAdapter(Context context, List<SetPaybackBean> list, String choice) {
        mContext = context;
        mDemoList = (list);
        this.flag = choice;

    }


    private OnImgAddClickListener onImgAddClickListener;

    public void setOnImgAddClickListener(OnImgAddClickListener listener) {
        this.onImgAddClickListener = listener;
    }

    /**
     * Appends to the existing list instead of replacing it, then redraws all rows; the list given
     * to the constructor must be non-null and modifiable.
     */
    public void update(List<SetPaybackBean> list) {
        mDemoList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Every row uses the same layout and viewType is not consulted; the view is inflated against
     * parent for its layout params but not attached, since RecyclerView attaches it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // 引入布局
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_crowd_payback_release, parent, false);
        // 创建一个ViewHolder
        RecyclerView.ViewHolder holder = new DemoHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {

        final DemoHolder demoHolder = (DemoHolder) holder;
        SetPaybackBean mBean = mDemoList.get(position);
        // Row 0 can never be deleted, so its delete icon is hidden; deleteItem also refuses
        // position 0.
        if (position == 0) {
            demoHolder.imageView.setVisibility(View.GONE);
        } else {
            demoHolder.imageView.setVisibility(View.VISIBLE);
        }

        // Detaching before the setText calls below means filling the fields from the bean fires no
        // watcher, so loading a row never rewrites the bean it came from.
        demoHolder.edtPrice.removeTextChangedListener(demoHolder.priceWatcher);
        demoHolder.edtPost.removeTextChangedListener(demoHolder.postWatcher);
        demoHolder.edtNum.removeTextChangedListener(demoHolder.numWatcher);
        demoHolder.edtLimit.removeTextChangedListener(demoHolder.limitWatcher);
        demoHolder.edtContent.removeTextChangedListener(demoHolder.contentWatcher);
        // Each edit field carries the position it was last bound to, and each watcher compares
        // this tag with the position it captured. Each bind first removes the holder's earlier
        // watchers, so only the watchers added below write into the list.
        demoHolder.edtPrice.setTag(position);//给EditText设置tag
        demoHolder.edtPost.setTag(position);//给EditText设置tag
        demoHolder.edtNum.setTag(position);//给EditText设置tag
        demoHolder.edtLimit.setTag(position);//给EditText设置tag
        demoHolder.edtContent.setTag(position);
        demoHolder.edtPrice.setText("" + mBean.getPrice());
        demoHolder.edtPost.setText("" + mBean.getPostPrice());
        // Loads the bean's detail image into the picture slot; if the load fails, the add-picture
        // icon is shown instead.
        Glide.with(mContext)
                .load(mBean.getDetail()).apply(new RequestOptions().error(R.mipmap.ic_add_pro_pic)).into(demoHolder.imgPic);
        // Stock and limit stay blank while the entry has no title, so an untitled entry shows
        // empty fields instead of its stored numbers.
        if (mBean.getTitle() == null || mBean.getTitle().equals("")) {
            demoHolder.edtNum.setText("");
        } else {
            demoHolder.edtNum.setText("" + mBean.getStock());
        }
        if (mBean.getTitle() == null || mBean.getTitle().equals("")) {
            demoHolder.edtLimit.setText("");
        } else {
            demoHolder.edtLimit.setText("" + mBean.getMaxNum());
        }
        demoHolder.edtContent.setText("" + mBean.getTitle());
        // Price text is parsed as a double, e.g. "12.5" stores 12.5; an emptied field stores 0.00
        // rather than keeping the old price.
        demoHolder.edtPrice.addTextChangedListener(demoHolder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = (int) demoHolder.edtPrice.getTag();
                if (i == position) {
                    if (s.toString().equals("")) {
                        mDemoList.get(position).setPrice(0.00);
                    } else {
                        mDemoList.get(position).setPrice(Double.valueOf(s.toString()));
                    }
                }
            }
        });
        // Postage follows the same rules as the price: an empty field stores 0.00, and other text
        // is parsed as a double.
        demoHolder.edtPost.addTextChangedListener(demoHolder.postWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = (int) demoHolder.edtPost.getTag();
                if (i == position) {
                    if (s.toString().equals("")) {
                        mDemoList.get(position).setPostPrice(0.00);
                    } else {
                        mDemoList.get(position).setPostPrice(Double.valueOf(s.toString()));
                    }
                }
            }
        });

        demoHolder.edtNum.addTextChangedListener(demoHolder.numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = (int) demoHolder.edtNum.getTag();
                if (i == position) {
                    // An emptied stock field stores 0. Any other text is parsed as a whole int;
                    // text too long for an int leaves the stored count as it was.
                    if (s.toString().equals("")) {
                        mDemoList.get(position).setStock(0);
                    } else {
                        try {
                            mDemoList.get(position).setStock(Integer.parseInt(s.toString()));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        });
        // The limit field follows the stock rules: an empty field stores 0, and text too long for
        // an int, such as "99999999999", is ignored, so the old limit stays.
        demoHolder.edtLimit.addTextChangedListener(demoHolder.limitWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int i = (int) demoHolder.edtLimit.getTag();
                if (i == position) {
                    if (s.toString().equals("")) {
                        mDemoList.get(position).setMaxNum(0);
                    } else {
                        try {
                            mDemoList.get(position).setMaxNum(Integer.parseInt(s.toString()));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        });
        // The title is stored as typed; clearing the field stores an empty string, which makes the
        // next bind of this row blank the stock and limit fields.
        demoHolder.edtContent.addTextChangedListener(demoHolder.contentWatcher = new TextWatcher() {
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
                        mDemoList.get(position).setTitle("");
                    } else {
                        mDemoList.get(position).setTitle(s.toString());
                    }
                }
            }
        });
        ((DemoHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so an adapter built with "edit" refuses deletion
                // for all rows; otherwise deleteItem gets the position captured at this bind.
                if (flag != null && flag.equals("edit")) {
                    Toast.makeText(mContext, "编辑时，暂无法删除", Toast.LENGTH_SHORT).show();
                } else {
                    deleteItem(position);
                }
            }
        });

        demoHolder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgAddClickListener != null) {
                    // The layout position is read at tap time instead of using the captured
                    // position, so it stays right even if rows above were removed since this bind;
                    // the listener receives the holder's delete-icon view, not the picture view.
                    int pos = demoHolder.getLayoutPosition();
                    onImgAddClickListener.onImgAddClickListener(demoHolder.imageView, pos);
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


        ContainsEmojiEditText edtContent;
        MoneyEditText edtPrice;
        EditText edtNum;
        EditText edtLimit;
        MoneyEditText edtPost;
        ImageView imageView;
        ImageView imgPic;
        /**
         * Kept on the holder so the next bind can detach exactly the watchers this bind attached.
         */
        TextWatcher priceWatcher, postWatcher, numWatcher, limitWatcher, contentWatcher;

        public DemoHolder(View itemView) {
            super(itemView);
            edtContent = itemView.findViewById(R.id.edt_content_crowdPayback_item);
            edtPrice = itemView.findViewById(R.id.edt_price_crowdPayback_item);
            edtNum = itemView.findViewById(R.id.edt_num_crowdPayback_item);
            edtLimit = itemView.findViewById(R.id.edt_numLimit_crowdPayback_item);
            edtPost = itemView.findViewById(R.id.edt_post_crowdPayback_item);
            imageView = itemView.findViewById(R.id.img_del_crowdPayback);
            imgPic = itemView.findViewById(R.id.img_addPic_crowdPayback);

        }

    }

    /**
     * 删除条目
     *
     * @param pos 移除的下标
     */
    public void deleteItem(int pos) {
        // Position 0 is never removed. notifyItemRemoved animates the removal, then
        // notifyDataSetChanged rebinds the remaining rows so their watchers and click listeners
        // capture their new positions; e.g. after row 2 is removed, the old row 3 rebinds as 2.
        if (pos != 0) {
            if (null != mDemoList && !mDemoList.isEmpty()) {
                mDemoList.remove(pos);
                notifyItemRemoved(pos);
                notifyDataSetChanged();
            }
        }
    }

}
