package cn.bratator.model.bean;

/**
 * Content of a chat message; the subclasses tell the kind.
 */
public class MsgBody {
}
