/*
 * Adds a page count and a page index to BaseList, kept as strings. The int accessors parse them;
 * on a value that fails to parse they print the stack trace, show a short toast and return 0.
 */
package com.telnono.seedsdk.beans.base;

import android.widget.Toast;

import com.telnono.astoplib.net.TopNetManager;

public abstract class BasePageT<T> extends BaseList<T> {

    String page_count;
    String page_index;

    /**
     * A null, blank or padded value such as " 3" also fails Integer.parseInt, so callers cannot
     * tell a bad index from page 0.
     */
    public int getPageIndex() {
        int res = 0;
        try {
            res = Integer.parseInt(page_index);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            TopNetManager.showToast("err,page_index");
        }
        return res;
    }

    public String getPage_count() {
        return page_count;
    }

    public void setPage_count(String page_count) {
        this.page_count = page_count;
    }

    public String getPage_index() {
        return page_index;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public int getPageCount() {
        int res = 0;
        try {
            res = Integer.parseInt(page_count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(TopNetManager.context(),"err pagecount",Toast.LENGTH_SHORT).show();
        }
        return res;
    }
}
