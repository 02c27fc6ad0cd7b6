/*
 * Builds each row of a list view from one NameList item. A recycled row view is reused, and its
 * child views are found once per inflated row and kept in a ViewHolder stored as the row's tag.
 * The constructor picks the icon set once, and each row's gender type indexes into it. The row
 * position is stored on the delete button's tag, so the button carries which item it belongs to.
 */
package hu.cylevik.gamename;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the name list: name, both subtitles, an icon for the gender type from the chosen
 * icon set, and a delete button.
 */
public class NameListAdapter extends ArrayAdapter<NameList> {
    /**
     * getCount and getItem read this list directly instead of the superclass's storage, so the
     * count and items follow whatever list the constructor was given.
     */
    private List<NameList> itemList;

    private Context context;

    private int layout;

    // one row per icon set (pref_iconset 1 and 2), one column per gender type 0 Male to 6 Droid
    private static final int[][] ICONS = {
            {R.drawable.ic_set1_0, R.drawable.ic_set1_1, R.drawable.ic_set1_2, R.drawable.ic_set1_3,
                    R.drawable.ic_set1_4, R.drawable.ic_set1_5, R.drawable.ic_set1_6},
            {R.drawable.ic_set2_0, R.drawable.ic_set2_1, R.drawable.ic_set2_2, R.drawable.ic_set2_3,
                    R.drawable.ic_set2_4, R.drawable.ic_set2_5, R.drawable.ic_set2_6}};

    private int[] icons;

    public NameListAdapter(Context context, int textViewResourceId, List<NameList> objects, int iconset) {
        super(context, textViewResourceId, objects);
        itemList = objects;
        this.context = context;
        layout = textViewResourceId;
        // an unknown set falls back to the first
        icons = (iconset == 2) ? ICONS[1] : ICONS[0];
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public NameList getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // fill data
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.namelist_name);
            viewHolder.subtitle1 = (TextView) convertView.findViewById(R.id.namelist_subtitle1);
            viewHolder.subtitle2 = (TextView) convertView.findViewById(R.id.namelist_subtitle2);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.namelist_icon);
            viewHolder.delbutton = (ImageView) convertView.findViewById(R.id.namelist_deletebutton);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row was built by the branch above, so its tag is the ViewHolder set there
            // and no findViewById lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set data
        NameList item = itemList.get(position);
        viewHolder.name.setText(item.getName());
        viewHolder.subtitle1.setText(item.getSubtitle1());
        viewHolder.subtitle2.setText(item.getSubtitle2());
        // The gender type must lie between 0 and 6; any other value throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.icon.setImageResource(icons[item.getGendertype()]);
        // The position is written again on every bind, because a recycled row can now show a
        // different item than before.
        viewHolder.delbutton.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView subtitle1;
        TextView subtitle2;
        ImageView icon;
        ImageView delbutton;
    }
}
