/*
 * Shows the user's collected policy documents as a paged pull-to-refresh list inside
 * MyCollectActivity, and supports opening one item or selecting several and deleting them. Pull
 * gestures, the host's EventBus messages and a finished delete all go through FetchList, which
 * reads the shared paging state m_nStartRow, m_isRefresh and sname. setRefresh rewinds to page 1
 * and raises m_isRefresh, so the next successful response replaces the list instead of appending
 * to it. Selection lives on each DTO's m_bSelected flag, which the adapter's checkboxes write. The
 * "zcwj" message starts Delete, which confirms, joins the selected base ids and hands them to
 * DeleteCollect.
 */
package cn.bratator.activity.mine.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.homePage.PolicyDocDetailActivity;
import cn.bratator.activity.mine.MyCollectActivity;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.MessageEvent;
import cn.bratator.model.PolicyDocCollectDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @note 我的收藏  政策文件
 */
public class PolicyDocmentFragment extends BaseFragment {
    private PullRefreshListView m_listView;
    /**
     * The same list instance is handed to the adapter in initVariables, so changing it and then
     * calling notifyDataSetChanged updates the rows, and click positions index straight into it.
     */
    private List<PolicyDocCollectDto> m_lists;
    /**
     * Only cleared by the "zcwjinit" message and read in getView, where a matching base id forces
     * that row's checkbox on.
     */
    private List<PolicyDocCollectDto> m_listSelected = new ArrayList<>();
    private BaseAdapter m_adapter;


    /**
     * When true, the next successful page replaces m_lists instead of being appended. It is
     * cleared right after that clear and by onLoad.
     */
    private boolean m_isRefresh = true;
    /**
     * Holds a page number, not a row offset. It starts at 1 and grows by one per non-empty page,
     * so after two non-empty pages the next request asks for page 3.
     */
    private int m_nStartRow = 1;//设置加载数据的开始行数
    private int m_nRowCount = 10;//设置每页加载数据的行数
    /**
     * Search keyword sent with every fetch; the "zcwjsearch" event replaces it.
     */
    private String sname = "";// 查询输入框为空

