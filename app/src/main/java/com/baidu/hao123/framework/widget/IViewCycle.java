package com.baidu.hao123.framework.widget;

import android.content.Intent;
import android.os.Bundle;

/**
 * A view that follows the life cycle of the screen holding it.
 */
public interface IViewCycle {

    void onNewIntent(Intent intent);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
