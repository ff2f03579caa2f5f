/*
 * Fluent message dialog contract: setters and show return the dialog for chaining title, message,
 * button texts, cancelability and positive-click listener.
 */
package net.talretra.framework.rx.dialog;

import android.view.View;

public interface MessageDialog extends BaseDialog {

    MessageDialog setDialogTitle(CharSequence title);

    MessageDialog setDialogMessage(CharSequence message);

    MessageDialog setPositiveText(CharSequence positiveText);

    MessageDialog setCancelButtonText(CharSequence cancel);

    MessageDialog setCancelable(boolean cancelable);

    MessageDialog onPositive(View.OnClickListener onClickListener);

    MessageDialog show();

}
