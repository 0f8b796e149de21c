// Stand-in for the mini-program engine (swan) alert dialog, here a platform alert dialog. No engine runs here.
package com.baidu.swan.apps.res.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SwanAppAlertDialog {

    /** Builds and shows the alert. */
    public static class Builder {

        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog show() {
            return mBuilder.show();
        }
    }
}
