package common.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * Dialog with a message and one or two buttons: the TwoMsgAlertDialog without its second line.
 * Each setter returns this dialog so that calls chain as on TwoMsgAlertDialog.
 */
public class AlertDialog extends TwoMsgAlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog builder() {
        super.builder();
        return this;
    }

    @Override
    public AlertDialog setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    @Override
    public AlertDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialog setNegativeButton(String text) {
        super.setNegativeButton(text);
        return this;
    }
}
