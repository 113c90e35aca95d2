/*
 * Shows the signed-in user's consultations as a paged, searchable list with their answers, and
 * lets the user delete selected items and rate answered ones. loadData, pull gestures, search,
 * deletion and rating all end in FetchList, which asks the server for page m_nStartRow of
 * m_nRowCount rows filtered by sname. setRefresh resets to the first page and sets m_isRefresh so
 * the next response replaces the list instead of appending to it. The activity and the adapter
 * share one m_lists instance, so changing it in place and calling notifyDataSetChanged updates the
 * screen. Delete mode is signalled by the visibility of m_llDel, which getView reads to show
 * checkboxes whose listeners set m_bSelected on each DTO for the delete handler.
 */
package cn.bratator.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.MyConsultDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;
import cn.bratator.view.RatingDialog;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;
import cn.bratator.view.ratingbar.AndRatingBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的咨询
 */
public class MyConsultActivity extends BaseWithWhiteBarActivity1 {

    /**
     * Holds the rating dialog so that its star callback can dismiss it; a new dialog replaces it
     * on every rating button click.
     */
    private Dialog mDialog;

    /**
     * Goes up by one after each non-empty page, so it acts as a page number rather than a row
     * offset; setRefresh puts it back to 1.
     */
    private int m_nStartRow = 1;
    /**
     * Page size sent to the server, and also the threshold in setMore: a page with fewer than 10
     * items turns pull-to-load off.
     */
    private int m_nRowCount = 10;

    private BaseWithWhiteBarActivity1 m_context;
    private MyApplication m_application;
    private PullRefreshListView m_listView;
    private BaseAdapter m_adapter;
    /**
     * The adapter holds this same instance, so it must only be changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<MyConsultDto> m_lists;

    /**
     * Its visibility doubles as the delete-mode flag that getView checks for every row.
     */
    private LinearLayout m_llDel;
    private TextView m_textDel,m_textCancel;
    /**
     * Rows whose base id matches an entry here are forced to checked in getView; the list is
     * cleared on entering delete mode.
     */
    private List<MyConsultDto> m_listsSelected = new ArrayList<>();

    /**
     * True means the next successful fetch clears m_lists before adding; onLoad sets it false so
     * pages are appended.
     */
    private boolean m_isRefresh = true;

    private SearchEditText mSearch;//搜索框
    /**
     * Search keyword, empty by default; it is set only by the keyboard search action and is sent
     * with every fetch, including load-more, so paging stays inside the search results.
     */
    private String sname = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_consult;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        m_lists = new ArrayList<MyConsultDto>();
        // The adapter is built here around the empty shared list before any view exists; initViews
        // later attaches it to the list view.
        m_adapter = new MyConsultListAdapter(m_context, m_lists, R.layout.item_my_consult);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的咨询");

        TextView m_right1 = (TextView)getViewById(R.id.m_right1);
        m_right1.setVisibility(View.VISIBLE);
        m_right1.setText("删除");
        m_right1.setTextColor(Color.parseColor("#999999"));

        m_llDel = (LinearLayout)findViewById(R.id.layout_del);
        m_textDel = (TextView)findViewById(R.id.text_delete);
        m_textCancel = (TextView)findViewById(R.id.text_cancel);

