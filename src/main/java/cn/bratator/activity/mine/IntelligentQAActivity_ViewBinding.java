/*
 * Binds the views of the intelligent Q&A screen into the fields of IntelligentQAActivity and
 * routes clicks on the send button to its onViewClicked method. The constructor finds every view
 * by id and fails at once if any required one is missing. unbind undoes all of this: it clears
 * each bound field, detaches the send button's listener and drops the reference to the activity.
 * The binding is meant to be used once, bound at construction and unbound a single time.
 */
package cn.bratator.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bratator.R;
import cn.bratator.view.StateButton;
import cn.bratator.view.WaveView;

public class IntelligentQAActivity_ViewBinding implements Unbinder {
  private IntelligentQAActivity target;

  private View sendButtonView;

  public IntelligentQAActivity_ViewBinding(IntelligentQAActivity target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set, or the required-view lookups will throw.
    this(target, target.getWindow().getDecorView());
  }

  public IntelligentQAActivity_ViewBinding(final IntelligentQAActivity target, View source) {
    this.target = target;

    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
    target.mRvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'mRvChat'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    // The button is looked up once. It is then cast into the field and also kept in
    // sendButtonView, so that unbind can detach its listener later.
    View view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onViewClicked'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", StateButton.class);
    sendButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // on send reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvAudio = Utils.findRequiredViewAsType(source, R.id.ivAudio, "field 'mIvAudio'", ImageView.class);
    target.mLayoutAudio = Utils.findRequiredViewAsType(source, R.id.layoutAudio, "field 'mLayoutAudio'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_chat, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.recordLayout = Utils.findRequiredViewAsType(source, R.id.recordLayout, "field 'recordLayout'", RelativeLayout.class);
    target.llcancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'llcancel'", RelativeLayout.class);
    target.sendLayout = Utils.findRequiredViewAsType(source, R.id.sendLayout, "field 'sendLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IntelligentQAActivity target = this.target;
    // A second unbind finds target already null and throws, so unbinding is strictly one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlContent = null;
    target.mRvChat = null;
    target.mEtContent = null;
    target.mBtnSend = null;
    target.mIvAudio = null;
    target.mLayoutAudio = null;
    target.waveView = null;
    target.mSwipeRefresh = null;
    target.recordLayout = null;
    target.llcancel = null;
    target.sendLayout = null;

    // Clearing the listener releases the anonymous listener, which holds a reference to the
    // activity.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
