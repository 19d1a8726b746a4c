// Stand-in for com.github.clans.fab.Label: the text beside a button of a FloatingActionMenu;
// toString() gives the text.
package com.github.clans.fab;

import android.content.Context;
import android.widget.TextView;

public class Label extends TextView {
    public Label(Context context) {
        super(context);
    }

    @Override
    public String toString() {
        return getText().toString();
    }
}
