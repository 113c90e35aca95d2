/*
 * Renders contact rows from ContactVoList entries and opens the phone dialer when the phone number
 * is tapped. Each of the office, person and phone lines shows only when its value is non-empty.
 * Rows are reused while scrolling, so every visibility is set in both branches to undo what an
 * earlier item left behind. The Activity passed in is used for the permission request and for
 * starting the dial intent.
 */
package cn.bratator.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.ContactVoList;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.permission.Action;
import cn.bratator.utils.permission.PermissionsUtil;

import java.util.List;

/**
 * 联系人
 */
public class ContractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to PermissionsUtil and used to start the dialer from the row's click handler.
     */
    private Activity mContext;
    private List<ContactVoList> mList;

    public ContractAdapter(Activity context, List<ContactVoList> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_for_contact, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        final ContactVoList contactVoList = mList.get(position);
        // With no office, the office row collapses with GONE and the image shows. With an office,
        // the image becomes INVISIBLE, so it still takes its space while the office row is shown.
        if (StringUtils.isEmpty(contactVoList.getContactOffices())) {
            myHolder.m_llbm.setVisibility(View.GONE);
            myHolder.m_ivDisc.setVisibility(View.VISIBLE);
        } else {
            myHolder.m_llbm.setVisibility(View.VISIBLE);
            myHolder.m_ivDisc.setVisibility(View.INVISIBLE);
            myHolder.tv_bm.setVisibility(View.VISIBLE);
            myHolder.tv_bm.setText(StringUtils.checkEmpty(contactVoList.getContactOffices()));
        }

        // The name and phone rows are each hidden with GONE when their value is empty, so an item
        // that has only a phone shows a single line.
        if (StringUtils.isEmpty(contactVoList.getContactPerson())) {
            myHolder.m_llName.setVisibility(View.GONE);
        } else {
            myHolder.m_llName.setVisibility(View.VISIBLE);
            myHolder.tv_name.setText(StringUtils.checkEmpty(contactVoList.getContactPerson()));
        }

        if (StringUtils.isEmpty(contactVoList.getContactPhone())) {
            myHolder.m_llPhone.setVisibility(View.GONE);
        } else {
            myHolder.m_llPhone.setVisibility(View.VISIBLE);
            myHolder.tv_phone.setText(StringUtils.checkEmpty(contactVoList.getContactPhone()));
        }

        // The listener is attached even when the phone row is hidden. The empty checks inside both
        // callbacks stop a tap from opening the dialer with "tel:" and no number. The item is
        // captured at bind time, so the listener dials the number of the item last bound to this
        // row.
        myHolder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CALL_PHONE is requested first. The dialer opens whether it is granted or
                // refused, since ACTION_DIAL needs no permission.
                PermissionsUtil.getInstance().requestPermissions(mContext, false, new Action<List<String>>() {
                    @Override
                    public void onAction(final List<String> permissions) {
                        if (StringUtils.isEmpty(contactVoList.getContactPhone())) {
                            return;
                        }
                        // Example: a phone of 12345 gives the URI tel:12345. ACTION_DIAL only
                        // fills in the dialer, and the user still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactVoList.getContactPhone()));
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onRefuse() {
                        if (StringUtils.isEmpty(contactVoList.getContactPhone())) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactVoList.getContactPhone()));
                        mContext.startActivity(intent);
                    }
                }, Manifest.permission.CALL_PHONE);


            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up the seven views once per inflated row; binding then only changes their visibility
     * and text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_bm;
        private TextView tv_name;
        private TextView tv_phone;
        private LinearLayout m_llName;
        private LinearLayout m_llPhone;
        private LinearLayout m_llbm;
        private ImageView m_ivDisc;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_bm = (TextView) itemView.findViewById(R.id.text_bm);
            tv_name = (TextView) itemView.findViewById(R.id.text_name);
            tv_phone = (TextView) itemView.findViewById(R.id.text_phone);
            m_llName = (LinearLayout) itemView.findViewById(R.id.ll_name);
            m_llPhone = (LinearLayout) itemView.findViewById(R.id.ll_phone);
            m_llbm = (LinearLayout) itemView.findViewById(R.id.ll_bm);
            m_ivDisc = (ImageView) itemView.findViewById(R.id.sec_disc);
        }
    }
}
