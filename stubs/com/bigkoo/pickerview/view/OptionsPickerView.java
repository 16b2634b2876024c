// Stand-in for Android-PickerView (not served by any registry): a dialog with the title that lists
// the options and tells the listener the index of the one picked.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final AlertDialog.Builder builder;
    private final OnOptionsSelectListener listener;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.builder = new AlertDialog.Builder(context);
        this.listener = listener;
    }

    public void setTitleText(String text) {
        builder.setTitle(text);
    }

    public void setPicker(List<T> optionsItems) {
        CharSequence[] labels = new CharSequence[optionsItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onOptionsSelect(which, 0, 0, ((AlertDialog) dialog).getListView());
            }
        });
    }

    public void show() {
        builder.show();
    }
}
