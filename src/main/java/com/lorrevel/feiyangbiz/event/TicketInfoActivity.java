/*
 * Shows the list of sign-up fields an attendee must fill in, seeded with name and phone entries
 * both marked required, and lets the user add more through a dialog. The EventReleaseBean arrives
 * in the launching Intent under "myBean". Pressing the next button copies each field's nickname
 * and required flag into that bean as apply-info entries and forwards it, under the same key, to
 * EventRichShowActivity. The dialog's switch listener writes Flag and its confirm button reads it.
 * A static reference to the live instance is held from initView until onDestroy.
 */
package com.lorrevel.feiyangbiz.event;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.TicketInfoSetAdapter;
import com.lorrevel.feiyangbiz.bean.EventReleaseBean;
import com.lorrevel.feiyangbiz.bean.EventTicketInfoBean;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class TicketInfoActivity extends AppCompatActivity {

    /**
     * Points at the running instance so other code can reach it; set in initView and cleared in
     * onDestroy.
     */
    public static TicketInfoActivity mTicketInfoActivity = null;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TicketInfoSetAdapter adapter;
    private EventReleaseBean baseBean;
    private List<EventTicketInfoBean> mList = new ArrayList<>();
    /**
     * Required flag for the next added field: 1 while the dialog switch is on, 0 while off; reset
     * to 1 each time the dialog opens.
     */
    private int Flag = 0;//SwitchButton的数值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_info);
        // On API 23 and up, the light-status-bar flag draws the status bar icons dark so they stay
        // visible on the white bar; older versions lack the flag and use colorBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//API 23
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white), 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }
        // The launching Intent must carry extras holding a serializable EventReleaseBean under
        // "myBean", which TicketSetActivity supplies; with no extras this line throws.
        baseBean = (EventReleaseBean) getIntent().getExtras().getSerializable("myBean");

        initView();
    }

    private void initView() {
        mTicketInfoActivity = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_ticketInfoAt);
        linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        getData();
    }

    private void getData() {
        // A fresh activity starts with an empty mList, so the else branch runs and seeds two
        // required fields, name (姓名) and phone (电话), before the adapter is built.
        if (mList.size() > 0) {
            initAdapter();
        } else {
            EventTicketInfoBean mBean = new EventTicketInfoBean();
            mBean.setRequired(1);
            mBean.setNickName("姓名");
            mList.add(mBean);

            EventTicketInfoBean mBean2 = new EventTicketInfoBean();
            mBean2.setRequired(1);
            mBean2.setNickName("电话");
            mList.add(mBean2);

            initAdapter();
        }
    }

    private void initAdapter() {
        // The adapter is given mList itself, and the next-step branch below reads mList again at
        // click time.
        adapter = new TicketInfoSetAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnDelClickListener(new TicketInfoSetAdapter.OnDelClickListener() {
            @Override
            public void onDelClick(int position) {
                adapter.deleteItem(position);
            }
        });

        adapter.setOnBottomClickListener(new TicketInfoSetAdapter.OnBottomClickListener() {
            @Override
            public void onBottomClick(int position) {
                // Bottom buttons are told apart by position: 0 opens the add-field dialog, 1 saves
                // the fields and moves on, 2 closes this screen.
                switch (position) {
                    case 0:
                        showDialog();
                        break;
                    case 1:
                        List<EventReleaseBean.ApplyInfoBean> applyinfoList = new ArrayList<>();
                        // Each field becomes an ApplyInfoBean whose required flag is turned into
                        // text by concatenation, e.g. 1 becomes "1".
                        for (int i = 0; i < mList.size(); i++) {
                            EventReleaseBean.ApplyInfoBean bean = new EventReleaseBean.ApplyInfoBean();
                            bean.setNickName(mList.get(i).getNickName());
                            bean.setRequired(mList.get(i).getRequired() + "");
                            applyinfoList.add(bean);
                        }
                        baseBean.setApplyinfoList(applyinfoList);

                        Intent in = new Intent(TicketInfoActivity.this, EventRichShowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("myBean", baseBean);
                        in.putExtras(bundle);
                        // The same bean, already carrying the ticket list set by TicketSetActivity
                        // plus these fields, travels on under "myBean".
                        startActivity(in);
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        });
    }

    private void showDialog() {
        // Flag is set to match the switch's initial checked state, so confirming without touching
        // the switch adds a required field.
        Flag = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_ticket_info_show, null);
        builder.setView(v);
        TextView tvSure = (TextView) v.findViewById(R.id.tv_sure_ticketInfo_dialog_show);
        final EditText edtName = (EditText) v.findViewById(R.id.edt_ticketInfo_dialog_show);
        SwitchButton button = (SwitchButton) v.findViewById(R.id.switchBtn_ticketInfo_dialog_show);
        // The switch is checked before its listener is attached, so this call does not fire the
        // listener.
        button.setChecked(true);
        button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    //开启
                    Flag = 1;
                } else {
                    //关闭
                    Flag = 0;
                }
            }
        });
        final AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string is rejected; text made only of spaces passes as a
                // name.
                if (edtName.getText().toString().equals("")) {
                    Toast.makeText(TicketInfoActivity.this, "请输入类型名称", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    // Flag is read at confirm time, so it holds the switch's last position.
                    addItem(edtName.getText().toString(), Flag);
                }
            }
        });
        dialog.show();
    }


    /**
     * 添加报名信息项
     */
    private void addItem(String nickName, int required) {
        // The new field is wrapped in a one-item list and handed to the adapter's update method
        // rather than added to mList here.
        List<EventTicketInfoBean> nList = new ArrayList<>();
        EventTicketInfoBean mBean = new EventTicketInfoBean();
        mBean.setRequired(required);
        mBean.setNickName(nickName);
        nList.add(mBean);
        adapter.update(nList);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the static still points at this instance, so a newer instance registered
        // in the meantime is not dropped.
        if (mTicketInfoActivity == this) {
            mTicketInfoActivity = null;
        }
        super.onDestroy();
    }
}
