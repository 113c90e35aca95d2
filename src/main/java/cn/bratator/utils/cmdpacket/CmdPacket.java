package cn.bratator.utils.cmdpacket;

/*
 * C2S/C2N 回调里的数据包，与 cn.bratator.utils.CmdPacket 同一格式
 * */
public class CmdPacket extends cn.bratator.utils.CmdPacket {
}
