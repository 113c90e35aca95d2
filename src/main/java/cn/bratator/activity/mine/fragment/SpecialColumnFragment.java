/*
 * Shows the user's collected special-column articles as a paged list that can be pulled down to
 * refresh and pulled up to load more pages, fetched from the policy resource with the stored
 * bearer token. FetchList appends each page to m_lists, which the inner adapter reads directly,
 * and it advances m_nStartRow while m_isRefresh makes the next response replace the list. Delete
 * mode is governed by the host MyCollectActivity's delete bar: row checkboxes write m_bSelected on
 * each item, and EventBus string messages trigger deletion, clearing or refresh. A MessageEvent
 * search sets the name filter and reloads from page one.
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
import cn.bratator.activity.homePage.SpecialColumnDetailActivity;
import cn.bratator.activity.mine.MyCollectActivity;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.MessageEvent;
import cn.bratator.model.SpecialColumnDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 特色专栏
 */
public class SpecialColumnFragment extends BaseFragment {

    /**
     * m_lists is shared by reference with the adapter, so it must only be mutated in place and
     * followed by notifyDataSetChanged.
     */
    private PullRefreshListView m_listView;
    private BaseAdapter m_adapter;
    private List<SpecialColumnDto> m_lists;
    /**
     * True until the first page of a refresh arrives; while true, FetchList's next result replaces
     * the list and load-more is ignored.
     */
    private boolean m_isRefresh = true;
    /**
     * One-based page number sent with each request; it is reset to 1 by setRefresh.
     */
    private int m_nStartRow = 1;
    private int m_nRowCount = 10;
    /**
     * Search name filter sent with each request; it is empty until a "tszlsearch" event supplies
     * one.
     */
    private String sname = "";

    private List<SpecialColumnDto> m_listSelected = new ArrayList<>();// 选择的

