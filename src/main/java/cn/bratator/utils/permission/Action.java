package cn.bratator.utils.permission;

/*
 * 权限申请结果回调
 * */
public interface Action<T> {
    // 全部权限已授予，data 为授予的权限
    void onAction(T data);

    // 有权限被拒绝
    void onRefuse();
}
