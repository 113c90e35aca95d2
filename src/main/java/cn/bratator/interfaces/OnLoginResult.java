/*
 * Reports a login outcome as a success string or a failure message.
 */
package cn.bratator.interfaces;

public interface OnLoginResult {
    void onLoginSuccess(String test);
    void onLoginFailed(String msg);
}
