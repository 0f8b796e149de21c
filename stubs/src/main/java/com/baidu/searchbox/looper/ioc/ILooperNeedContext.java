package com.baidu.searchbox.looper.ioc;

import android.util.Printer;

/**
 * Stand-in for the looper-monitor SDK's host interface: how to hook a printer into the main looper.
 */
public interface ILooperNeedContext {
    void addLooperPrinter(Printer printer);

    void removeLooperPrinter(Printer printer);
}
