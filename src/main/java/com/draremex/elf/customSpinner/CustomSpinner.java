/*
 * select needs setAdapter first and does nothing without an adapter. Each call builds a fresh
 * dialog with a search box over a list. It wires typing to the adapter's filter and taps to its
 * onRowClick, and it keeps the dialog so that dismiss can close it.
 */
package com.draremex.elf.customSpinner;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text field that shows the chosen item. select() opens the adapter's items in a dialog with a
 * search box; the adapter's listener receives the tap and may call dismiss().
 */
public class CustomSpinner extends AppCompatTextView {

    private CustomSPAdapter<?> adapter;
    private Dialog dialog;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CustomSPAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void select() {
        if (adapter == null) {
            return;
        }
        // Clears any earlier search so the list opens with every item.
        adapter.filter("");
        EditText search = new EditText(getContext());
        search.setHint("Search");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change to the search text, so each keystroke re-filters the
                // whole list.
                adapter.filter(s.toString());
            }
        });
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        // position counts rows of the filtered list; onRowClick maps it back to the full list.
        list.setOnItemClickListener((parent, view, position, id) -> adapter.onRowClick(position));

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        // Replaces the field on each call, so dismiss closes only the newest dialog.
        dialog = new Dialog(getContext());
        dialog.setContentView(layout);
        dialog.show();
    }

    public void dismiss() {
        // Before the first select there is no dialog to close.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
