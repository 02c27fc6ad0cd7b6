/*
 * Shared Android helper that wraps default SharedPreferences access, form-encoded HTTP POST, file
 * storage under a "gamename" downloads folder and the app cache, message dialogs and toasts, and
 * banner ad setup. Every constructor stores its Context in the static ctx, so the last GNCommon
 * created decides which Context all instance methods and the static readRawTextFile,
 * getCommonStorage and ShowAds_new use. File helpers report results as status strings ("OK",
 * "OK:<name>", "err:...") rather than throwing. Saves write the name as given, while getFile,
 * LoadFromFile, LoadImageFromFile and EraseFile add a "GN_" prefix, and ListDirectory strips it
 * again.
 */
package hu.cylevik.gamename;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GNCommon {

    /**
     * Static and shared by all instances, and replaced by each constructor call. It stays null if
     * no GNCommon has been built, which static callers such as getCommonStorage must handle.
     */
    private static Context ctx;

    /**
     * Filled in by SetDims from the display size in pixels; they stay 0 when the single-argument
     * constructor is used.
     */
    public int width;
    public int height;
    public int logosize;
    public int iconsize;
    public String orientation;

    /**
     * Used as a child path under the downloads base; java.io.File resolves the leading slash under
     * the parent, so the folder ends up as <base>/gamename.
     */
    public static final String GN_STORAGEDIR = "/gamename/";
    /**
     * Subfolder of the app cache dir used by the temp save and lookup methods.
     */
    public static final String GN_TEMPDIRNAME = "imageshare/";


    public GNCommon(Context c, Display d)
    {
        ctx = c;
        this.SetDims(d);
    }

    public GNCommon(Context c)
    {
        ctx = c;
    }

    /**
     * A square display counts as "port", because only width strictly greater than height switches
     * to "land"; for example, 1920x1080 gives "land".
     */
    public void SetDims (Display d)
    {
        orientation = "port";
        Point size = new Point();
        d.getSize(size);
        width = size.x;
        height = size.y;
        if ( width > height )
        {
            orientation = "land";
        }
        else
        {
            orientation = "port";
        }

    }

    /**
     * Returns false both when the key is missing and when getBoolean throws, for example
     * ClassCastException because the key holds a non-boolean value, so a false result cannot tell
     * those cases apart.
     */
    public boolean get_Preference ( String key )
    {
        boolean result = false;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (ctx);
        try
        {
            result = settings.getBoolean(key, false);
        } catch (Exception e)
        {};

        return result;
    }

    /**
     * Tests whether the key can be read as a boolean rather than returning its value: it gives
     * true for a missing key or any stored boolean, and false only when getBoolean throws because
     * the key holds another type.
     */
    public boolean check_Preference ( String key )
    {
        boolean result = false;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (ctx);
        try
        {
            result = settings.getBoolean(key, false);
            // Overwrites the value just read, so the stored boolean itself never reaches the
            // caller.
            result = true;
        } catch (Exception e)
        {};

        return result;
    }

    /**
     * Static twin of get_Preference for callers without a GNCommon; it uses the passed Context
     * instead of the shared ctx.
     */
    public static boolean get_Preference ( String key, Context c )
    {
        boolean result = false;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (c);
        try
        {
            result = settings.getBoolean(key, false);
        } catch (Exception e)
        {};

        return result;
    }

    /**
     * Missing keys and non-string values both yield "".
     */
    public String get_PreferenceString ( String key )
    {
        String result = "";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (ctx);
        try
        {
            result = settings.getString(key, "");
        } catch (Exception e)
        {};

        return result;
    }

    public static String get_PreferenceString ( String key, Context c)
    {
        String result = "";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (c);
        try
        {
            result = settings.getString(key, "");
        } catch (Exception e)
        {};

        return result;
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the value is on disk.
     */
    public void set_PreferenceString ( String key, String value )
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (ctx);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void set_PreferenceString ( String key, String value, Context c )
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences (c);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void set_Preference (String key, boolean value)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void set_Preference (String key, boolean value, Context c)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( c );
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Returns true while a connection is still being set up, so a true result does not mean
     * requests will succeed right away.
     */
    public boolean isOnline() {
        boolean isOnline = false;
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which the null check turns
        // into false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            isOnline = true;
        }

        return isOnline;
    }

    /**
     * Lines are appended without separators, so "a\nb" comes back as "ab".
     */
    private StringBuilder inputStreamToString(InputStream is) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        // Read response until the end
        while ((line = rd.readLine()) != null) {
            total.append(line);
        }

        // Return full string
        return total;
    }

    /**
     * Builds an application/x-www-form-urlencoded body. For example, {name:"a b", x:"1"} gives
     * "name=a+b&x=1" or the reverse order, because HashMap iteration order is not defined. A null
     * value makes URLEncoder.encode throw, and that exception reaches the caller.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Returns the response body with line breaks removed when the status is 200, "" for any other
     * status, and "err:unknown" when any step throws, such as a bad URL, a timeout or a null
     * parameter value. Callers therefore have to check for the "err:" prefix before using the
     * body.
     */
    public String performPostCall(String requestURL, HashMap<String, String> postDataParams) {

        String response = "";

        try {

            // The connection is wrapped by Firebase Performance so the request is recorded as a
            // network trace; the HttpURLConnection cast relies on requestURL being http or https.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(requestURL).openConnection());
            // Both connect and read are capped at 30 seconds, so one call can block for up to
            // about a minute; it must not run on the main thread, where Android throws
            // NetworkOnMainThreadException (caught below as "err:unknown").
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body is written in UTF-8, matching the UTF-8 percent-encoding of the keys and
            // values.
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            // getResponseCode sends the request and waits for the status, so it must come after
            // the output stream is closed.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
            }
            else {
                response = "";

            }
        }
        catch (Exception e)
        {
            response = "err:unknown";
        }

        return response;
    }

    /**
     * Converts the pairs to a map, so a repeated name keeps only its last value; for example,
     * [(a,1),(a,2)] posts "a=2".
     */
    public String postData(String URL, List<NameValuePair> collection) {

        HashMap<String, String> postDataParams = new HashMap<>();
        for (NameValuePair n : collection) {

            postDataParams.put(n.getName(), n.getValue());
        }

        return performPostCall(URL, postDataParams);
    }

    /**
     * Below API 29 this is the shared public Downloads folder. From API 29 it is the app-specific
     * external Downloads dir, which needs a Context and falls back to Helper's application context
     * when ctx was never set.
     */
    public static File getCommonStorage(){
        File basedir = null;
        if (Build.VERSION.SDK_INT < 29) {
            basedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        else {
            if ( ctx == null)
            {
                ctx = Helper.getContext();
            }

            // getExternalFilesDir can return null when external storage is unavailable; new
            // File(null, path) then resolves the path on its own.
            basedir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        }

        return basedir;
    }


    /**
     * Returns the folder, creating it and any missing parents first, or null when mkdirs fails; an
     * existing folder is returned without changes.
     */
    public static File getStoragePath(final String path)
    {
        final File dir = new File(getCommonStorage(), path);

        if(!dir.exists()){
            if(!dir.mkdirs()){
                return null;
            }
        }

        return dir;
    }



    /**
     * Refuses to overwrite: an existing file gives "err:alreadyexists". Other results are "OK",
     * "err:cannotcreatedir" when the folder cannot be made, and "err:savefailed" for any
     * exception. The name is used as given, so a file meant for LoadFromFile("x") must be saved as
     * "GN_x".
     */
    public String SaveToFile ( String  filename, String contents )
    {
        try {
            File f = null;
            f = getStoragePath(GN_STORAGEDIR);
            if ( f == null ) { return "err:cannotcreatedir"; }
            f = new File(f, filename);

            if (f.isFile())
                return "err:alreadyexists";

            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            // Uses the platform default charset, which is UTF-8 on Android.
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            try {
                myOutWriter.append(contents);

                // Closing the writer flushes its buffered characters into fOut before the finally
                // block closes the stream.
                myOutWriter.close();
            } finally {
                fOut.close();
            }
            return "OK";
        }
        catch (Exception e)
        {
            return "err:savefailed";
        }
    }

    /**
     * Saves to a uniquely named .html file in the cache subfolder and returns "OK:" plus that
     * name, for example "OK:share123456789.html" for "share". The caller strips "OK:" to get a
     * name that getTempFile can look up.
     */
    public String SavetoTempFile ( String  filename, String contents )
    {
        try {
            File outDir = new File(ctx.getCacheDir(), GN_TEMPDIRNAME);
            if(!outDir.exists()){
                if(!outDir.mkdirs()){
                    return "err:cannotcreatetempdirs";
                }
            }

            File f = null;

            // createTempFile treats filename as a prefix and needs at least three characters; a
            // shorter name throws IllegalArgumentException, which ends as "err:savefailed".
            f = File.createTempFile(filename, ".html", outDir);
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

            try {
                myOutWriter.append(contents);

                myOutWriter.close();

                fOut.flush();
            } finally {
                fOut.close();
            }
            return "OK:" + f.getName();
        }
        catch (Exception e)

        {
            return "err:savefailed";
        }
    }

    /**
     * Same status strings and no-overwrite rule as SaveToFile, plus "err:notfound" when the output
     * stream cannot be opened.
     */
    public String SaveImageToFile ( String  filename, Bitmap contents )
    {
        try {
            File f = null;
            f = getStoragePath(GN_STORAGEDIR);
            if ( f == null ) { return "err:cannotcreatedir"; }
            f = new File(f, filename);

            if (f.isFile())
                return "err:alreadyexists";

            FileOutputStream fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            contents.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            fOut.flush();
            fOut.close();
            return "OK";
        } catch (java.io.FileNotFoundException e) {
            return "err:notfound";
        } catch (Exception e)
        {
            return "err:savefailed";
        }

    }

    /**
     * Image version of SavetoTempFile: the name gets random digits and a ".png" suffix and is
     * returned after "OK:", and the same three-character prefix minimum applies.
     */
    public String SaveImageToTemp ( String  filename, Bitmap contents )
    {
        try {

            File outDir = new File(ctx.getCacheDir(), GN_TEMPDIRNAME);
            if(!outDir.exists()){
                if(!outDir.mkdirs()){
                    return "err:cannotcreatetempdirs";
                }
            }

            File f = null;

            f = File.createTempFile(filename, ".png", outDir);

            FileOutputStream fOut = new FileOutputStream(f);

            contents.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            fOut.flush();
            fOut.close();
            return "OK:" + f.getName();
        } catch (java.io.FileNotFoundException e) {
            return "err:notfound";
        } catch (Exception e)
        {
            return "err:savefailed";
        }

    }


    /**
     * Adds "GN_" to the name and returns the path without checking that the file exists; the
     * result is null only when the storage folder cannot be made.
     */
    public File getFile ( String filename )
    {
        File f = null;
        f = getStoragePath(GN_STORAGEDIR);
        if ( f == null ) { return null; }
        f = new File(f, "GN_" + filename);
        return f;
    }
    /**
     * Takes the exact cache file name, such as the part after "OK:" from a temp save, and returns
     * the file only if it exists as a regular file, otherwise null.
     */
    public File getTempFile ( String filename )
    {
        File f = null;
        try {
            f = new File(ctx.getCacheDir(), GN_TEMPDIRNAME);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if ( f == null ) { return null; }
        File of = new File(f,  filename);

        if (of.isFile())
            return of;
        else
            return null;
    }


    /**
     * Returns null when the folder cannot be made, the "GN_"-prefixed file is missing, or decoding
     * throws; decodeFile itself also returns null for data it cannot decode.
     */
    public Bitmap LoadImageFromFile ( String  filename )
    {
        try {
            Bitmap contents;
            File f = null;
            f = getStoragePath(GN_STORAGEDIR);
            if ( f == null ) { return null; }
            f = new File(f, "GN_" + filename);

            if ( f.exists() )
            {
                contents = BitmapFactory.decodeFile(f.getAbsolutePath());
                return contents;
            }
        }
        catch (Exception e)
        {
        }

        return null;

    }


    /**
     * Joins lines with no separators, so a file holding "a\nb" comes back as "ab". Failures return
     * "err:cannotcreatedir" or "err:loadfailed" instead of null, so the content must be checked
     * for those strings.
     */
    public String LoadFromFile ( String  filename )
    {
        try {
            File f = null;
            f = getStoragePath(GN_STORAGEDIR);
            if ( f == null ) { return "err:cannotcreatedir"; }
            f = new File(f, "GN_" + filename);

            if ( f.exists() )
            {
                FileInputStream fIn = new FileInputStream(f);
                BufferedReader myReader = new BufferedReader(
                        new InputStreamReader(fIn));
                String aDataRow = "";
                String aBuffer = "";
                try {
                    while ((aDataRow = myReader.readLine()) != null) {
                        // Joining Strings in a loop copies the whole buffer on each line, which
                        // makes large files slow to load.
                        aBuffer += aDataRow;
                    }
                } finally {
                    myReader.close();
                }

                return aBuffer;
            }
        }
        catch (Exception e)
        {
        }

        return "err:loadfailed";

    }

    /**
     * "OK" only when delete returns true; a missing file, a failed delete and an unusable folder
     * all return "err:deletefailed".
     */
    public String EraseFile ( String filename )
    {
	
        try {
            File f = null;
            f = getStoragePath(GN_STORAGEDIR);
            if ( f == null ) { return "err:deletefailed"; }
            f = new File(f, "GN_" + filename);

            boolean d = f.delete();
            if (d)
                return "OK";
        }
        catch (Exception e)
        {

        };

        return "err:deletefailed";
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
     */
    public boolean CheckStorageDir ()
    {
        String state = Environment.getExternalStorageState();

        if ( Environment.MEDIA_MOUNTED.equals(state))
        { return true; }
        else
        { return false; }
    }

    /**
     * Returns only entries whose names start with "GN_", with the prefix removed; for example,
     * "GN_save1" becomes "save1" and "notes.txt" is skipped. It gives an empty list for an empty
     * or unreadable folder and null when the folder cannot be created.
     */
    public List<String> ListDirectory ()
    {
        List<String> files = new ArrayList<>();
        File f = null;
        f = getStoragePath(GN_STORAGEDIR);
        if ( f == null ) { return null; }

        File[] dir = f.listFiles();

        if ( (dir != null) && (dir.length > 0) ) {
            for (int i = 0; i < dir.length; i++) {
                String fn = dir[i].getName();

                {
                    if ( fn.startsWith("GN_") )
                    {
                        fn = fn.substring(3);
                        files.add(fn);
                    }
                }
            }
        }
        return files;
    }

    /**
     * Reads a raw resource through the static ctx and joins its lines without line breaks. An
     * IOException returns "", while any other exception, such as a null ctx or a missing resource
     * id, returns whatever was read up to that point.
     */
    public static String readRawTextFile(int id)
    {
        StringBuilder text = new StringBuilder();
        try {
            InputStream inputStream = ctx.getResources().openRawResource(id);


            InputStreamReader in = new InputStreamReader(inputStream);
            BufferedReader buf = new BufferedReader(in);
            String line;
            while (( line = buf.readLine()) != null) text.append(line);
            buf.close();
            return text.toString();
        }
        catch (IOException e) {
        }
        catch (Exception e) {
            // keep whatever was read before the failure
            return text.toString();
        }
        return "";
    }

    /**
     * Each character comes from nextInt(26) + 'a', so it lies between 'a' and 'z'. For len 3 the
     * result could be "qxa", and len 0 or a negative length gives "".
     */
    public String GenerateRandomString(int len)
    {
        Random rd = new Random();
        String result = "";
        for (int i=0; i < len; i++)
        {
            int rdi = rd.nextInt('z' - 'a' + 1) + 'a';

            result += Character.toString((char) rdi);
        }
        return result;
    }

    /**
     * Only works when the shared ctx is an Activity; with an application or service context
     * nothing is shown.
     */
    public void ShowDialog ( String message, String icon)
    {
        if ( ctx != null)
        {
            if (ctx instanceof Activity)
            {
                ShowDialog(message, icon, (Activity)ctx);
            }
        }

    }


    /**
     * The icon string chooses the drawable: "OK" uses icon_ok, "Warning" uses icon_alert, and
     * "Error" and "Critical" both use icon_error. Any other value keeps whatever the message
     * layout defines. The match is case-sensitive.
     */
    public static void ShowDialog ( String message, String icon, Activity a)
    {
        try {

            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(a);
            View view = layoutInflaterAndroid.inflate(R.layout.message, null);
            final TextView mMsg = (TextView) view.findViewById(R.id.msg_text);
            final ImageView mIcon = (ImageView) view.findViewById(R.id.msg_icon);

            mMsg.setText(message);
            if ("OK".equals(icon)) {
                mIcon.setImageDrawable(a.getResources().getDrawable(R.drawable.icon_ok));
            }
            if ("Warning".equals(icon)) {
                mIcon.setImageDrawable(a.getResources().getDrawable(R.drawable.icon_alert));
            }
            if ("Error".equals(icon)) {
                mIcon.setImageDrawable(a.getResources().getDrawable(R.drawable.icon_error));
            }
            if ("Critical".equals(icon)) {
                mIcon.setImageDrawable(a.getResources().getDrawable(R.drawable.icon_error));
            }

            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(a);
            alertDialogBuilderUserInput.setView(view);

            alertDialogBuilderUserInput
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogBox, int id) {
                            // For "Critical" the OK button finishes the Activity instead of just
                            // closing the dialog.
                            if (!"Critical".equals(icon)) {
                                dialogBox.dismiss();
                            }
                            else
                            {
                                a.finish();
                            }
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            alertDialog.show();

        }
        catch (Exception e)
        {
            // Any failure to build or show the dialog, such as a missing layout view or a
            // finishing Activity, falls back to a long toast.
            NotifyUser("FATAL: Cannot show dialog",a);
        }

    }
    /**
     * Failures while showing the toast are swallowed, so this never throws.
     */
    public static void NotifyUser( String message, Context c)
    {
        try {

            Toast toast = Toast.makeText(c, message, Toast.LENGTH_LONG);
            toast.show();

        }
        catch (Exception e)
        {
        }

    }


    /**
     * Converts the window width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp.
     */
    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        // Return the computed AdSize.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    public static final int AD_TYPE = 1;

    /**
     * Hides the container with id R.id.ad when the "gamename_noads" preference is true. Otherwise
     * it creates an adaptive banner inside that FrameLayout and starts loading it. The layout of
     * ac must therefore contain that view, or the lookups fail and the container is hidden or an
     * exception is raised.
     */
    public static void ShowAds_new ( Activity ac)
    {
        if ( !get_Preference("gamename_noads",ac) )
        {
            // Ad SHOULD show here!

            try {
                // Initialization receives the static ctx rather than ac, and its callback only
                // logs each adapter's state; the banner below is requested without waiting for
                // that callback.
                MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                        try {
                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                                Log.d("MyApp", String.format(
                                        "Adapter name: %s, Description: %s, Latency: %d",
                                        adapterClass, status.getDescription(), status.getLatency()));
                            }
                        } catch (Exception e)
                        {

                        }
                    }
                });

                FrameLayout frameLayout = ac.findViewById(R.id.ad);
                AdView adView = new AdView(ac);

                // The ad unit id and the ad size must both be set before loadAd is called.
                adView.setAdUnitId(ac.getString(R.string.banner_ad_unit_id));
                frameLayout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();


                AdSize adSize = getAdSize(ac);
                // Set the adaptive ad size on the ad view.
                adView.setAdSize(adSize);

                // Start loading the ad in the background.

                adView.loadAd(adRequest);
            } catch (Exception e) {
                // Any failure while setting up the banner hides the container so no empty space
                // remains.
                ac.findViewById(R.id.ad).setVisibility(View.GONE);
            }
        }
        else
        {
            // Ad should not show
            ac.findViewById(R.id.ad).setVisibility(View.GONE);

        }


    }





}
