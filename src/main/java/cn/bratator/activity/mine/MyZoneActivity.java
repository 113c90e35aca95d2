/*
 * Shows the user's saved zone entries in a pull-to-refresh list that is fetched from the server
 * page by page, filtered by area type and an optional title search, and lets the user select
 * entries and delete them in bulk. FetchList posts a JSON page request. Its callback either
 * replaces the rows (when m_isRefresh is set) or appends them, then advances m_nStartRow and lets
 * setMore decide whether another page can be pulled. setRefresh resets paging and is the shared
 * entry point for pull-down, search and post-delete reloads. Delete mode is marked by the
 * visibility of the bottom delete bar, which both the item-click handler and the adapter read.
 * Each row's checkbox writes into its MyZoneDto.m_bSelected flag, and the delete confirmation
 * gathers those flags into a comma-joined id string.
 */
package cn.bratator.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.homePage.PolicyZoneDetailActivity;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.MyZoneDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyZoneActivity extends BaseWithWhiteBarActivity1 {
    private MyApplication m_application;
    private BaseWithWhiteBarActivity1 m_context;
    private PullRefreshListView m_listView;
    private BaseAdapter m_adapter;

    /**
     * When true, the next successful page replaces m_lists instead of appending to it; setRefresh
     * sets it, onLoad clears it, and the fetch callback clears it after wiping the list.
     */
    private boolean m_isRefresh = true;

    /**
     * One-based page number sent as pageNum; it only advances after a page returns at least one
     * item, so an empty page is requested again on the next load.
     */
    private int m_nStartRow = 1;
    /**
     * Page size, and also the threshold setMore compares against: a page of 10 items keeps
     * load-more on, while a page of 7 turns it off.
     */
    private int m_nRowCount = 10;

    private List<MyZoneDto> m_lists;
    private SearchEditText mSearch;
    private TextView m_textDel;
    private TextView m_textCancel;
    private LinearLayout m_llDel;

    /**
     * Title filter sent as areaTitle; it is updated only when the keyboard search action fires, so
     * typing alone leaves the results unchanged.
     */
    private String sname = "";


    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        m_lists = new ArrayList<>();
        // The adapter holds this same m_lists instance, so fetch callbacks change m_lists in place
        // and then call notifyDataSetChanged rather than replacing the list.
        m_adapter = new MyZoneListAdapter(m_context, m_lists, R.layout.item_my_zone);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的专区");
        TextView mBtnSave = (TextView) getViewById(R.id.m_right1);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setText("删除");
        mBtnSave.setTextColor(Color.parseColor("#999999"));
        // The visibility of this bar is the delete-mode flag for the whole screen.
        m_llDel = findViewById(R.id.layout_del);
        m_textDel = findViewById(R.id.text_delete);
        m_textCancel = findViewById(R.id.text_cancel);
        CMTool.StatusBarLightMode(this);
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        // 设置刷新事件
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Pull-up appends the next page; clearing the flag keeps the callback from wiping
                // the existing rows.
                m_isRefresh = false;
                FetchList();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap toggles the row's checkbox instead of opening the detail,
                // and the adapter's checkbox listener then updates the item's m_bSelected.
                if (m_llDel.getVisibility() == View.VISIBLE) {
                    CheckBox checkBox = view.findViewById(R.id.cb_delete);
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                } else {
                    Intent intent = new Intent();
                    // The detail screen is keyed by the entry's baseId, whereas deletion below
                    // sends getId.
                    MyZoneDto myZoneDto = m_lists.get(position);
                    intent.setClass(m_context, PolicyZoneDetailActivity.class);
                    intent.putExtra("base_Id", myZoneDto.getBaseId());
                    intent.putExtra("title", "政策专区详情");
                    jumpActivity(intent);
                }
            }
        });


        mSearch = findViewById(R.id.search);
        //搜索
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action runs a query, but true is returned for every action,
                // so other editor actions are consumed with no effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(m_context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Stores the text, then restarts from page 1 so that results for the new title
                    // replace the current list.
                    sname = StringUtils.getEditText(mSearch);
                    setRefresh();
                }
                return true;
            }
        });

        m_textDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counts the selected items first, so the confirmation dialog is never shown for
                // an empty selection.
                int size = 0;
                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).m_bSelected) {
                        size++;
                    }
                }
                if (size == 0) {
                    toast("请先选择要删除的内容！");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MyZoneActivity.this);
                builder.setTitle("删除项目");
                builder.setMessage("删除所选项目？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CMTool.progressDialogShow(MyZoneActivity.this, "请稍后...", false);
                        // Leaves delete mode and restores the right button label before the
                        // request is sent.
                        m_llDel.setVisibility(View.GONE);
                        setTvRight1("删除");
                        String BaseId = "";
                        int size = m_lists.size();
                        if (size > 0) {
                            for (int i = 0; i < m_lists.size(); i++) {
                                if (m_lists.get(i).m_bSelected) {
                                    // Builds a comma-separated id list; for example, selected ids
                                    // 5 and 9 give "5,9,", and the substring below trims it to
                                    // "5,9".
                                    BaseId += m_lists.get(i).getId() + ",";
                                }
                            }
                            BaseId = BaseId.substring(0, BaseId.length() - 1);
                        }
                        DeleteProject(BaseId);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();
            }
        });


        m_textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the bar; the selection flags stay on each DTO until delete
                // mode is entered again, which clears them.
                m_llDel.setVisibility(View.GONE);
            }
        });

    }


    private List<MyZoneDto> m_listsSelected = new ArrayList<>();

    private void DeleteProject(String BaseId) {
        // The stored token is sent as a Bearer authorization value, using an empty default when
        // none is saved.
        String token = "Bearer " + SetMgr.GetString("token", "");
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIPolicyResource().delMyArea(BaseId, token);
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                CMTool.progressDialogDismiss();
                // A successful delete reloads from page 1, so removed rows disappear and paging
                // restarts; an unsuccessful HTTP response only dismisses the progress dialog.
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

    @Override
    public void action_Right1(View v) {
        // Entering delete mode clears every item's selection so no stale ticks carry over; the
        // redraw below then shows each row's checkbox, because getView reads the bar's visibility.
        if (m_textRight1.getText().toString().equals("删除")) {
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
        // 获取列表
        FetchList();
    }

    /**
     * Body fields: pageNum and pageSize for paging, areaType from the shared Cmd.currentPage,
     * userId from settings and areaTitle for the search filter.
     */
    private void FetchList() {
        JSONObject params = new JSONObject();
        try {
            params.put("pageNum", m_nStartRow);
            params.put("pageSize", m_nRowCount);
            params.put("areaType", Cmd.currentPage);
            params.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
            params.put("areaTitle", sname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString());

        final String token = "Bearer " + SetMgr.GetString("token", "");
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIResource().myArea(body, token);
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Refresh indicators are stopped on every response, before any body checks, so the
                // spinner does not stay on after an error code.
                onRefreshComplete();
                if (response.isSuccessful()) {
                    BaseObjectNew<Object> body = response.body();
                    if (body.getCode() == 0) {
                        Object resultObj = response.body().getObj();
                        if (resultObj != null) {
                            // A string payload is treated as a message and shown to the user,
                            // leaving the list untouched.
                            if (resultObj instanceof String) {
                                toast(resultObj.toString());
                            } else {
                                Gson gson = new Gson();
                                // The obj field arrives as a generic Gson tree, so it is
                                // serialized again and parsed with a TypeToken to get typed
                                // MyZoneDto items from the content field.
                                String json = gson.toJson(body.getObj());
                                BaseListModel<MyZoneDto> baseListModel = gson.fromJson(json, new TypeToken<BaseListModel<MyZoneDto>>() {
                                }.getType());
                                List<MyZoneDto> list = baseListModel.getContent();
                                // Clearing only here, after a good page has arrived, keeps the old
                                // rows visible while a refresh is in flight and when it fails.
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }
                                onRefreshComplete();
                                // setMore runs before the empty check, so an empty last page still
                                // turns load-more off.
                                setMore(list);
                                if (!StringUtils.isEmpty(list)) {
                                    m_lists.addAll(list);
                                    m_nStartRow++;
                                }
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
     * 重设刷新状态
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * 刷新完成
     **/
    private void onRefreshComplete() {
        // Resets all three indicator states, because the same helper ends both pull-down refresh
        // and pull-up load.
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * 设置是否还有下一页(isHasMore)
     **/
    private void setMore(List list) {
        // A null list keeps more data allowed and leaves the pull-load setting as it was.
        if (list == null) {
            // 还有数据
            m_listView.setHasMoreData(true);
            return;
        }

        if (list.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_zone;
    }

    /**
     * Binds MyZoneDto rows from the list it is given, and reads the activity's delete bar and
     * m_listsSelected, so it depends on this activity's state.
     */
    public class MyZoneListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater m_listContainer;
        private int m_itemViewResource;
        private List<MyZoneDto> list;
        private Click click;

        public MyZoneListAdapter(Context context, List<MyZoneDto> list, int itemResource) {
            this.context = context;
            this.m_listContainer = LayoutInflater.from(context);
            this.m_itemViewResource = itemResource;
            this.list = list;
        }

        public void setClick(Click click) {
            this.click = click;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are always 0, so the id argument of click callbacks carries no information.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView, so every piece of view state below is set
                // again on each bind.
                convertView = m_listContainer.inflate(this.m_itemViewResource, null);
            }
            final MyZoneDto myZoneDto = list.get(position);
            TextView mTvTitle = (TextView) ViewHolder.get(convertView, R.id.tv_title);
            TextView mTvContent = (TextView) ViewHolder.get(convertView, R.id.tv_content);
            TextView mTvViewCount = (TextView) ViewHolder.get(convertView, R.id.tv_viewcount);
            CheckBox mCbDelete = (CheckBox) ViewHolder.get(convertView, R.id.cb_delete);
            mTvTitle.setText(myZoneDto.getAreaTitle());
            mTvContent.setText(myZoneDto.getAreaDesc());
            String number = CMTool.doubleTrans(myZoneDto.getCollectNum());
            String code = "";
            // Area type "1" counts enterprises and any other type counts people, with the same
            // collect number shown in both wordings.
            if ("1".equals(Cmd.currentPage)) {
                code = "已有" + number + "家企业收藏";
            } else {
                code = "已有" + number + "人收藏";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(code);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#1371E6"));
            // Colours the text from index 2, just after the two-character prefix, up to an end
            // index taken from the length of the raw collect number as a string.
            builder.setSpan(blackSpan, 2, String.valueOf(myZoneDto.getCollectNum()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvViewCount.setText(builder);
            // The listener captures the DTO at the current position and is set before the
            // setChecked calls below, so restoring a recycled row's state also writes into this
            // DTO; outside delete mode, the unchecking below clears the item's flag.
            mCbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        myZoneDto.m_bSelected = true;
                        m_listView.getPullLoadEnabled();
                    } else {
                        myZoneDto.m_bSelected = false;
                    }
                }
            });
            if (m_llDel.getVisibility() == View.VISIBLE) {
                mCbDelete.setVisibility(View.VISIBLE);
                mCbDelete.setChecked(myZoneDto.m_bSelected);
            } else {
                mCbDelete.setChecked(false);
                mCbDelete.setVisibility(View.GONE);
            }
            // Any row whose baseId matches an entry in m_listsSelected is shown ticked, which
            // through the listener also marks its DTO as selected.
            for (int i = 0; i < m_listsSelected.size(); i++) {
                if (!StringUtils.isEmpty(m_listsSelected.get(i).getBaseId()) && m_listsSelected.get(i).getBaseId().equals(myZoneDto.getBaseId())) {
                    mCbDelete.setChecked(true);
                }
            }


            return convertView;
        }

    }
}
