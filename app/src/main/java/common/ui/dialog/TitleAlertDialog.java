/*
 * Builds a titled alert around a plain Dialog: builder() inflates the layout and creates the
 * dialog, the setters fill its views and record which buttons were asked for, and show() sets
 * visibility from those records just before showing. The two button flags are only ever set to
 * true, so once a button is set it stays visible on later show() calls. Listeners passed to the
 * button setters need not dismiss anything themselves.
 */
package common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;

/**
 * Dialog——带标题的对话框：标题、一段文字和一个或两个按钮。builder() must run before any setter or
 * show(). Each button runs the caller's listener and then closes the dialog.
 */
public class TitleAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnPos;
    private Button btnNeg;
    private View btnDivider;
    /**
     * Set only by the button setters and read by show(); they never go back to false for this
     * instance.
     */
    private boolean showPosBtn = false, showNegBtn = false;

    public TitleAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * A second call replaces the dialog and all views, so texts and listeners set before it are
     * lost while the button flags are kept.
     */
    public TitleAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_title_alert_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        btnDivider = view.findViewById(R.id.btn_divider);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public TitleAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        // A null or empty title hides the title row, e.g. setTitle("") leaves only the message and
        // the buttons.
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TitleAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    /**
     * Gravity of the message text, e.g. Gravity.LEFT | Gravity.CENTER_VERTICAL for a long text.
     */
    public TitleAlertDialog setTxtMsgGravity(int gravity) {
        txtMsg.setGravity(gravity);
        return this;
    }

    public TitleAlertDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        showPosBtn = true;
        // The flag is what show() later uses to make this button visible.
        setButton(btnPos, text, listener);
        return this;
    }

    public TitleAlertDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        showNegBtn = true;
        setButton(btnNeg, text, listener);
        return this;
    }

    private void setButton(Button button, CharSequence text, final View.OnClickListener listener) {
        // An empty or null text keeps the label the layout gives the button, which is how show()'s
        // default button gets its text.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener still closes the dialog.
                if (listener != null) {
                    listener.onClick(view);
                }
                // Runs after the caller's listener, so that listener sees the dialog still
                // showing, and a dismiss listener set through setListener fires after it.
                dialog.dismiss();
            }
        });
    }

    /**
     * Tells the listener when the dialog shows and when it goes away.
     */
    public TitleAlertDialog setListener(final OnTittleAlertDialogListener listener) {
        // The listener must not be null, since both wrappers call it directly; and it binds to the
        // current dialog, so a later builder() call drops it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                listener.onShow(dialogInterface);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDismiss(dialogInterface);
            }
        });
        return this;
    }

    /**
     * With no button set, one "确定" button closes the dialog.
     */
    public void show() {
        if (!showPosBtn && !showNegBtn) {
            // Going through the setter marks the positive button as shown and gives it the closing
            // click handler, with the layout's label.
            setPositiveButton(null, null);
        }
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons are visible.
        btnDivider.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public interface OnTittleAlertDialogListener {
        void onShow(DialogInterface dialogInteface);

        void onDismiss(DialogInterface dialogInteface);
    }
}
