/*
 * Adapts a spinner of group names in which each row also shows a description, taken by position
 * from a second list. The names are the ArrayAdapter's items, so the descriptions must be at least
 * as many and in the same order.
 */
package hu.cylevik.gamename;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The ethnic spinner's rows: the group's name over its name counts, both in the closed spinner
 * and in its drop-down, which use the same two-line layout.
 */
public class NamegenreAdapter extends ArrayAdapter<String> {
    private List<String> descriptions;

    private Context context;

    private int layout;

    public NamegenreAdapter(Context context, int textViewResourceId, List<String> names, List<String> descriptions) {
        super(context, textViewResourceId, names);
        this.descriptions = descriptions;
        this.context = context;
        layout = textViewResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating gives the drop-down rows the same two-line views as the closed spinner.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout must hold android.R.id.text1 and text2. A reused view is filled again
            // without being inflated.
            convertView = inflater.inflate(layout, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(descriptions.get(position));
        return convertView;
    }
}
