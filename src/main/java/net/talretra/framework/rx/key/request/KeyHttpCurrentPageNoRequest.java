package net.talretra.framework.rx.key.request;

/**
 * Page request for the current page number.
 */
public class KeyHttpCurrentPageNoRequest extends KeyHttpPageRequest {
}
