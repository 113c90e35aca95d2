package cn.bratator.common.base;

/**
 * Reply envelope of the backend, JSON {code, msg, obj}. code 0 is success and 401 an expired
 * token; obj carries the payload, or a message text where the server sends one.
 */
public class BaseObjectNew<T> {
    private int code;
    private String msg;
    private T obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }
}
