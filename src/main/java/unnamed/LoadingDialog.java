/*
 * Wraps a Dialog that shows the animated ball view. show builds a new dialog each time unless one
 * is already showing, and dismiss drops it so that the next show builds again. The cancel listener
 * is read at cancel time, so it may be set after show.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ai.yzhf.R;
import com.ai.yzhf.widget.BallLoadingView;

/**
 * A small dialog with the hopping balls. Back cancels it and tells the cancel listener.
 */
public class LoadingDialog {
    private Dialog dialog;
    private OnCancelListener onCancelListener;

    public interface OnCancelListener {
        void onCancel();
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    public void show(Activity activity) {
        if (isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        BallLoadingView ballView = view.findViewById(R.id.loading);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        // Only outside touches are blocked; the dialog can still be cancelled, so back still
        // reaches the cancel handler below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        });
        dialog.show();
        ballView.startAnimation();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
