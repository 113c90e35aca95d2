/*
 * Shows a list of evaluation questions with five choice rows each, keeps one answer entry per
 * question, and posts them all as JSON when an EventBus message asks for it. Binding a row seeds a
 * default answer "0" for its question, and each click replaces that question's entry with the
 * chosen code. The string "submit_evaluate" arriving on the main thread starts the upload. A
 * server code 0 opens a dialog that finishes the activity, 401 logs out, and other codes show the
 * server message. The adapter registers with the default EventBus when it is built, so its owner
 * must call unregisterEventBus when done.
 */
package cn.bratator.activity.homePage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.AnswerDto;
import cn.bratator.model.QuestionnsDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all answer state itself, so a recycled view holder only paints what the lists already
 * record for the question it is bound to.
 */
public class EvaluateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the inflation context, as the dialog parent, for finish() after a successful submit,
     * and to reach the application for logout.
     */
    private PolicyEvaluateActivity m_Context;
    private LayoutInflater m_listContainer;
    /**
     * Every element is cast to QuestionnsDto during binding, so the list must hold only that type.
     */
    private List<Object> m_listItems;

    /**
     * One entry per question that has been bound or clicked. The order is that of first bind or
     * latest click, and this order is kept when the list is sent.
     */
    private List<AnswerDto> answerDtosList;

    // Default entries added on bind, which the user has not chosen yet.
    private List<AnswerDto> defaultDtosList = new ArrayList<>();

    /**
     * Registration is skipped when this instance is already registered, so a second registration
     * cannot throw.
     */
    public EvaluateListAdapter(PolicyEvaluateActivity context, List<Object> items) {
        m_Context = context;
        m_listContainer = LayoutInflater.from(context);
        m_listItems = items;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        answerDtosList = new ArrayList<>();
    }


    //在这里可以做一些View的初始化设置
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(m_Context).inflate(R.layout.item_policy_evaluate, parent, false);
        return new MyHolder(itemView);
    }

    //每一个item产生的行为
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;

        final MyHolder finalMyHolder = myHolder;
        // The question is read fresh on each bind, and the listeners below capture it, so a
        // recycled holder always acts on its current position.
        final QuestionnsDto questionnsDto = (QuestionnsDto) m_listItems.get(position);

        // For example, num 3 and question "Budget" give the title "3.Budget".
        String txt = questionnsDto.getNum() + "." + questionnsDto.getQuestion();
        myHolder.mTextTitle.setText(txt);

        // The first bind appends a default answer "0" for this question, so an untouched question is
        // still submitted as "0". Rebinding the same row reuses the existing entry.
        AnswerDto answerDto = null;
        // The scan has no break, so if several entries share the id, the last one found is used.
        for (AnswerDto a : answerDtosList) {
            if (a.getQuestionId().equals(questionnsDto.getQuestionId())) {
                answerDto = a;
            }
        }
        if (answerDto == null) {
            answerDto = new AnswerDto();
            answerDto.setAnswer("0");
            answerDto.setQuestionId(questionnsDto.getQuestionId());
            answerDto.setProjectId(questionnsDto.getProjectId());
            answerDtosList.add(answerDto);
            defaultDtosList.add(answerDto);
        }
        // Entries are matched by identity, not by value. A user who clicks the "0" row gets a new
        // instance that is not in defaultDtosList, so that row still shows as selected.
        boolean isDefault = false;
        for (AnswerDto d : defaultDtosList) {
            if (d == answerDto) {
                isDefault = true;
            }
        }
        // A default entry paints all five images unselected, even though it will be submitted as
        // "0".
        showAnswer(myHolder, isDefault ? null : answerDto.getAnswer());

        // Listeners are set again on every bind, which replaces the ones a recycled holder had for
        // an earlier question.
        myHolder.m_llYouxiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every entry for this question. Stepping i back after a removal makes the
                // shifted element get checked. For example, with [q1:"0", q2:"0"], clicking for q1
                // removes index 0, i returns to 0, and then q2 is checked.
                for (int i = 0; i < answerDtosList.size(); i++) {
                    if (answerDtosList.get(i).getQuestionId().equals(questionnsDto.getQuestionId())) {
                        answerDtosList.remove(i);
                        i--;
                    }
                }
                // The new entry goes to the end of the list, so the example above becomes [q2:"0",
                // q1:"3"] after the "3" row is clicked. It is never added to defaultDtosList, so a
                // rebind shows it as selected.
                AnswerDto a = new AnswerDto();
                a.setAnswer("0");
                a.setQuestionId(questionnsDto.getQuestionId());
                a.setProjectId(questionnsDto.getProjectId());
                answerDtosList.add(a);
                // The images are repainted directly instead of calling notifyItemChanged, so only
                // this holder changes and no rebind happens.
                finalMyHolder.m_imageYouxiu.setBackgroundResource(R.mipmap.answer_selected);
                finalMyHolder.m_imageBuzu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageLianghao.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageJicha.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageZhongdeng.setBackgroundResource(R.mipmap.answer_unselected);
            }
        });
        // Same replace-then-repaint steps, but this row records "3".
        myHolder.m_llBuzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < answerDtosList.size(); i++) {
                    if (answerDtosList.get(i).getQuestionId().equals(questionnsDto.getQuestionId())) {
                        answerDtosList.remove(i);
                        i--;
                    }
                }
                AnswerDto a = new AnswerDto();
                a.setAnswer("3");
                a.setQuestionId(questionnsDto.getQuestionId());
                a.setProjectId(questionnsDto.getProjectId());
                answerDtosList.add(a);
                finalMyHolder.m_imageYouxiu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageBuzu.setBackgroundResource(R.mipmap.answer_selected);
                finalMyHolder.m_imageLianghao.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageJicha.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageZhongdeng.setBackgroundResource(R.mipmap.answer_unselected);
            }
        });
        // Same steps, recording "1".
        myHolder.m_llLianghao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < answerDtosList.size(); i++) {
                    if (answerDtosList.get(i).getQuestionId().equals(questionnsDto.getQuestionId())) {
                        answerDtosList.remove(i);
                        i--;
                    }
                }
                AnswerDto a = new AnswerDto();
                a.setAnswer("1");
                a.setQuestionId(questionnsDto.getQuestionId());
                a.setProjectId(questionnsDto.getProjectId());
                answerDtosList.add(a);
                finalMyHolder.m_imageYouxiu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageBuzu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageLianghao.setBackgroundResource(R.mipmap.answer_selected);
                finalMyHolder.m_imageJicha.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageZhongdeng.setBackgroundResource(R.mipmap.answer_unselected);
            }
        });
        // Same steps, recording "4".
        myHolder.m_llJicha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < answerDtosList.size(); i++) {
                    if (answerDtosList.get(i).getQuestionId().equals(questionnsDto.getQuestionId())) {
                        answerDtosList.remove(i);
                        i--;
                    }
                }
                AnswerDto a = new AnswerDto();
                a.setAnswer("4");
                a.setQuestionId(questionnsDto.getQuestionId());
                a.setProjectId(questionnsDto.getProjectId());
                answerDtosList.add(a);
                finalMyHolder.m_imageYouxiu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageBuzu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageLianghao.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageJicha.setBackgroundResource(R.mipmap.answer_selected);
                finalMyHolder.m_imageZhongdeng.setBackgroundResource(R.mipmap.answer_unselected);
            }
        });
        // Same steps, recording "2".
        myHolder.m_llZhongdeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < answerDtosList.size(); i++) {
                    if (answerDtosList.get(i).getQuestionId().equals(questionnsDto.getQuestionId())) {
                        answerDtosList.remove(i);
                        i--;
                    }
                }
                AnswerDto a = new AnswerDto();
                a.setAnswer("2");
                a.setQuestionId(questionnsDto.getQuestionId());
                a.setProjectId(questionnsDto.getProjectId());
                answerDtosList.add(a);
                finalMyHolder.m_imageYouxiu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageBuzu.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageLianghao.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageJicha.setBackgroundResource(R.mipmap.answer_unselected);
                finalMyHolder.m_imageZhongdeng.setBackgroundResource(R.mipmap.answer_selected);
            }
        });
    }

    /**
     * Marks at most one image as selected from the answer code. A null or unknown code leaves all
     * five unselected.
     */
    private void showAnswer(MyHolder holder, String answer) {
        holder.m_imageYouxiu.setBackgroundResource("0".equals(answer) ? R.mipmap.answer_selected : R.mipmap.answer_unselected);
        holder.m_imageBuzu.setBackgroundResource("3".equals(answer) ? R.mipmap.answer_selected : R.mipmap.answer_unselected);
        holder.m_imageLianghao.setBackgroundResource("1".equals(answer) ? R.mipmap.answer_selected : R.mipmap.answer_unselected);
        holder.m_imageJicha.setBackgroundResource("4".equals(answer) ? R.mipmap.answer_selected : R.mipmap.answer_unselected);
        holder.m_imageZhongdeng.setBackgroundResource("2".equals(answer) ? R.mipmap.answer_selected : R.mipmap.answer_unselected);
    }

    //获取总共多少条
    @Override
    public int getItemCount() {
        // The list size is returned in both branches, so an empty list reports 0 rows.
        return m_listItems.size() == 0 ? 0 : m_listItems.size();
    }

    /**
     * Runs on the main thread whatever thread posts the string, so the toast and the request setup
     * below touch the UI safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        Log.e("****message****", "*****" + message);
        // Any other String posted on the default bus is logged and then ignored.
        if ("submit_evaluate".equals(message)) {
            Submit();
        }
    }

    /**
     * Sends the whole answer list in one request. Questions that were never bound have no entry,
     * so they are not sent at all.
     */
    private void Submit() {
        // Shows a toast and sends no request when StringUtils.isEmpty reports the list empty,
        // which can happen before any row is bound.
        if (StringUtils.isEmpty(answerDtosList)) {
            CMTool.toast("请选择评价！");
            return;
        }
        // Entries are deduplicated in order before sending. Clicks and binds already keep a single
        // entry per question.
        answerDtosList = CMTool.removeDuplicateWithOrder(answerDtosList);

        JSONObject json = new JSONObject();
        Gson gson = new Gson();
        // The body has the form {"answerDto":[{"answer":"3","projectId":…,"questionId":…}, …]}.
        JSONArray jsArray = convertListToJson(answerDtosList);
        try {
            json.put("answerDto", jsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        // The authorization header is "Bearer " followed by the token stored under "token".
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIPolicyResource().addAnswers(requestBody, "Bearer " + SetMgr.GetString("token", ""));
        // enqueue runs the call off the main thread, and Retrofit delivers onResponse and
        // onFailure back to the caller. A non-successful HTTP status falls through every branch,
        // so nothing is shown.
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // The body's own code decides the outcome. Only 0 counts as accepted.
                    if (response.body().getCode() == 0) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_Context, 5);
                        alertBuilder.setTitle("提示");
                        alertBuilder.setMessage("已提交，感谢您的积极配合");
                        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity closes only when the user confirms the dialog, not
                                // when the response arrives.
                                m_Context.finish();
                            }
                        });
                        alertBuilder.create();
                        alertBuilder.show();
                    } else if (response.body().getCode() == 401) {
                        ((MyApplication) m_Context.getApplication()).Logout(m_Context, false);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // Runs for transport errors only. The answers stay in answerDtosList, so a later
                // submit message can send them again.
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Builds one object per entry in list order. An empty list yields an empty array.
     */
    public static JSONArray convertListToJson(List<AnswerDto> answerDtosList) {
        JSONArray json = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < answerDtosList.size(); i++) {
                JSONObject job = new JSONObject();
                job.put("answer", answerDtosList.get(i).getAnswer());
                job.put("projectId", answerDtosList.get(i).getProjectId());
                job.put("questionId", answerDtosList.get(i).getQuestionId());

                json.put(job);
            }
        } catch (Exception e) {
            // An exception stops the loop, and the objects built up to that point are still
            // returned.
            System.out.println("解析getJson错误:" + e.toString());
        }
        return json;
    }

    /**
     * Harmless to call more than once, because unregister happens only while registered.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    /**
     * Caches the title view and the five image and row pairs once per inflated view, so binding
     * does no view lookups.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        private TextView mTextTitle;
        private ImageView m_imageYouxiu;
        private ImageView m_imageBuzu;
        private ImageView m_imageLianghao;
        private ImageView m_imageJicha;
        private ImageView m_imageZhongdeng;
        private LinearLayout m_llYouxiu;
        private LinearLayout m_llBuzu;
        private LinearLayout m_llLianghao;
        private LinearLayout m_llJicha;
        private LinearLayout m_llZhongdeng;

        /**
         * Each row layout is paired with the image of the same suffix. The click handlers and
         * showAnswer rely on this pairing to light the matching image.
         */
        public MyHolder(View itemView) {
            super(itemView);
            mTextTitle = (TextView) itemView.findViewById(R.id.tv_title);

            m_imageYouxiu = (ImageView) itemView.findViewById(R.id.iv_youxiu);
            m_imageBuzu = (ImageView) itemView.findViewById(R.id.iv_buzu);
            m_imageLianghao = (ImageView) itemView.findViewById(R.id.iv_lianghao);
            m_imageJicha = (ImageView) itemView.findViewById(R.id.iv_jicha);
            m_imageZhongdeng = (ImageView) itemView.findViewById(R.id.iv_zhongdeng);

            m_llYouxiu = (LinearLayout) itemView.findViewById(R.id.ll_youxiu);
            m_llBuzu = (LinearLayout) itemView.findViewById(R.id.ll_buzu);
            m_llLianghao = (LinearLayout) itemView.findViewById(R.id.ll_lianghao);
            m_llJicha = (LinearLayout) itemView.findViewById(R.id.ll_jicha);
            m_llZhongdeng = (LinearLayout) itemView.findViewById(R.id.ll_zhongdeng);

        }
    }
}
