package cn.bratator.utils.voice;

import android.content.Context;

import cn.bratator.dialog.MyProgressDialog;

/**
 * 语音识别/加载中的提示框，即 dialog.MyProgressDialog 只显示一行文字（setMsg）的用法。
 * theme 与 MyProgressDialog 的 MyDialogStyle 同为普通 Dialog 样式，沿用后者。
 */
public class MyProgeressDialog extends MyProgressDialog {

    public MyProgeressDialog(Context context, int theme) {
        super(context, true);
    }
}
