/*
 * An ArrayAdapter of ServiceNameModel whose rows show getService() instead of each item's
 * toString. The row layout's root must be a TextView, and the dropdown reuses the same rows.
 */
package com.mobile.myselfshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.myselfshop.model.ServiceNameModel;

import java.util.ArrayList;

public class ServiceAdapter extends ArrayAdapter<ServiceNameModel> {

    public ServiceAdapter(Context context, int layout, ArrayList<ServiceNameModel> services) {
        super(context, layout, services);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // The text from super.getView is overwritten here, so the row shows only the service name.
        row.setText(getItem(position).getService());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reusing getView makes the open list match the selected row.
        return getView(position, convertView, parent);
    }
}
