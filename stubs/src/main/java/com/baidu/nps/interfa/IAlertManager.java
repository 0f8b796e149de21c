// Stand-in for the plugin engine (NPS) host adapter that shows the engine's alerts.
package com.baidu.nps.interfa;

import android.view.View;

public interface IAlertManager {

    void onAlert(String title, String msg, View.OnClickListener confirmListener, String confirmListenerTitle);

    void onAlert(String title, String msg, View.OnClickListener negtiveListener, String negtiveListenerTitle,
                 View.OnClickListener positiveListener, String positiveListenerTitle);
}
