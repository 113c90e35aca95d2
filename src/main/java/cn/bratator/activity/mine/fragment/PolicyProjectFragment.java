/*
 * Shows the user's collected policy projects in a pull-to-refresh list, pages them in from the
 * server, and lets the user delete the ones they select. FetchList asks for page m_nStartRow of
 * m_nRowCount items. On a refresh the response replaces the list; otherwise it is appended.
 * setMore then turns further loading on or off based on the page size. String events from the
 * EventBus start deletion, clear selections or reload, and a search event sets the query text
 * before reloading. The inner adapter binds each row's title, deadline status, reward and source,
 * and shows or hides a checkbox whose state is written into the item's m_bSelected flag. Click
 * handling and row binding cast the host activity to MyCollectActivity, so the fragment only works
 * inside it.
 */
package cn.bratator.activity.mine.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.mine.MyCollectActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.MessageEvent;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyProjectFragment extends BaseFragment{

    /**
     * The adapter is given this same list instance, so it is cleared and appended in place and
     * never reassigned.
     */
    private List<PolicyCaledarDto> m_lists;
    private BaseAdapter m_adapter;
    private PullRefreshListView m_listView;
    /**
     * When true, the next successful page replaces the list instead of being appended. setRefresh
     * sets it; a returned page or the start of a load-more clears it.
     */
    private boolean m_isRefresh = true;
    /**
     * Page number, starting at 1. It advances only after a non-empty page arrives, so a load-more
     * after an empty page asks for the same page again.
     */
    private int m_nStartRow = 1;
    /**
     * Page size sent to the server. setMore also uses it as the threshold for a full page.
     */
    private int m_nRowCount = 10;
    private String sname = "";//搜索文本为空
    /**
     * In getView, any entry whose non-empty baseId matches a row's baseId forces that row's
     * checkbox on. The list is cleared by the "zcxminit" message.
     */
    private List<PolicyCaledarDto> m_listSelected = new ArrayList<>();

    @Override
    public int getMainLayout() {
        return R.layout.fragment_policy_project;
    }

    @Override
    protected void initVariables() {
        m_lists = new ArrayList<>();
        // The adapter reads m_lists directly, so notifyDataSetChanged after mutating it is enough
        // to redraw.
        m_adapter = new MyProjectListAdapter(getActivity(), m_lists, R.layout.item_my_project);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        // Pull-down restarts from page 1 and replaces the list. Pull-up keeps the current page
        // counter and appends.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag here makes the coming response append rather than replace,
                // even if an earlier refresh was still pending.
                m_isRefresh = false;
                FetchList();
            }
        });
        //项目明细
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the host activity's delete bar is visible, a tap toggles the row's
                // checkbox instead of opening details. The adapter's listener then updates that
                // item's m_bSelected.
                if (((MyCollectActivity)getActivity()).getM_llDel().getVisibility() == View.VISIBLE){
                    CheckBox dele = (CheckBox) view.findViewById(R.id.cb_delete);
                    if (dele.isChecked()){
                        dele.setChecked(false);
                    }else {
                        dele.setChecked(true);
                    }
                }else {
                    Intent intent = new Intent();
                    // The tapped position is used directly as an index into m_lists. The detail
                    // screen receives the item's info id plus a "collect" origin marker.
                    PolicyCaledarDto dto = m_lists.get(position);
                    intent.setClass(getActivity(), PolicyCalendarDetailActivity.class);
                    intent.putExtra("base_Id", dto.getInfoId());
                    intent.putExtra("title", "政策日历详情");
                    intent.putExtra("from", "collect");
                    jumpActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The first load runs with the initial state, page 1 and m_isRefresh true, so the list
        // starts empty.
        FetchList();
    }

    private void FetchList() {
        //请求我的收藏项目列表
        UtilHttpRequest.getIPolicyResource().findPolicyProjectCollectionListPage2(m_nStartRow, m_nRowCount, 2, sname, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Refresh and load indicators are stopped as soon as any response arrives,
                // whatever its outcome.
                onRefreshComplete();
                if (response.isSuccessful()){
                    updateSuccessView();
                    // Code 0 carries a payload. A String payload is shown as a toast; anything
                    // else is parsed as a page of items.
                    if (response.body().getCode() == 0){
                        Object obj = response.body().getObj();
                        if (null != obj){
                            if (obj instanceof String){
                                toast(obj.toString());
                            }else {
                                // The untyped payload is serialised back to JSON and parsed again
                                // to turn the generic Object into a typed BaseListModel.
                                BaseListModel<PolicyCaledarDto> baseListModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), new TypeToken<BaseListModel<PolicyCaledarDto>>(){}.getType());
                                List<PolicyCaledarDto> li = baseListModel.getContent();
                                // The list is cleared only for the first page after a refresh, and
                                // the flag is reset so later pages append.
                                if (m_isRefresh){
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }
                                onRefreshComplete();
                                // Example: after a refresh, page 1 returns 10 items, m_nStartRow
                                // becomes 2 and load-more stays enabled. Page 2 then returns 4
                                // items, m_nStartRow becomes 3 and load-more is disabled.
                                setMore(li);
                                if (!StringUtils.isEmpty(li)){
                                    m_lists.addAll(li);
                                    m_nStartRow = m_nStartRow + 1;
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }else if (response.body().getCode() == 401){
                        ((MyApplication) getActivity().getApplication()).Logout(getActivity(), false);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A failure also stops the indicators, so the spinner does not keep running after
                // a network error.
                updateSuccessView();
                onRefreshComplete();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * The page is reset and the flag set before fetching, so the response starts a fresh list.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Ends all three list states at once: the refreshing flag, the pull-down refresh and the
     * pull-up load.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * For null contents, has-more is set to true and pull-load is left as it was. A page with at
     * least m_nRowCount items counts as full. For example, with a page size of 10, 10 items keep
     * loading enabled and 7 items disable it.
     */
    private void setMore(List contents) {
        if (contents == null) {
            m_listView.setHasMoreData(true);
            return;
        }
        if (contents.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    /**
     * Runs on the main thread. "zcxm" starts deletion, "zcxminit" clears every selection and
     * "zcxmrefresh" reloads from page 1; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        Log.e("****message****","*****"+message);
        if("zcxm".equals(message)){
            Delete();
        }else if ("zcxminit".equals(message)){
            m_listSelected.clear();
            // Every item's flag is cleared, not just the selected ones, and the redraw shows all
            // checkboxes unchecked.
            for (int i = 0; i < m_lists.size(); i++) {
                m_lists.get(i).m_bSelected = false;
            }
            m_adapter.notifyDataSetChanged();
        }else if ("zcxmrefresh".equals(message)){
            setRefresh();
        }

    }

    //搜索
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageSearch(MessageEvent messageEvent) {
        Log.e("****message****","*****"+messageEvent.getMessage());
        // Only "zcxmsearch" events are handled. The event's action holds the search text, which
        // replaces sname before a reload from page 1.
        if("zcxmsearch".equals(messageEvent.getMessage())){
            sname = messageEvent.getAction();
            setRefresh();
        }
    }

    private void Delete() {
        // Counts the selected items first. With none selected, the user is told to select
        // something and no dialog opens.
        int delenum = 0;
        for (int i = 0; i < m_lists.size(); i++) {
            if (m_lists.get(i).m_bSelected){
                delenum = delenum + 1;
            }
        }
        if (delenum == 0){
            toast("请先选择要删除的内容！");
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除项目");
        builder.setMessage("删除所选项目？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The progress dialog is shown and "sc_confirm" is posted on the bus before the id
                // list is built.
                CMTool.progressDialogShow(getActivity(), "请稍后...", false);
                EventBus.getDefault().post("sc_confirm");

                String selectId = "";
                int size = m_lists.size();
                if (size > 0){
                    for (int i = 0; i < m_lists.size(); i++) {
                        if (m_lists.get(i).m_bSelected){
                            // Selected baseIds are joined with commas and the trailing comma is
                            // then cut off. For example, ids 7 and 9 give "7,9," and then "7,9".
                            selectId = selectId + m_lists.get(i).getBaseId() + ",";
                        }
                    }
                    selectId = selectId.substring(0, selectId.length() - 1);
                }
                // DeleteCollect dismisses the progress dialog as its first step, so the dialog
                // does not stay up for the network request.
                DeleteCollect(selectId);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    private void DeleteCollect(String selectId) {
        CMTool.progressDialogDismiss();
        //删除我的收藏
        UtilHttpRequest.getIPolicyResource().deleteCollect(selectId, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()){
                    if (response.body().getCode() == 0){
                        toast("删除成功");
                        // On success the list reloads from page 1 so removed items disappear. A
                        // non-zero code shows the server's message instead.
                        setRefresh();
                    }else {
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

    /**
     * Inner, non-static class: it reads the fragment's m_listView and m_listSelected, its
     * visibility hint and its host activity while binding rows.
     */
    public class MyProjectListAdapter extends BaseAdapter {
        private Context context;
        private int m_itemViewResource;
        private List<PolicyCaledarDto> list;
        private LayoutInflater m_listContainer;
        private Click click;

        public void setClick(Click click) {
            this.click = click;
        }

        /**
         *
         * @param context
         * @param data //数据
         * @param resource // View
         */
        public MyProjectListAdapter(Context context, List<PolicyCaledarDto> data,
                                    int resource) {
            this.context = context;
            this.m_listContainer = LayoutInflater.from(context);
            this. m_itemViewResource = resource;
            this.list = data;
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
            // Every row reports id 0; item clicks rely on the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused. Their child views may still show the previous item's
            // icon, text and checkbox.
            convertView = (null == convertView) ? m_listContainer.inflate(m_itemViewResource, null) : convertView;
            final PolicyCaledarDto dto = list.get(position);
            TextView tvTitle = (TextView) ViewHolder.get(convertView, R.id.tv_title);
            TextView tvLday = (TextView) ViewHolder.get(convertView, R.id.tv_left_day);
            TextView tvRward = (TextView) ViewHolder.get(convertView, R.id.tv_reward);
            TextView tvSouce = (TextView) ViewHolder.get(convertView, R.id.tv_source);
            TextView tvRwardDes = (TextView) ViewHolder.get(convertView, R.id.tv_reward_des);
            ImageView ivTag = (ImageView) ViewHolder.get(convertView, R.id.iv_tag);
            TextView tvDanwei = (TextView) ViewHolder.get(convertView, R.id.danwei);
            final CheckBox cbDelete = (CheckBox) ViewHolder.get(convertView, R.id.cb_delete);
            tvTitle.setText(dto.getTitle());
            // The listener is attached before the setChecked calls below, so those calls also run
            // it and write the checkbox state into this dto. Attaching it first also keeps a
            // recycled view from changing the previous item's flag.
            cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        dto.m_bSelected = true;
                        m_listView.getPullLoadEnabled();
                    }else {
                        dto.m_bSelected = false;
                    }
                }
            });
            // The delete bar's visibility controls the checkboxes only while the fragment is
            // visible to the user. Hiding the bar unchecks the box, which through the listener
            // clears the item's flag.
            if (getUserVisibleHint()){
                if (((MyCollectActivity)getActivity()).getM_llDel().getVisibility() == View.VISIBLE){
                    cbDelete.setVisibility(View.VISIBLE);
                    cbDelete.setChecked(dto.m_bSelected);
                }else {
                    cbDelete.setChecked(false);
                    cbDelete.setVisibility(View.GONE);
                }
            }

            // A match in m_listSelected checks the box after the visibility logic above has run.
            // Through the listener, this also marks the dto selected.
            for (int i = 0; i < m_listSelected.size(); i++) {
                if (!StringUtils.isEmpty(m_listSelected.get(i).getBaseId())
                        && m_listSelected.get(i).getBaseId().equals(dto.getBaseId())){
                    cbDelete.setChecked(true);
                }
            }
            // Type "1" compares dates at day precision, since today is formatted and reparsed as
            // yyyy-MM-dd. A start date after today means not started. Otherwise an end date before
            // today means ended, and anything else means the application period is open.
            if ("1".equals(dto.getReportType())){
                ivTag.setVisibility(View.VISIBLE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todayDate= sdf.format(new Date());
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = sdf.parse(dto.getStartDate());
                    d2 = sdf.parse(todayDate);
                    if (d1.compareTo(d2) > 0){//未开始
                        ivTag.setImageResource(R.mipmap.policy_wks);
                        String str = "距申报截止" + dto.getReportDay() + "天";
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")),5, String.valueOf(dto.getReportDay()).length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvLday.setText(builder);
                    }else {
                        d2 = sdf.parse(dto.getEndDate());
                        d1 = sdf.parse(todayDate);
                        if (d2.compareTo(d1) < 0){//已结束
                            ivTag.setImageResource(R.mipmap.policy_yjs);
                            SpannableStringBuilder endBuilder = new SpannableStringBuilder("申报结束");
                            endBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")), 0, endBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvLday.setText(endBuilder);
                        }else {//申请中
                            ivTag.setImageResource(R.mipmap.policy_sqz);
                            String str = "距申报截止" + dto.getReportDay() + "天";
                            SpannableStringBuilder builder = new SpannableStringBuilder(str);
                            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")),5, String.valueOf(dto.getReportDay()).length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvLday.setText(builder);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if ("2".equals(dto.getReportType())){
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.mipmap.policy_sqz);
                tvLday.setText("长期可申报");
            }else if("3".equals(dto.getReportType())){
                ivTag.setVisibility(View.GONE);
                tvLday.setText("无需申报");
            }

            // When maxReward is 1, the row shows the formatted amount in bold with a unit.
            // moneyUnit "1", "2" and "3" map to 百元, 千元 and 万元, and any other unit leaves the
            // previous unit text. Otherwise the row shows the support type without a unit.
            if (dto.getMaxReward().intValue() == 1) {
                tvDanwei.setVisibility(View.VISIBLE);
                String reward = CMTool.doubleTrans(dto.getMoney().doubleValue());
                tvRward.setText(reward);
                tvRward.getPaint().setFakeBoldText(true);
                tvRwardDes.setText("最高奖励");
                if ("1".equals(dto.getMoneyUnit())){
                    tvDanwei.setText("百元");
                }else if ("2".equals(dto.getMoneyUnit())){
                    tvDanwei.setText("千元");
                }else if ("3".equals(dto.getMoneyUnit())){
                    tvDanwei.setText("万元");
                }
            } else {
                tvRward.getPaint().setFakeBoldText(false);
                tvDanwei.setVisibility(View.GONE);
                tvRward.setText(StringUtils.checkEmpty(dto.getSuportType()));
                tvRwardDes.setText("支持方式");
            }

            // The issuing bodies are comma-separated, and only the first is shown, followed by
            // "..." when there are more. For example, "A,B" shows "A..." and "A" shows "A".
            List<String> lists = Arrays.asList(dto.getSendingGov().split(","));
            if (StringUtils.isEmpty(dto.getSendingGov()) || StringUtils.isEmpty(lists)){
                tvSouce.setText("暂无");
            }else if (lists.size() > 1){
                tvSouce.setText(lists.get(0) + "...");
            }else {
                tvSouce.setText(lists.get(0));
            }
            return convertView;
        }
    }
}
