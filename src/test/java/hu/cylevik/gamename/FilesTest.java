/*
 * Drives saving, loading, deleting and sharing through GNMain's menu on the Robolectric host, then
 * checks the files on disk and what the screen shows after a load. Saved files land in the common
 * storage under GN_STORAGEDIR with the typed name in them. The helpers read the latest shown
 * dialog, so each one must run right after the menu call that opens that dialog.
 */
package hu.cylevik.gamename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/** Jobs 8-10: save, load, delete and share the list and the tree. */
public class FilesTest extends HostTest {

    private File saved(String name) {
        return new File(GNCommon.getCommonStorage(), GNCommon.GN_STORAGEDIR + name);
    }

    private void save(String name) {
        menu(R.id.action_save);
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private ListView fileList() {
        menu(R.id.action_load);
        return ShadowDialog.getLatestDialog().findViewById(R.id.gn_filelist);
    }

    @Test
    public void listIsSavedOnceLoadedBackAndDeleted() throws Exception {
        select(R.id.appmode, 8);
        generate();
        select(R.id.appmode, 0);
        generate();
        List<NameList> before = rows();
        save("party");
        // The list holds two rows, a dice roll and a simple name, and the file name carries 2
        // right-aligned in four places.
        assertTrue(saved("GN_party(   2).html").isFile());
        save("party");
        // A second save under the same name ends with the already-exists toast.
        assertEquals(string(R.string.err_alreadyexists), toast());

        menu(R.id.action_clearlist);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The list is cleared first, so the rows checked below can only come from the loaded file.
        ListView files = fileList();
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        idle();
        assertEquals(2, rows().size());
        for (int i = 0; i < 2; i++) {
            assertEquals(before.get(i).getName(), rows().get(i).getName());
            assertEquals(before.get(i).getSubtitle1(), rows().get(i).getSubtitle1());
            assertEquals(before.get(i).getSubtitle2(), rows().get(i).getSubtitle2());
            assertEquals(before.get(i).getGendertype(), rows().get(i).getGendertype());
        }

        files = fileList();
        // Calls the handler with the delete button of a freshly built row 0, as a tap on that
        // button would.
        main.filelistDeleteOnClick(files.getAdapter().getView(0, null, files).findViewById(R.id.filelist_deletebutton));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved("GN_party(   2).html").exists());
        assertEquals(0, files.getAdapter().getCount());
    }

    @Test
    public void treeIsSavedAsPngAndLoadedIntoTheTreeView() throws Exception {
        click(R.id.famtree_enabled);
        menu(R.id.action_save);
        assertEquals(string(R.string.err_nofamtree), toast());
        generate();
        save("clan");
        File png = saved("GN_clan(" + String.format("%1$4d", main.logic.getMaxLeafs()) + ").png");
        assertTrue(png.isFile());
        // The PNG decodes to a positive width exactly when the tree's root has a non-empty name.
        assertEquals(main.result_famtree.getName().length() > 0, BitmapFactory.decodeFile(png.getPath()).getWidth() > 0);

        click(R.id.famtree_enabled);
        ((MyImageView) main.findViewById(R.id.famtreechart)).setImageBitmap(null);
        fileList().performItemClick(null, 0, 0);
        idle();
        BitmapDrawable shown = (BitmapDrawable) ((MyImageView) main.findViewById(R.id.famtreechart)).getDrawable();
        assertEquals(BitmapFactory.decodeFile(png.getPath()).getHeight(), shown.getBitmap().getHeight());
        assertTrue(((android.widget.CheckBox) main.findViewById(R.id.famtree_enabled)).isChecked());
    }

    @Test
    public void loadWithNothingSavedSaysSo() {
        menu(R.id.action_load);
        assertEquals(string(R.string.err_nothingtoload), toast());
    }

    @Test
    public void listAndTreeAreSharedThroughTheFileProvider() throws Exception {
        menu(R.id.action_share);
        assertEquals("Nothing to share", toast());
        select(R.id.appmode, 7);
        generate();
        menu(R.id.action_share);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Drops the last path segment, which is the varying file name, so only the provider
        // authority and path are compared.
        assertEquals("content://hu.cylevik.gamename.fileprovider/imageshare/", uri.toString().replaceAll("[^/]*$", ""));
        File temp = new File(new File(main.getCacheDir(), GNCommon.GN_TEMPDIRNAME), uri.getLastPathSegment());
        // The shared file is found in the cache's temp folder by that last path segment.
        assertTrue(temp.getName().startsWith("GN_Namelist_") && temp.length() > 0);

        select(R.id.appmode, 0);
        click(R.id.famtree_enabled);
        generate();
        // The list still holds the droid row, yet with the tree ticked the share sends the PNG.
        menu(R.id.action_share);
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream shared = main.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(shared));
        }
    }
}
