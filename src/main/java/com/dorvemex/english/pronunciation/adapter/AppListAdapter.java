package com.dorvemex.english.pronunciation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.base.WordItem;

import java.util.ArrayList;

/**
 * List of WordItem rows, each showing an icon and a title.
 */
public class AppListAdapter extends BaseAdapter {
    ArrayList<WordItem> apps;
    Context context;
    LayoutInflater inflater;
    public AppListAdapter(Context context, ArrayList<WordItem> appsList){
        this.apps = appsList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0.
        return 0;
    }

    // The two layouts below are two view types, so the list hands each position a view of its own
    // layout to reuse.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position <= 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordItem app = getApp(position);
        // The first two positions use my_list_item and the rest use my_list_item_app. A non-null
        // convertView is reused as it is; it comes from a row of the same view type.
        if (position <= 1) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.my_list_item, null);
        } else {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.my_list_item_app, null);
        }

        ImageView imageView   = (ImageView) convertView.findViewById(R.id.img);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.txttitle);
        // The value from getIconId is used as the drawable resource id for the icon background.
        imageView.setBackgroundResource(app.getIconId());
        txtTitle.setText(app.getLabel());

        return convertView;
    }

    public WordItem getApp(int position)
    {
        return apps.get(position);
    }
}
