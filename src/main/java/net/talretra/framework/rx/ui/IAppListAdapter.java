/*
 * Contract for list adapters: reset replaces the data and append adds a page; the header, total
 * and callback hooks default to false or doing nothing.
 */
package net.talretra.framework.rx.ui;

import java.util.List;

public interface IAppListAdapter<T> {

    public int getItemCount();

    public void reset(List<T> data);

    public void append(List<T> data);
    default boolean hasHeader(){return false; }
    default void getTotalNum(int total){}
    default void callBack(Object data) {
    }
}
