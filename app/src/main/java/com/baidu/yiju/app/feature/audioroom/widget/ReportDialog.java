/*
 * Bottom-sheet dialog that lets the user pick one or more report reasons from six toggleable text
 * slots and submit them. The caller fills the slot labels with setData and sets a callback with
 * setOnClickListener. Before a report it calls updateId, which clears earlier selections and
 * records which item is reported. Confirm collects the selected labels into a JSONArray, passes it
 * with that id to the callback, and closes the dialog.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.yiju.R;

import org.json.JSONArray;

public class ReportDialog extends Dialog {

    /**
     * Passed back unchanged as the first argument of onConfirm.
     */
    private int mId;
    private JSONArray mArray = new JSONArray();
    private String mContent;
    /**
     * Fixed at six slots; setData, reset and every loop here use this length.
     */
    private TextView[] mReportSlots = new TextView[6];

    public View mBackgroundLayout;

    private Button mConfirmBtn;
    private Button mCancelBtn;

    private OnClickListener mCallback;

    public ReportDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        initView();
    }

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected ReportDialog(Context context, boolean cancelable, int themeResId,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * The reset comes first, so selections from an earlier use are cleared before the new id is
     * stored.
     */
    public void updateId(int id) {
        reset();
        mId = id;
    }

    /**
     * Labels the first text.length slots and hides the rest, and labels beyond six are ignored.
     * Example: three reasons fill slots 0 to 2 and hide slots 3 to 5.
     */
    public ReportDialog setData(String[] text) {
        for (int i = 0; i < mReportSlots.length; ++i) {
            if (i < text.length) {
                mReportSlots[i].setText(text[i]);
            } else {
                mReportSlots[i].setVisibility(View.GONE);
            }
        }
        return this;
    }

    public ReportDialog setOnClickListener(OnClickListener callback) {
        mCallback = callback;
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_report);
        // The window gets a transparent background, half-strength dimming behind it, the full
        // display width, and bottom gravity.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        // This assignment replaces any existing window flags with the dim flag alone.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);

        mBackgroundLayout = findViewById(R.id.background_layout);
        mReportSlots[0] = (TextView) findViewById(R.id.report_slot_0);
        mReportSlots[1] = (TextView) findViewById(R.id.report_slot_1);
        mReportSlots[2] = (TextView) findViewById(R.id.report_slot_2);
        mReportSlots[3] = (TextView) findViewById(R.id.report_slot_3);
        mReportSlots[4] = (TextView) findViewById(R.id.report_slot_4);
        mReportSlots[5] = (TextView) findViewById(R.id.report_slot_5);

        for (int i = 0; i < mReportSlots.length; i++) {
            // Copied to a local so each anonymous listener captures its own slot index.
            int index = i;
            mReportSlots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a slot toggles its selected state, then the scan below recomputes
                    // whether confirm may be pressed.
                    mReportSlots[index].setSelected(!mReportSlots[index].isSelected());
                    // confirm is only enabled while at least one slot is selected
                    boolean selected = false;
                    for (int i = 0; i < mReportSlots.length; i++) {
                        if (mReportSlots[i].isSelected()) {
                            selected = true;
                            break;
                        }
                    }
                    mConfirmBtn.setEnabled(selected);
                }
            });
        }

        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);

        mBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every confirm so it holds only the currently selected labels, in slot
                // order.
                mArray = new JSONArray();
                for (int i = 0; i < mReportSlots.length; i++) {
                    if (mReportSlots[i].isSelected()) {
                        mArray.put(mReportSlots[i].getText().toString());
                    }
                }
                // The callback runs and the dialog closes only when at least one label was
                // collected. A callback must have been set through setOnClickListener.
                if (mArray.length() > 0) {
                    mCallback.onConfirm(mId, mArray);
                    dismiss();
                }
            }
        });
        // Confirm starts disabled until a slot is selected.
        mConfirmBtn.setEnabled(false);
    }

    /**
     * Clears both the selected and the pressed state of every slot.
     */
    private void reset() {
        for (int i = 0; i < mReportSlots.length; ++i) {
            mReportSlots[i].setSelected(false);
            mReportSlots[i].setPressed(false);
        }
    }

    public interface OnClickListener {

        void onConfirm(int which, JSONArray array);
    }
}
