package cn.bratator.model;

import java.util.List;

/**
 * One page of a paged list: content holds the rows, totalPage and totalCount the paging totals.
 */
public class BaseListModel<T> {
    private List<T> content;
    private int totalPage;
    private int totalCount;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
