/*
 * Shows policy matches for either a company or an individual user, chosen by Cmd.currentPage: "1"
 * selects the company path and "2" the personal one. A refresh string, posted from onResume and
 * matched in onGetMessage, resets paging and fetches the user profile through getUserInfo. The
 * profile reply is cached in SetMgr; then the screen either asks the user to complete missing
 * company or personal data, or calls FetchInfo for the summary figures and FetchCompanyList or
 * FetchPersonList for page one. Later pages come from the RecyclerView scroll listener, guarded by
 * isLoading and totlePage. Every list reply appends to the shared m_lists that the adapter
 * displays.
 */
package cn.bratator.activity.homePage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MainActivity;
import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.mine.UpHoldEnterPriseInfo;
import cn.bratator.activity.mine.UpHoldPersonalInfo;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.RelevanetProjectAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.PolicyMatchDto;
import cn.bratator.model.RelevantProjectDto;
import cn.bratator.model.UserInfo;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DataCleanManager;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyMatchActivity extends BaseWithWhiteBarActivity1 {

    private MyApplication m_application;
    private ImageView m_imageShare;
    private BaseWithWhiteBarActivity1 m_context;
    private LinearLayout m_llView;
    private TextView m_textName,m_textTips,m_textMatchNum,m_textMoney,m_textDw;
    private RecyclerView m_recyclerMatch;
    private RelevanetProjectAdapter m_adapter;
    /**
     * Next 1-based page number to request, sent as pageNum; it moves forward only after a reply
     * that carries a non-empty page, and onGetMessage puts it back to 1.
     */
    private int m_nStartRow = 1;
    /**
     * m_nRowCount is the pageSize sent with each list request; totlePage is taken from the latest
     * list reply and stays 0 until one arrives; lastVisibleItem is refreshed in onScrolled and
     * read when scrolling stops.
     */
    private  int m_nRowCount = 10,totleCount,totlePage,lastVisibleItem;
    /**
     * Set just before the scroll listener asks for another page and cleared at the start of every
     * list reply or failure, so a stopped scroll cannot start a second request for the same page.
     */
    private boolean isLoading = false;
    LinearLayoutManager linearLayoutManager;
    /**
     * Created once in initVariables and afterwards only cleared or appended to, never reassigned,
     * so the instance given to the adapter is the one the fetch callbacks change.
     */
    private List<Object>  m_lists;
    /**
     * Intent extra "from"; when it is non-empty the back button is shown and the cancel button of
     * the info dialogs closes this screen.
     */
    private String from = "";

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_context=this;

        from = getIntent().getStringExtra("from");
        m_lists = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, including the first, so coming back from the info-editing
        // screens reloads everything through onGetMessage when this activity is subscribed to the
        // default EventBus.
        EventBus.getDefault().post("政策匹配刷新");
    }

    private void getUserInfo(String userid) {
        // Same bearer header built from the stored token that every request in this class sends.
        String key = "Bearer " + SetMgr.GetString("token", "");
        UtilHttpRequest.getIUserResource().getUserInfo(userid,key).enqueue(new Callback<BaseObjectNew<Object>>(){
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Runs before any status check, and onFailure does the same, so the loading view
                // ends whatever the outcome.
                updateSuccessView();
                if(response.isSuccessful()){
                    if( response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                                // Profile fields are written to SetMgr before the branches below,
                                // because those branches and FetchInfo and the list fetches read
                                // company_name, user_name, the edit flags and the ids back from
                                // SetMgr.
                                SetMgr.PutString(Cmd.USER_ID, userInfo.getUserid());
                                SetMgr.PutString(Cmd.COMPANY_ID,userInfo.getCompanyId());
                                SetMgr.PutString("company_name", userInfo.getCompanyName());
                                SetMgr.PutString(Cmd.KEEP_COMPANY, userInfo.getCompanyEditStatus());
                                SetMgr.PutString(Cmd.KEEP_USER, userInfo.getUserEditStatus());
                                SetMgr.PutString(Cmd.USER_TYPE, userInfo.getUserType());
                                SetMgr.PutString("user_name", userInfo.getUserName());
                                SetMgr.PutString("avatarurl", userInfo.getAvatarUrl());
                                SetMgr.PutString("user_phone", userInfo.getPhone());
                                SetMgr.PutString("city", userInfo.getCity());
                                SetMgr.PutString("policyQrCodeUrl", userInfo.getPolicyQrCodeUrl());

                              // Page "1" is the company view; only the exact strings "1" and "2"
                              // lead to any further loading.
                              if("1".equals(Cmd.currentPage)){
                                  m_textName.setText(SetMgr.GetString("company_name",""));
                                  m_textTips.setText("已为您匹配专属政策：");
                                  // Only the exact flag "1" counts as complete; a missing value
                                  // falls back to "0" and so also opens the prompt with the match
                                  // content hidden.
                                  if (!"1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, "0"))) {
                                      m_llView.setVisibility(View.GONE);
                                      AlertDialog.Builder builder = new AlertDialog.Builder(m_context, 5);
                                      builder.setTitle("");
                                      builder.setMessage("您的企业信息不完善，您可以选择加入一家企业或请您的企业法人维护企业信息，点击确定立即前往");
                                      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              // Confirm opens the company-info screen; when the
                                              // user comes back, onResume posts the refresh again
                                              // and this check runs once more.
                                              jumpActivity(new Intent(m_context, UpHoldEnterPriseInfo.class));

                                          }
                                      });

                                      // Without a "from" extra, cancel only closes the dialog and
                                      // leaves this screen open with the content hidden; with one,
                                      // cancel finishes the activity.
                                      if (StringUtils.isEmpty(from)) {
                                          builder.setNegativeButton("取消", null);
                                      } else {
                                          builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  finish();
                                              }
                                          });
                                      }
                                      builder.create();
                                      builder.show();
                                  }else {
                                      // Summary numbers and page one of the list are requested
                                      // together; the list uses m_nStartRow, which onGetMessage
                                      // has just reset to 1.
                                      FetchInfo();
                                      m_llView.setVisibility(View.VISIBLE);
                                      FetchCompanyList();
                                  }
                              }else if ("2".equals(Cmd.currentPage)){
                                  // Personal path; it mirrors the company branch but uses the user
                                  // name, the KEEP_USER flag and the personal-info screen.
                                  m_textName.setText(SetMgr.GetString("user_name",""));
                                  m_textTips.setText("您的专属政策如下：");
                                  if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, "0"))) {
                                      m_llView.setVisibility(View.GONE);
                                      AlertDialog.Builder builder = new AlertDialog.Builder(m_context, 5);
                                      builder.setTitle("");
                                      builder.setMessage("请先维护个人信息，点击确定立即前往");
                                      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              jumpActivity(new Intent(m_context, UpHoldPersonalInfo.class));
                                          }
                                      });

                                      if (StringUtils.isEmpty(from)) {
                                          builder.setNegativeButton("取消", null);
                                      } else {
                                          builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  finish();
                                              }
                                          });
                                      }
                                      builder.create();
                                      builder.show();
                                  }else {
                                      // Same pairing as the company branch, but the list comes
                                      // from FetchPersonList.
                                      FetchInfo();
                                      m_llView.setVisibility(View.VISIBLE);
                                      FetchPersonList();
                                  }
                              }
                            }
                        }
                    }else {
                        // A non-zero code only shows the server message here; this method has no
                        // 401 branch like the other requests do.
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
            }
        });
    }

    @Override
    protected void loadData() {


    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // m_textBack is not declared in this class and is assigned here from R.id.m_back.
        this.setTitle("政策匹配");
        m_textBack = (TextView) getViewById(R.id.m_back);
        // Shows the back button only when "from" is non-empty, matching how the dialog cancel
        // buttons behave.
        if(StringUtils.isEmpty(from)){
            m_textBack.setVisibility(View.GONE);
        }else {
            m_textBack.setVisibility(View.VISIBLE);
        }
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });

        m_imageShare = (ImageView)getViewById(R.id.m_right1_image);
        m_imageShare.setImageResource(R.mipmap.icon_share_gray);
        // The share icon is set up but kept hidden, so its click handler cannot fire.
        m_imageShare.setVisibility(View.GONE);
        this.m_imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           
            }
        });

        CMTool.StatusBarLightMode(this);
        // The recycler is set up before the header views are looked up; it depends only on
        // m_lists, which initVariables must already have created.
        initRecyclerView();
        m_llView = (LinearLayout)findViewById(R.id.ll_layout);
        m_textName = (TextView)findViewById(R.id.text_name);
        m_textTips = (TextView)findViewById(R.id.text_tips);
        m_textMatchNum = (TextView)findViewById(R.id.match_num);
        m_textMoney = (TextView)findViewById(R.id.text_reward);
        m_textDw = (TextView)findViewById(R.id.text_dw);

    }

    private void initRecyclerView() {
        m_recyclerMatch = (RecyclerView)findViewById(R.id.recycler_project);
        m_recyclerMatch.setFocusable(false);
        linearLayoutManager = new LinearLayoutManager(m_context);
        m_recyclerMatch.setLayoutManager(linearLayoutManager);
        // The adapter is given m_lists itself, which is why the callbacks only need to change the
        // list and call notifyDataSetChanged.
        m_adapter = new RelevanetProjectAdapter(m_context,m_lists);
        m_recyclerMatch.setAdapter(m_adapter);

        m_recyclerMatch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A page load is considered only when scrolling has stopped, the last visible
                // position is the adapter's last item, and no request is in flight.
                if(newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 1) == m_adapter.getItemCount()
                        && !isLoading) {
                    //当前显示的数据条数已等于Adapter中存在的数据项的总数时，执行分页加载
                    if( m_nStartRow < totlePage+1) {
                        isLoading = true;
                        // Adapter state 1 is set just before the request; each successful list
                        // reply sets state 2.
                        m_adapter.changeState(1);
                        if ("1".equals(Cmd.currentPage)){
                            FetchCompanyList();
                        }else if ("2".equals(Cmd.currentPage)){
                            FetchPersonList();
                        }
                    } else {
                        //数据加载到最后一页
                        m_adapter.changeState(2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored for onScrollStateChanged, which has no layout manager query of its own.
                lastVisibleItem =  linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        m_adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Positions index straight into m_lists, and in this class it only ever receives
                // RelevantProjectDto items, so the cast holds for the items added here.
                RelevantProjectDto item = (RelevantProjectDto)m_lists.get(position);
                intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                intent.putExtra("base_Id", item.getBaseId());
                intent.putExtra("title", "政策日历详情");
                jumpActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_match;
    }

    /**
     * Fetches the match count and amount shown in the header; it is called only from getUserInfo
     * once the matching info flag is "1".
     */
    private void FetchInfo(){
        JSONObject reqObj = new JSONObject();
        try {
            // Any page value other than "1" sends the user id, and the page value itself goes
            // along as "type".
            if ("1".equals(Cmd.currentPage)){
                reqObj.put("id",  SetMgr.GetString(Cmd.COMPANY_ID, ""));
            }else {
                reqObj.put("id",  SetMgr.GetString(Cmd.USER_ID, ""));
            }
            reqObj.put("type",  Cmd.currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(type, reqObj.toString());
        String key = "Bearer " + SetMgr.GetString("token", "");
        UtilHttpRequest.getIResource().previewMatchRet(body,key).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, retrofit2.Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if( response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                PolicyMatchDto policyMatchDto = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), PolicyMatchDto.class);
                                m_textMatchNum.setText(StringUtils.checkEmpty(""+policyMatchDto.getMatchNum()));
                                // A missing amount is shown as "0"; any other value is formatted
                                // by CMTool.doubleTrans.
                                String money = policyMatchDto.getMatchMoney() == null?"0":CMTool.doubleTrans(policyMatchDto.getMatchMoney().doubleValue());
                                m_textMoney.setText(money);
                            }
                        }
                    }else   if ((response.body().getCode() == 401)) {

                        // Code 401 clears the stored preferences, including the token, and opens
                        // MainActivity with closeType 1; the list fetches handle it the same way.
                        DataCleanManager.cleanSharedPreference(getApplicationContext());
                        Intent intent = new Intent(m_context, MainActivity.class);
                        intent.putExtra("closeType", 1);
                        startActivity(intent);
                    }else {
                        CMTool.toast(response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // FetchInfo never sets isLoading itself, so it leaves the paging guard to the
                // list requests.
                toast("网络请求异常，请稍后重试！");
            }
        });
    };

    /**
     * Loads one page of personal matches for page m_nStartRow, with m_nRowCount rows, keyed by the
     * stored user id; called from getUserInfo for page one and from the scroll listener
     * afterwards.
     */
    private void FetchPersonList(){
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("userId",  SetMgr.GetString(Cmd.USER_ID, ""));
            reqObj.put("pageNum",  m_nStartRow);
            reqObj.put("pageSize",  m_nRowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(type,reqObj.toString());
        String key = "Bearer " + SetMgr.GetString("token", "");
        UtilHttpRequest.getIResource().personalList1(body,key).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, retrofit2.Response<BaseObjectNew<Object>> response) {
                // Cleared first, so the next page can be requested after any reply, whether
                // success, error code or failed HTTP status.
                isLoading = false;
                if(response.isSuccessful()){
                    if( response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                BaseListModel<RelevantProjectDto> listModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), new TypeToken<BaseListModel<RelevantProjectDto>>() {}.getType());
                                m_adapter.changeState(2);
                                // totlePage is replaced on each reply, so the scroll check always
                                // uses the server's latest page count.
                                totlePage = listModel.getTotalPage();
                                List<RelevantProjectDto> items = listModel.getContent();
                                // An empty page appends nothing and leaves m_nStartRow unchanged,
                                // so a later scroll asks for the same page again if the page count
                                // still allows it.
                                if (!StringUtils.isEmpty(items)) {
                                    m_lists.addAll(items);
                                    m_nStartRow += 1;
                                }
                                // Called even when nothing was added, so the change to state 2 is
                                // redrawn.
                                m_adapter.notifyDataSetChanged();

                            }
                        }
                    }else   if ((response.body().getCode() == 401)) {

                        DataCleanManager.cleanSharedPreference(getApplicationContext());
                        Intent intent = new Intent(m_context, MainActivity.class);
                        intent.putExtra("closeType", 1);
                        startActivity(intent);
                    }else {
                        CMTool.toast(response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // Clearing the guard on failure lets the next scroll retry the same page, since
                // m_nStartRow did not move.
                isLoading = false;
                updateSuccessView();
               toast("网络请求异常，请稍后重试！");
            }
        });
    };

    /**
     * Company counterpart of FetchPersonList: the same paging and append rules, keyed by the
     * stored company id and sent to companyList1.
     */
    private void FetchCompanyList(){
        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("companyId",  SetMgr.GetString(Cmd.COMPANY_ID, ""));
            reqObj.put("pageNum",  m_nStartRow);
            reqObj.put("pageSize",  m_nRowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(type,reqObj.toString());
        String key = "Bearer " + SetMgr.GetString("token", "");
        UtilHttpRequest.getIResource().companyList1(body,key).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, retrofit2.Response<BaseObjectNew<Object>> response) {
                // Cleared before any checks for the same reason as in FetchPersonList.
                isLoading = false;
                if(response.isSuccessful()){
                    if( response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                BaseListModel<RelevantProjectDto> listModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), new TypeToken<BaseListModel<RelevantProjectDto>>() {}.getType());
                                m_adapter.changeState(2);
                                totlePage = listModel.getTotalPage();
                                List<RelevantProjectDto> items = listModel.getContent();
                                // Appended and counted only when the page has items, so a repeated
                                // empty reply keeps asking for the same page number.
                                if (!StringUtils.isEmpty(items)) {
                                    m_lists.addAll(items);
                                    m_nStartRow += 1;
                                }
                                m_adapter.notifyDataSetChanged();

                            }
                        }
                    }else   if ((response.body().getCode() == 401)) {

                        DataCleanManager.cleanSharedPreference(getApplicationContext());
                        Intent intent = new Intent(m_context, MainActivity.class);
                        intent.putExtra("closeType", 1);
                        startActivity(intent);
                    }else {
                        CMTool.toast(response.body().getMsg());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // Failure clears the guard and ends the loading view without moving the page
                // counter.
                isLoading = false;
                updateSuccessView();
               toast("网络请求异常，请稍后重试！");
            }
        });
    };

    /**
     * Runs on the main thread because it touches the adapter; every string is logged, but only the
     * refresh message starts a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        Log.e("****message****","*****"+message);
        if ("政策匹配刷新".equals(message)){
            // Paging is reset and the list emptied before getUserInfo, so page one is requested
            // again and old rows are not duplicated; totlePage keeps its old value until the next
            // list reply.
            m_nStartRow = 1;
            m_lists.clear();
            m_adapter.notifyDataSetChanged();
            // Reloads with the id stored under Cmd.BASE_ID; everything after this, the prompt or
            // the fetches, is driven from the profile reply.
            getUserInfo(SetMgr.GetString(Cmd.BASE_ID,""));
        }

    }
}
