/*
 * Lists the projects of one policy area in a RecyclerView, one page at a time. The area id comes
 * from the "baseid" argument, and the first page is requested once the host activity is created.
 * Each later page is requested when scrolling stops on the last adapter item. m_nStartRow is the
 * next page number to request and advances only when a page returns items. totlePage, taken from
 * the latest response, bounds it, and isLoading stops a second request while one is pending.
 */
package cn.bratator.activity.homePage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.RelevanetProjectAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.RelevantProjectDto;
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

public class RelevantDocFragment extends Fragment {
    private int lastVisibleItem;
    private View view;
    private RecyclerView m_recyclerview;
    LinearLayoutManager linearLayoutManager;
    private MyApplication m_application;
    private List<Object> m_lists;
    private RelevanetProjectAdapter m_adapter;
    private boolean m_isRefresh = true,isLoading;
    private int totlePage, m_nStartRow , m_nRowCount;
    {
        // Pages are numbered from 1, ten rows per page.
        m_nStartRow = 1;
        m_nRowCount = 10;
        isLoading=false;
    }

    private String sname, baseId;

    {
        sname = "";
        baseId = "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_application = (MyApplication) DeviceHelper.getApplication();
        // The list is created here, before onCreateView passes it to the adapter constructor;
        // FetchList later appends to this same field.
        m_lists = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_relevant_doc, container, false);
        initView();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host detail activity puts the area id under this key in the shared bundle.
        baseId = getArguments().getString("baseid");
        FetchList();
    }

    protected void initView() {
        m_recyclerview = view.findViewById(R.id.recycler_project);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        m_recyclerview.setLayoutManager(linearLayoutManager);
        m_adapter = new RelevanetProjectAdapter(getActivity(), m_lists);
        m_recyclerview.setAdapter(m_adapter);
        m_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible position is the
                // adapter's last index, and no request is pending. For example, with 10 items a
                // last visible position of 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == m_adapter.getItemCount()&&!isLoading) {
                    // Equivalent to m_nStartRow <= totlePage. With totlePage 3, after pages 1 to 3
                    // have loaded m_nStartRow is 4, so no request is made and the adapter is set
                    // to state 2.
                    if (m_nStartRow < totlePage + 1) {
                        isLoading=true;
                        m_adapter.changeState(1);
                        FetchList();
                    }else{
                       m_adapter.changeState(2);
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Caches the position on every scroll so the idle check above can compare it.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        m_adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The click position indexes m_lists directly, and every element is a
                // RelevantProjectDto appended by FetchList.
                RelevantProjectDto relevantProjectDto = (RelevantProjectDto) m_lists.get(position);
                intent.setClass(getActivity(), PolicyCalendarDetailActivity.class);
                intent.putExtra("base_Id", relevantProjectDto.getProjectId());
                intent.putExtra("title", "政策日历详情");
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void FetchList() {
        JSONObject object = new JSONObject();
        try {
            object.put("areaId", baseId);//专区ID
            // pageNum is the next unloaded page, not a row offset.
            object.put("pageNum", m_nStartRow);  //页数
            object.put("pageSize", m_nRowCount);  //条数
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIPolicyResource().policyAreaProjectListPage(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Cleared before any checks, so a failed or rejected reply still allows the next
                // scroll to retry.
                isLoading=false;
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            if(obj instanceof String){
                                CMTool.toast(obj.toString());
                            }else{
                                String objJson=JsonUtils.toJson(response.body().getObj());
                                // The TypeToken keeps the generic element type so the content
                                // parses as RelevantProjectDto rather than as plain maps.
                                BaseListModel<RelevantProjectDto> data = (BaseListModel<RelevantProjectDto>) JsonUtils.fromJson(objJson, new TypeToken<BaseListModel<RelevantProjectDto>>() {
                                }.getType());
                                m_adapter.changeState(2);
                                totlePage = data.getTotalPage();
                                List<RelevantProjectDto> lData =data.getContent();
                                // An empty page leaves m_nStartRow unchanged, so the same page
                                // number is requested again on the next trigger.
                                if (!StringUtils.isEmpty(lData)) {
                                    m_lists.addAll(lData);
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
                isLoading=false;
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }
}
