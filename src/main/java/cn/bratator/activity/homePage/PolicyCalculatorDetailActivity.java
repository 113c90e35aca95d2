/*
 * Shows a policy-calculator result screen with a summary (match count, matched amount, selected
 * tags) and a paged list of related projects below it. loadData fires two independent asynchronous
 * requests, both keyed by the uuid passed in the intent. FetchInfo fills the summary and hands the
 * tags to initSelectedTag. FetchCompanyList appends one page to m_lists and then advances
 * m_nStartRow. The scroll listener requests the next page, and isLoading, lastVisibleItem and
 * totlePage are the state shared between that listener and the list callbacks.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MainActivity;
import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.RelevanetProjectAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.PolicyMatchDto;
import cn.bratator.model.RelevantProjectDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DataCleanManager;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.flowlayout.FlowLayout;
import cn.bratator.view.flowlayout.TagAdapter;
import cn.bratator.view.flowlayout.TagFlowLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政策计算器 推荐项目列表
 */

public class PolicyCalculatorDetailActivity extends BaseWithWhiteBarActivity {

	private MyApplication m_application;
	private BaseWithWhiteBarActivity m_context;

	private RecyclerView m_recyclerMatch;
	LinearLayoutManager linearLayoutManager;
	private RelevanetProjectAdapter m_adapter;
	private LinearLayout m_llEmpty;  //列表数据为空时显示的布局
	private List<Object> m_lists;    //列表数据
	private TextView m_textMatchNum; //项目匹配数
	private TextView m_textMoney;    //匹配金额
	/**
	 * Read from the "uuid" intent extra and sent with both the summary request and every page
	 * request.
	 */
	private String uuid;

	/**
	 * Sent as the page argument of the list request, starting at 1. It advances only after a
	 * response brings back a non-empty page.
	 */
	private int m_nStartRow = 1;  //当前页码
	private int m_nRowCount = 10; //每页请求数量
	/**
	 * Set true by the scroll listener before a page request and cleared in both list callbacks, so
	 * a second page request cannot start while one is pending.
	 */
	private boolean isLoading = false;
	private int lastVisibleItem;
	/**
	 * Total page count from the latest list response; it stays 0 until the first page arrives.
	 */
	private int totlePage;

