/*
 * Places a view of a fixed 50 dp size in a root ViewGroup at margins defaultLeft and defaultTop,
 * and keeps it within the root's bounds. When touch is on, the view can be dragged by changing
 * those margins. The Builder collects the settings, and the constructor detaches the view from any
 * old parent, adds it to the root and registers itself as the view's touch listener. clampLeft and
 * clampTop bound every move, nearEdge snaps the view to the nearer side after a drag, and a touch
 * that never passes the system touch slop becomes a click.
 */
package cn.bratator.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 悬浮按钮：把 view 以固定大小放到根布局的 (defaultLeft, defaultTop) 处。
 * 没有根布局时放到 activity 的内容布局 android.R.id.content 上。
 * touch 为 true 时跟随手指拖动，needNearEdge 为 true 时松手后靠向最近的左右边。
 * 不拖动时的点击交给 view 自己的 OnClickListener。
 */
public class SonnyJackDragView implements View.OnTouchListener {

    private static final int SIZE_DP = 50;

    private final ViewGroup m_root;
    private final View m_view;
    private final boolean m_touch;
    private boolean m_needNearEdge;
    private final int m_size;
    private final int m_touchSlop;
    private float m_downX, m_downY;
    private int m_startLeft, m_startTop;
    private boolean m_dragging;

    private SonnyJackDragView(Builder builder) {
        Activity activity = builder.activity;
        m_root = builder.rootView != null ? builder.rootView
                : (ViewGroup) activity.findViewById(android.R.id.content);
        m_view = builder.view;
        m_touch = builder.touch;
        m_needNearEdge = builder.needNearEdge;
        // 50 dp rounded to pixels, for example 150 at density 3.
        m_size = (int) (SIZE_DP * activity.getResources().getDisplayMetrics().density + 0.5f);
        m_touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // A view can have only one parent, so it is detached before being added here.
        if (m_view.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_view.getParent()).removeView(m_view);
        }
        m_root.addView(m_view, makeParams(builder.defaultLeft, builder.defaultTop));
        m_view.setClickable(true);
        m_view.setOnTouchListener(this);
        // 根布局量好后把按钮收回到可见范围内
        m_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (m_view.getParent() == m_root) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) m_view.getLayoutParams();
                    if (lp.leftMargin != clampLeft(lp.leftMargin) || lp.topMargin != clampTop(lp.topMargin)) {
                        // Posted so that the margin change, and the layout it requests, run after
                        // the current layout pass instead of inside it.
                        m_root.post(new Runnable() {
                            @Override
                            public void run() {
                                moveTo(lp.leftMargin, lp.topMargin);
                            }
                        });
                    }
                }
            }
        });
    }

    private ViewGroup.MarginLayoutParams makeParams(int left, int top) {
        ViewGroup.MarginLayoutParams lp;
        // The layout params match the root's type so the root accepts them. The FrameLayout
        // gravity anchors the margins to the top-left corner.
        if (m_root instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(m_size, m_size);
        } else if (m_root instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(m_size, m_size, Gravity.TOP | Gravity.LEFT);
        } else {
            lp = new ViewGroup.MarginLayoutParams(m_size, m_size);
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        return lp;
    }

    private int clampLeft(int left) {
        int max = m_root.getWidth() - m_size;
        // Before the root is measured its width is 0, and the value passes through unchanged.
        // Example: width 1080 and size 150 give max 930, so 1000 becomes 930 and -20 becomes 0. A
        // root narrower than the view pins it to 0.
        return m_root.getWidth() <= 0 ? left : Math.max(0, Math.min(left, max));
    }

    private int clampTop(int top) {
        int max = m_root.getHeight() - m_size;
        return m_root.getHeight() <= 0 ? top : Math.max(0, Math.min(top, max));
    }

    private void moveTo(int left, int top) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) m_view.getLayoutParams();
        lp.leftMargin = clampLeft(left);
        lp.topMargin = clampTop(top);
        m_view.setLayoutParams(lp);
    }

    private void nearEdge() {
        if (m_root.getWidth() <= 0) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) m_view.getLayoutParams();
        // Compares the view's centre with the root's centre. Example: margin 400 and size 150 give
        // a centre of 475, which is less than 540 in a 1080-wide root, so the view moves to 0;
        // otherwise it moves to 930.
        int left = lp.leftMargin + m_size / 2 < m_root.getWidth() / 2 ? 0 : m_root.getWidth() - m_size;
        moveTo(left, lp.topMargin);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With touch off, events fall through to the view's own handling, so the view still clicks
        // normally but cannot move.
        if (!m_touch) {
            return false;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift view-relative coordinates.
                m_downX = event.getRawX();
                m_downY = event.getRawY();
                m_startLeft = lp.leftMargin;
                m_startTop = lp.topMargin;
                m_dragging = false;
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - m_downX;
                float dy = event.getRawY() - m_downY;
                // The slop test uses |dx| + |dy|, so a movement of 5 px across and 4 px down
                // counts as 9.
                if (!m_dragging && Math.abs(dx) + Math.abs(dy) > m_touchSlop) {
                    m_dragging = true;
                    v.setPressed(false);
                }
                if (m_dragging) {
                    // Offsets are added to the margins saved at ACTION_DOWN, not to the current
                    // ones, so int truncation does not build up.
                    moveTo(m_startLeft + (int) dx, m_startTop + (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (m_dragging) {
                    if (m_needNearEdge) {
                        nearEdge();
                    }
                } else {
                    // A tap without a drag fires the view's own OnClickListener through
                    // performClick. This is needed because returning true keeps the view's normal
                    // click handling from running.
                    v.performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                break;
        }
        return true;
    }

    public View getDragView() {
        return m_view;
    }

    public void setNeedNearEdge(boolean needNearEdge) {
        m_needNearEdge = needNearEdge;
        if (needNearEdge) {
            // Turning the option on snaps the view to an edge at once, not only after the next
            // drag.
            nearEdge();
        }
    }

    public static class Builder {
        private Activity activity;
        private ViewGroup rootView;
        // 首页与否只由调用方区分，位置都按根布局计算
        private boolean isHome;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;
        private boolean touch = true;
        private View view;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setRootView(ViewGroup rootView) {
            this.rootView = rootView;
            return this;
        }

        public Builder setIsHome(boolean isHome) {
            this.isHome = isHome;
            return this;
        }

        public Builder setDefaultLeft(int defaultLeft) {
            this.defaultLeft = defaultLeft;
            return this;
        }

        public Builder setDefaultTop(int defaultTop) {
            this.defaultTop = defaultTop;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setTouch(boolean touch) {
            this.touch = touch;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public SonnyJackDragView build() {
            return new SonnyJackDragView(this);
        }
    }
}
