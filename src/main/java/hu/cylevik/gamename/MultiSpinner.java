/*
 * A tap on this spinner opens a multi-choice dialog instead of a drop-down. setItems must run
 * first: it stores the names, the text for no selection and the listener, and makes the tick array
 * that the dialog edits in place through onClick. On dismiss the ticked names become the spinner's
 * single shown entry, and the same array is passed to the listener.
 */
package hu.cylevik.gamename;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * A spinner that lets the user tick several items in a dialog. When the dialog closes it shows
 * the ticked names (allText when none is ticked) and hands the ticks to its listener.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
        DialogInterface.OnDismissListener {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private List<String> items;
    private boolean[] selected;
    private String allText;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String text = "";
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                // Joins the names in item order with a comma and a space, so ticks on 0 and 2 of
                // English, Hungarian, French give "English, French".
                text += (text.length() > 0 ? ", " : "") + items.get(i);
            }
        }
        if (text.length() == 0) text = allText;
        showText(text);
        listener.onItemsSelected(selected);
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Passes the selected array itself, so the dialog opens with the current ticks and onClick
        // writes into the array that onDismiss reads.
        builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
        builder.setPositiveButton(android.R.string.ok, null);
        // Both OK and a cancel close the dialog through onDismiss, so ticks made before a cancel
        // are kept.
        builder.setOnDismissListener(this);
        builder.show();
        return true;
    }

    public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
        this.items = items;
        this.allText = allText;
        this.listener = listener;
        // Each call clears all ticks, even when the same items are passed again.
        selected = new boolean[items.size()];
        showText(allText);
    }

    public boolean[] getSelected() {
        return selected;
    }

    private void showText(String text) {
        // The adapter holds one entry, so the closed spinner shows this text and getSelectedItem
        // returns it.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }
}
