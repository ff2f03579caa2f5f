package net.talretra.framework.rx.key.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Page request: page number and size as strings, plus the query map.
 */
public class KeyHttpPageNoRequest implements Serializable {
    private String pageNumber;
    private String pageSize;
    private Map map;

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}
