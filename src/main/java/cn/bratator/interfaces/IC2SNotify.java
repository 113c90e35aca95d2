package cn.bratator.interfaces;

import cn.bratator.utils.cmdpacket.CmdPacket;

/*
 * C2S
 * */

public interface IC2SNotify {

    // 引擎服务登录成功
    void OnC2SConnect(String fyrclientid);

    // 网络连接错误
    void OnC2SConnectError();

    // 数据包
    void OnC2SReceivedPacket(CmdPacket packet);
}
