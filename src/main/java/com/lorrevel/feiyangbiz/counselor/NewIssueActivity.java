/*
 * Runs a questionnaire that fetches questions from the server one at a time and shows each as a
 * page in a horizontal, snapping list. Each request sends the id of the last question received as
 * preQid, starting from 0, and each reply is appended to mList. Choice questions (qType 2) are
 * answered through the adapter's onChoose callback, which writes the chosen option text into the
 * question's answer. When a next-question request returns the localFail status, the set is treated
 * as complete: Next is disabled and Commit is enabled. Commit checks every answer, posts all
 * question/answer pairs as JSON, and shows a dialog that closes the screen.
 */
package com.lorrevel.feiyangbiz.counselor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.adapter.NewIssueAdapter;
import com.lorrevel.feiyangbiz.apirecord.APIContent;
import com.lorrevel.feiyangbiz.bean.AnswerBean;
import com.lorrevel.feiyangbiz.bean.NewIssueBean;
import com.lorrevel.feiyangbiz.myutils.GsonUtil;
import com.lorrevel.feiyangbiz.myutils.HttpUtil;
import com.lorrevel.feiyangbiz.myutils.OnChooseClick;
import com.lorrevel.feiyangbiz.myutils.ProgressDialogUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewIssueActivity extends AppCompatActivity implements OnChooseClick {

    private ImageView imgBack;
    private RecyclerView mRecyclerView;
    private TextView tvNext,tvCommit;

    private String userId;
    private String storeId;
    private String token;

    /**
     * Questions in display order, shared with the adapter. Answers are stored on these beans and
     * read back for validation and submission.
     */
    private List<NewIssueBean> mList = new ArrayList<>();
    /**
     * Hold the options of the most recently parsed question. A new list is created for every
     * question, so each bean keeps its own options.
     */
    private List<String> optionTexts;
    private List<NewIssueBean.QuestionBean> options;
    private LinearLayoutManager mLinearLayoutManager;
    private NewIssueAdapter adapter;
    /**
     * Id of the most recent question received, or 0 before any; it is sent as preQid to request
     * the following question.
     */
    private int id = 0;
    /**
     * Becomes true only when getNextData receives the localFail status, which marks the end of the
     * questions.
     */
    private boolean CAN_COMMIT = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens, and
        // STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_new_issue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTransparent(this);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorBar),0);
        }
        SharedPreferences mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        userId = mySharedPreferences.getString("userid", "");
        token = mySharedPreferences.getString("usertoken", "");
        storeId = mySharedPreferences.getString("storeId", "");
        initView();
    }


    private void initView() {
        imgBack = findViewById(R.id.img_back_newIssueAt);
        mRecyclerView = findViewById(R.id.rv_newIssueAt);
        tvNext = findViewById(R.id.tv_next_newIssueAt);
        tvCommit = findViewById(R.id.tv_commit_newIssueAt);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the first load produced no question, mList is empty and Next retries that
                // first load, which also creates the adapter.
                if (mList.isEmpty()) {
                    ProgressDialogUtil.showProgressDialog(NewIssueActivity.this, "加载中…");
                    getData();
                } else if (mList.get(mList.size()-1).getAnswer().trim() != null && mList.get(mList.size()-1).getAnswer().trim().length()>0) {
                    ProgressDialogUtil.showProgressDialog(NewIssueActivity.this, "加载中…");
                    getNextData();
                } else {
                    Toasty.error(NewIssueActivity.this, "请先完成本题，方可进行下一题",Toast.LENGTH_LONG,false).show();
                }
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit is refused until the server has signalled that no more questions remain.
                if (CAN_COMMIT) {
                    boolean canCommit = true;
                    for (int i = 0; i< mList.size();i++) {
                        // Stops at the first unanswered question and reports it 1-based; for
                        // example, an empty third answer produces a toast naming question 3.
                        if (mList.get(i).getAnswer() == null || mList.get(i).getAnswer().length()<=0) {
                            Toasty.error(NewIssueActivity.this,"请完善第"+(i+1)+"题",Toast.LENGTH_SHORT,false).show();
                            return;
                        }
                        canCommit = true;
                    }
                    if (canCommit) {
                        ProgressDialogUtil.showProgressDialog(NewIssueActivity.this, "提交中…");
                        toCommit();
                    } else {
                        Toasty.error(NewIssueActivity.this,"请完善您的题目",Toast.LENGTH_SHORT,false).show();
                    }
                } else {
                    Toasty.error(NewIssueActivity.this,"还有其他题目需要填写",Toast.LENGTH_SHORT,false).show();
                }
            }
        });
        // The first question is requested on creation, with id still 0.
        ProgressDialogUtil.showProgressDialog(this, "加载中…");
        getData();
    }

    /**
     * Requests the first question. On success it appends it and builds the adapter, which
     * getNextData's notifyItemInserted depends on. getNextData is reachable only once mList is
     * non-empty, so the adapter already exists by then.
     */
    private void getData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("preQid", id + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getNewIssue(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getNewIssue", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getNewIssue", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        // id is updated before the bean is built, so the next request sends this
                        // question's id as preQid.
                        id = jsonObject1.optInt("id");
                        int qType = jsonObject1.optInt("qType");
                        String question = jsonObject1.optString("question");
                        NewIssueBean bean = new NewIssueBean();
                        bean.setId(id);
                        // The answer starts empty, so Next stays blocked until the user answers.
                        bean.setAnswer("");
                        bean.setQuestion(question);
                        bean.setQType(qType);
                        // A choice question's answerList strings are wrapped as options with
                        // selectedPos -1, meaning nothing is chosen. Other types get an empty
                        // list, so the adapter never receives a null answer list.
                        if (qType == 2) {
                            JSONArray answerList = jsonObject1.optJSONArray("answerList");
                            optionTexts = new ArrayList<>();
                            // For qType 2 the reply must include answerList; optJSONArray returns
                            // null otherwise, and toString() would throw.
                            optionTexts = GsonUtil.jsonToList(answerList.toString(),String.class);
                            options = new ArrayList<>();
                            for (int i = 0; i < optionTexts.size(); i++) {
                                NewIssueBean.QuestionBean mBean = new NewIssueBean.QuestionBean();
                                mBean.setData(optionTexts.get(i));
                                mBean.setSelectedPos(-1);
                                options.add(mBean);
                            }
                            bean.setAnswerList(options);
                        } else {
                            options = new ArrayList<>();
                            bean.setAnswerList(options);
                        }
                        mList.add(bean);
                        Log.i("getNewIssueList", new Gson().toJson(mList));
                        initAdapter();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toast.makeText(NewIssueActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(NewIssueActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same request as getData, but the new question is inserted into the existing adapter instead
     * of building a new one.
     */
    private void getNextData() {
        RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("userId", userId)
                .add("preQid", id + "")
                .add("storeId", storeId)
                .build();
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getNewIssue(), formBody, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getNewIssue2", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getNewIssue2", result);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        id = jsonObject1.optInt("id");
                        int qType = jsonObject1.optInt("qType");
                        String question = jsonObject1.optString("question");
                        NewIssueBean bean = new NewIssueBean();
                        bean.setId(id);
                        bean.setAnswer("");
                        bean.setQuestion(question);
                        bean.setQType(qType);
                        if (qType == 2) {
                            JSONArray answerList = jsonObject1.optJSONArray("answerList");
                            optionTexts = new ArrayList<>();
                            optionTexts = GsonUtil.jsonToList(answerList.toString(),String.class);
                            options = new ArrayList<>();
                            for (int i = 0; i < optionTexts.size(); i++) {
                                NewIssueBean.QuestionBean mBean = new NewIssueBean.QuestionBean();
                                mBean.setData(optionTexts.get(i));
                                mBean.setSelectedPos(-1);
                                options.add(mBean);
                            }
                            bean.setAnswerList(options);
                        } else {
                            options = new ArrayList<>();
                            bean.setAnswerList(options);
                        }
                        mList.add(bean);
                        // Only the new last row is announced, and the list then jumps to it. For
                        // example, with 2 questions the new one goes in at index 2, and the list
                        // scrolls to index 2.
                        adapter.notifyItemInserted(mList.size()-1);
                        Log.i("getNewIssueList2", new Gson().toJson(mList));
                        MoveToPosition(mList.size()-1);
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        // End of questions: Commit is enabled and restyled, and Next shows the
                        // total question count and stops responding.
                        CAN_COMMIT = true;
                        tvCommit.setBackgroundResource(R.drawable.corner_fill_show);
                        tvNext.setText("共"+mList.size()+"题");
                        tvNext.setEnabled(false);
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toast.makeText(NewIssueActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private void initAdapter() {
        // A horizontal LinearLayoutManager combined with PagerSnapHelper shows one question per
        // page and snaps to whole pages when swiped.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        adapter = new NewIssueAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        // Routes option taps from the adapter to onChoose below.
        adapter.setOnChooseListener(this);
    }

    private void MoveToPosition(int n) {
        // scrollToPosition jumps straight to the page without animation.
        mLinearLayoutManager.scrollToPosition(n);
    }


    /**
     * pos is the tapped option, data is the option list of question mIndex, and every option
     * stores the question's chosen index in selectedPos. Tapping the chosen option again clears
     * the choice. Example with options A, B, C: tapping B sets all selectedPos to 1 and the answer
     * to B; tapping B again resets all to -1 and the answer to "".
     */
    @Override
    public void onChoose(int pos, List<NewIssueBean.QuestionBean> data, int mIndex) {
        if (data.get(pos).getSelectedPos() == pos) {
            mList.get(mIndex).setAnswer("");
            data.get(pos).setIsSelect(0);
            for (int i = 0;i < data.size(); i++) {
                data.get(i).setSelectedPos(-1);
            }
        } else {
            mList.get(mIndex).setAnswer(data.get(pos).getData());
            data.get(pos).setIsSelect(1);
            for (int i = 0;i < data.size(); i++) {
                data.get(i).setSelectedPos(pos);
            }
        }
        // A full refresh is needed because every option's selectedPos has changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Gathers the credentials and each question with its answer, in mList order, into one bean and
     * serializes it with Gson.
     */
    private void toCommit() {
        AnswerBean bean = new AnswerBean();
        bean.setStoreId(storeId);
        bean.setUserId(userId);
        bean.setToken(token);
        List<AnswerBean.MyAnswer> list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            AnswerBean.MyAnswer myAnswer = new AnswerBean.MyAnswer();
            myAnswer.setQuestion(mList.get(i).getQuestion());
            myAnswer.setAnswer(mList.get(i).getAnswer());
            list.add(myAnswer);
        }
        bean.setStoreQanswerList(list);
        String result = new Gson().toJson(bean);
        Log.i("showCommitList", result);
        submitData(result);
    }


    private void submitData(String json) {
        // Unlike the form posts above, this request sends a JSON body, with the token carried
        // inside the JSON.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        HttpUtil.postAsynHttp(APIContent.getHeadLocal() + APIContent.getCommitNewIssue(), body, new HttpUtil.RequestCallBack() {
            @Override
            public void onFailure() {
                Log.i("getCommitNewIssue", "onFailure");
                ProgressDialogUtil.dismissProgressDialog();
                Toasty.error(NewIssueActivity.this, "网络异常，请稍候再试", Toast.LENGTH_LONG, false).show();
            }

            @Override
            public void onSuccess(String result) {
                ProgressDialogUtil.dismissProgressDialog();
                Log.i("getCommitNewIssue", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    // Any other status shows a generic error.
                    if (jsonObject.optInt("status") == MyApplication.dataStateSuc) {
                        // Success opens a confirmation dialog; confirming it closes this screen.
                        showDialog();
                    } else if (jsonObject.optInt("status") == MyApplication.localFail) {
                        Toasty.error(NewIssueActivity.this, "" + msg, Toast.LENGTH_LONG, false).show();
                    } else if (jsonObject.optInt("status") == MyApplication.dataStateFail) {
                        Toasty.error(NewIssueActivity.this, "服务器忙不过来，请稍候再试", Toast.LENGTH_LONG, false).show();
                    } else {
                        Toasty.error(NewIssueActivity.this, "未知错误", Toast.LENGTH_LONG, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.my_dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_plan_success_show, null);
        builder.setView(v);
        TextView tvSure = v.findViewById(R.id.tv_sure_plan_dialog);
        AlertDialog dialog = builder.create();
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish() so its window is not left attached to a
                // destroyed activity.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
