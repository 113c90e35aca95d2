/*
 * Shows a policy evaluation questionnaire. The base class hooks create the list and views, and
 * loadData requests the questions. The request carries the stored token as a Bearer header. From
 * the first returned project it shows the project name and adds that project's questions, each
 * tagged with its project id, to the list the adapter displays. The submit button sends no request
 * itself; it only posts the string "submit_evaluate" on the default EventBus. onDestroy calls the
 * adapter's unregisterEventBus.
 */
package cn.bratator.activity.homePage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.PolicyEvaluateDto;
import cn.bratator.model.QuestionnsDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyEvaluateActivity extends BaseWithWhiteBarActivity {

    private MyApplication m_application;
    private PolicyEvaluateActivity m_context;
    private PullRefreshListView m_listView;
    private EvaluateListAdapter m_adapter;
    private List<Object> m_lists;
    private boolean m_isRefresh = true;
    private int m_nStartRow = 1;
    private int m_nRowCount = 10;
    private String sname = "";
    private TextView m_textTitle;
    private TextView m_textBack;
    private TextView m_textSubmit;

    private RecyclerView m_recyclerPj;
    private TextView m_textname;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        // The adapter created in initRecyclerPj holds this list object, and FetchList fills it in
        // place.
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text calls the base class's onBtnCancel rather than finishing directly.
                onBtnCancel();
            }
        });
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("政策评价");
        CMTool.StatusBarLightMode(this);

        m_textSubmit = findViewById(R.id.submit_evaluate);
        m_textname = findViewById(R.id.text_name);

        m_recyclerPj = findViewById(R.id.recy_evaluate);
        initRecyclerPj();

        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a plain string event; this activity collects no answers, so whatever
                // subscribes to this string does the submitting.
                EventBus.getDefault().post("submit_evaluate");
            }
        });

    }

    private void initRecyclerPj() {
        if (m_recyclerPj != null) {
            m_recyclerPj.setHasFixedSize(true);
            //解决嵌套滚动冲突
            m_recyclerPj.setNestedScrollingEnabled(false);
            m_recyclerPj.setFocusable(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        m_recyclerPj.setLayoutManager(linearLayoutManager);
        // The adapter gets the activity and the shared list; questions appended later show after
        // notifyDataSetChanged.
        m_adapter = new EvaluateListAdapter(m_context, m_lists);
        m_recyclerPj.setAdapter(m_adapter);
    }

    @Override
    protected void loadData() {
        FetchList();
    }

    private void FetchList() {
        // The Authorization value is "Bearer " followed by the saved token, or by an empty string
        // if none is stored.
        UtilHttpRequest.getIPolicyResource().qryQuestions("Bearer" + " " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        Gson gson = new Gson();
                                        // The response body is declared with an untyped obj, so
                                        // Gson writes it back to JSON and parses it again as a
                                        // list of PolicyEvaluateDto.
                                        List<PolicyEvaluateDto> policyEvaluateDtoList = gson.fromJson(gson.toJson(response.body().getObj()), new TypeToken<List<PolicyEvaluateDto>>() {
                                        }.getType());

                                        if (!StringUtils.isEmpty(policyEvaluateDtoList)) {
                                            // Only the first project is shown; any further entries
                                            // in the list are ignored.
                                            PolicyEvaluateDto policyEvaluateDto = policyEvaluateDtoList.get(0);
                                            m_textname.setText(policyEvaluateDto.getProjectName());
                                            List<QuestionnsDto> questionnsDtoList = policyEvaluateDto.getQuestionns();
                                            if (!StringUtils.isEmpty(questionnsDtoList)) {
                                                for (QuestionnsDto questionnsDto : questionnsDtoList) {
                                                    // Each question is stamped with its project's id, so
                                                    // every row in the list carries the id.
                                                    questionnsDto.setProjectId(policyEvaluateDto.getProjectId());
                                                }
                                                m_lists.addAll(questionnsDtoList);
                                            }
                                            // Called even when the project has no questions, after
                                            // the name has been set.
                                            m_adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else if (response.body().getCode() == 401) {
                                // Code 401 logs the user out through the application.
                                m_application.Logout(m_context, false);
                            } else {
                                toast(response.body().getMsg());
                            }
                        }
                        // Runs after every response, successful or not, so the screen leaves its
                        // loading state in all cases.
                        updateSuccessView();
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        // The failure path also updates the view first, then shows the network
                        // error message.
                        updateSuccessView();
                        toast("网络请求异常，请稍后重试！");
                    }
                });
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_evaluate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_adapter != null) {
            // Null check because onDestroy can run before initRecyclerPj created the adapter.
            m_adapter.unregisterEventBus();
        }
    }
}
