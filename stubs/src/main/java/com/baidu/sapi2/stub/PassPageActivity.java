// Stand-in for the pages of the pass (sign-in) SDK (login, third-party authorisation, SMS login,
// phone binding, real-name check, account page, one-key login): one plain screen with a title, an
// optional line of text, an optional input and its buttons. What the user confirms is handed to
// the Page that opened it; leaving the screen any other way cancels the Page.
package com.baidu.sapi2.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PassPageActivity extends Activity {
    private static final String EXTRA_PAGE = "sapi_page";
    private static final SparseArray<Page> PAGES = new SparseArray<>();
    private static int nextId = 1;

    private Page page;
    private EditText input;
    private boolean done;

    /** What one page asks and what it does with the answer. */
    public abstract static class Page {
        final String title;
        String message;
        String hint;
        String text = "";
        boolean phoneInput;
        String confirm = "确定";
        String guest;

        public Page(String title) {
            this.title = title;
        }

        public Page message(String message) {
            this.message = message;
            return this;
        }

        /** Asks for text; phone pages take digits only. */
        public Page input(String hint, String text, boolean phone) {
            this.hint = hint;
            this.text = text == null ? "" : text;
            this.phoneInput = phone;
            return this;
        }

        public Page confirm(String label) {
            this.confirm = label;
            return this;
        }

        /** Adds a second confirm button that calls onConfirm with asGuest = true. */
        public Page guestButton(String label) {
            this.guest = label;
            return this;
        }

        /** Returns an error to show and keeps the page open, or null to close it. */
        protected abstract String onConfirm(String input, boolean asGuest);

        protected abstract void onCancel();
    }

    public static void open(Context context, Page page) {
        int id;
        synchronized (PAGES) {
            id = nextId++;
            PAGES.put(id, page);
        }
        Intent intent = new Intent(context, PassPageActivity.class).putExtra(EXTRA_PAGE, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (PAGES) {
            page = PAGES.get(getIntent().getIntExtra(EXTRA_PAGE, 0));
        }
        if (page == null) {
            finish();
            return;
        }
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setTextSize(20);
        title.setText(page.title);
        root.addView(title);
        if (page.message != null) {
            TextView message = new TextView(this);
            message.setId(android.R.id.message);
            message.setText(page.message);
            root.addView(message);
        }
        if (page.hint != null) {
            input = new EditText(this);
            input.setId(android.R.id.edit);
            input.setHint(page.hint);
            input.setText(page.text);
            input.setSingleLine(true);
            input.setInputType(page.phoneInput ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
            root.addView(input);
        }
        root.addView(button(android.R.id.button1, page.confirm, v -> confirm(false)));
        if (page.guest != null) {
            root.addView(button(android.R.id.button3, page.guest, v -> confirm(true)));
        }
        root.addView(button(android.R.id.button2, "取消", v -> finish()));
        setContentView(root);
    }

    private Button button(int id, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    private void confirm(boolean asGuest) {
        String text = input == null ? "" : input.getText().toString().trim();
        String error = page.onConfirm(text, asGuest);
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        done = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page == null || !isFinishing()) {
            return;
        }
        synchronized (PAGES) {
            PAGES.remove(getIntent().getIntExtra(EXTRA_PAGE, 0));
        }
        if (!done) {
            page.onCancel();
        }
    }
}
