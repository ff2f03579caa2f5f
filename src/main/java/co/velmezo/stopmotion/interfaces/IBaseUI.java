/*
 * Like BaseUI, but initView takes no Bundle, with no initListener and no default layout.
 */
package co.velmezo.stopmotion.interfaces;

import net.talretra.framework.rx.iinterface.IBaseErrorUI;

public interface IBaseUI extends IBaseErrorUI {
    void initBeforeUI();

    void initView();

    void initAfterUI();

    void initOnResume();
}
