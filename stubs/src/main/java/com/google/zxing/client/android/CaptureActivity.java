package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the barcode scanner's camera screen (zxing Android app). There is no camera
 * here: the screen shows a plain placeholder and, like the real one when left with back,
 * finishes with RESULT_CANCELED and no "qrcode" extra.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("扫一扫");
        setContentView(view);
        setResult(RESULT_CANCELED);
    }
}
