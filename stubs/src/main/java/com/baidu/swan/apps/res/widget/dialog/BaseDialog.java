// Stand-in for the mini-program engine (swan) base dialog. No engine runs here.
package com.baidu.swan.apps.res.widget.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
