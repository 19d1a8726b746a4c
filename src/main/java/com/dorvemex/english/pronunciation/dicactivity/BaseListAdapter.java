/*
 * Generic list adapter that holds an ArrayList of rows and an inflater taken from the Context, and
 * leaves building each row view to subclasses. getView fetches the item at the position and passes
 * it with the recycled view to getItemView, while getCount and getItem read the same list that
 * setItems can replace.
 */
package com.dorvemex.english.pronunciation.dicactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;

    Context context;

    ArrayList<T> items;

    public BaseListAdapter(Context context) {
        this.context = context;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Subclass field initializers have not run yet at this point, so items is null unless
        // getItems is overridden; createItems, also overridable, then supplies the starting list.
        if (getItems() == null) {
            items = createItems();
        }
    }

    @Override
    public int getCount() {
        // A list set to null through setItems shows as an empty list here instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // An exception in getItemView is passed on, so the list never gets a null or an old
            // row in place of this one.
            convertView = getItemView(items.get(position), convertView, position);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public abstract View getItemView(T item, View convertView, int position);

    public ArrayList<T> createItems() {
        return new ArrayList<T>();
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }
}
