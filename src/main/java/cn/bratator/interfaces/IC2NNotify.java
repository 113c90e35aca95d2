package cn.bratator.interfaces;

import cn.bratator.utils.cmdpacket.CmdPacket;

/*
 * C2N
 * */
public interface IC2NNotify {
    // 网络连接错误
    void OnC2NConnectError();
    // 数据包
    void OnC2NReceivedPacket(CmdPacket packet);
}
