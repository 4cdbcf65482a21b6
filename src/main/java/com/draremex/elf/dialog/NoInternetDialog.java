/*
 * A full-width dialog that the user cannot cancel, offering Retry and Exit buttons and passing the
 * choice to a listener registered through setListener. onCreateView inflates the layout on a
 * transparent window. onViewCreated wires the buttons. onStart sizes and positions the window once
 * it exists. The listener should be set before a button is tapped: without one, Retry still closes
 * the dialog but Exit does nothing.
 */
package com.draremex.elf.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.draremex.elf.R;

public class NoInternetDialog extends DialogFragment {

    public interface OnAcceptListener {
        void onRetry();
        void onExit();
    }

    private Button btn_retry,btn_exit;
    private OnAcceptListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clearing the window background removes the default dialog frame, so only the inflated
        // layout's own background is drawn.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return inflater.inflate(R.layout.dialog_no_internet, container, false);
    }

    public void setListener(OnAcceptListener listener) {
        this.listener = listener;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        btn_retry = view.findViewById(R.id.btn_retry);
        btn_exit = view.findViewById(R.id.btn_exit);

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes before the callback, so the dialog closes even when no listener
                // is set.
                dismiss();
                if(listener!=null) {
                    listener.onRetry();
                }
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit dismisses only inside the null check, so with no listener the tap leaves
                // the dialog on screen.
                if(listener!=null) {
                    dismiss();
                    listener.onExit();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }





    @Override
    public void onStart() {


        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {

            // Turning off cancelation blocks both the back key and outside touches, so the user
            // has to pick one of the two buttons.
            dialog.setCancelable(false);

            // This runs after super.onStart, when the dialog window exists, and stretches it to
            // the screen width while keeping its content height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(getResources().getColor(R.color.gradiant_bottom));

            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }
}
