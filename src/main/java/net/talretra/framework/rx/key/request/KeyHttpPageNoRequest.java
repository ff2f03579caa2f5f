package net.talretra.framework.rx.key.request;

/**
 * Page request by page number.
 */
public class KeyHttpPageNoRequest extends KeyHttpPageRequest {
}