        CMTool.StatusBarLightMode(MyConsultActivity.this);
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        // Pulling down restarts from the first page and replaces the list; pulling up fetches the
        // current m_nStartRow and appends.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                FetchList();
            }
        });

        // Tapping a row toggles its checkbox, which fires the listener set in getView and so
        // updates the row's m_bSelected.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cb_delete = view.findViewById(R.id.cb_delete);
                if(cb_delete.isChecked())
                    cb_delete.setChecked(false);
                else
                    cb_delete.setChecked(true);
            }
        });

        mSearch = (SearchEditText)findViewById(R.id.search);
        // Returns true for every editor action, so the event is always consumed; only the search
        // action hides the keyboard, stores the keyword and reloads from page 1.
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索后,隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(m_context.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    sname = StringUtils.getEditText(mSearch);

                    setRefresh();
                }
                return true;
            }
        });

        m_textDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts the selected DTOs first, so the confirmation dialog appears only when at
                // least one is marked.
                int nSel = 0;
                for(int i = 0; i< m_lists.size(); i ++){
                    if(m_lists.get(i).m_bSelected){
                        nSel ++;
                    }
                }
                if(nSel == 0){
                    toast("请先选择要删除的内容！");
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyConsultActivity.this);
                    builder.setTitle("删除项目");
                    builder.setMessage("删除所选项目？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CMTool.progressDialogShow(MyConsultActivity.this, "请稍后...", false);
                            m_llDel.setVisibility(View.GONE);
                            setTvRight1("删除");
                            // Builds a comma-separated id string, e.g. selected ids 5 and 9 give
                            // "5,9," and the substring drops the trailing comma to give "5,9".
                            String id_str = "";
                            int nCount = m_lists.size();
                            if(nCount > 0){
                                for (int i = 0; i< m_lists.size(); i ++){
                                    if(m_lists.get(i).m_bSelected){
                                        // 准备请求删除
                                        id_str = id_str + m_lists.get(i).getBaseId() + ",";
                                    }
                                }
                                id_str = id_str.substring(0,id_str.length() - 1);
                            }
                            DeleteProject(id_str);
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });

        // Hiding the bar and redrawing makes getView hide and uncheck every box, which through the
        // listener clears each m_bSelected.
        m_textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llDel.setVisibility(View.GONE);
                m_adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Sends the id string with a bearer token read from SetMgr. A success code reloads from page
     * 1; a non-zero code shows the server message; a non-2xx response only closes the progress
     * dialog and shows the list view.
     */
    private void DeleteProject(String project_str) {
        // 准备请求
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIPolicyResource().deleteConsult(
                project_str, "Bearer " + SetMgr.GetString("token", "")
        );
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                CMTool.progressDialogDismiss();

                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        toast("删除成功");
                        setRefresh();
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                CMTool.progressDialogDismiss();
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Enters delete mode only while the button reads 删除, clearing all earlier selections; the
     * redraw always runs so checkbox visibility follows the bar.
     */
    @Override
    public void action_Right1(View view) {
        // 删除
        if(m_textRight1.getText().toString().equals("删除")) {
            m_llDel.setVisibility(View.VISIBLE);

            m_listsSelected.clear();
            for (int i = 0; i < m_lists.size(); i++) {
                m_lists.get(i).m_bSelected = false;
            }
        }
        m_adapter.notifyDataSetChanged();
    }


    @Override
    protected void loadData() {
        FetchList();
    }

    /**
     * Works as both first load and load-more; m_isRefresh and m_nStartRow decide whether the
     * response replaces the list or extends it.
     */
    private void FetchList(){
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIResource().findClientAskAndAnswerPage(
                m_nStartRow,
                m_nRowCount,
                sname,
                "Bearer " + SetMgr.GetString("token", "")
        );
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                onRefreshComplete();
                if (response.isSuccessful()) {
                    BaseObjectNew<Object> result = response.body();
                    // A code of 0 with a String payload is shown as a toast; a null payload leaves
                    // the list untouched.
                    if (result.getCode() == 0) {
                        Object data = response.body().getObj();
                        if (data != null) {
                            if (data instanceof String) {
                                toast(data.toString());
                            } else {
                                // 解析数据
                                Gson gson = new Gson();
                                // The payload is typed Object, so Gson gives plain maps; turning
                                // it back into JSON and parsing it with a TypeToken yields typed
                                // MyConsultDto items.
                                String jsonData = gson.toJson(result.getObj());
                                BaseListModel<MyConsultDto> listModel = gson.fromJson(jsonData,
                                        new TypeToken<BaseListModel<MyConsultDto>>(){}.getType());
                                List<MyConsultDto> list = listModel.getContent();
                                // 根据标记进行插入数据
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }
                                // 设置加载与刷新
                                onRefreshComplete();
                                // setMore runs before the items are added, so pull-to-load follows
                                // the size of this page alone.
                                setMore(list);
                                // 数据添加
                                if (!StringUtils.isEmpty(list)) {
                                    m_lists.addAll(list);
                                    // The page number advances only when the page is non-empty, so
                                    // an empty page is asked for again on the next load.
                                    m_nStartRow++;
                                }
                                // 显示成功视图
                                updateSuccessView();
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                onRefreshComplete();
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Shared reload path after search, pull-down, deletion and rating.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Stops the pull-down and pull-up indicators together, because either gesture may have started
     * the fetch.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Example: 10 items keep more data and pull-to-load on; 7 items turn both off; a null list
     * marks more data but leaves pull-to-load as it was.
     */
    private void setMore(List list) {
        if (list == null) {
            m_listView.setHasMoreData(true);
        } else if (list.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    /**
     * Draws one consultation per row; list is the activity's m_lists instance, so the adapter sees
     * every change the activity makes to it.
     */
    public class MyConsultListAdapter extends BaseAdapter {
        private LayoutInflater m_listContainer;
        private int m_itemViewResource;
        private List<MyConsultDto> list;
        private Click click;
        private Context context;

        public MyConsultListAdapter(Context context, List<MyConsultDto> list, int resource) {
            this.context = context;
            this.m_listContainer = LayoutInflater.from(context);
            this.m_itemViewResource = resource;
            this.list = list;
        }

        public void setClick(Click click) {
            this.click = click;
        }


        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int i) {
            return this.list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled row views are reused, so every visibility and checked state below must be
            // set on each call.
            if (view == null) {
                view = m_listContainer.inflate(this.m_itemViewResource, null);
            }
            // Final so that the rating and checkbox listeners capture this row's DTO.
            final MyConsultDto model = this.list.get(position);
            TextView title = ViewHolder.get(view, R.id.text_title);
            TextView askTime = ViewHolder.get(view, R.id.asktime);
            TextView askContent = ViewHolder.get(view, R.id.askcontent);
            TextView answerTime =  ViewHolder.get(view, R.id.answertime);
            TextView answerContent = ViewHolder.get(view, R.id.answercontent);
            //打分
            View view_temp = ViewHolder.get(view, R.id.rating_line);
            final AndRatingBar rb = (AndRatingBar) ViewHolder.get(view, R.id.ratingbar);
            CheckBox cb_delete = (CheckBox)ViewHolder.get(view, R.id.cb_delete);
            View line = ViewHolder.get(view, R.id.line);
            ImageView blue_point = ViewHolder.get(view, R.id.blue_point);

            final TextView evaluateBtn = ViewHolder.get(view, R.id.evaluateBtn);  //点击评价

            title.setText(StringUtils.checkEmpty(model.getTitle()));
            askTime.setText(StringUtils.checkEmpty(model.getAskTime()));
            askContent.setText(StringUtils.checkEmpty(model.getAskContent()));
            // Three states: no answer hides both rating and button; an answered item with a score
            // above 0, e.g. "4", shows four stars; an empty or zero score shows the rate button
            // instead.
            if(!StringUtils.isEmpty(model.getAnswerTime())){  //已答复
                if(!StringUtils.isEmpty(model.getScope())) {
                    if(Float.parseFloat(model.getScope()) > 0){
                        evaluateBtn.setVisibility(View.GONE);
                        view_temp.setVisibility(View.VISIBLE);
                        rb.setVisibility(View.VISIBLE);
                        rb.setRating(Float.parseFloat(model.getScope()));
                    }else {
                        evaluateBtn.setVisibility(View.VISIBLE);
                        view_temp.setVisibility(View.GONE);
                        rb.setVisibility(View.GONE);
                    }
                }else{
                    view_temp.setVisibility(View.GONE);
                    rb.setVisibility(View.GONE);
                    evaluateBtn.setVisibility(View.VISIBLE);
                }
            }else{
                evaluateBtn.setVisibility(View.GONE);
                view_temp.setVisibility(View.GONE);
                rb.setVisibility(View.GONE);
            }

            // The chosen star count is sent as a string with the answer id; on success the list
            // reloads from page 1, so the row then shows stars instead of the button.
            evaluateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog = new RatingDialog(m_context, "请评价回复内容", "确定", new RatingDialog.OnGetStarsNoListening() {
                        @Override
                        public void getStarNo(int startno) {
                            mDialog.dismiss();
                            CMTool.progressDialogShow(m_context, "提交中...", false);
                            // 提交评价
                            Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIPolicyResource().answerScope(
                                    model.getAnswerId(),"" + startno,
                                    "Bearer " + SetMgr.GetString("token", "")
                            );
                            call.enqueue(new Callback<BaseObjectNew<Object>>() {
                                @Override
                                public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                                    CMTool.progressDialogDismiss();
                                    if (response.isSuccessful()) {
                                        if (response.body().getCode() == 0) {
                                            toast("提交成功");
                                            setRefresh();
                                        } else {
                                            toast(response.body().getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                                    CMTool.progressDialogDismiss();
                                    toast("网络请求异常，请稍后重试！");
                                }
                            });

                        }
                    });
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            });

            // The answer block is shown only when an answer time exists; the line uses INVISIBLE
            // rather than GONE, so it keeps its space.
            if(StringUtils.isEmpty(model.getAnswerTime())) {
                line.setVisibility(View.INVISIBLE);
                blue_point.setVisibility(View.GONE);
                answerContent.setVisibility(View.GONE);
                answerTime.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
                blue_point.setVisibility(View.VISIBLE);
                answerContent.setVisibility(View.VISIBLE);
                answerTime.setVisibility(View.VISIBLE);
                answerTime.setText(StringUtils.checkEmpty(model.getAnswerTime()));
                answerContent.setText(StringUtils.checkEmpty(model.getAnswerContent()));
            }

            // The listener is attached before the setChecked calls below, so setting a recycled
            // box's state writes to this row's DTO and not to the row the view showed before.
            cb_delete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        model.m_bSelected = true;
                        m_listView.getPullLoadEnabled();
                    }else {
                        model.m_bSelected = false;
                    }
                }
            });

            // Outside delete mode the box is unchecked and hidden, which through the listener also
            // clears the DTO's m_bSelected.
            if (m_llDel.getVisibility() == View.VISIBLE){
                cb_delete.setVisibility(View.VISIBLE);
                cb_delete.setChecked(model.m_bSelected);
            }else {
                cb_delete.setChecked(false);
                cb_delete.setVisibility(View.GONE);
            }
            // Any match by base id forces the box checked, and through the listener marks the DTO
            // selected.
            for(int i = 0; i < m_listsSelected.size(); i ++){
                if(!StringUtils.isEmpty(m_listsSelected.get(i).getBaseId()))
                {
                    if(m_listsSelected.get(i).getBaseId().equals(model.getBaseId()))
                        cb_delete.setChecked(true);
                }
            }

            return view;
        }
    }
}
