/*
 * Public-field request body; subjectCatalogCode1 has this same type, so one request nests another,
 * and null ends the chain.
 */
package net.talretra.framework.rx.request;

import java.io.Serializable;

/**
 * Page request body; the query object is nested in subjectCatalogCode1.
 */
public class CernoHttpPageRequest implements Serializable {
    public int pageSize;
    public int pageNumber;
    public CernoHttpPageRequest subjectCatalogCode1;
    public String orderBy;
}
