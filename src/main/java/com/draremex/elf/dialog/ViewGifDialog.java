package com.draremex.elf.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs. It can't be cancelled; hideDialog closes it.
 */
public class ViewGifDialog {

    private Dialog dialog;

    public ViewGifDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        // Dialog.dismiss may be called from any thread; it posts to the dialog's own thread.
        dialog.dismiss();
    }
}
