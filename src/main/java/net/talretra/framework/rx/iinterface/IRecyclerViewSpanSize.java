/*
 * Lets each list item report how many grid columns it spans.
 */
package net.talretra.framework.rx.iinterface;

/**
 * @Description 用于为GridLayoutManager布局设置指定Item的占比
 */

public interface IRecyclerViewSpanSize {
    int getSpanSize();
}
