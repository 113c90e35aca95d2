/*
 * Displays stored smart Q&A chat history read from SetMgr under "qachatlist" and lets the user
 * clear it. initVariables decodes the saved JSON into Message objects, and initViews builds the
 * RecyclerView through initContent and then adds those messages. The right-hand title button asks
 * for confirmation before emptying both the list and the stored string.
 */
package cn.bratator.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bratator.R;
import cn.bratator.adapter.QAHistoryAdapter;
import cn.bratator.common.base.BaseActivity1;
import cn.bratator.model.bean.Message;
import cn.bratator.model.bean.TextMsgBody;
import cn.bratator.utils.SetMgr;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QAHistoryActivity extends BaseActivity1 implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.rv_chat_history_list)
    RecyclerView mRvChat;
    @BindView(R.id.chat_histroy)
    SwipeRefreshLayout mSwipeRefresh;
    private QAHistoryAdapter mAdapter;
    private List<Message> m_chatMessageList;


    @Override
    protected void initVariables() {

        // The same JSON text is parsed twice: Gson builds the Message list, and fastjson keeps the
        // raw array so each body can be read back as TextMsgBody.
        String messageContact = SetMgr.GetString("qachatlist", "");
        JSONArray j1=JSONArray.parseArray(messageContact);
        Gson gson = new Gson();
        m_chatMessageList = gson.fromJson(messageContact, new TypeToken<List<Message>>() {
        }.getType());

        // Gson returns null for an empty string, so with no saved history the list stays null and
        // later code checks for that.
        if(m_chatMessageList!=null){
            // restore each message body as TextMsgBody
            for (int i = 0; i < m_chatMessageList.size(); i++) {
                // Relies on j1 having the same elements in the same order as m_chatMessageList,
                // since index i is used for both.
                m_chatMessageList.get(i).setBody(gson.fromJson(((JSONObject) j1.get(i)).getString("body"),TextMsgBody.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSuccessView();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_textBack.setVisibility(View.VISIBLE);
        m_textTitle.setText("智能问答记录");
        setShowRight1(true);
        setTvRight1("清空记录");
        initContent();

        // Needs m_chatMessageList from initVariables and mAdapter from initContent; the messages
        // are inserted starting at position 0.
        if (m_chatMessageList != null)
            mAdapter.addData(0, m_chatMessageList);

    }

    @Override
    public void action_Right1(View view) {
        super.action_Right1(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清空聊天记录");
        builder.setMessage("清空所有智能问答记录？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears only when there is something to clear; otherwise confirming does nothing.
                if (m_chatMessageList != null && m_chatMessageList.size() > 0) {
                    m_chatMessageList.clear();
                    mAdapter.setNewData(null);
                    // Storing an empty string means the next visit loads no history.
                    SetMgr.PutString("qachatlist", "");
                }
            }
        });
        builder.setNegativeButton("取消", null);
        // 创建AlertDialog对象
        builder.create();
        builder.show();
    }

    protected void initContent() {

        // Binding must come first, because mRvChat and mSwipeRefresh stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this);

        mAdapter = new QAHistoryAdapter(this, new ArrayList<>());
        LinearLayoutManager chatLayoutManager1 = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(chatLayoutManager1);
        mRvChat.setAdapter(mAdapter);
        if (m_chatMessageList != null && m_chatMessageList.size() > 0)
            mRvChat.scrollToPosition(m_chatMessageList.size() - 1);

        mSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onRefresh() {
        // There is nothing to reload, so the pull gesture just hides its spinner at once.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_qa_history;
    }
}
