/*
 * Holds one page of a list response as Gson parses it: the rows of this page and the total count
 * of items.
 */
package cn.com.calvera.android.kindframe.java.bean;

import java.util.List;

/**
 * 分页列表的返回：当前页数据和总条数
 */
public class CommonRootListModel<T> {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
