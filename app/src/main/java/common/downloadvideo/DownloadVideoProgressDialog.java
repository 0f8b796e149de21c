/*
 * Shows download progress as a percentage ring with a title and a cancel text. Its only download
 * state is a success flag that the owner sets. Tapping cancel dismisses the dialog and passes that
 * flag to ProgressDialogListener; other ways of closing reach the empty onDismiss and do not
 * notify the listener.
 */
package common.downloadvideo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;

import common.ui.widget.RoundProgressBar;

public class DownloadVideoProgressDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private RoundProgressBar mRoundProgressBar;
    private TextView mTitle;
    private TextView mCancel;
    private Context mContext;
    /**
     * Public and also set through setDownloadVideoSuccess; it is read only when cancel is tapped.
     */
    public boolean mIsDownloadVideoSuccess = false;
    private ProgressDialogListener progressDialogListener;

    public void setDownloadVideoSuccess(boolean downloadVideoSuccess) {
        mIsDownloadVideoSuccess = downloadVideoSuccess;
    }

    public DownloadVideoProgressDialog(Context context, ProgressDialogListener progressDialogListener) {
        super(context, R.style.GuideDialog);
        mContext = context;
        this.progressDialogListener = progressDialogListener;
        init();
    }

    private void init() {
        setContentView(R.layout.download_progress_view);
        // Taps outside do not close the dialog, so it stays until cancel or another dismissal.
        setCanceledOnTouchOutside(false);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.progress_bar);
        mRoundProgressBar.setMax(100);
        mRoundProgressBar.setRoundProgressColor(mContext.getResources().getColor(R.color.white));
        mTitle = (TextView) findViewById(R.id.loading_title_text);
        mCancel = (TextView) findViewById(R.id.loading_cancel_text);
        mCancel.setOnClickListener(this);
        setOnDismissListener(this);
    }


    /**
     * Takes a fraction from 0 to 1; 0.456 becomes 45 after truncation, and setProgress runs only
     * when that integer changes.
     */
    public void setRoundProgress(float progress) {
        if (mRoundProgressBar != null && mRoundProgressBar.getProgress() != (int) (progress * 100)) {
            mRoundProgressBar.setProgress((int) (progress * 100));
        }

    }

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel text has this dialog as its click listener, but the id is still checked
        // before dismissing.
        if (view.getId() == R.id.loading_cancel_text) {
            this.dismiss();
            if (progressDialogListener != null) {
                progressDialogListener.onCloseClick(mIsDownloadVideoSuccess);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    public interface ProgressDialogListener {
        void onCloseClick(boolean isDownloadVideoSuccess);
    }



}
