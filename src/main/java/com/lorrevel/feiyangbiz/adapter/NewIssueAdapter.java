/*
 * Renders a questionnaire whose rows are either free-text questions or single-choice questions,
 * picking the row kind from each NewIssueBean's question type. Text rows write edits straight back
 * into the bean's answer, so the list itself holds the form state. Each choice row builds a nested
 * NewIssueChooseAdapter over that question's options and hands it the listener stored by
 * setOnChooseListener.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.NewIssueBean;
import com.lorrevel.feiyangbiz.myutils.OnChooseClick;

import java.util.List;

public class NewIssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes. Question type 2 maps to CHOICE_ITEM, and every other type, including 1,
     * maps to TXT_ITEM.
     */
    private final int TXT_ITEM = 1, CHOICE_ITEM = 2, NULL_ITEM = 0;
    private Context context;
    private List<NewIssueBean> list;
    private OnChooseClick mOnChooseListener;

    public NewIssueAdapter(Context context, List<NewIssueBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        int moduleType;
        if (list == null || list.size() <= 0) {
            moduleType = NULL_ITEM;
        } else {
            // qType 2 gives a choice row; any other value, such as 1 or 3, gives a text row.
            if (list.get(position).getQType() == 2) {
                moduleType = CHOICE_ITEM;
            } else if (list.get(position).getQType() == 1) {
                moduleType = TXT_ITEM;
            } else {
                moduleType = TXT_ITEM;
            }
        }
        return moduleType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v;
        RecyclerView.ViewHolder holder = null;
        // Each view type gets its own layout and holder class, so a holder recycled for a given
        // type is always the class that type expects.
        if (TXT_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_txt_newissue_show, parent, false);
            holder = new MyTxtHolder(v);
        } else if (CHOICE_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_choice_newissue_show, parent, false);
            holder = new MyChoiceHolder(v);
        } else if (viewType == NULL_ITEM) {
            v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyEmptyHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyTxtHolder) {
            ((MyTxtHolder) holder).tvTitle.setText((position + 1) + "、" + list.get(position).getQuestion());

            ((MyTxtHolder) holder).edtShow.setTag(position);
            if ((Integer) ((MyTxtHolder) holder).edtShow.getTag() == position) {
                ((MyTxtHolder) holder).edtShow.setText(list.get(position).getAnswer());
            }
            // A recycled EditText still carries the watcher from its previous binding. That
            // watcher fired during setText above, but its tag check compared its old position with
            // the new tag and skipped the write, so the earlier question's answer stayed intact.
            // It is removed now so that only the new watcher stays attached.
            if (((MyTxtHolder) holder).watcher != null) {
                ((MyTxtHolder) holder).edtShow.removeTextChangedListener(((MyTxtHolder) holder).watcher);
            }
            ((MyTxtHolder) holder).watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // only write back while the view is still bound to this position
                    if ((Integer) ((MyTxtHolder) holder).edtShow.getTag() == position) {
                        // Each change stores the whole field text, so the bean holds the latest
                        // input without any separate save step.
                        list.get(position).setAnswer(s.toString());
                    }
                }
            };
            ((MyTxtHolder) holder).edtShow.addTextChangedListener(((MyTxtHolder) holder).watcher);
        } else if (holder instanceof MyChoiceHolder) {
            ((MyChoiceHolder) holder).tvTitle.setText((position + 1) + "、" + list.get(position).getQuestion());
            // Logs the option list as JSON under the showList tag on every bind.
            Log.i("showList", "" + new Gson().toJson(list.get(position).getAnswerList()));
            // A fresh child adapter is built on every bind and carries this row's position as the
            // question index, so each choice it reports can be matched to its question.
            NewIssueChooseAdapter mAdapter = new NewIssueChooseAdapter(context, list.get(position).getAnswerList(), position);
            ((MyChoiceHolder) holder).mRecyclerView.setAdapter(mAdapter);
            // The child reads the listener only when an option is tapped, so setting it after
            // setAdapter is enough. A listener set on this adapter later reaches only rows bound
            // after that point.
            mAdapter.setOnChooseListener(mOnChooseListener);
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null here.
        return list.size();
    }

    class MyTxtHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private EditText edtShow;
        /**
         * Kept on the holder so the next binding of this holder can detach it.
         */
        private TextWatcher watcher;

        public MyTxtHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle_txtIssue_itemShow);
            edtShow = itemView.findViewById(R.id.tvEdit_txtIssue_itemShow);
        }
    }

    class MyChoiceHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerView;
        private TextView tvTitle;

        public MyChoiceHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.rv_choiceIssue_itemShow);
            tvTitle = itemView.findViewById(R.id.tvTitle_choiceIssue_itemShow);

            // Each choice row owns a vertical nested list. Fixed size tells the inner RecyclerView
            // that changes in its adapter's content do not change its own size.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }

    class MyEmptyHolder extends RecyclerView.ViewHolder {
        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stored here and passed to each choice row's child adapter when that row is bound.
     */
    public void setOnChooseListener(OnChooseClick listener) {
        this.mOnChooseListener=listener;
    }

}
