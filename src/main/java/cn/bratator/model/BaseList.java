package cn.bratator.model;

import java.util.List;

/**
 * A list reply without the code/msg envelope, JSON {result: [...]}.
 */
public class BaseList<T> {
    private List<T> result;

    public List<T> getResult() {
        return result;
    }
}
