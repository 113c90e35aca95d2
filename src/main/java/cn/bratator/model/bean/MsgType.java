package cn.bratator.model.bean;

/**
 * Kind of message content, one constant per payload type.
 */
public enum MsgType {

    TEXT, //text
    AUDIO, //voice
    VIDEO, //video
    IMAGE, //image
    FILE, //file
    LOCATION //location
}
