/*
 * Subclasses give each item's row text and the text a search matches. filter rebuilds the shown
 * rows from the full list, and onRowClick turns a shown row back into its full-list position for
 * the listener. CustomSpinner drives both.
 */
package com.draremex.elf.customSpinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a CustomSpinner. A search narrows the shown rows by onFilterWith; a tap reports the
 * item with its position in the full list, so position 0 stays the first item whatever the search.
 */
public abstract class CustomSPAdapter<T> extends BaseAdapter {

    public interface onSpinnerSelectListener<T> {
        void onSpinnerItemClick(T item, int pos);
    }

    private Context context;
    private List<T> items;
    private List<T> shown;
    private onSpinnerSelectListener<T> listener;

    public CustomSPAdapter(Context context, List<T> items, onSpinnerSelectListener<T> listener) {
        this.context = context;
        this.items = items;
        // shown starts as a copy holding every item, while items keeps the caller's list itself.
        this.shown = new ArrayList<>(items);
        this.listener = listener;
    }

    protected abstract String setSpinnerText(T item);

    public abstract String onFilterWith(T item);

    void filter(String text) {
        shown = new ArrayList<>();
        for (T item : items) {
            // The match is a case-insensitive substring test: "" keeps every item, and "ABC"
            // matches "xabcy".
            if (onFilterWith(item).toLowerCase().contains(text.toLowerCase())) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    void onRowClick(int row) {
        T item = shown.get(row);
        // indexOf goes by equals, so two equal items both report the first one's position.
        listener.onSpinnerItemClick(item, items.indexOf(item));
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public T getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's place in the filtered list, not in the full one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(setSpinnerText(getItem(position)));
        return view;
    }
}
