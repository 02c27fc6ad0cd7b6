/*
 * ArrayAdapter over file-name strings that recycles row views through a ViewHolder stored as the
 * row's tag. It builds each row's title and count subtitle by slicing fixed character ranges from
 * the name. Each delete button carries its row position in its tag.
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

public class FileListAdapter extends ArrayAdapter<String> {
    private List<String> itemList;

    private Context context;

    public FileListAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        itemList = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public String getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the string's hashCode, so identical names get the same id.
        String item = itemList.get(position);
        return item.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // fill data
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent; findViewById runs only here, and recycled rows reuse
            // the cached views.
            convertView = inflater.inflate(R.layout.filelist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.filelist_name);
            viewHolder.subtitle1 = (TextView) convertView.findViewById(R.id.filelist_desc);
            viewHolder.delbutton = (ImageView) convertView.findViewById(R.id.filelist_deletebutton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // set data
        String fname = itemList.get(position);
        // For "Elves_0042_.html" (16 characters) the title is characters 0 to 4, "Elves", and the
        // count is characters 6 to 9, "0042". Names shorter than 11 characters make substring
        // throw.
        if (fname.contains(".html")) {
            viewHolder.name.setText(fname.substring(0,fname.length()-11));
            String nrg = fname.substring(fname.length()-10,fname.length()-6);
            viewHolder.subtitle1.setText(nrg + " names");
        }
        else {
            // Other names follow a one-shorter layout: for a 15-character name the title is
            // characters 0 to 4 and the count is characters 6 to 9. These names need at least 10
            // characters.
            viewHolder.name.setText(fname.substring(0, fname.length() - 10));
            String nrf = fname.substring(fname.length()-9,fname.length()-5);
            viewHolder.subtitle1.setText("Family tree with " + nrf + " people");
        }
        // The position is stored again on every bind, so a recycled row's button always carries
        // its current position.
        viewHolder.delbutton.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView subtitle1;
        ImageView delbutton;
    }
}
