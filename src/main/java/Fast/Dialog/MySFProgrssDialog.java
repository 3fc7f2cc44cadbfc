/*
 * Shows a centred loading dialog with an animated image and an optional message.
 * createProgrssDialog builds it with the custom style and layout. The image's frame animation is
 * started from onWindowFocusChanged, so it begins once the window gains focus.
 */
package Fast.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltadex.R;

public class MySFProgrssDialog extends Dialog {

    /**
     * The most recently created dialog, which onWindowFocusChanged only checks for null;
     * setMessage and onWindowFocusChanged act on the dialog they are called on.
     */
    private static MySFProgrssDialog mProgrssDialog;

    public MySFProgrssDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MySFProgrssDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MySFProgrssDialog(Context context) {
        super(context);
    }

    /**
     * Only this factory sets the layout; a dialog made by a constructor alone has no loading views
     * for onWindowFocusChanged and setMessage to find.
     */
    public static MySFProgrssDialog createProgrssDialog(Context context) {
        mProgrssDialog = new MySFProgrssDialog(context, R.style.SF_pressDialogCustom);
        mProgrssDialog.setContentView(R.layout.fast_dialog_mysfprogrssdialog);
        mProgrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return mProgrssDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mProgrssDialog == null) {
            return;
        }

        ImageView loadingImageView = (ImageView) findViewById(R.id.sf_iv_progress_dialog_loading);
        // The image's background must be an AnimationDrawable, or the cast throws; start is called
        // on every focus change, including when focus is lost.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
        animationDrawable.start();
    }

    public MySFProgrssDialog setMessage(String msg) {
        TextView loadingTextView = (TextView) findViewById(R.id.sf_tv_progress_dialog_loading);
        // Null or empty text hides the label and resets it to the default loading string; the
        // method returns this so it can be chained after createProgrssDialog.
        if (!TextUtils.isEmpty(msg)) {
            loadingTextView.setText(msg);
            loadingTextView.setVisibility(View.VISIBLE);

        } else {
            loadingTextView.setText(R.string.sf_progress_dialog_image_loading);
            loadingTextView.setVisibility(View.GONE);
        }
        return this;
    }
}
