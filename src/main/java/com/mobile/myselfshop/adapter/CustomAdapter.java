/*
 * An ArrayAdapter of strings whose rows show the name with a drawable on its left, taken from
 * images at the same position. The row layout's root must be a TextView, and images needs at least
 * as many entries as names.
 */
package com.mobile.myselfshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {
    private Integer[] images;

    public CustomAdapter(Context context, int layout, String[] names, Integer[] images) {
        super(context, layout, names);
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // The image goes on the left and the other three sides are cleared with 0.
        row.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows are built the same way, so the open list shows the same icon and text as
        // the closed spinner.
        return getView(position, convertView, parent);
    }
}
