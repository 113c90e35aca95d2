/*
 * Shows the user's own projects as a paged, pull-to-refresh list that can be searched by name and
 * from which selected items can be deleted. Each page comes from an authorized request; a refresh
 * or a new search resets paging to page 1 and replaces the rows, while pulling up appends the next
 * page. A title-bar button switches the list into a delete mode that shows a checkbox on each row,
 * and confirming sends the selected ids in one request and then reloads from page 1. Per-item
 * selection is stored on each item's m_bSelected flag, which the row checkbox and the click
 * handler both update.
 */
package cn.bratator.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的项目
 */
public class MyProjectActivity extends BaseWithWhiteBarActivity1 {

    /**
     * List view whose refresh and load-more gestures drive FetchList.
     */
    private PullRefreshListView m_listView;
    private BaseAdapter m_adapter;
    private BaseWithWhiteBarActivity1 m_context;
    private MyApplication m_application;
    /**
     * Backing rows; the same list instance is handed to the adapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<PolicyCaledarDto> m_lists;
    /**
     * When true, the next successful FetchList response clears m_lists before adding rows instead
     * of appending.
     */
    private boolean m_isRefresh = true;
    /**
     * Page index sent to the server, starting at 1; it only advances after a page that returned at
     * least one item.
     */
    private int m_nStartRow = 1;
    /**
     * Page size, also the threshold setMore uses to decide whether another page may exist.
     */
    private int m_nRowCount = 10;
    private LinearLayout m_llDel;
    private TextView m_textDel, m_textCancel;
    /**
     * Search text sent with every page request; empty until the user submits a search.
     */
    private String sname = "";
    //搜索
    private SearchEditText mSearch;
    /**
     * Rows whose base id matches an entry here are drawn checked; action_Right1 clears it when
     * delete mode opens.
     */
    private List<PolicyCaledarDto> m_listsSelected = new ArrayList<>();

