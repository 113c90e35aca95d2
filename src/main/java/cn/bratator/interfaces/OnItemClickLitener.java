/*
 * Listener for a click and a long click on a view at a list position.
 */
package cn.bratator.interfaces;

import android.view.View;

public interface OnItemClickLitener {
    void onItemClick(View view, int position);

    void  onItemLongClick(View view, int position);
}
