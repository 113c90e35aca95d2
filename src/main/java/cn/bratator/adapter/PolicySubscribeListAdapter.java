/*
 * Lists the user's policy subscriptions in a ListView, each row showing the subscription's child
 * element names as chips in a FlowGroupView, plus a delete control. getView rebuilds the chips on
 * every bind. A one-shot layout listener then shows or hides the more icon from the flow view's
 * reported line heights. Deleting runs in order: a popup, a confirmation dialog, then deleteItem.
 * deleteItem sends the request with the stored token and, on success, removes the entry and calls
 * notifyDataSetChanged so getView runs again over the shorter list.
 */
package cn.bratator.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.Click;
import cn.bratator.model.PolicySubscribeDto;
import cn.bratator.model.SonVoListDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;
import cn.bratator.view.FlowGroupView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicySubscribeListAdapter extends BaseAdapter {
    private Click click;
    private Context context;
    /**
     * Every element must be a PolicySubscribeDto; deleteItem removes entries from this same list
     * object.
     */
    private List<Object> list;
    private int m_itemViewResource;
    private LayoutInflater m_listContainer;


    public PolicySubscribeListAdapter(Context context, List<Object> list, int itemViewResource) {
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
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        // position is captured by the delete callbacks and used as the list index when the delete
        // is confirmed; the server reply removes that same entry from the list.
        final PolicySubscribeDto policySubscribeDto = (PolicySubscribeDto) list.get(position);
        final FlowGroupView m_flowGroupView = (FlowGroupView) ViewHolder.get(convertView, R.id.flow);
        RelativeLayout relativeLayout = (RelativeLayout) ViewHolder.get(convertView, R.id.item_delete);
        final ImageView m_imageViewMore = (ImageView) ViewHolder.get(convertView, R.id.more);


        List<SonVoListDto> sonVoList = policySubscribeDto.getSonVoList();
        // Chips are cleared first because a recycled row still holds the previous subscription's
        // chips; an empty sonVoList leaves the flow view empty.
        m_flowGroupView.removeAllViews();
        if (!StringUtils.isEmpty(sonVoList)) {
            m_flowGroupView.setOneLine(false);
            // The flow view is set to wrap onto more than one line, with a line maximum of 2.
            m_flowGroupView.setMaxLines(2);
            for (SonVoListDto dto : sonVoList) {
                addTextView(m_flowGroupView, dto.getElementName());
            }
        }


        // A new listener is set on each bind, so the captured position and entry belong to the
        // row's current data.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                //自定义View
                View popupView = LayoutInflater.from(context).inflate(R.layout.layout_popup_view_delete, null);
                // A fresh popup is built on each tap, holding only the 删除 text; tapping outside it
                // dismisses it.
                final PopupWindow deletePop = new PopupWindow(popupView);
                //设置宽和高
                deletePop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                deletePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                //设置PopupWindow点击外部是否消失（focusable要设置为false）
                deletePop.setOutsideTouchable(true);
                final TextView contentView = (TextView) popupView.findViewById(R.id.tvContent);
                contentView.setText("删除");
                //显示PopupWindow（在哪个控件的下方显示）
                if (Build.VERSION.SDK_INT < 24) {
                    deletePop.showAsDropDown(view);
                } else {
                    //在控件下方显示
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    deletePop.showAtLocation(view,
                            Gravity.NO_GRAVITY, (x - view.getWidth() / 4), (y + view.getHeight()));
                }
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //先弹出一个对话框
                        AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(context, 5);
                        // The delete choice is confirmed in a dialog. Both buttons dismiss the
                        // popup, and only 确定 starts the server delete.
                        normalDialog.setTitle("提示");
                        normalDialog.setMessage("确定要删除吗？");
                        normalDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deletePop.dismiss();
                                        deleteItem(position);
                                    }
                                });
                        normalDialog.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deletePop.dismiss();
                                    }
                                });
                        normalDialog.create();
                        normalDialog.show();
                    }
                });

            }
        });
        // Registered on each bind and removed on its first callback, so it runs once after the
        // next layout, when the flow view's lines are known.
        m_flowGroupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                m_flowGroupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // More than two entries in getmLineHeight show the more icon; two or fewer hide
                // it, which also resets a recycled row.
                if (m_flowGroupView.getmLineHeight().size() > 2) {
                    m_imageViewMore.setVisibility(View.VISIBLE);
                } else {
                    m_imageViewMore.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    /**
     * Deletes the subscription on the server. On code 0 it removes that entry locally and refreshes.
     * Code 401 is silent and other codes toast the server message. A non-2xx HTTP response does
     * nothing, and a network failure toasts 删除失败.
     */
    private void deleteItem(final int pos) {
        final PolicySubscribeDto policySubscribeDto = (PolicySubscribeDto) list.get(pos);
        // The token is read from SetMgr on every call; with no stored token the header is just
        // Bearer followed by a space.
        UtilHttpRequest.getIPolicyResource().deleteSubscribe(policySubscribeDto.getBaseId(), "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            // The body is read only after isSuccessful, and the app-level code
                            // inside it decides the outcome.
                            if (response.body().getCode() == 0) {
                                CMTool.toast("删除成功");
                                // Removes by object, matching the first equal element, so an index
                                // shift between request and reply does not change which entry is
                                // removed.
                                list.remove(policySubscribeDto);
                                // Makes the ListView call getView again over the shorter list.
                                notifyDataSetChanged();
                            } else if (response.body().getCode() == 401) {//401时不提示
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        CMTool.toast("删除失败");
                    }
                });
    }

    /**
     * 动态的在流式布局中添加子控件
     *
     * @param m_flowGroupView
     * @param text
     */
    private void addTextView(FlowGroupView m_flowGroupView, String text) {
        // Builds one chip. Margins are raw values of 10 on top and right, while padding goes
        // through CMTool.dip2px with 10 horizontally and 5 vertically.
        TextView textView = new TextView(context);
        final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 10, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.selector_bg_select);
        textView.setText(text);
        textView.setPadding(CMTool.dip2px(10), CMTool.dip2px(5), CMTool.dip2px(10), CMTool.dip2px(5));
        textView.setSingleLine();
        textView.setTextSize(14f);
        // Long names stay on one line and are cut at the end with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#999999"));
        m_flowGroupView.addView(textView);
    }
}
