package hu.cylevik.gamename;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Retained fragment that keeps the family tree bitmap while the activity is recreated.
 */
public class Datafragment extends Fragment {

    private Bitmap data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setData(Bitmap data) {
        this.data = data;
    }

    public Bitmap getData() {
        return data;
    }
}
