/*
 * Screen setup contract with four init steps, a resume hook and an overridable default layout.
 */
package co.velmezo.stopmotion.interfaces;

import android.os.Bundle;

import co.velmezo.stopmotion.R;

import net.talretra.framework.rx.iinterface.IBaseErrorUI;

public interface BaseUI extends IBaseErrorUI {
    /**
     * Gives the main activity layout unless an implementing class overrides it.
     */
    default int getLayout() {
        return R.layout.activity_main;
    }

    void initBeforeUI();

    void initView(Bundle savedInstanceState);

    void initListener();

    void initAfterUI();

    void initResume();
}
