/*
 * Holds paging state (page size, current page, query map) and copies it as decimal strings onto
 * three request types through the same setters. initQuery and resetQuery restart at page 1,
 * refreshParameter keeps the current page, and nextPage advances between loads. Any build method
 * can then be called to snapshot the current values.
 */
package net.talretra.framework.rx.key.request;

import java.util.Map;

public class KeyHttpPageRequestBuilder {
    /**
     * Upper bound on page size, enforced only inside create; setPageRow stores its value
     * unchecked.
     */
    private static final int MAX_ROW_SIZE = 9999;
    private int pageRow = 20;
    private int startPage = 1;
    private Map<String, Object> map;

    public KeyHttpPageRequestBuilder() {
    }

    public KeyHttpPageRequest build() {
        KeyHttpPageRequest object = new KeyHttpPageRequest();
        object.setPageNumber(startPage + "");
        object.setPageSize(pageRow + "");
        if (map != null) {
            object.setMap(map);
        }
        return object;
    }

    public KeyHttpPageNoRequest buildPageNo() {
        KeyHttpPageNoRequest object = new KeyHttpPageNoRequest();
        object.setPageNumber(startPage + "");
        object.setPageSize(pageRow + "");
        if (map != null) {
            object.setMap(map);
        }
        return object;
    }

    public KeyHttpCurrentPageNoRequest buildCurrentPageNo() {
        KeyHttpCurrentPageNoRequest object = new KeyHttpCurrentPageNoRequest();
        object.setPageNumber(startPage + "");
        object.setPageSize(pageRow + "");
        if (map != null) {
            object.setMap(map);
        }
        return object;
    }

    /**
     * Clamps startPage to at least 1 and pageRow to at most MAX_ROW_SIZE, so create(20000, 0, m)
     * stores 9999 and 1. A null map keeps the previous map instead of clearing it.
     */
    private KeyHttpPageRequestBuilder create(int pageRow, int startPage, Map map) {
        if (startPage < 1) startPage = 1;
        if (pageRow > MAX_ROW_SIZE) pageRow = MAX_ROW_SIZE;
        if (map != null) {
            this.map = map;
        }
        this.pageRow = pageRow;
        this.startPage = startPage;
        return this;
    }

    public KeyHttpPageRequestBuilder initQuery(Map map) {
        return initQuery(pageRow, map);
    }

    public KeyHttpPageRequestBuilder initQuery(int pageRow, Map map) {
        return create(pageRow, 1, map);
    }

    public KeyHttpPageRequestBuilder resetQuery(Map map) {
        return create(pageRow, 1, map);
    }

    public KeyHttpPageRequestBuilder refreshParameter(Map reHashMap) {
        return create(pageRow, startPage, reHashMap);
    }

    public void nextPage() {
        startPage++;
    }

    public boolean isFirstPage() {
        return startPage == 1;
    }


    public KeyHttpPageRequestBuilder setPageRow(int pageRow) {
        this.pageRow = pageRow;
        return this;
    }
}