	private TagFlowLayout m_flowTerm; // 用户选中所有标签
	private boolean isExpand = false; // 标签是延展显示 管理
	private TextView m_textMore;      //标签查看更多
	private LinearLayout m_llSelect;  //选中标签布局
	private List<String> tagList = new ArrayList<>();

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_context = this;
		uuid = getIntent().getStringExtra("uuid");
		m_lists = new ArrayList<>();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("政策计算器");
		CMTool.StatusBarLightMode(this);//状态栏文字变黑
		m_textMatchNum = findViewById(R.id.match_num);
		m_textMoney = findViewById(R.id.text_reward);
		// 标签
		m_flowTerm = findViewById(R.id.id_flowlayout_term);
		m_textMore = findViewById(R.id.look_more);
		m_llSelect = findViewById(R.id.ll_select);
		initRecyclerView();
		m_llEmpty = findViewById(R.id.ll_empty);
	}

	@Override
	protected void loadData() {
		//请求政策数据
		FetchInfo();
		FetchCompanyList();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_policy_calculator_detail;
	}

	private void initRecyclerView() {
		m_recyclerMatch = findViewById(R.id.recycler_project);
		m_recyclerMatch.setFocusable(false);
		linearLayoutManager = new LinearLayoutManager(m_context);
		m_recyclerMatch.setLayoutManager(linearLayoutManager);
		m_adapter = new RelevanetProjectAdapter(m_context, m_lists);
		m_recyclerMatch.setAdapter(m_adapter);
		//点击、滑动事件监听
		m_recyclerMatch.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// A page is requested only when scrolling has stopped, the last adapter position
				// is visible and no request is pending.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == m_adapter.getItemCount()
						&& !isLoading) {
					// Pages remain while m_nStartRow <= totlePage. For example, with totlePage 3
					// after pages 1 and 2, m_nStartRow is 3 and page 3 is fetched; it then becomes
					// 4, so state 2 is set instead.
					if (m_nStartRow < totlePage + 1) {
						isLoading = true;
						// Puts the adapter into state 1 for the request; the list callback sets
						// state 2 once a page is parsed.
						m_adapter.changeState(1);
						FetchCompanyList();
					} else {
						m_adapter.changeState(2);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Records the last visible position on every scroll so the idle check above can
				// compare it with the item count.
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			}
		});
		m_adapter.setOnItemClickLitener(new OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				//关联项目跳转到关联项目详情
				Intent intent=new Intent();
				// The cast holds because m_lists is filled only by FetchCompanyList with
				// RelevantProjectDto items.
				RelevantProjectDto dto=(RelevantProjectDto)m_lists.get(position);
				intent.setClass(m_context,PolicyCalendarDetailActivity.class);
				intent.putExtra("base_Id",dto.getBaseId());
				intent.putExtra("title","政策日历详情");
				jumpActivity(intent);
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
	}

	/**
	 * 获取政策计算器结果
	 */
	private void FetchInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", Cmd.currentPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestBody requestBody = RequestBody
				.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
		// A code-0 body whose payload is a String is shown as a toast; any other payload is
		// serialized to JSON and parsed back as PolicyMatchDto.
		UtilHttpRequest.getIResource().policyCalcRet(uuid).enqueue(new Callback<BaseObjectNew<Object>>() {
			@Override
			public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
				if (response.isSuccessful()) {
					if (response.body().getCode() == 0) {
						Object obj = response.body().getObj();
						if (obj != null) {
							if (obj instanceof String) {
								toast(obj.toString());
							} else {
								String json = JsonUtils.toJson(response.body().getObj());
								PolicyMatchDto dto = (PolicyMatchDto) JsonUtils.fromJson(json, PolicyMatchDto.class);
								m_textMatchNum.setText(StringUtils.checkEmpty(dto.getMatchNum() + ""));
								// A null matched amount is displayed as "0"; otherwise
								// CMTool.doubleTrans formats the double value.
								String money = dto.getMatchMoney() == null || StringUtils.isEmpty(dto.getMatchMoney() + "") ? "0"
										: CMTool.doubleTrans(dto.getMatchMoney().doubleValue());
								m_textMoney.setText(money);
								// Tags come from the dictList, or an empty list if none. The build
								// year is appended as the last tag when it is non-empty and not
								// the literal text "null".
								tagList = dto.getDictList() != null ? dto.getDictList() : new ArrayList<String>();
								if (!TextUtils.isEmpty(dto.getBuildYear()) && !dto.getBuildYear().equals("null")) {
									tagList.add(dto.getBuildYear());
								}
								// Rebuilds the tag section from the tagList just assigned.
								initSelectedTag();
							}
						}
					} else {
						CMTool.toast(response.body().getMsg());
					}
				}
			}

			@Override
			public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
				isLoading = false;
				toast("网络请求异常，请稍后重试！");
			}
		});
	}

	/**
	 * 获取政策计算器列表
	 */
	private void FetchCompanyList() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The company id comes from SetMgr, with "" as the default when none is stored.
			jsonObject.put("companyId", SetMgr.GetString(Cmd.COMPANY_ID, ""));
			jsonObject.put("pageNum", m_nStartRow);
			jsonObject.put("pageSize", m_nRowCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestBody requestBody = RequestBody
				.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
		// The page number, page size and uuid are passed as call arguments.
		UtilHttpRequest.getIResource().policyCalc(m_nStartRow, m_nRowCount, uuid)
				.enqueue(new Callback<BaseObjectNew<Object>>() {
					@Override
					public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
						// Runs on every response before its body is inspected; onFailure does the
						// same.
						updateSuccessView();
						isLoading = false;
						if (response.isSuccessful()) {
							if (response.body().getCode() == 0) {
								Object obj = response.body().getObj();
								if (obj != null) {
									if (obj instanceof String) {
										toast(obj.toString());
									} else {
										String json = JsonUtils.toJson(response.body().getObj());
										BaseListModel<RelevantProjectDto> model = (BaseListModel<RelevantProjectDto>) JsonUtils.fromJson(json,
												new TypeToken<BaseListModel<RelevantProjectDto>>() {
												}.getType());
										m_adapter.changeState(2);
										totlePage = model.getTotalPage();
										List<RelevantProjectDto> array = model.getContent();
										// Only a non-empty page is appended and advances the page
										// number. For example, page 1 with 10 items makes
										// m_nStartRow 2, while an empty page leaves it unchanged.
										if (!StringUtils.isEmpty(array)) {
											m_lists.addAll(array);
											m_nStartRow++;
										}
										// The empty layout depends on the accumulated list, not on
										// the latest page, so an empty later page keeps earlier
										// rows visible.
										if (StringUtils.isEmpty(m_lists)) {
											m_recyclerMatch.setVisibility(View.GONE);
											m_llEmpty.setVisibility(View.VISIBLE);
										} else {
											m_recyclerMatch.setVisibility(View.VISIBLE);
											m_llEmpty.setVisibility(View.GONE);
										}
										//通知数据变化
										m_adapter.notifyDataSetChanged();
									}
								}
							} else if (response.body().getCode() == 401) {
								DataCleanManager.cleanSharedPreference(getApplicationContext());
								Intent intent = new Intent(m_context, MainActivity.class);
								intent.putExtra("closeType", 1);
								startActivity(intent);
							} else {
								CMTool.toast(response.body().getMsg());
							}
						}
					}

					@Override
					public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
						updateSuccessView();
						isLoading = false;
						toast("网络请求异常，请稍后重试！");
					}
				});
	}


	/**
	 * 更新标签布局
	 */
	private void initSelectedTag() {
		// The whole selected-tag section is hidden when there are no tags.
		if (StringUtils.isEmpty(tagList)) {
			m_llSelect.setVisibility(View.GONE);
		} else {
			m_llSelect.setVisibility(View.VISIBLE);
		}
		// The tags start collapsed at two lines, matching the initial isExpand = false and the
		// "查看更多" label.
		m_flowTerm.setMaxLine(2);
		m_flowTerm.setAdapter(new TagAdapter<String>(tagList) {
			@Override
			public View getView(FlowLayout parent, int position, String tagStr) {
				TextView tvItem = (TextView) LayoutInflater.from(m_context)
						.inflate(R.layout.item_for_calculator, m_flowTerm, false);
				tvItem.setText(tagStr);
				return tvItem;
			}
		});
		// Runs after each layout pass of the root view. The "查看更多" toggle is shown only while the
		// tags span more than two lines.
		m_flowTerm.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (m_flowTerm.getTotalLines() > 2) {
					m_textMore.setVisibility(View.VISIBLE);
				} else {
					m_textMore.setVisibility(View.GONE);
				}
			}
		});
		m_textMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click flips between a two-line limit and -1, updating isExpand and the
				// toggle label to match.
				m_flowTerm.getAdapter().notifyDataChanged();
				if (isExpand) {
					m_flowTerm.setMaxLine(2);
					isExpand = false;
					m_textMore.setText("查看更多");
				} else {
					m_flowTerm.setMaxLine(-1);
					isExpand = true;
					m_textMore.setText("点击收起");
				}
			}
		});
	}

}
