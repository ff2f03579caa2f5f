/*
 * Contract for a screen that shows and hides loading and error views, reloads after an error, and
 * reports whether each kind of UI is allowed.
 */
package net.talretra.framework.rx.iinterface;

public interface IBaseErrorUI {
    void showLoadingView();
    void hideLoadingView();
    void showErrorView(Throwable throwable);
    void hideErrorView();
    void onErrorReload();
    void dealOnError(Throwable throwable);

    boolean isAllowDealErrorUI();
    boolean isAllowShowProgressUI();
}
