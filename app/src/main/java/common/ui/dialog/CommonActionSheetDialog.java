/*
 * A Builder collects rows, an optional header tip, a cancel-row flag and a cancel listener, and
 * create() turns them into a fresh sheet. create() inflates the sheet layout and adds one inflated
 * row view per item, in the order the items were added. Each row's click handler captures the
 * dialog built in the same create() call and that row's position, so the index passed to the
 * listener matches the add order. The cancel row goes through Dialog.cancel(), which reaches the
 * listener set on the dialog. The window is pinned to the bottom edge at full width.
 */
package common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: an optional header tip, one row per action and a
 * cancel row. A row calls its item's onClickListener with the dialog and the row's index; the
 * listener closes the dialog when it wants. Cancel (the row, back or a tap outside) calls the
 * builder's onCancelListener.
 */
public class CommonActionSheetDialog extends Dialog {

    /**
     * Private, so sheets are made only inside this class, through Builder.create(), which wires
     * the rows and the window.
     */
    private CommonActionSheetDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    /**
     * One row of the sheet.
     */
    public static class ActionItemData {
        public String showTextString;
        /** Colour resource of the row's text; 0 keeps the default colour. */
        public int textColorId;
        public DialogInterface.OnClickListener onClickListener;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Kept in insertion order, duplicates included; a row's index in the sheet is its position
         * in this list.
         */
        private final List<ActionItemData> mItems = new ArrayList<>();
        private String mHeaderTips;
        /**
         * True by default; hideCancel() hides only the row, while the dialog stays cancelable in
         * other ways.
         */
        private boolean mShowCancel = true;
        /**
         * May stay null; it is handed to setOnCancelListener as it is, so cancelling then just
         * closes the sheet.
         */
        public DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addActionSheetItem(ActionItemData item) {
            mItems.add(item);
            return this;
        }

        public Builder setHeadertipsString(String tips) {
            mHeaderTips = tips;
            return this;
        }

        public Builder hideCancel() {
            mShowCancel = false;
            return this;
        }

        public CommonActionSheetDialog create() {
            final CommonActionSheetDialog dialog = new CommonActionSheetDialog(mContext);
            // Inflated with no parent, so the root's own layout attributes are not applied; the
            // window layout set below gives the sheet its size.
            View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_action_sheet, null);
            TextView header = (TextView) root.findViewById(R.id.action_sheet_header);
            // A null or empty tip leaves the header at the visibility the layout declares.
            if (!TextUtils.isEmpty(mHeaderTips)) {
                header.setText(mHeaderTips);
                header.setVisibility(View.VISIBLE);
            }
            LinearLayout items = (LinearLayout) root.findViewById(R.id.action_sheet_items);
            for (int i = 0; i < mItems.size(); i++) {
                final ActionItemData data = mItems.get(i);
                // Copied into a final local so the anonymous listener keeps this row's index, e.g.
                // 0 for the first item added, rather than the loop variable.
                final int which = i;
                // Inflated against the items container without attaching, so the row gets that
                // LinearLayout's layout params before addView puts it in.
                TextView row = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.item_common_action_sheet, items, false);
                row.setText(data.showTextString);
                if (data.textColorId != 0) {
                    row.setTextColor(mContext.getResources().getColor(data.textColorId));
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row without a listener is still clickable but does nothing, and the
                        // sheet stays open.
                        if (data.onClickListener != null) {
                            data.onClickListener.onClick(dialog, which);
                        }
                    }
                });
                items.addView(row);
            }
            View cancel = root.findViewById(R.id.action_sheet_cancel);
            cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() rather than dismiss(), so the cancel listener set below also runs
                    // for this row.
                    dialog.cancel();
                }
            });
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            // getWindow() can return null; in that case gravity and size keep the style's
            // defaults.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Full width and as tall as its content; with BOTTOM gravity the sheet sits on the
                // screen's lower edge.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