    @Override
    protected void initVariables() {
        m_application = (MyApplication) MyProjectActivity.this.getApplication();
        m_context = this;
        m_lists = new ArrayList<>();
        // The adapter shares m_lists rather than copying it.
        m_adapter = new MyProjectListAdapter(m_context, m_lists, R.layout.item_my_project);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的项目");
        TextView right = getViewById(R.id.m_right1);
        right.setVisibility(View.VISIBLE);
        right.setText("删除");
        right.setTextColor(Color.parseColor("#999999"));
        // Bar with delete and cancel actions; its visibility is the single flag for delete mode,
        // read by the click handler and by getView.
        m_llDel = findViewById(R.id.layout_del);
        m_textDel = findViewById(R.id.text_delete);
        m_textCancel = findViewById(R.id.text_cancel);

        CMTool.StatusBarLightMode(this);

        m_listView = getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        // Refresh starts again from page 1; load-more clears m_isRefresh so the next page is
        // appended to the current rows.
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

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap only toggles the row checkbox, whose listener set in
                // getView updates the item's m_bSelected; outside delete mode it opens the detail
                // screen for that row.
                if (m_llDel.getVisibility() == View.VISIBLE) {
                    CheckBox cbSelect = view.findViewById(R.id.cb_delete);
                    if (cbSelect.isChecked()) {
                        cbSelect.setChecked(false);
                    } else {
                        cbSelect.setChecked(true);
                    }
                } else {
                    Intent intent = new Intent();
                    PolicyCaledarDto policyCaledarDto = m_lists.get(position);
                    intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                    intent.putExtra("base_Id", policyCaledarDto.getBaseId());
                    intent.putExtra("title","政策日历详情");
                    jumpActivity(intent);
                }
            }
        });
        //搜索
        mSearch = findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard and reloads from page 1 with the new
                // text, but true is returned for every action, so all editor actions are consumed
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(m_context.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sname = StringUtils.getEditText(mSearch);
                    setRefresh();
                }
                return true;
            }
        });
        //删除
        m_textDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts items flagged m_bSelected so an empty selection shows a toast instead of
                // the confirmation dialog.
                int num = 0;
                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).m_bSelected) {
                        num++;
                    }
                }
                if (num == 0) {
                    toast("请先选择要删除的内容！");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyProjectActivity.this);
                    builder.setTitle("删除项目");
                    builder.setMessage("删除所选项目？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Leaves delete mode and restores the right-hand title text before the
                            // request is sent.
                            CMTool.progressDialogShow(MyProjectActivity.this, "请稍后...", false);
                            m_llDel.setVisibility(View.GONE);
                            setTvRight1("删除");
                            int selectedNum = m_lists.size();
                            String ids = "";
                            if (selectedNum > 0) {
                                // Joins the remind ids of the flagged items with commas and then
                                // drops the trailing comma, e.g. ids 7 and 9 give "7,9," and then
                                // "7,9".
                                for (int i = 0; i < m_lists.size(); i++) {
                                    if (m_lists.get(i).m_bSelected) {
                                        ids += m_lists.get(i).getRemindId() + ",";
                                    }
                                }
                                ids = ids.substring(0, ids.length() - 1);
                            }
                            DeleteProject(ids);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }
            }
        });
        //取消删除
        m_textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the bar and redrawing makes getView uncheck and hide every checkbox,
                // which through its listener also clears each visible item's flag.
                m_llDel.setVisibility(View.GONE);
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Closes the progress dialog opened by the confirm handler, then sends the comma-separated ids
     * with the stored token as a bearer header. A zero result code shows a success toast and
     * reloads from page 1; any other code shows the server message, and a failed call shows a
     * network error toast.
     */
    private void DeleteProject(String ids) {
        CMTool.progressDialogDismiss();
        UtilHttpRequest.getIPolicyResource().deleteReminds(ids,
                "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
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
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    @Override
    public void action_Right1(View v) {
        // Only when the title button reads "删除" does this enter delete mode and reset every item's
        // selection flag; the redraw then shows an unchecked checkbox on each row.
        if (m_textRight1.getText().toString().equals("删除")) {
            m_llDel.setVisibility(View.VISIBLE);
            m_listsSelected.clear();
            for (int i = 0; i < m_lists.size(); i++) {
                if (m_lists.get(i).m_bSelected) {
                    m_lists.get(i).m_bSelected = false;
                }
            }
        }
        m_adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        FetchList();
    }

    /**
     * Requests page m_nStartRow of size m_nRowCount filtered by sname. The refresh indicators are
     * stopped on any result, successful or failed.
     */
    private void FetchList() {
        UtilHttpRequest.getIResource().myProjectListByPage(m_nStartRow, m_nRowCount, Cmd.currentPage,
                sname, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                onRefreshComplete();
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            // A string in the payload is shown as a message and the current rows
                            // are kept; otherwise the payload is serialized back to JSON and read
                            // as a paged list of items.
                            if (obj instanceof String) {
                                toast(obj.toString());
                            } else {
                                Type type = new TypeToken<BaseListModel<PolicyCaledarDto>>() {
                                }.getType();
                                BaseListModel<PolicyCaledarDto> entity = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), type);
                                List<PolicyCaledarDto> policyCaledarDtoList = entity.getContent();
                                // The old rows are cleared only once the new page has arrived, so
                                // a refresh keeps showing them until the replacement is ready.
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }
                                onRefreshComplete();
                                setMore(policyCaledarDtoList);
                                // An empty page leaves m_nStartRow unchanged, so the next
                                // load-more asks for the same page again.
                                if (!StringUtils.isEmpty(policyCaledarDtoList)) {
                                    m_lists.addAll(policyCaledarDtoList);
                                    m_nStartRow++;
                                }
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
     * Resets paging and marks the next response as a replacement before fetching page 1.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * A full page (10 or more items) enables load-more, and a shorter page disables it, e.g. 4
     * items means the end was reached. A null list marks more data available but leaves pull-load
     * enablement as it was.
     */
    private void setMore(List list) {
        if (list == null) {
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

    /**
     * Binds each item to a recycled row view, showing its title, status tag, deadline text, reward
     * and source, plus a delete checkbox in delete mode.
     */
    public class MyProjectListAdapter extends BaseAdapter {
        private LayoutInflater m_listContainer;
        private int m_itemViewResource;
        private Click click;
        private Context context;
        private List<PolicyCaledarDto> list;
        private ColorStateList m_descColors;

        public MyProjectListAdapter(Context context, List<PolicyCaledarDto> list, int itemViewResource) {
            this.context = context;
            this.m_listContainer = LayoutInflater.from(context);
            this.m_itemViewResource = itemViewResource;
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View con, ViewGroup viewGroup) {
            View convertView = con;
            // Reuses the recycled view when there is one; child views are looked up through
            // ViewHolder.
            if (convertView == null) {
                convertView = m_listContainer.inflate(this.m_itemViewResource, null);
            }
            PolicyCaledarDto policyCaledarDto = list.get(position);
            TextView item_title = ViewHolder.get(convertView, R.id.tv_title);
            TextView item_desc = ViewHolder.get(convertView, R.id.tv_left_day);
            TextView item_reward = ViewHolder.get(convertView,R.id.tv_reward);
            TextView item_source = ViewHolder.get(convertView, R.id.tv_source);
            TextView item_rewardDes = ViewHolder.get(convertView, R.id.tv_reward_des);
            ImageView iv_tag = ViewHolder.get(convertView, R.id.iv_tag);
            TextView item_danwei = ViewHolder.get(convertView, R.id.danwei);
            CheckBox item_del = ViewHolder.get(convertView, R.id.cb_delete);
            // Keeps the layout's original deadline text colors from the first row bound, so a row
            // recolored for an ended item gets its normal colors back when reused.
            if (m_descColors == null) {
                m_descColors = item_desc.getTextColors();
            }
            item_desc.setTextColor(m_descColors);
            item_title.setText(policyCaledarDto.getTitle());

            // The listener is replaced before setChecked below, so checking a recycled view
            // updates this item's flag and not the one previously bound.
            item_del.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        policyCaledarDto.m_bSelected = true;
                        m_listView.getPullLoadEnabled();
                    } else {
                        policyCaledarDto.m_bSelected = false;
                    }
                }
            });

            // In delete mode the checkbox reflects the stored flag; otherwise unchecking it also
            // clears this item's flag through the listener.
            if (m_llDel.getVisibility() == View.VISIBLE) {
                item_del.setVisibility(View.VISIBLE);
                item_del.setChecked(policyCaledarDto.m_bSelected);
            } else {
                item_del.setChecked(false);
                item_del.setVisibility(View.GONE);
            }
            for (int i = 0; i < m_listsSelected.size(); i++) {
                if (!StringUtils.isEmpty(m_listsSelected.get(i).getBaseId())) {
                    if (m_listsSelected.get(i).getBaseId().equals(policyCaledarDto.getBaseId())) {
                        item_del.setChecked(true);
                    }
                }
            }
            // Type "1" has a fixed window. Today is formatted and parsed back so the comparison
            // ignores time of day. A start after today shows the not-started tag, an end before
            // today shows the ended tag with colored text, and otherwise the in-progress tag is
            // shown.
            if ("1".equals(policyCaledarDto.getReportType())) {
                iv_tag.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                String dateNow = format.format(date);
                try {
                    Date nowDate = format.parse(dateNow);
                    Date startTime = format.parse(policyCaledarDto.getStartDate());
                    if (startTime.compareTo(nowDate) > 0) {
                        iv_tag.setImageResource(R.mipmap.policy_wks);
                        String leftDay = "距申报截止" + policyCaledarDto.getReportDay() + "天";
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(leftDay);
                        // The prefix "距申报截止" is 5 characters, so the span colors just the day
                        // count, e.g. 12 days gives "距申报截止12天" with characters 5 to 7, "12",
                        // colored.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")), 5, 5 + String.valueOf(policyCaledarDto.getReportDay()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        item_desc.setText(spannableStringBuilder);
                    } else {
                        Date endTime = format.parse(policyCaledarDto.getEndDate());
                        if (endTime.compareTo(nowDate) < 0) {
                            iv_tag.setImageResource(R.mipmap.policy_yjs);
                            item_desc.setText("申报结束");
                            item_desc.setTextColor(Color.parseColor("#1371E6"));
                        } else {
                            iv_tag.setImageResource(R.mipmap.policy_sqz);
                            String leftDay = "距申报截止" + policyCaledarDto.getReportDay() + "天";
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(leftDay);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")), 5, 5 + String.valueOf(policyCaledarDto.getReportDay()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            item_desc.setText(spannableStringBuilder);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("2".equals(policyCaledarDto.getReportType())) {
                iv_tag.setVisibility(View.VISIBLE);
                iv_tag.setImageResource(R.mipmap.policy_sqz);
                item_desc.setText("长期可申报");
            } else if ("3".equals(policyCaledarDto.getReportType())) {
                iv_tag.setVisibility(View.GONE);
                item_desc.setText("无需申报");
            }
            //是否选最高奖励
            if (policyCaledarDto.getMaxReward() == 1) {
                item_danwei.setVisibility(View.VISIBLE);
                item_reward.setText(CMTool.doubleTrans(policyCaledarDto.getMoney()));
                item_reward.getPaint().setFakeBoldText(true);
                item_rewardDes.setText("最高奖励");
                if ("1".equals(policyCaledarDto.getMoneyUnit())) {
                    item_danwei.setText("百元");
                } else if ("2".equals(policyCaledarDto.getMoneyUnit())) {
                    item_danwei.setText("千元");
                } else if ("3".equals(policyCaledarDto.getMoneyUnit())) {
                    item_danwei.setText("万元");
                }
            } else {
                item_reward.getPaint().setFakeBoldText(false);
                item_danwei.setVisibility(View.GONE);
                item_reward.setText(StringUtils.checkEmpty(policyCaledarDto.getSuportType()));
                item_rewardDes.setText("支持方式");
            }
            // Only the first issuing body is shown, with an ellipsis if there are more, e.g. "A,B"
            // gives "A...".
            List<String> currencyList = Arrays.asList(policyCaledarDto.getSendingGov().split(","));
            if (StringUtils.isEmpty(currencyList)) {
                item_source.setText("暂无");
            } else {
                if (currencyList.size() > 1) {
                    item_source.setText(currencyList.get(0) + "...");
                } else {
                    item_source.setText(currencyList.get(0));
                }

            }
            return convertView;
        }
    }

    /**
     * Content layout used by the base activity for this screen.
     */
    @Override
    public int getMainLayout() {
        return R.layout.activity_my_project;
    }

}