    @Override
    protected void initVariables() {
        m_lists = new ArrayList<>();
        m_adapter = new SpecialColumnListAdapter(getActivity(), m_lists, R.layout.item_collect_tszl);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        // Pull-down restarts from page one, while pull-up requests the next page only once a
        // refresh has finished.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // A load-more during a pending refresh would fetch page 1 again and append
                // duplicates, so it is dismissed instead.
                if (m_isRefresh) {
                    m_listView.onLoadComplete();
                    return;
                }
                FetchList();
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap toggles the row's checkbox, whose listener set in getView
                // records the selection; the cast requires the host to be MyCollectActivity.
                if (((MyCollectActivity) getActivity()).getM_llDel().getVisibility() == View.VISIBLE) {
                    CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_delete);
                    if (checkbox.isChecked()) {
                        checkbox.setChecked(false);
                    } else {
                        checkbox.setChecked(true);
                    }
                } else {
                    Intent intent = new Intent();
                    SpecialColumnDto model = m_lists.get(position);
                    intent.setClass(getActivity(), SpecialColumnDetailActivity.class);
                    intent.putExtra("base_Id", model.getInfoId());
                    intent.putExtra("title", "特色专栏详情");
                    intent.putExtra("from", "collect");
                    // The article type id overrides the default title set above, since putExtra
                    // with the same key replaces the value, and unmatched types keep 特色专栏详情.
                    if ("2d4852bf14d81ef052011b75f8263b54".equals(model.getArticleType())) { // 政策速递
                        intent.putExtra("title", "政策速递详情");
                    } else if ("757326d9e7cc11892c7b9b45db911313".equals(model.getArticleType())) { // 一周一策
                        intent.putExtra("title", "一周一策详情");
                    } else if ("76ace7a5d54b86ed23288315c9079ad6".equals(model.getArticleType())) { // 专家在线
                        intent.putExtra("title", "专家在线详情");
                    }

                    jumpActivity(intent);
                }

            }
        });
    }

    @Override
    protected void loadData() {
        FetchList();
    }

    private void FetchList() {
        // Requests page m_nStartRow of m_nRowCount rows with the constant 3 and the current search
        // name, and the token comes from SetMgr with an empty default.
        UtilHttpRequest.getIPolicyResource().findPolicyProjectCollectionListPage3(m_nStartRow, m_nRowCount, 3, sname, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Only HTTP-successful responses update the list. Other failures only stop the
                // refresh indicator.
                if (response.isSuccessful()) {
                    updateSuccessView();
                    // Code 0 carries data and 401 triggers logout. Any other code only shows the
                    // server message.
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            // A string payload is shown as a toast and leaves the list unchanged.
                            if (obj instanceof String) {
                                toast(obj.toString());
                            } else {
                                // The untyped obj is serialized back to JSON and parsed again with
                                // a TypeToken, so the content comes back as SpecialColumnDto
                                // objects.
                                BaseListModel<SpecialColumnDto> pagedResponse = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), new TypeToken<BaseListModel<SpecialColumnDto>>() {
                                }.getType());
                                List<SpecialColumnDto> lst = pagedResponse.getContent();
                                // The list is cleared only when fresh data arrives, so old rows
                                // stay on screen until they are replaced. Clearing the flag
                                // re-enables load-more.
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }
                                onRefreshComplete();

                                // setMore runs before the empty check, so an empty or short page
                                // also turns pull-load off.
                                setMore(lst);

                                if (!StringUtils.isEmpty(lst)) {
                                    m_lists.addAll(lst);
                                    // The page only advances when rows were received, so after an
                                    // empty page the next load asks for the same page.
                                    m_nStartRow += 1;
                                }

                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Logout is skipped when the fragment is no longer attached to an
                        // activity.
                        if (response.body().getCode() == 401) {
                            if (getActivity() != null) {
                                ((MyApplication) getActivity().getApplication()).Logout(getActivity(), false);
                            }
                        } else {
                            toast(response.body().getMsg());
                        }
                    }
                } else {
                    onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
                onRefreshComplete();
            }
        });
    }

    /**
     * The flag must be set before fetching so that the response clears the list, not appends to
     * it.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Stops the refresh header and the load-more footer together, since the caller does not track
     * which one started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Decides from the page size whether another page may exist.
     */
    private void setMore(List<SpecialColumnDto> list) {
        // A null list keeps "has more" true and leaves pull-load enabled as it was.
        if (list == null) {
            m_listView.setHasMoreData(true);
            return;
        }

        // With m_nRowCount 10, a page of 10 keeps pull-up enabled; a page of 7 means the last page
        // was reached and disables it.
        if (list.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        Log.e("****message****", "*****" + message);

        // "tszl" deletes the selected items, "tszlinit" clears every selection and "tszlrefresh"
        // reloads from page one.
        if ("tszl".equals(message)) {
            Delete();
        } else if ("tszlinit".equals(message)) {
            m_listSelected.clear();
            for (int i = 0; i < m_lists.size(); i++) {
                SpecialColumnDto model = m_lists.get(i);
                model.m_bSelected = false;
            }
            m_adapter.notifyDataSetChanged();
        } else if ("tszlrefresh".equals(message)) {
            setRefresh();
        }
    }

    /**
     * Counts the flagged items first so that an empty selection only shows a toast and opens no
     * dialog.
     */
    private void Delete() {
        int nCount = 0;
        for (int i = 0; i < m_lists.size(); i++) {
            SpecialColumnDto model = m_lists.get(i);
            if (model.m_bSelected)
                nCount++;
        }
        if (nCount == 0) {
            toast("请先选择要删除的内容！");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除项目");
        builder.setMessage("删除所选项目？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                CMTool.progressDialogShow(getActivity(), "请稍后...", false);
                // Notifies other EventBus subscribers that deletion was confirmed before the
                // request is sent.
                EventBus.getDefault().post("sc_confirm");

                // Joins the base ids of the selected items with commas; because Delete already
                // found at least one, the string is never empty here.
                String sId = "";
                if (m_lists.size() > 0) {
                    for (int i = 0; i < m_lists.size(); i++) {
                        SpecialColumnDto model = m_lists.get(i);
                        if (model.m_bSelected) {
                            sId += model.getBaseId() + ",";
                        }
                    }
                    // Drops the trailing comma: ids a and b build "a,b," and become "a,b".
                    sId = sId.substring(0, sId.length() - 1);
                }
                DeleteCollect(sId);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Deletes the given comma-separated ids and reloads from page one on success. The progress
     * dialog is closed on every outcome.
     */
    private void DeleteCollect(String sId) {
        UtilHttpRequest.getIPolicyResource().deleteCollect(sId, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                CMTool.progressDialogDismiss();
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
                CMTool.progressDialogDismiss();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageSearch(MessageEvent event) {
        Log.e("****message****", "*****" + event.getMessage());

        if ("tszlsearch".equals(event.getMessage())) {
            // The event's action is the search text, and refreshing restarts paging with it.
            sname = event.getAction();
            setRefresh();
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_policy_project;
    }

    /**
     * Renders items straight from the fragment's list and reads the fragment's delete-mode state
     * and m_listSelected.
     */
    public class SpecialColumnListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater m_listContainer;
        private int m_itemViewResource;
        private Click click;
        private List<SpecialColumnDto> list;

        public SpecialColumnListAdapter(Context context, List<SpecialColumnDto> list, int itemViewResource) {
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
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A row view is inflated only when none is recycled, so every field below must be reset
         * for the current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = m_listContainer.inflate(m_itemViewResource, null);
            }
            final SpecialColumnDto specialColumnDto = list.get(position);

            TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
            TextView create_time = ViewHolder.get(convertView, R.id.create_time);
            TextView view_count = ViewHolder.get(convertView, R.id.view_count);
            TextView policy_type = ViewHolder.get(convertView, R.id.policy_type);
            tv_title.setText(specialColumnDto.getArticleTitle());
            create_time.setText(StringUtils.checkEmpty(specialColumnDto.getBaseCreateTime()));
            view_count.setText(StringUtils.checkEmpty(specialColumnDto.getViews() + ""));

            final CheckBox checkbox = ViewHolder.get(convertView, R.id.cb_delete);
            // The listener is replaced before any setChecked call below, so checkbox changes
            // always write to this row's item and not to the one the recycled view showed before.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        specialColumnDto.m_bSelected = true;
                        if (m_listView.getPullLoadEnabled()) {

                        }
                    } else {
                        specialColumnDto.m_bSelected = false;
                    }
                }
            });

            // Outside delete mode, setChecked(false) also clears the item's m_bSelected through
            // the listener. When the fragment is not the visible one, the recycled checkbox keeps
            // its previous state.
            if (getUserVisibleHint()) {
                if (((MyCollectActivity) getActivity()).getM_llDel().getVisibility() == View.VISIBLE) {
                    checkbox.setVisibility(View.VISIBLE);
                    checkbox.setChecked(specialColumnDto.m_bSelected);
                } else {
                    checkbox.setChecked(false);
                    checkbox.setVisibility(View.GONE);
                }
            }

            // A row whose base id matches an entry in m_listSelected is forced checked and,
            // through the listener, marked selected. Entries with an empty id are skipped.
            for (int j = 0; j < m_listSelected.size(); j++) {
                if (!StringUtils.isEmpty(m_listSelected.get(j).getBaseId())) {
                    if (m_listSelected.get(j).getBaseId().equals(specialColumnDto.getBaseId())) {
                        checkbox.setChecked(true);
                    }
                }
            }

            return convertView;
        }
    }

}
