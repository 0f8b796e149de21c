/*
 * Queues dialogs so that only one shows at a time, choosing the one with the smallest priority
 * value next. showDlg puts each dialog both in a priority queue, which sets the order, and in a
 * list, which is used to reject duplicate priorities. It also registers the dialog as its own
 * dismiss listener and then tries to schedule. schedleNext polls the lowest value and shows it if
 * canShow allows; otherwise it moves on to the next. Each dismissal clears the current dialog and
 * schedules again, so the queue drains in priority order. All of this state is static, and
 * getInstance must run before showDlg because getInstance creates the collections.
 */
package com.baidu.yiju.app.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

public class DialogManager {
    /**
     * This is only the initial capacity of the queue, which grows past it as needed.
     */
    private static final int CAPACITY = 100;

    /**
     * Lower values are shown first, because the comparator sorts in ascending order.
     */
    public static final int PRIORITY_TEENGAGER = 100;
    public static final int PRIORITY_NEW_REGISTER = 200;
    public static final int PRIORITY_RECOVERY = 201;
    public static final int PRIORITY_INVITE = 300;
    public static final int PRIORITY_DAILY_LOGIN = 400;
    public static final int PRIORITY_UPGRADE = 500;
    public static final int PRIORITY_OPRATION = 600;

    private static DialogManager mInstance;

    private static Queue<PriorityDialog> mDialogQueue;

    private static List<PriorityDialog> mDialogList;

    private static PriorityDialog mNowShowDlg;

    public static DialogManager getInstance() {
        if (mInstance == null) {
            synchronized (DialogManager.class) {
                if (mInstance == null) {
                    mInstance = new DialogManager();
                    mDialogList = new ArrayList<PriorityDialog>();
                    mDialogQueue = new PriorityQueue<PriorityDialog>(CAPACITY,
                        new Comparator<PriorityDialog>() {
                            @Override
                            public int compare(PriorityDialog o1, PriorityDialog o2) {
                                // Subtraction orders ascending: comparing 100 with 500 gives -400,
                                // so PRIORITY_TEENGAGER is polled before PRIORITY_UPGRADE.
                                return o1.getPriority() - o2.getPriority();
                            }
                        });
                }
            }
        }

        return mInstance;
    }

    public void showDlg(PriorityDialog dlg) {
        if (dlg == null) {
            return;
        }

        if (mDialogQueue.contains(dlg)) {
            return;
        }

        // A dialog is dropped if its priority matches any dialog still waiting, e.g. a second
        // PRIORITY_INVITE dialog while one is queued. The showing dialog has already left the
        // list, so it does not block its own priority.
        for (PriorityDialog dialog : mDialogList) {
            if (dialog.getPriority() == dlg.getPriority()) {
                return;
            }
        }

        mDialogList.add(dlg);
        mDialogQueue.offer(dlg);
        // With the dialog as its own listener, its onDismiss drives the next scheduling step.
        dlg.setOnDismissListener(dlg);

        schedleNext();
    }

    public PriorityDialog getCurrentShowDlg() {
        return mNowShowDlg;
    }

    private static void schedleNext() {
        if (mDialogQueue == null || mDialogQueue.isEmpty()) {
            return;
        }

        // Only one dialog is visible at a time; the rest wait until it is dismissed.
        if (mNowShowDlg != null && mNowShowDlg.isShowing()) {
            return;
        }

        mNowShowDlg = mDialogQueue.poll();
        // Removing the dialog from the list lets new dialogs with its priority be queued again.
        mDialogList.remove(mNowShowDlg);

        if (mNowShowDlg != null) {
            if (mNowShowDlg.canShow()) {
                mNowShowDlg.show();
            } else {
                // A dialog that refuses to show is discarded, not requeued. The recursion tries
                // the next one and goes no deeper than the queue's size.
                schedleNext();
            }
        }
    }

    /**
     * Afterwards getInstance must be called again to recreate the collections before any further
     * showDlg.
     */
    public void onDestory() {
        if (mDialogQueue != null) {
            mDialogQueue.clear();
            mDialogQueue = null;
        }

        if (mDialogList != null) {
            mDialogList.clear();
            mDialogList = null;
        }

        if (mNowShowDlg != null) {
            // The collections are nulled before this dismiss, so the resulting onDismiss reaches
            // schedleNext and returns at its null check.
            mNowShowDlg.dismiss();
            mNowShowDlg = null;
        }

        if (mInstance != null) {
            mInstance = null;
        }
    }

    public static abstract class PriorityDialog extends Dialog implements DialogInterface.OnDismissListener {

        public PriorityDialog(Context context) {
            super(context);
        }

        public PriorityDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            onDlgDismiss(dialog);
            // The current dialog is cleared first, so the visibility check in schedleNext does not
            // block the next dialog.
            mNowShowDlg = null;
            schedleNext();
        }

        public abstract void onDlgDismiss(DialogInterface dialog);

        public abstract int getPriority();

        public abstract boolean canShow();
    }
}
