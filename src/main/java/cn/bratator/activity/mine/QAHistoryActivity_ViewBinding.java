/*
 * Fills QAHistoryActivity's RecyclerView and SwipeRefreshLayout fields from its view tree by id
 * and clears them again on unbind. The one-argument constructor uses the window's decor view as
 * the root. findRequiredViewAsType fails if a view is missing or has another type, and a second
 * unbind throws IllegalStateException.
 */
package cn.bratator.activity.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bratator.R;

public class QAHistoryActivity_ViewBinding implements Unbinder {
  private QAHistoryActivity target;

  public QAHistoryActivity_ViewBinding(QAHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QAHistoryActivity_ViewBinding(QAHistoryActivity target, View source) {
    this.target = target;

    target.mRvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat_history_list, "field 'mRvChat'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.chat_histroy, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QAHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChat = null;
    target.mSwipeRefresh = null;
  }
}
