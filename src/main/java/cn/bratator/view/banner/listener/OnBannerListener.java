/*
 * Click callback that receives the clicked page's data item and its data index.
 */
package cn.bratator.view.banner.listener;

/**
 * 轮播页点击回调，position 为数据下标
 */
public interface OnBannerListener<T> {
    void OnBannerClick(T data, int position);
}