    @Override
    protected void initVariables() {
        // initViews attaches m_adapter to the list view, so it relies on this having run first.
        m_lists = new ArrayList<>();
        m_adapter = new PolicyDocCollectAdapter(getActivity(), m_lists, R.layout.item_collect_zcwj);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Appends the next page: m_nStartRow stays where the last non-empty page left it.
                m_isRefresh = false;
                FetchList();
            }
        });

        //列表点击事件
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host activity's delete bar decides the mode. The cast assumes this fragment
                // sits in MyCollectActivity. Toggling the checkbox fires the listener set in
                // getView, which updates the item's m_bSelected.
                if (((MyCollectActivity) getActivity()).getM_llDel().getVisibility() == View.VISIBLE) {
                    CheckBox checkBox = view.findViewById(R.id.cb_delete);
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                } else {// 非多选，跳转详情
                    Intent intent = new Intent();
                    PolicyDocCollectDto dto = m_lists.get(position);
                    intent.setClass(getActivity(), PolicyDocDetailActivity.class);
                    // The detail screen gets the info id, while deletion uses the base id.
                    intent.putExtra("base_Id", dto.getInfoId());
                    intent.putExtra("title", "政策文件详情");
                    intent.putExtra("from", "collect");// collect   收藏界面跳转过来
                    jumpActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        FetchList();
    }


    // 获取我的政策文件收藏列表
    private void FetchList() {
        // Sends page number, page size 10, a fixed 1, the keyword and a bearer token read from
        // SetMgr; an unset token yields just "Bearer ".
        UtilHttpRequest.getIPolicyResource().findPolicyProjectCollectionListPage1(
                m_nStartRow, m_nRowCount, 1, sname,
                "Bearer " + SetMgr.GetString("token", "")
        ).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Spinners are stopped before the status check, so they also stop on an
                // unsuccessful HTTP response, which otherwise changes nothing.
                onRefreshComplete();
                if (response.isSuccessful()) {
                    updateSuccessView();
                    // Code 0 is success, 401 logs the user out through MyApplication, and any
                    // other code shows the server message.
                    if (response.body().getCode() == 0) {
                        Object retObj = response.body().getObj();
                        if (retObj != null) {
                            // A String payload is taken as a message to show, not as list data.
                            if (retObj instanceof String) {
                                toast(retObj.toString());
                            } else {
                                Type t = new TypeToken<BaseListModel<PolicyDocCollectDto>>() {
                                }.getType();
                                // The untyped payload is turned back into JSON and parsed against
                                // the generic type captured by TypeToken, giving typed
                                // PolicyDocCollectDto items.
                                BaseListModel<PolicyDocCollectDto> info = (BaseListModel<PolicyDocCollectDto>) JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), t);
                                List<PolicyDocCollectDto> data = info.getContent();

                                // The old rows are cleared only once a new page has arrived, so
                                // they stay visible while the request runs.
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }

                                onRefreshComplete();
                                setMore(data);
                                if (!StringUtils.isEmpty(data)) {
                                    m_lists.addAll(data);
                                    // The page advances only when items came back, so loading
                                    // again after an empty page asks for the same page.
                                    m_nStartRow += 1;
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        ((MyApplication) getActivity().getApplication()).Logout(getActivity(), false);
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

    //下拉刷新
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * 停止刷新/加载获取数据
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * 设置更多
     */
    private void setMore(List data) {
        // A null page keeps "more data" on and leaves the pull-load setting unchanged.
        if (data == null) {
            m_listView.setHasMoreData(true);
            return;
        }
        // A full page may mean more pages remain. With page size 10, 10 items keep load-more on,
        // while 7 items turn it off.
        if (data.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    //EventBus 删除、取消选择、刷新 监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String str) {
        Log.e("****message****", "*****" + str);
        // String messages from the host: "zcwj" deletes, "zcwjinit" clears selection,
        // "zcwjrefresh" reloads from page 1.
        if ("zcwj".equals(str)) {// 删除所选
            Delete();
        } else if ("zcwjinit".equals(str)) {// 清空选择状态
            m_listSelected.clear();
            // Clears the flag on every loaded item. The following rebind then shows each checkbox
            // from these flags.
            for (int i = 0; i < m_lists.size(); i++) {
                m_lists.get(i).m_bSelected = false;
            }
            m_adapter.notifyDataSetChanged();
        } else if ("zcwjrefresh".equals(str)) {//重新请求网络刷新列表
            setRefresh();
        }

    }

    //  删除
    private void Delete() {
        int count = 0; // 选择的数量
        for (int i = 0; i < m_lists.size(); i++) {
            if (m_lists.get(i).m_bSelected) {
                count++;
            }
        }
        // With nothing selected, a toast replaces the dialog, so no delete request goes out.
        if (count == 0) {
            toast("请先选择要删除的内容！");
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("删除项目");
        dialog.setMessage("删除所选项目？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CMTool.progressDialogShow(getActivity(), "请稍后...", false);
                // Tells other EventBus subscribers that the delete was confirmed, before the
                // request is built.
                EventBus.getDefault().post("sc_confirm");
                // 删除收藏：拼接所选项的 id，以 "," 分隔
                int mListsSize = m_lists.size();
                String itemids = "";
                if (mListsSize > 0) {
                    for (int i = 0; i < m_lists.size(); i++) {
                        if (m_lists.get(i).m_bSelected) {
                            itemids += m_lists.get(i).getBaseId() + ",";
                        }
                    }
                    // Drops the trailing comma. For example, base ids a and b build "a,b," and
                    // send "a,b".
                    itemids = itemids.substring(0, itemids.length() - 1);
                }

                // 调用删除接口
                DeleteCollect(itemids);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.create();
        dialog.show();
    }

    private void DeleteCollect(String ids) {
        // Closes the progress dialog opened in the confirm handler before the delete request is
        // queued.
        CMTool.progressDialogDismiss();
        UtilHttpRequest.getIPolicyResource().deleteCollect(ids, "Bearer " + SetMgr.GetString("token", "")
        ).enqueue(new Callback<BaseObjectNew<Object>>() {

            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        toast("删除成功");
                        // Reloads from page 1 so the removed items disappear and paging restarts.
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

    //EventBus 搜索 监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageSearch(MessageEvent event) {
        Log.e("****message****", "*****" + event.getMessage());
        // The message key selects this tab, and the action carries the keyword. A search always
        // restarts from page 1.
        if ("zcwjsearch".equals(event.getMessage())) {
            sname = event.getAction();
            setRefresh();
        }

    }


    public class PolicyDocCollectAdapter extends BaseAdapter {
        private Context context;
        /**
         * 列表容器
         */
        private LayoutInflater m_listContainer;
        private int m_itemViewResource;// 自定义项视图源
        private List<PolicyDocCollectDto> list;
        private Click click;

        public PolicyDocCollectAdapter(Context context, List<PolicyDocCollectDto> list, int resource) {
            this.context = context;
            m_listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
            m_itemViewResource = resource;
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 自定义视图
            if (convertView == null) {
                // A null convertView is inflated fresh; otherwise the recycled row is rebound with
                // this position's data.
                convertView = m_listContainer.inflate(m_itemViewResource, null);
            }
            // 设置字符串
            final PolicyDocCollectDto policyDocListDto = list.get(position);
            // 政策标题
            TextView pTitle = (TextView) ViewHolder.get(convertView, R.id.tv_title);
            //发布时间
            TextView pCreatTime = (TextView) ViewHolder.get(convertView, R.id.create_time);
            //浏览数
            TextView pCount = (TextView) ViewHolder.get(convertView, R.id.view_count);
            // 申报类型
            TextView pPolicyType = (TextView) ViewHolder.get(convertView, R.id.policy_type);


            // The city name goes in 【】 brackets before the title, for example city X and title T
            // show as "【X】T".
            pTitle.setText("【" + policyDocListDto.getCityName() + "】" + policyDocListDto.getPolicyTitle());
            pCreatTime.setText(StringUtils.checkEmpty(policyDocListDto.getIssueDate()));
            pCount.setText(StringUtils.checkEmpty(policyDocListDto.getBrowseNum() + ""));
            pPolicyType.setText(StringUtils.checkEmpty(policyDocListDto.getThemeName()));

            //多选框checkBox
            CheckBox cbDelete = (CheckBox) ViewHolder.get(convertView, R.id.cb_delete);
            // A new listener replaces the one left on a recycled row, so checks never write to the
            // item it showed before. It is set before the setChecked calls below, so those calls
            // also update m_bSelected.
            cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        policyDocListDto.m_bSelected = true;
                        m_listView.getPullLoadEnabled();
                    } else {
                        policyDocListDto.m_bSelected = false;
                    }
                }
            });
            //多选框设置
            if (getUserVisibleHint()) {
                if (((MyCollectActivity) getActivity()).getM_llDel().getVisibility() == View.VISIBLE) {
                    cbDelete.setVisibility(View.VISIBLE);
                    cbDelete.setChecked(policyDocListDto.m_bSelected);
                } else {
                    // Unchecking here fires the listener, so leaving delete mode clears this
                    // item's m_bSelected on rebind.
                    cbDelete.setChecked(false);
                    cbDelete.setVisibility(View.GONE);
                }
            }
            // Matches by base id, skipping selected entries with an empty id, and forces the
            // checkbox on, which also sets the item's flag through the listener.
            for (int j = 0; j < m_listSelected.size(); j++) {
                if (!StringUtils.isEmpty(m_listSelected.get(j).getBaseId())) {
                    if (m_listSelected.get(j).getBaseId().equals(policyDocListDto.getBaseId())) {
                        cbDelete.setChecked(true);
                    }
                }
            }

            return convertView;
        }


    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_policy_project;
    }

}
