/*
 * Holds paging state and a CernoHttpPageRequest template for paged queries. initQuery or
 * resetQuery store the template and restart at page 1, and nextPage advances. getMapQuery and
 * getMapRefreshQuery expose the paging numbers as sorted maps, and buildBySubjectCatalogId creates
 * a new request carrying the template in subjectCatalogCode1.
 */
package net.talretra.framework.rx.request;

import android.text.TextUtils;

import java.util.TreeMap;

public class CernoHttpPageRequestBuilder {
    private static final int MAX_ROW_SIZE = 999;

    private int pageRow = 20;

    /**
     * Starts at 0, which isFirstPage does not count as the first page; create raises it to 1.
     */
    private int startPage = 0;

    private CernoHttpPageRequest object;

    private String orderBy;


    public CernoHttpPageRequestBuilder() {
    }

    /**
     * Returns the stored template itself without applying pageRow or startPage; null before any
     * initQuery or resetQuery.
     */
    public CernoHttpPageRequest build() {
        return object;
    }

    public TreeMap<String, Object> getMapQuery() {
        TreeMap map = new TreeMap();
        map.put("pageSize", pageRow);
        map.put("pageNumber", startPage);
        return map;
    }


    /**
     * Always asks for page 1 at the current size, leaving startPage untouched.
     */
    public TreeMap<String, Object> getMapRefreshQuery() {
        TreeMap map = new TreeMap();
        map.put("pageSize", pageRow);
        map.put("pageNumber", 1);

        return map;
    }

    public CernoHttpPageRequest buildBySubjectCatalogId() {
        CernoHttpPageRequest object = new CernoHttpPageRequest();
        object.pageSize = pageRow;
        object.pageNumber = startPage;
        object.subjectCatalogCode1 = this.object;
        object.orderBy = orderBy;
        return object;
    }

    /**
     * Clamps the same way as the key builder: create(1500, 0, null, t) stores pageRow 999,
     * startPage 1 and orderBy "".
     */
    private CernoHttpPageRequestBuilder create(int pageRow, int startPage, String orderBy, CernoHttpPageRequest object) {
        if (startPage < 1) startPage = 1;
        if (pageRow > MAX_ROW_SIZE) pageRow = MAX_ROW_SIZE;
        if (TextUtils.isEmpty(orderBy)) orderBy = "";
        this.pageRow = pageRow;
        this.startPage = startPage;
        this.object = object;
        this.orderBy = orderBy;
        this.orderBy = orderBy;
        return this;
    }

    public CernoHttpPageRequestBuilder initQuery(CernoHttpPageRequest object) {
        return initQuery(pageRow, object);
    }

    public CernoHttpPageRequestBuilder initQuery(int pageRow, CernoHttpPageRequest object) {
        return create(pageRow, 1, "", object);
    }

    public CernoHttpPageRequestBuilder resetQuery(CernoHttpPageRequest object) {
        return create(pageRow, 1, "", object);
    }

    public void nextPage() {
        startPage++;
    }

    public boolean isFirstPage() {
        return startPage == 1;
    }


}
