/*
 * Stand-in for the Tnk ad list: a title, a close button and a plain list view, which stays empty
 * because no ad service is reached.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class AdListView extends LinearLayout {
    private final TextView title;
    private final Button closeButton;
    private final ListView list;

    AdListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        closeButton = new Button(context);
        closeButton.setText("X");
        list = new ListView(context);
        addView(title);
        addView(closeButton);
        addView(list);
    }

    public android.view.View getCloseButton() {
        return closeButton;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void loadAdList() {
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1));
    }
}
