/*
 * Lists employees with a name and phone line, an approve button for pending applicants, and a
 * delete button behind a confirmation dialog. Both actions send a request with the stored token in
 * a Bearer header. On a success code the adapter posts the string "refreshemployeelist" on the
 * default EventBus and does not change its own list, so whoever owns the list must reload it and
 * refresh the adapter.
 */
package cn.bratator.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.EmployeeDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 员工列表
 */
public class EmployeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Declared as List<Object>, but each entry is cast to EmployeeDto when bound or acted on, so
     * an entry of any other type throws ClassCastException.
     */
    private List<Object> mList;

    public EmployeeAdapter(Context context, List<Object> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_employee, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        final EmployeeDto dto = (EmployeeDto) mList.get(position);
        // Shows "name(phone)". The phone goes through StringUtils.checkEmpty first, and the name
        // is used as it is.
        myHolder.tv_name.setText(dto.getUserName() + "(" + StringUtils.checkEmpty(dto.getPhone()) + ")");
        // Only a status of "0" shows the approve button. Any other value, null included, hides it
        // with INVISIBLE, so the row keeps its layout width.
        if ("0".equals(dto.getStatus())) {
            myHolder.tv_pass.setVisibility(View.VISIBLE);
        } else {
            myHolder.tv_pass.setVisibility(View.INVISIBLE);
        }

        myHolder.tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // optionPass and deleteItem look the item up again at click time, using the
                // position captured when the row was bound.
                optionPass(position);
            }
        });

        myHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs a second confirmation: only the positive button calls deleteItem,
                // and the negative button just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 5);
                builder.setTitle("提示");
                builder.setMessage("确定要删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteItem(position);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();
            }
        });
    }

    private void deleteItem(int position) {
        final EmployeeDto dto = (EmployeeDto) mList.get(position);
        // The token is read from SetMgr on each call, so a newly stored token is used without
        // rebuilding the adapter.
        String token = "Bearer " + SetMgr.GetString("token", "");
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIResource().deleteEmployee(dto.getBaseId(), token);
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Only an HTTP success with code 0 shows the confirmation and triggers the list
                // refresh. Code 401 shows nothing, and any other code shows the server's message.
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        CMTool.toast("删除成功");
                        EventBus.getDefault().post("refreshemployeelist");
                    } else if (response.body().getCode() != 401) {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * 同意申请
     */
    private void optionPass(int position) {
        // Builds the JSON body from the item's company, user and base ids. A failing put is only
        // logged, so the request still goes out with the fields set so far.
        final EmployeeDto dto = (EmployeeDto) mList.get(position);
        JSONObject paramas = new JSONObject();
        try {
            paramas.put("companyId", dto.getCompanyId());
            paramas.put("sysUserId", dto.getUserId());
            paramas.put("baseId", dto.getBaseId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a raw JSON body with the UTF-8 JSON media type, not as form fields.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                        paramas.toString());

        String token = "Bearer " + SetMgr.GetString("token", "");
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIResource().agreeApply(body,
                token);
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // Unlike deletion, a successful approval shows the server's message text
                    // instead of a fixed toast.
                    if (response.body().getCode() == 0) {
                        CMTool.toast(response.body().getMsg());
                        EventBus.getDefault().post("refreshemployeelist");
                    } else if (response.body().getCode() != 401) {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Caches the name, approve and delete views for each inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_pass;
        private TextView tv_delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pass = (TextView) itemView.findViewById(R.id.tv_pass);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
