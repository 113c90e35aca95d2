/*
 * Shows a paged list of common questions for one area, loading more as the user scrolls to the
 * bottom of a RecyclerView. onAttach creates the backing list, onCreateView builds the view and
 * its scroll listener, and onActivityCreated reads the "baseid" argument before the first
 * FetchList, so the area id is set before any request. The scroll listener tracks the last visible
 * row. When scrolling stops on the final item, it either fetches the next page or tells the
 * adapter there is nothing more. Each response appends its page, updates totlePage and advances
 * m_nStartRow.
 */
package cn.bratator.activity.homePage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.CommonProblemAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.CommonProblemDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonProblemFragment extends Fragment {
    private MyApplication m_application;
    private CommonProblemAdapter m_adapter;
    /**
     * Created in onAttach so it exists before initView wraps it in the adapter.
     */
    private List<Object> m_lists;
    private RecyclerView m_recyclerview;
    private View view;

    /**
     * 1-based number of the next page to fetch; it rises only after a non-empty page.
     */
    private int m_nStartRow = 1;
    private int m_nRowCount = 10;
    private String sname = "";
    /**
     * Updated by onScrolled on every scroll and read when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Blocks a second request while one is pending; both callbacks clear it.
     */
    private boolean isLoading = false;
    LinearLayoutManager linearLayoutManager;
    /**
     * Total page count from the latest response; it stays 0 until the first response arrives.
     */
    private int totlePage;
    private String baseId="";


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        m_application = (MyApplication) DeviceHelper.getApplication();
        m_lists = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_common_problem, container, false);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with an arguments Bundle that holds "baseid", which is read
        // before the first fetch.
        baseId = getArguments().getString("baseid");
        FetchList();
    }


    protected void initView() {
        m_recyclerview = (RecyclerView) view.findViewById(R.id.recycler_problem);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        m_recyclerview.setLayoutManager(linearLayoutManager);
        m_adapter = new CommonProblemAdapter(getActivity(), m_lists);
        m_recyclerview.setAdapter(m_adapter);

        m_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Acts only when the list stops on its final adapter item and no request is
                    // pending.
                    if (lastVisibleItem + 1 == m_adapter.getItemCount() && !isLoading) {
                        // Example: with totlePage 3, pages 1 to 3 are fetched; once m_nStartRow
                        // reaches 4 the check fails and the adapter is set to state 2 instead.
                        if (m_nStartRow < (totlePage + 1)) {
                            isLoading = true;
                            m_adapter.changeState(1);
                            FetchList();
                        } else {
                            m_adapter.changeState(2);
                        }
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }


    private void FetchList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("areaId", baseId);
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().policyAreaAskListPage(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // The loading flag and adapter state are reset before the body is checked, so an
                // error or empty response still lets the next scroll load again.
                isLoading = false;
                m_adapter.changeState(2);
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            if (obj instanceof String) {

                                CMTool.toast(obj.toString());
                            } else {
                                String re = JsonUtils.toJson(response.body().getObj());
                                BaseListModel globalSearchModel = JsonUtils.fromJson(re, new TypeToken<BaseListModel<CommonProblemDto>>() {
                                }.getType());
                                m_adapter.changeState(2);

                                // totlePage is refreshed from each response, so the scroll
                                // listener's bound follows the server's latest count.
                                totlePage = globalSearchModel.getTotalPage();

                                List<CommonProblemDto> list = globalSearchModel.getContent();

                                // An empty page leaves m_nStartRow unchanged, so the same page is
                                // requested again on the next load.
                                if (!StringUtils.isEmpty(list)) {
                                    m_lists.addAll(list);
                                    m_nStartRow++;
                                }

                                m_adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }


            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A failure also clears the loading flag, so the next scroll to the bottom retries
                // the same page.
                isLoading = false;
                m_adapter.changeState(2);
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }


}
