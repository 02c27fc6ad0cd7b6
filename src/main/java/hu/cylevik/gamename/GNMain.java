/*
 * Runs an Android screen that generates names, dice rolls and family trees, and shows the results
 * as a list or as a drawn tree bitmap. onCreate sets up the database, preferences, panel sizes and
 * a retained fragment, and SetControls then wires the settings once the database exists. The
 * generate button runs Generate, which validates the form and starts GenerateName; its background
 * step loads the form into logic and fills result or result_famtree. onPostExecute then adds a
 * list row or calls setFamtree, which needs FamtreeBoard to run before the recursive
 * FamtreeGen/DrawFamtree pass because they share the zoom, tops and overalltop fields.
 */
package hu.cylevik.gamename;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MultiSpinnerListener so onItemsSelected receives the secondary-group flags, and
 * OnTouchListener so the settings scroll view and the name list report swipes to onTouch.
 */
public class GNMain extends Activity implements MultiSpinner.MultiSpinnerListener, View.OnTouchListener
{
	/**
	 * Set by the generate button and cleared by Generate's failure paths and by the finally block
	 * of GenerateName.onPostExecute, so taps are ignored while a task runs.
	 */
	boolean block=false; // gets true and blocks double-clicking on "generate"

	/**
	 * Built in SetControls from db, so it is null until the database exists; most handlers below
	 * assume SetControls has already run.
	 */
	Gamename_logic logic;
	/**
	 * Backing list of namelistadapter, changed in place so the adapter keeps the same reference;
	 * each change must be followed by notifyDataSetChanged. It survives rotation as a Serializable
	 * in the Bundle.
	 */
	private List<NameList> allnames;
	private NameListAdapter namelistadapter;
	/**
	 * File names from gnc.ListDirectory shown in the load dialog; filelistDeleteOnClick indexes it
	 * by the row tag, so it must stay in step with filelistadapter.
	 */
	List<String> dirlist;
	ArrayAdapter<String> filelistadapter;

	/**
	 * Stays null while storage permission is missing; onOptionsItemSelected then ignores every
	 * item, and SetControls is not called from onCreate.
	 */
	DatabaseHandler db=null;

	GNCommon gnc;
	/**
	 * Null when the GNBilling5 constructor throws; the no-ads menu item and onDestroy check for
	 * that.
	 */
	GNBilling5 billing;

	MenuItem noads_item; // reference to noads menu item

	private ImageView bgpic; // background image

	private ImageView zoomin, zoomout, zoomnormal; // famtree zoom buttons

	private AdView adView;

	/**
	 * First read from the root view's tag, then replaced by gnc.orientation; Generate hides the
	 * side panel only when this text contains "port".
	 */
	String screenorientation="normal-port";

    /**
     * Activity reference passed to ActivityCompat.requestPermissions in RequestPermissions.
     */
    Activity itself;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gnmain);
        itself=this;
		screenorientation = (String) findViewById(R.id.gn_launcherroot).getTag();

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // Both storage flags start as granted on every API level, so the database branch below is
        // taken; only the internet permission is actually checked, and only on API 23 and above.
        perm_write_external_storage=PackageManager.PERMISSION_GRANTED;
        perm_read_external_storage=PackageManager.PERMISSION_GRANTED;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			perm_internet = ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET);
		} else {
			perm_internet =PackageManager.PERMISSION_GRANTED;
			perm_write_external_storage=PackageManager.PERMISSION_GRANTED;
			perm_read_external_storage=PackageManager.PERMISSION_GRANTED;
		}

		// Without storage rights a permission request is made instead, and
		// onRequestPermissionsResult later creates the database and calls SetControls.
		if (perm_write_external_storage == PackageManager.PERMISSION_GRANTED) {
			db = CreateDB();
		} else {
			RequestPermissions(true);
		}

		// we need this to show the ad
		gnc = new GNCommon(this, getWindowManager().getDefaultDisplay());

		// load billing subsystem (but check if it's not present)
		try {
			// Any exception while constructing billing leaves billing null, so the rest of the
			// screen still works without purchases.
			this.billing = new GNBilling5(this,0);
		} catch (Exception e) {
			billing=null;
		}

		// The settings panel takes 38% of the screen width but never less than 300dp; e.g. on a
		// 720 px wide screen at density 2, 0.38*720 = 274 px is below the 600 px minimum, so 600
		// px is used.
		final int minsettingswidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
		screenorientation=gnc.orientation;
		settingswidth = Math.round(gnc.width*0.38f);
		if (settingswidth<minsettingswidth) settingswidth=minsettingswidth;
		findViewById(R.id.famtree_settings).getLayoutParams().width=settingswidth;

		// Width, 10dp, by which the result panel overlaps the settings panel; SetPanels, expandL
		// and collapseL all add or subtract it.
		shadowwidth=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		// software layer for the large family tree bitmap
		findViewById(R.id.famtreechart).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// restore bitmap from fragment
		FragmentManager fm = getFragmentManager();
		// A fragment tagged "data" is kept across configuration changes; if it exists its stored
		// bitmap is put back on the chart, otherwise a new one is added for onSaveInstanceState to
		// fill.
		datafragment =(Datafragment) fm.findFragmentByTag("data");

		// create the fragment and data the first time
		if (datafragment == null) {
		    // add the fragment
		    datafragment = new Datafragment();
		    fm.beginTransaction().add(datafragment, "data").commit();
		}
		else {
			// recreate the bitmap
			((ImageView) findViewById(R.id.famtreechart)).setImageBitmap(datafragment.getData());
		}

		// Panel state, bitmap flag and name list come back from the Bundle written by
		// onSaveInstanceState; a missing flag defaults to true.
		if (savedInstanceState!=null) {
			panelON=savedInstanceState.getBoolean("panelON",true);
			wehaveabitmap=savedInstanceState.getBoolean("wehaveabitmap",true);
			allnames = (List<NameList>) savedInstanceState.getSerializable("namelist");

			// Re-applies the family-tree checkbox state so the visible result view matches the
			// restored checkbox.
			onFamtreeEnabled(findViewById(R.id.famtree_enabled));
			}
		else {
			allnames = new ArrayList<NameList>();
			allnames.clear();
			panelON=true; // open side panel if we have no namelist to show
			wehaveabitmap=false;
		}

		// do we have activation key?
		if (gnc.get_PreferenceString("pref_actkey").length()<5) {
			// A stored activation key shorter than 5 characters counts as missing: a new random
			// 6-character lowercase key is saved and both activation and master mode are reset, so
			// the earlier activation no longer applies.
			gnc.set_PreferenceString("pref_actkey", gnc.GenerateRandomString(6).toLowerCase());
			gnc.set_Preference("pref_activated",false); // also clear activation
			gnc.set_Preference("pref_mastermode",false); // clear master mode!
		}

		bgpic=(ImageView) findViewById(R.id.namelistbgpicture);
		ShowBG();

		zoomin=(ImageView)findViewById(R.id.famtree_zoomin);
		zoomout=(ImageView)findViewById(R.id.famtree_zoomout);
		zoomnormal=(ImageView)findViewById(R.id.famtree_zoomnormal);

		// At this point the result panel is usually not measured yet, so SetZoomButtons uses its
		// 200 px fallback: round(200/6*0.8) = 27, clamped up to 75 px.
		SetZoomButtons();

		// If db initialized
		if (db!=null)
			SetControls(savedInstanceState);

		GNCommon.ShowAds_new(this);

		// handle show/hide of left panel
		SetPanels();

        SetControlsToPermissions();

        // Both the grant button and the warning view call RequestPermissions(false); the answer
        // arrives in onRequestPermissionsResult.
        findViewById(R.id.give_rights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestPermissions(false);
            }
        });

        findViewById(R.id.notenoughrights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestPermissions(false);
            }
        });
	}

	// essential stuff, but only if db was created
	public void SetControls(Bundle savedInstanceState) {
		// Creates logic from db and wires every settings control. It is called from onCreate with
		// the saved Bundle and from onRequestPermissionsResult with null, and a null Bundle makes
		// it load saved or default settings.
		logic = new Gamename_logic(db);

		final TextView appmode_desc = (TextView) findViewById(R.id.appmode_desc);
		final Spinner spinner_appmode=(Spinner) findViewById(R.id.appmode);

		// The listener is attached from a Runnable posted to the spinner, so it runs after the
		// current onCreate work rather than during it.
		spinner_appmode.post(new Runnable() {

			@Override
			public void run() {
				spinner_appmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View arg1,
											   int position, long arg3) {
						// The position indexes R.array.appmode_desc, so that array needs an entry
						// for every app mode; setMode receives the same index.
						int numsel=parent.getSelectedItemPosition();
						String a = getResources().getStringArray(R.array.appmode_desc)[numsel];
						appmode_desc.setText(a);
						setMode(numsel);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
			}
		});

		// setup text fields & spinners from logic
		mcats = new ArrayList<String>();
		final List<String> mcomments = new ArrayList<String>();
		List<String> mdescriptions = new ArrayList<String>();

		// mcats, mdescriptions and mcomments are filled in getNamegenre order, so a spinner
		// position or MultiSpinner index maps straight to a genre; SetLogic and the ethnic
		// listener rely on this.
		for (int c = 0; c < logic.getNamegenre().size(); c++) {
			mcats.add(logic.getNamegenre().get(c).getNamegenre());
			// e.g. a genre with 120 surnames, 80 male and 75 female names is described as "120
			// surnames,80 male,75 female name".
			mdescriptions.add(logic.getNamegenre().get(c).getSurnames()
					+ " surnames,"
					+ logic.getNamegenre().get(c).getMalenames() + " male,"
					+ logic.getNamegenre().get(c).getFemalenames()+ " female name");

			mcomments.add(logic.getNamegenre().get(c).getComment());
		}

		final TextView ethnic_desc = (TextView) findViewById(R.id.ethnic_desc);
		final Spinner spinner_ethnic=(Spinner) findViewById(R.id.ethnic);

		NamegenreAdapter ethnicadapter = new NamegenreAdapter(this, R.layout.two_line_list_item,mcats,mdescriptions);
		ethnicadapter.setDropDownViewResource(R.layout.two_line_list_item);
		spinner_ethnic.setAdapter(ethnicadapter);

		spinner_ethnic.post(new Runnable() {

			@Override
			public void run() {
				spinner_ethnic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View arg1,
											   int position, long arg3) {
						int numsel=parent.getSelectedItemPosition();
						String a = mcomments.get(numsel);
						ethnic_desc.setText(a);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
			}
		});

		MultiSpinner secondary = ((MultiSpinner) findViewById(R.id.ethnic_secondary));

		// The MultiSpinner reports back to onItemsSelected on this activity with one flag per
		// entry of mcats.
		secondary.setItems(mcats, "Select Secondary Groups", this);

		// reload saved stuff
		if (savedInstanceState==null) {
			((EditText) findViewById(R.id.basedate)).setText(Integer.toString(logic.getSet_basedate()), TextView.BufferType.EDITABLE);

			// Only a fresh start loads settings here. ReloadDefaults(0) parses stored strings with
			// Integer.parseInt, so a missing or non-numeric value throws and the catch falls back
			// to the built-in defaults; SaveSettings then writes the loaded values straight back.
			try {
				ReloadDefaults(0); // load from preferences
				SaveSettings();
			} catch (Exception e) {
				// something wrong - load defaults instead
				ReloadDefaults(1);
			}
		}

		// Uses the appmode field before it is read from the spinner below, so it still holds its
		// initial 0 or the value from an earlier Generate.
		appmode_desc.setText(getResources().getStringArray(R.array.appmode_desc)[appmode]);
		spinner_appmode.requestFocus();

		// special dice handling
		final Spinner spinner_dicesides=(Spinner) findViewById(R.id.dicesides);

		spinner_dicesides.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
									   int position, long arg3) {
				// show / hide fields for CUSTOM
				String a = (String) parent.getSelectedItem();
				// Choosing the "Custom" entry reveals the custom dice fields; the same test is
				// repeated below for the first selection, which this listener does not handle when
				// it is attached.
				if (a.contains("Custom")) findViewById(R.id.customdice).setVisibility(View.VISIBLE);
					else findViewById(R.id.customdice).setVisibility(View.GONE);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		String a = (String) spinner_dicesides.getSelectedItem();
		if (a.contains("Custom")) findViewById(R.id.customdice).setVisibility(View.VISIBLE);
			else findViewById(R.id.customdice).setVisibility(View.GONE);

		// Syncs appmode with the selection that ReloadDefaults made and applies the matching step
		// layout.
		appmode=((Spinner) findViewById(R.id.appmode)).getSelectedItemPosition();
		appmode_desc.setText(getResources().getStringArray(R.array.appmode_desc)[appmode]);
		setMode(appmode);

		// generate button
		((LinearLayout) findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				// Ignores the tap while a generation is in progress; block is released in
				// GenerateName.onPostExecute or by Generate when validation fails.
				if (block==false) {
					block=true;
					b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanim));
					Generate();
				}
			}
		});

		// load male/female pictures
		bmmale = BitmapFactory.decodeResource(getResources(), R.drawable.male252);
		// Gender icons decoded once and drawn on every tree box by DrawFamtree.
		bmfemale = BitmapFactory.decodeResource(getResources(), R.drawable.female252);

		// famtree buttons

		// scale to normal
		findViewById(R.id.famtree_zoomnormal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanim2));
				MyImageView main = (MyImageView) findViewById(R.id.famtreechart);
				main.ScaleNormal();
			}
		});

		// zoom in
		findViewById(R.id.famtree_zoomin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanim2));
				MyImageView main = (MyImageView) findViewById(R.id.famtreechart);
				main.ScaleUp();
			}
		});

		// zoom out
		findViewById(R.id.famtree_zoomout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanim2));
				MyImageView main = (MyImageView) findViewById(R.id.famtreechart);
				main.ScaleDown();
			}
		});

		ListView namelist = (ListView) findViewById(R.id.namelist);

		int iconsel;
		try {
			// pref_iconset is stored as text; a missing or non-numeric value falls back to icon
			// set 1.
			iconsel = Integer.parseInt(gnc.get_PreferenceString("pref_iconset"));
		} catch (Exception e) {
			iconsel=1;
		}

		namelistadapter = new NameListAdapter(this, R.layout.namelist_item, allnames, iconsel);

		namelist.setAdapter(namelistadapter);
		namelist.setTextFilterEnabled(true);
		namelist.setItemsCanFocus(false);
		// TRANSCRIPT_MODE_NORMAL scrolls to new rows when the list is already at its bottom, so
		// freshly generated names come into view.
		namelist.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

		// Both views feed onTouch for swipe detection; onTouch returns false, so normal scrolling
		// still happens.
		findViewById(R.id.settings_scrollview).setOnTouchListener(this);
		namelist.setOnTouchListener(this);

		// side panel open/close handling
		findViewById(R.id.opensettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				b.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonanim));
				// The button toggles the panel based on panelON; the non-forced calls do nothing
				// if the panel is already in the requested state.
				if (panelON==false) {
					ShowSidePanel(false);
				}
				else HideSidePanel(false);
			}
		});
	}

	// save images on orientation change
	@SuppressWarnings("deprecation")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Bitmaps are not put into the Bundle: the chart bitmap is handed to the retained
		// Datafragment, and onCreate takes it from there. Any exception here is only logged, so
		// the Bundle can be left without the name list.
		super.onSaveInstanceState(outState);
		try {

			outState.putBoolean("panelON", panelON);
			outState.putBoolean("wehaveabitmap",wehaveabitmap);

			if (wehaveabitmap==true) {
				datafragment.setData(((BitmapDrawable) ((ImageView) findViewById(R.id.famtreechart)).getDrawable()).getBitmap());
			}

			outState.putSerializable("namelist", (Serializable) allnames);

		} catch (Exception e) {
			Log.e("main:saveoninstance",e.getMessage());
		}
	}

	/**
	 * Re-reads the display size through gnc and re-lays out the ads, side panels and zoom buttons
	 * for the new size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// recalc screen dimensions
		gnc.SetDims(getWindowManager().getDefaultDisplay());
		screenorientation=gnc.orientation;

		GNCommon.ShowAds_new(this);

		SetPanels();

		SetZoomButtons();
	}

	/**
	 * Shows or hides the list background picture from the pref_backgroundpicture preference; it is
	 * applied once in onCreate.
	 */
	public void ShowBG() {
		// show background pic on list if needed (settings)
		if (gnc.get_Preference("pref_backgroundpicture")==true)
			{ bgpic.setVisibility(View.VISIBLE); }
		else
			{ bgpic.setVisibility(View.GONE); }
	}

	/**
	 * Icon size is a sixth of the result panel height times 0.8, clamped to 75..100 px; e.g. a 600
	 * px panel gives round(600/6*0.8) = 80 px, while 1200 px gives 160, clamped to 100. An
	 * unmeasured panel counts as 200 px.
	 */
	@SuppressWarnings("deprecation")
	public void SetZoomButtons() {
		View ll = findViewById(R.id.gnmain_resultpanel);
		int scrheight=ll.getMeasuredHeight(); // container is full screen height
		if (scrheight<1) scrheight=200;

		//size of icons
		int iconsize = Math.round(scrheight/6f*0.8f); // to have space for control buttons
		if (iconsize<75) iconsize=75;
		if (iconsize>100) iconsize=100;

		zoomin.getLayoutParams().width=iconsize;
		zoomin.getLayoutParams().height=iconsize;

		zoomout.getLayoutParams().width=iconsize;
		zoomout.getLayoutParams().height=iconsize;

		zoomnormal.getLayoutParams().width=iconsize;
		zoomnormal.getLayoutParams().height=iconsize;
	}

	/**
	 * Keeps the no-ads item for RemoveNoAdsMenu and hides it at once when either the activation or
	 * the no-ads preference is set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gnmain, menu);

		// noads in action bar
		noads_item = menu.findItem(R.id.action_noads);

		// hide it if the app is activated or ads were already removed
		if (gnc.get_Preference("pref_activated") == true
				|| gnc.get_Preference("gamename_noads")==true)
			noads_item.setVisible(false);

		return true;
	}

	/**
	 * Only valid after onCreateOptionsMenu has run, since noads_item is null until the menu
	 * exists.
	 */
	public void RemoveNoAdsMenu() {
		noads_item.setVisible(false);
	}

	/**
	 * Every item is ignored while db is null. Share and save act on whichever result is visible:
	 * the name list when it is shown, otherwise the tree. The superclass result is returned in
	 * every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if (db!=null)
		switch (item.getItemId()) {
			case R.id.action_share:
				if (findViewById(R.id.namelist).getVisibility()==View.VISIBLE)
					ShareList();
				else
					ShareTree();
				break;

			case R.id.action_save:
				if (findViewById(R.id.namelist).getVisibility()==View.VISIBLE)
					SaveListToFile();
				else
					SaveTreeToFile();
				break;

			case R.id.action_clearlist:
				AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
				alert2.setTitle("Erase List");
				alert2.setMessage("All data will be lost");

				// allnames is emptied in place, so the adapter holding the same list sees the
				// change after notifyDataSetChanged.
				alert2.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Delete yes-delete
								allnames.clear();
								namelistadapter.notifyDataSetChanged();
							}
						});

				alert2.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Do nothing - no
							}
						});

				alert2.show();
				break;

			case R.id.action_load:
				LoadGNFile();
				break;
			case R.id.action_settings:
				OpenSettings();
				break;
			case R.id.action_about:
				OpenAbout();
				break;
			case R.id.action_help:
                OpenHelp();
				break;

			case R.id.action_quit:
				ShowExitAd();
				finish();
				break;

			case R.id.action_noads: // in-app purchase
				if (billing != null) {
					// The purchase flow is started on the UI thread, and any exception from
					// BuyNOADS becomes a toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
									billing.BuyNOADS();
							} catch (Exception e) {
								GNCommon.NotifyUser("Cannot initiation purchase flow",getApplicationContext());
							}
						}
					});
				}

				else GNCommon.NotifyUser("Google Play! currently unavailable",this);

				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the donation page in a browser through an ACTION_VIEW intent.
	 */
	public void OpenDonate() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.donate.example/donate.php?id=437")));
	}

	/**
	 * Static, so these widths are shared by all instances of the activity and reset by each
	 * onCreate.
	 */
	private static int shadowwidth;
	/**
	 * True while the settings panel is open; saved in the Bundle and read by SetPanels and
	 * Generate.
	 */
	private boolean panelON;
	private static float shadowdist = 3f;
	private static int settingswidth;

	/**
	 * Touch-down position kept by onTouch until ACTION_UP to measure the swipe distance.
	 */
	private float downXValue, downYValue;

	Datafragment datafragment; // for saving bitmap

	/**
	 * Saves the form on every pause, so the next fresh start can reload it with ReloadDefaults(0).
	 */
	@Override
	protected void onPause() {
		SaveSettings();
		super.onPause();
	}

	/**
	 * Spinners are stored as position strings, not values, so reordering a spinner's entries
	 * changes what a saved setting selects; checkboxes are stored as booleans. ReloadDefaults
	 * reads back exactly these keys.
	 */
	private void SaveSettings() {
		gnc.set_PreferenceString("pref_appmode", Integer.toString(((Spinner) findViewById(R.id.appmode)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_gender", Integer.toString(((Spinner) findViewById(R.id.gender)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_ethnic", Integer.toString(((Spinner) findViewById(R.id.ethnic)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_ethnicmashup", Integer.toString(((Spinner) findViewById(R.id.ethnicmashup)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_middlename", Integer.toString(((Spinner) findViewById(R.id.middlename)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_override_gender", Integer.toString(((Spinner) findViewById(R.id.override_gender)).getSelectedItemPosition()));
		gnc.set_Preference("pref_famtree_enabled", ((CheckBox) findViewById(R.id.famtree_enabled)).isChecked());
		gnc.set_Preference("pref_ancestors", ((CheckBox) findViewById(R.id.ancestors)).isChecked());
		gnc.set_PreferenceString("pref_ancestors_gen", Integer.toString(((Spinner) findViewById(R.id.ancestors_gen)).getSelectedItemPosition()));
		gnc.set_Preference("pref_descendants", ((CheckBox) findViewById(R.id.descendants)).isChecked());
		gnc.set_PreferenceString("pref_descendants_gen", Integer.toString(((Spinner) findViewById(R.id.descendants_gen)).getSelectedItemPosition()));
		gnc.set_Preference("pref_override_numchildren", ((CheckBox) findViewById(R.id.override_numchildren)).isChecked());
		gnc.set_PreferenceString("pref_numchildren", Integer.toString(((Spinner) findViewById(R.id.numchildren)).getSelectedItemPosition()));
		gnc.set_Preference("pref_divorce_enabled", ((CheckBox) findViewById(R.id.divorce_enabled)).isChecked());
		gnc.set_Preference("pref_deathdate_enabled", ((CheckBox) findViewById(R.id.deathdate_enabled)).isChecked());
		gnc.set_PreferenceString("pref_children_birth_rate", Integer.toString(((Spinner) findViewById(R.id.children_birth_rate)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_death_rate", Integer.toString(((Spinner) findViewById(R.id.death_rate)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_dicetimes", Integer.toString(((Spinner) findViewById(R.id.dicetimes)).getSelectedItemPosition()));
		gnc.set_PreferenceString("pref_dicesides", Integer.toString(((Spinner) findViewById(R.id.dicesides)).getSelectedItemPosition()));
		gnc.set_Preference("pref_reroll", ((CheckBox) findViewById(R.id.reroll_enabled)).isChecked());
		gnc.set_Preference("pref_reroll_onlyone", ((CheckBox) findViewById(R.id.reroll_onlyone)).isChecked());
	}

	/**
	 * Used as the checkbox click handler and called directly after code changes the checkbox:
	 * checked shows the tree parameters and the tree view, unchecked hides them and shows the
	 * list.
	 */
	public void onFamtreeEnabled(View view) {
		if (((CheckBox) view).isChecked()) {
			findViewById(R.id.famtreeparams).setVisibility(View.VISIBLE);
			SetFamtreeMode(1);
		}
		else {
			findViewById(R.id.famtreeparams).setVisibility(View.GONE);
			SetFamtreeMode(0);
		}
	}

	/**
	 * Each of the three checkboxes shows or hides its spinner and label together; other ids change
	 * nothing.
	 */
	public void onClickCheckBox(View c) {
		boolean checked = ((CheckBox) c).isChecked();
		// Check which checkbox was clicked
		switch (c.getId()) {

		// Show / Hide ancestors
		case R.id.ancestors:
			if (checked) { findViewById(R.id.ancestors_gen).setVisibility(View.VISIBLE); findViewById(R.id.ancestors_gen_txt).setVisibility(View.VISIBLE); }
				else { findViewById(R.id.ancestors_gen).setVisibility(View.GONE);  findViewById(R.id.ancestors_gen_txt).setVisibility(View.GONE); }
			break;

		// Show / Hide descendants
		case R.id.descendants:
			if (checked) { findViewById(R.id.descendants_gen).setVisibility(View.VISIBLE);  findViewById(R.id.descendants_gen_txt).setVisibility(View.VISIBLE); }
				else { findViewById(R.id.descendants_gen).setVisibility(View.GONE);  findViewById(R.id.descendants_gen_txt).setVisibility(View.GONE); }
			break;

		// Show / Hide Numchildren
		case R.id.override_numchildren:
			if (checked) { findViewById(R.id.numchildren).setVisibility(View.VISIBLE);  findViewById(R.id.numchildren_txt).setVisibility(View.VISIBLE); }
				else { findViewById(R.id.numchildren).setVisibility(View.GONE); findViewById(R.id.numchildren_txt).setVisibility(View.GONE); }
			break;

       }
	}

	/**
	 * Last flags passed to onItemsSelected, one per entry of mcats.
	 */
	private boolean[] sec_ethnics;
    /**
     * Genre names in getNamegenre order, shared by the ethnic spinner, the MultiSpinner and
     * onItemsSelected.
     */
    List<String> mcats;

	/**
	 * Builds a comma-separated label of the chosen genres: the first match replaces the empty text
	 * and later ones are prefixed with a comma, so flags true,false,true over genres A,B,C give
	 * "A,C". selected must be at least as long as mcats.
	 */
	@Override
	public void onItemsSelected(boolean[] selected) {
		sec_ethnics=selected;

		String a="";
		boolean dc=false;

		for (int c=0; c<mcats.size(); c++)
			if (selected[c]==true) {
				if (dc==true) a+="," + mcats.get(c);
				else { a=mcats.get(c); dc=true; }
			}

		((TextView) findViewById(R.id.secondary_ethnic_groups)).setText(a);
	}

	/**
	 * The delete button's tag holds the row's index in allnames; removal shifts later rows down,
	 * and notifyDataSetChanged rebinds them with their new positions.
	 */
	public void namelistDeleteOnClick(View v) {
		int num = (int) v.getTag();
		allnames.remove(num);
		namelistadapter.notifyDataSetChanged();
	}

	// controls & main view
	public void setMode(int mode) {
		// Modes 0-3 show steps 1, 2, 4 and 5, step 3 for modes 0-2, and step 3b only for mode 1.
		// Modes 4-8 leave only step 1, plus the dice step 3c for mode 8, and switch to the list
		// view; modes 0-3 keep the current view, and other values change nothing.
		View l1 = (LinearLayout) findViewById(R.id.step_1);
		View l2 = (LinearLayout) findViewById(R.id.step_2);
		View l3 = (LinearLayout) findViewById(R.id.step_3);
		View l3b = (LinearLayout) findViewById(R.id.step_3b);
		View l4 = (LinearLayout) findViewById(R.id.step_4);
		View l5 = (LinearLayout) findViewById(R.id.step_5);
		View l3c = (LinearLayout) findViewById(R.id.step_3c);

		int vis=View.VISIBLE;

		switch (mode) {

		case 0:
			l1.setVisibility(vis);
			l2.setVisibility(vis);
			l3.setVisibility(vis);
			l3b.setVisibility(View.GONE);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(vis);
			l5.setVisibility(vis);
			break;

		case 1:
			l1.setVisibility(vis);
			l2.setVisibility(vis);
			l3.setVisibility(vis);
			l3b.setVisibility(vis);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(vis);
			l5.setVisibility(vis);
			break;

		case 2:
			l1.setVisibility(vis);
			l2.setVisibility(vis);
			l3.setVisibility(vis);
			l3b.setVisibility(View.GONE);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(vis);
			l5.setVisibility(vis);
			break;

		case 3:
			l1.setVisibility(vis);
			l2.setVisibility(vis);
			l3.setVisibility(View.GONE);
			l3b.setVisibility(View.GONE);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(vis);
			l5.setVisibility(vis);
			break;

		case 4:
			l1.setVisibility(vis);
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			l3b.setVisibility(View.GONE);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(View.GONE);
			l5.setVisibility(View.GONE);
			SetFamtreeMode(0);
			break;

		case 5:
			l1.setVisibility(vis);
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			l3b.setVisibility(View.GONE);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(View.GONE);
			l5.setVisibility(View.GONE);
			SetFamtreeMode(0);
			break;

		case 6:
			l1.setVisibility(vis);
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			l3b.setVisibility(View.GONE);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(View.GONE);
			l5.setVisibility(View.GONE);
			SetFamtreeMode(0);
			break;

		case 7: // name from database
			l1.setVisibility(vis);
			l2.setVisibility(View.GONE);
			l3.setVisibility(View.GONE);
			l3b.setVisibility(View.GONE);
			l3c.setVisibility(View.GONE);
			l4.setVisibility(View.GONE);
			l5.setVisibility(View.GONE);
			SetFamtreeMode(0);
			break;

			case 8: // dice rolls
				l1.setVisibility(vis);
				l2.setVisibility(View.GONE);
				l3.setVisibility(View.GONE);
				l3b.setVisibility(View.GONE);
				l3c.setVisibility(View.VISIBLE);
				l4.setVisibility(View.GONE);
				l5.setVisibility(View.GONE);
				SetFamtreeMode(0);
				break;

		}
	}

	// pick between 2 modes
	public void SetFamtreeMode(int mode) {
		// 0 shows the name list and hides the tree container, 1 does the reverse; other values
		// leave both unchanged.
		switch (mode) {
		case 0: findViewById(R.id.namelist).setVisibility(View.VISIBLE); findViewById(R.id.famtree).setVisibility(View.GONE); break;
		case 1: findViewById(R.id.namelist).setVisibility(View.GONE); findViewById(R.id.famtree).setVisibility(View.VISIBLE); break;
		}
	}

	/**
	 * Mode 1, or an empty pref_appmode, applies built-in defaults from Gamename_logic and logic
	 * (with fixed positions 2 for override gender and child count) and returns. Otherwise each
	 * control is set from its stored preference, and Integer.parseInt throws on a missing or
	 * non-numeric value; SetControls catches that and retries with mode 1. logic must already
	 * exist.
	 */
	public void ReloadDefaults(int mode) {
		// mode 1 or no saved settings: load the defaults
		if (gnc.get_PreferenceString("pref_appmode").length()<1 || mode==1) { //not valid
			((Spinner) findViewById(R.id.appmode)).setSelection(Gamename_logic.getDefaultAppmode());
			((Spinner) findViewById(R.id.gender)).setSelection(Gamename_logic.getDefaultGender());
			((Spinner) findViewById(R.id.ethnic)).setSelection(Gamename_logic.getDefaultEthnic());
			((Spinner) findViewById(R.id.ethnicmashup)).setSelection(Gamename_logic.getDefaultEthnicmashup());
			((Spinner) findViewById(R.id.middlename)).setSelection(Gamename_logic.getDefaultMiddlename());

			((Spinner) findViewById(R.id.override_gender)).setSelection(2);
			((CheckBox) findViewById(R.id.famtree_enabled)).setChecked(false);
			((CheckBox) findViewById(R.id.ancestors)).setChecked(logic.isSet_ancestors());
			((Spinner) findViewById(R.id.ancestors_gen)).setSelection(Gamename_logic.getDefaultAncestorsGen());
			((CheckBox) findViewById(R.id.descendants)).setChecked(logic.isSet_descendants());
			((Spinner) findViewById(R.id.descendants_gen)).setSelection(Gamename_logic.getDefaultDescendantsGen());
			((CheckBox) findViewById(R.id.override_numchildren)).setChecked(logic.isSet_overridefirstgen());

			((Spinner) findViewById(R.id.numchildren)).setSelection(2);
			((CheckBox) findViewById(R.id.divorce_enabled)).setChecked(logic.isSet_divorce());
			((CheckBox) findViewById(R.id.deathdate_enabled)).setChecked(true);

			((Spinner) findViewById(R.id.children_birth_rate)).setSelection(Gamename_logic.getDefaultBirthRate());
			((Spinner) findViewById(R.id.death_rate)).setSelection(Gamename_logic.getDefaultDeathRate());
			((Spinner) findViewById(R.id.dicetimes)).setSelection(Gamename_logic.getDefaultDice());
			((Spinner) findViewById(R.id.dicesides)).setSelection(Gamename_logic.getDefaultSides());
			((CheckBox) findViewById(R.id.reroll_enabled)).setChecked(Gamename_logic.getDefaultRollagain()==1);
			((CheckBox) findViewById(R.id.reroll_onlyone)).setChecked(Gamename_logic.isDefaultRollonlyone());
			return;
		}

		// load last values from settings
		((Spinner) findViewById(R.id.appmode)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_appmode")));
		((Spinner) findViewById(R.id.gender)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_gender")));
		((Spinner) findViewById(R.id.ethnic)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_ethnic")));
		((Spinner) findViewById(R.id.ethnicmashup)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_ethnicmashup")));
		((Spinner) findViewById(R.id.middlename)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_middlename")));
		((Spinner) findViewById(R.id.override_gender)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_override_gender")));
		((CheckBox) findViewById(R.id.famtree_enabled)).setChecked(gnc.get_Preference("pref_famtree_enabled"));
		((CheckBox) findViewById(R.id.ancestors)).setChecked(gnc.get_Preference("pref_ancestors"));
		((Spinner) findViewById(R.id.ancestors_gen)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_ancestors_gen")));
		((CheckBox) findViewById(R.id.descendants)).setChecked(gnc.get_Preference("pref_descendants"));
		((Spinner) findViewById(R.id.descendants_gen)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_descendants_gen")));
		((CheckBox) findViewById(R.id.override_numchildren)).setChecked(gnc.get_Preference("pref_override_numchildren"));

		((Spinner) findViewById(R.id.numchildren)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_numchildren")));
		((CheckBox) findViewById(R.id.divorce_enabled)).setChecked(gnc.get_Preference("pref_divorce_enabled"));
		((CheckBox) findViewById(R.id.deathdate_enabled)).setChecked(gnc.get_Preference("pref_deathdate_enabled"));

		((Spinner) findViewById(R.id.children_birth_rate)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_children_birth_rate")));
		((Spinner) findViewById(R.id.death_rate)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_death_rate")));

		((Spinner) findViewById(R.id.dicetimes)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_dicetimes")));
		((Spinner) findViewById(R.id.dicesides)).setSelection(Integer.parseInt(gnc.get_PreferenceString("pref_dicesides")));
		((CheckBox) findViewById(R.id.reroll_enabled)).setChecked(gnc.get_Preference("pref_reroll"));
		((CheckBox) findViewById(R.id.reroll_onlyone)).setChecked(gnc.get_Preference("pref_reroll_onlyone"));
	}

	/**
	 * Adds one row to allnames from the last result. The title prefix comes from R.array.appmode_x
	 * at index type. Modes below 4 take name, gender, group and dates from result_famtree; other
	 * modes keep result and get a fixed icon code: 4 gives 3, 5 gives 2, 7 gives 6, 8 gives 5, and
	 * the rest 4.
	 */
	public void AddSimpleItem(int type) {
		String subtitle2 = "";
		String subtitle1 = "";
		int gender;
		String subtitle = getResources().getStringArray(R.array.appmode_x)[type]+ " ";

		// The dice result must contain "(" and end with ")". The bracketed part becomes the second
		// subtitle and is replaced by the roll count and side label; e.g. "11 (5,6)" with
		// dicetimes "2" becomes "11 (2 x " plus the selected sides text and ")", and the subtitle
		// becomes "5,6".
		if (type==8) { // roll dice
			int start=result.indexOf("(");
			subtitle1=result.substring(start+1, result.length()-1);
			String dicesides = ((Spinner) findViewById(R.id.dicesides)).getSelectedItem().toString();
			int t=Integer.parseInt((String) ((Spinner) findViewById(R.id.dicetimes)).getSelectedItem());
			result=result.substring(0,start-1).trim();
			result+= " (" + t + " x " + dicesides+ ")";
		}

		if (type<4) {
			result = result_famtree.getName();
			gender = result_famtree.getGender();
			subtitle += " (" + result_famtree.getEthnic_group() + ")";

			// Dates appear only when the death-date option is checked; e.g. birth 1950, death
			// 2010, current age 40 and age 60 give "1950-2010 (Age 40 / 60)".
			if (((CheckBox) findViewById(R.id.deathdate_enabled)).isChecked()==true)
				subtitle2=result_famtree.getBirth()+"-" + result_famtree.getDeath() + " (" + "Age "+ result_famtree.getCurrentage() + " / "+result_famtree.getAge()+ ")";
		}

		else {
			switch (type) {

			case 4: gender=3; break;
			case 5: gender=2; break;
			case 7: gender=6; break;
			case 8: gender=5; break;

			default: gender=4;

			}
			subtitle2=subtitle1;
		}

		allnames.add(new NameList(result , subtitle, subtitle2, gender));
		namelistadapter.notifyDataSetChanged();
	}

	/**
	 * Written by doInBackground, then read and rewritten by AddSimpleItem on the UI thread.
	 */
	String result="";
	/**
	 * Set by doInBackground: true makes onPostExecute add a list row, false makes it draw the
	 * family tree.
	 */
	boolean simplemode=true;

	/**
	 * Validates on the UI thread before starting GenerateName: a tree needs ancestors or
	 * descendants, and a custom dice in mode 8 needs a whole number of at least 2 sides. A failed
	 * check shows a toast and clears block.
	 */
	public void Generate() {

		famtree_enabled = ((CheckBox) findViewById(R.id.famtree_enabled)).isChecked();
		appmode = ((Spinner) findViewById(R.id.appmode)).getSelectedItemPosition();
		boolean proceed = true;

		// error check - if famtree is enabled we need to have something to draw!
		if (famtree_enabled==true && ((CheckBox) findViewById(R.id.ancestors)).isChecked()==false && ((CheckBox) findViewById(R.id.descendants)).isChecked()==false) {
			NotifyUser(getResources().getString(R.string.err_nofamtreeitems));
			proceed=false;
		}

		// check for invalid dice sides
		if (findViewById(R.id.customdice).getVisibility() == View.VISIBLE ) {
			if (appmode==8) { // roll dice
				int sides;
				try {
					sides=Integer.parseInt(((EditText) findViewById(R.id.diceroll_customsides)).getText().toString());
				} catch (Exception e) {
					NotifyUser(getResources().getString(R.string.err_illegalcustomdice));
					proceed=false;
					sides=2;
				}
				// e.g. custom sides "1" reaches here with sides 1, and non-numeric text has
				// already warned and set sides to 2, which passes this test but still stops
				// generation through proceed.
				if (sides<2) { NotifyUser(getResources().getString(R.string.err_customdicemorethanone)); proceed=false; }
			}
		}

		// test base date
		EditText bd = (EditText) findViewById(R.id.basedate);
		// An unparsable base date only clears block here; generation still starts and SetLogic
		// falls back to the current year.
		try {
			Integer.parseInt(bd.getText().toString());
		} catch (Exception e) {
            block=false; // kill block
        }

		if (proceed)
			{
				new GenerateName().execute(); // threaded
			// The side panel is hidden in portrait when it covers over 60% of the width; e.g. 600
			// px of a 720 px screen is 0.83 and hides it, while 600 of 1280 is 0.47 and keeps it.
			if ( ((float) settingswidth/gnc.width>0.6f) && panelON==true && screenorientation.contains("port")) HideSidePanel(false);
			}

		else block=false;
	}

	/**
	 * Copies the whole form and the numeric preferences into logic with one SetGenParams call,
	 * then the secondary genre flags, the name length and syllable limits, and finally setNameIds.
	 * It runs on the background thread of GenerateName; a missing numeric preference makes
	 * parseInt or parseFloat throw, which doInBackground turns into "err".
	 */
	public void SetLogic() {
	EditText bd = (EditText) findViewById(R.id.basedate);
	int basedate;
	try {
		basedate=Integer.parseInt(bd.getText().toString());
	} catch (Exception e) {
		// A non-numeric base date falls back to the current year from the device clock.
		basedate=Integer.parseInt(new SimpleDateFormat("yyyy").format(Calendar.getInstance().getTime()));
	}

	// SET ALL DATA TO LOGIC
		logic.SetGenParams(
				((Spinner) findViewById(R.id.appmode)).getSelectedItemPosition(), // appmode
				((Spinner) findViewById(R.id.ethnic)).getSelectedItemPosition(), // ethnic group
				((Spinner) findViewById(R.id.ethnicmashup)).getSelectedItemPosition(), // ethnic mashup
				((Spinner) findViewById(R.id.gender)).getSelectedItemPosition(), // gender

				((EditText) findViewById(R.id.override_surname)).getText().toString(), //override surname
				((EditText) findViewById(R.id.override_givenname)).getText().toString(), //override givenname
				((Spinner) findViewById(R.id.override_gender)).getSelectedItemPosition(), // override gender
				((Spinner) findViewById(R.id.middlename)).getSelectedItemPosition(), //middle name
				basedate, // base date

				((Spinner) findViewById(R.id.children_birth_rate)).getSelectedItemPosition(), // birth rate
				((Spinner) findViewById(R.id.death_rate)).getSelectedItemPosition(), // death rate

				((CheckBox) findViewById(R.id.override_numchildren)).isChecked(), // override sons/daughters
				Integer.parseInt((String) ((Spinner) findViewById(R.id.numchildren)).getSelectedItem()), // number males/females

				((CheckBox) findViewById(R.id.ancestors)).isChecked(), //ancestors
				((CheckBox) findViewById(R.id.descendants)).isChecked(), //descendants

				Integer.parseInt((String) ((Spinner) findViewById(R.id.ancestors_gen)).getSelectedItem()),
				Integer.parseInt((String) ((Spinner) findViewById(R.id.descendants_gen)).getSelectedItem()),
				((CheckBox) findViewById(R.id.divorce_enabled)).isChecked(),
				//famtree params
				true, // always enabled
				Integer.parseInt(gnc.get_PreferenceString("pref_maxleafs")),
				Float.parseFloat(gnc.get_PreferenceString("pref_singlechance")),
				Integer.parseInt(gnc.get_PreferenceString("pref_marriageminimum")),
				Integer.parseInt(gnc.get_PreferenceString("pref_averagefirstmarriagelength")),
				Float.parseFloat(gnc.get_PreferenceString("pref_firstdivorcechance")),
				Float.parseFloat(gnc.get_PreferenceString("pref_seconddivorcechance")),
				Integer.parseInt(gnc.get_PreferenceString("pref_maxmarriage")),
				Integer.parseInt(gnc.get_PreferenceString("pref_nextmarryafterdivorce"))
				);

		// set secondary groups
		// order of mcats is number
		MultiSpinner x = ((MultiSpinner) findViewById(R.id.ethnic_secondary));

		// Flag c of the MultiSpinner belongs to genre c because mcats was filled in getNamegenre
		// order.
		for (int c=0; c<logic.getNamegenre().size(); c++) {
			logic.getNamegenre().get(c).setSecondary(x.getSelected()[c]);
		}

		// set name params
		logic.setMaxln(Integer.parseInt(gnc.get_PreferenceString("pref_maxln"))); // max length
		logic.setMinsyl(Integer.parseInt(gnc.get_PreferenceString("pref_minsyl"))); // min syllables
		logic.setMaxsyl(Integer.parseInt(gnc.get_PreferenceString("pref_maxsyl")));// max syllables
		logic.setSet_voveldist(Integer.parseInt(gnc.get_PreferenceString("pref_voveldist")));// soft breaks

		logic.setNameIds(); // setup mother and father id's
	}

	/**
	 * Also assigns the db field. createDataBase runs only when checkDataBaseVersion returns a
	 * positive value; a failure becomes a toast and the handler is still returned.
	 */
	public DatabaseHandler CreateDB() {
		db = new DatabaseHandler(this);
		if (db.checkDataBaseVersion()>0) {
			try {
				db.createDataBase();
			} catch (Exception e) {
				NotifyUser("Unable to create database: " + e.toString());
			}
		}

		return db;
	}

	/**
	 * Shown in onPreExecute and dismissed in the finally block of onPostExecute.
	 */
	ProgressDialog progressDialog;

	/**
	 * One generation: onPreExecute shows the progress dialog, doInBackground fills result or
	 * result_famtree and returns "" on success or text containing "err", and onPostExecute shows
	 * the outcome and releases block.
	 */
	private class GenerateName extends AsyncTask<String, Void, String> {

        @Override
		protected String doInBackground(String... params) {

            try {
                // Reset first, so a mode that produces nothing leaves an empty result on the list
                // path.
                result="";
                simplemode=true;

                SetLogic(); // set logic from initial page

                // Modes 4 to 6 pass a fixed code to GetRandomName, mode 7 reads from the database
                // with fixed arguments, and mode 8 rolls dice.
                if (appmode==4) {
                    result=logic.GetRandomName(22); simplemode=true;
                }
                if (appmode==5) {
                    result=logic.GetRandomName(21); simplemode=true;
                    }
                if (appmode==6) {
                    result=logic.GetRandomName(27); simplemode=true;
                }

                // database interface
                if (appmode==7) { simplemode=true;
                    result=logic.GetNameFromDB(6,0);
                }

                // dice interface
                if (appmode==8) {
                    int sides;

                    // dice has custom value
                    if (findViewById(R.id.customdice).getVisibility() == View.VISIBLE) {
                        try {
                            sides = Integer.parseInt(((EditText) findViewById(R.id.diceroll_customsides)).getText().toString());
                        } catch (Exception e) {
                            sides=-1;
                        }
                    }
                    else {
                        // Preset entries are one prefix character followed by the number, so
                        // substring(1) gives the side count.
                        sides=Integer.parseInt(((Spinner) findViewById(R.id.dicesides)).getSelectedItem().toString().substring(1));
                    }

                    // Custom text that is not a number becomes -1 and, like 0 or 1, returns
                    // "err:numsides", which onPostExecute maps to its own message.
                    if (sides <= 1) return "err:numsides";

                    // Reroll is passed as 1 or 0 and the only-one option as a boolean.
                    result=logic.GetDiceRolls(
                            Integer.parseInt((String) ((Spinner) findViewById(R.id.dicetimes)).getSelectedItem()), // dice rolls
                            sides, ((CheckBox) findViewById(R.id.reroll_enabled)).isChecked()==true?1:0, ((CheckBox) findViewById(R.id.reroll_onlyone)).isChecked()==true);

                    simplemode=true;
                }

                // actual name generation - 2 modes - famtree / plain
                if (appmode<4 && famtree_enabled==false) {
                    simplemode=true;

                    // move the base date back a little so people get some age
                    int bd = logic.getSet_basedate();
                    // e.g. base date 2000 and a roll of 12 give 2000 - (6 + 12) = 1982 as the base
                    // date for this single person.
                    bd-=(6+logic.RollDice(1, 40, 0)); // remove 6 years + a random part
                    logic.setSet_basedate(bd);

                    logic.ResetGen(); // this person is the very first element: the overrides apply
                    result_famtree = logic.GetPerson(null, null,
                            logic.getSel_gender(), 0, true);
                }

                if (appmode<4 && famtree_enabled==true) {
                    simplemode=false;
                    // Family-tree mode builds the whole tree in logic here; drawing happens later
                    // on the UI thread in setFamtree.
                    result_famtree = logic.GetFamTree();
                }

            }
            catch (Exception e) {
				// Any exception becomes "err", which onPostExecute reports as a fatal error.
				e.printStackTrace();
				return "err";
            }

			return "";
			}

		@Override
		protected void onPostExecute(String status) {
            try {
                // Status is tested with contains, so "err:numsides" counts as an error and is then
                // given its own message.
                if (status.contains("err")==false) {
                    if (simplemode==true) { SetFamtreeMode(0);  AddSimpleItem(appmode); }

                    else {

                        SetFamtreeMode(1); // show famtree

                        try {
                            // The effective generation counts are read from logic after generation
                            // and set the number of bitmap columns.
                            setFamtree(result_famtree,logic.getEffective_ancestors_gen(),logic.getEffective_descendants_gen());

                            ((LinearLayout) findViewById(R.id.famtree)).setVisibility(View.VISIBLE);
                        }
                        catch (Exception e) {
                            NotifyUser(getResources().getString(R.string.err_famtreeerror));
                        }

                    }
                }
                else {
                    if (status.contains("err:numsides")) NotifyUser(getResources().getString(R.string.err_invalidcustomdice));
                    else NotifyUser(getResources().getString(R.string.err_fatal));
                }

            } catch (Exception e) {
                NotifyUser(getResources().getString(R.string.err_fatal));
            } finally {
                // finally runs on every path, so the dialog closes and the generate button works
                // again.
                progressDialog.dismiss();
                block=false;
            }
			}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(GNMain.this, "", getResources().getString(R.string.generating));
			}
		@Override
		protected void onProgressUpdate(Void... values) {
			}

		}

	/**
	 * Long toast; any exception while showing it is ignored, as in NotifyUser_Short below.
	 */
	public void NotifyUser(String a) {
		try {
			Toast.makeText(this, a, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// nothing to do here :)
		}
		}
	public void NotifyUser_Short(String a) {
		try {
			Toast.makeText(this, a, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			// nothing to do here :)
		}
		}

	/**
	 * The request code 31531 is only logged by onActivityResult; nothing is reloaded when settings
	 * return.
	 */
	public void OpenSettings() { // create blank intent for animated starting
		Intent blank = new Intent();
		blank.setClass(this, SettingsActivity.class); // must set the class to enter to tell it to load this component, even with blank!
		startActivityForResult(blank, 31531);
		}
	/**
	 * Only logs the request and result codes.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		Log.d("GNMain", "onActivityResult("+reqCode+","+resultCode+","+data);
		}
	/**
	 * App mode index, read from the spinner by Generate before the task starts and used by
	 * doInBackground, AddSimpleItem and FamtreeBoard.
	 */
	int appmode=0;
	/**
	 * Read from the checkbox by Generate; doInBackground uses it to choose between the
	 * single-person and whole-tree paths.
	 */
	boolean famtree_enabled=false;
	private Bitmap bmmale, bmfemale;

	private Paint mBitmapPaint;

	private Paint mNamePaint; // names
	private Paint mSubnamePaint, mSubnamePaint2;

	private Paint mBoxPaint,mBox2Paint; // box background, frame
	private Paint mLinePaint; // lines
	private Paint mShadowPaint;

	/**
	 * Root of the last generated person or tree; starts as a new Famtree rather than null.
	 */
	Famtree result_famtree = new Famtree();
	/**
	 * Next free y position for each generation column, indexed by generation + ancestorsgen;
	 * created and reset by FamtreeBoard.
	 */
	private float[] tops;  //temp board draw for each gen
	/**
	 * Leaf count of the last drawn tree, used in the PNG file name by SaveTreeToFile.
	 */
	private int lastfamtreesize=0;
	private boolean validfamtree=false;
	private int ancestorsgen=0; // used for drawing / quasi global
	private int descendantsgen=0; // same
	private float measurewidth=0; // greatest stretch outside of screen
	/**
	 * Current drawing metrics, recomputed by FamtreeBoard as the Def values times zoom; static, so
	 * shared across instances.
	 */
	private static float BoardTop=80, BoxWidth = 150, BoxHeight = 60, BoxPadding = 5, BoxSpace = 25, BoxhSpace = 10, FamtreePadding = 10, leftindent=0;
	private static float DefBoardTop=80, DefBoxWidth = 150, DefBoxHeight = 60, DefBoxPadding = 5, DefBoxSpace = 25, DefBoxhSpace = 10, DefFamtreePadding = 10, Defleftindent=0;
	/**
	 * Default shadow offset and font size, also multiplied by zoom in FamtreeBoard.
	 */
	private static float Defshadowdist = 3, DeffontSize = 18, fontSize = 18;

	private float overalltop;
	/**
	 * Lowered below 1 by setFamtree when available memory is short; every drawing size is
	 * multiplied by it.
	 */
	private float zoom=1f; // global zoom
	/**
	 * Number of generation columns: ancestorsgen + 1 + descendantsgen.
	 */
	private int fullwd=0; // req width for all
	private int screenwd, screenht;

    /**
     * Request code that onRequestPermissionsResult matches.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS=124;
    int perm_write_external_storage, perm_read_external_storage, perm_internet;

	/**
	 * Connection points of a drawn box: the middle of its left and right edges. The last two
	 * constructor arguments are not kept.
	 */
	private class Joints { // struct only with joint points
		public float leftx,lefty,rightx,righty;

		public Joints(float leftx, float lefty, float rightx,float righty, float masterx, float mastery) {
		this.leftx=leftx;
		this.lefty=lefty;
		this.rightx=rightx;
		this.righty=righty;
		}
		}

	/**
	 * Sizes a bitmap for the tree, scales it to the available memory, draws it and shows it fitted
	 * to the result panel. It returns false only when the inner drawing throws; too many leaves,
	 * too little memory or an outer exception end in a toast or a log and still return true.
	 */
	public boolean setFamtree(Famtree tree, int ancestorsgen, int descendantsgen) {
try {
		validfamtree=false;
		zoom=1f;

		this.ancestorsgen=ancestorsgen;
		this.descendantsgen=descendantsgen;

		// e.g. 2 ancestor and 3 descendant generations give 6 columns; generation 0 is pushed
		// right by 2*(150+25) = 350 px and the width is 6*175 + 2*10 = 1070 px, before zoom.
		fullwd=ancestorsgen+1+descendantsgen;

		// size and pos
		leftindent=ancestorsgen*(DefBoxWidth+DefBoxSpace);

		// required width
		measurewidth=fullwd*(DefBoxWidth+DefBoxSpace)+2*DefFamtreePadding;

		// find max leafs in this tree
		int ml=logic.getMaxDescendantsLeafs();
		// Both leaf counts get one added for the root row, and the descendant side also counts the
		// father's children, which are drawn as sibling boxes.
		int mr=logic.getMaxAncestorLeafs();
		ml++;
		mr++;

		if (tree.getFather()!=null && tree.getFather().getChildren()!=null) ml+=tree.getFather().getChildren().size(); //owned

		// The taller side sets the height; more leaves than pref_maxleafs stops with a toast
		// before the old bitmap is touched.
		int mleafs=ml;
		if (mr>ml) mleafs=mr;

		// max limit board height
		if (mleafs>Integer.parseInt(gnc.get_PreferenceString("pref_maxleafs")))  { NotifyUser(getResources().getString(R.string.err_famtreetoolarge)); return true; }

		// e.g. 10 leaves: 80 + 2*10 + 10*1.2*(60+10) = 940 px high.
		float measureheight = DefBoardTop + 2*DefFamtreePadding+mleafs*1.2f*(DefBoxHeight+DefBoxhSpace); // 1.2 is fuzzy factor

		MyImageView main = (MyImageView) findViewById(R.id.famtreechart);
		BitmapDrawable b = (BitmapDrawable)main.getDrawable();
		// The old bitmap is recycled before the new one is allocated, and wehaveabitmap is cleared
		// so onSaveInstanceState does not pass a recycled bitmap to the fragment.
		if (b!=null) { b.getBitmap().recycle(); b.setCallback(null); wehaveabitmap=false; }

		main.setImageBitmap(null);
		System.gc();

		// ARGB_4444 uses 2 bytes per pixel, which the memory estimate below assumes.
		Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;

		// memory optimalization
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
		long remaining=mi.availMem;

        // e.g. 400 MB available gives a 200 MB budget, and a 1070 x 940 tree needs about 2 MB, so
        // zoom comes out far above 1 and is capped at 1. A zoom below 0.5 refuses the tree with an
        // out-of-memory toast, and the recycled bitmap is not replaced.
        long appMemory = remaining/2; // use half of it

        // scale that fits the 2 bytes per pixel bitmap into that memory
        zoom = (float) appMemory/(long) (measurewidth*2*measureheight);

		boolean needscale=false;
        if (zoom>=1) { zoom=1f; } // normal display size
        else {
            if (zoom<0.5f) needscale=true; // will error out
        }

        if (needscale==true) { NotifyUser(getResources().getString(R.string.err_outofmemory)); }
        else {
        try {
                // create ground surface
            leftindent*=zoom;
            // Offset, width and height shrink by the same zoom that FamtreeBoard applies to the
            // box sizes, so the drawing still fits.
            measurewidth*=zoom;
            measureheight*=zoom;

            Bitmap bitmap = Bitmap.createBitmap((int) measurewidth,
				(int) measureheight, bitmapConfig);

			maxheight=0;

			Canvas mCanvas = new Canvas(bitmap);

			// FamtreeBoard must run first: it sets the zoomed sizes, paints, tops and overalltop
			// used by FamtreeGen. The root gets -1 as previous id and link type, so no connector
			// is drawn, and colour 3.
			FamtreeBoard(mCanvas);
			FamtreeGen(mCanvas,tree,-1,null,-1,true,3);

			// surround main image + clear after it
			Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			myPaint.setColor(Color.DKGRAY);
			myPaint.setAlpha(255);
			myPaint.setStrokeWidth(2*zoom);
			myPaint.setStyle(Paint.Style.STROKE);

			// The frame is drawn down to maxheight, the lowest cursor reached while drawing, and
			// everything below is cleared to transparent, hiding the unused part of the estimated
			// height.
			mCanvas.drawRect(1f,1f, mCanvas.getWidth()-1, 10+maxheight,myPaint);

			myPaint = new Paint();
			PorterDuff.Mode mymodec=PorterDuff.Mode.CLEAR;
			myPaint.setXfermode(new PorterDuffXfermode(mymodec));
			mCanvas.drawRect(0, 11+maxheight, mCanvas.getWidth(), mCanvas.getHeight(), myPaint);

			final View ll = findViewById(R.id.gnmain_resultpanel);
			int screenwd=ll.getMeasuredWidth(); // container is full screen width
			int screenht=ll.getMeasuredHeight(); // container is full screen height

			// e.g. a 1000 x 800 panel and a 1070 x 940 bitmap give s1 ≈ 0.93 > s2 ≈ 0.85, so scale
			// is 1; an 800 x 1000 panel gives s1 ≈ 0.75 and s2 ≈ 1.06, so scale ≈ 0.75/1.06 ≈
			// 0.70.
			float s1=(float) screenwd/measurewidth;
			float s2=(float) screenht/measureheight;

			float scale=1f/s2; // vertical align
			if (s1>s2) scale=1f/s1; // horizontal align

			scale*=s1; // original size relative to actual bitmap required

			main.ScaleTo(scale);

			main.setImageBitmap(bitmap);

			System.gc();

			wehaveabitmap=true;

			// The leaf count goes into the PNG file name, and validfamtree lets SaveTreeToFile
			// run.
			lastfamtreesize=logic.getMaxLeafs();
			validfamtree=true;
		}
		catch (Exception e) {
            NotifyUser(getResources().getString(R.string.err_famtreeerror));
			return false;
		}

        }

		System.gc();

	}
	catch (Exception e) {
		e.printStackTrace();
	}

    return true;
	}

	// paint boards
	public void FamtreeBoard(Canvas mCanvas) {
		// Must run before any DrawFamtree call for a tree: it derives every box metric from the
		// Def values and zoom, resets tops, overalltop and prevgen, creates the shared paints, and
		// paints the background, generation columns and the header with the root's name, mode,
		// group and rate settings.
		BoardTop = DefBoardTop*zoom;
		BoxWidth = DefBoxWidth*zoom;
		BoxHeight = DefBoxHeight*zoom;
		BoxPadding = DefBoxPadding*zoom;
		BoxSpace = DefBoxSpace*zoom;
		BoxhSpace = DefBoxhSpace*zoom;
		FamtreePadding = DefFamtreePadding*zoom;
		shadowdist = Defshadowdist*zoom;
		fontSize = DeffontSize*zoom;

		tops =new float[fullwd];
		// init
		for (int c=0;c<fullwd; c++) {
		// Columns start 15 zoomed units below the board top, leaving room for the generation
		// labels drawn at BoardTop + 10.
		tops[c]=BoardTop+zoom*15;
		}

		overalltop=BoardTop+zoom*15;

		mNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mNamePaint.setTextSize(fontSize);
		mNamePaint.setColor(Color.BLACK);
		mNamePaint.setAntiAlias(true);
		mNamePaint.setTextAlign(Paint.Align.CENTER);
		mNamePaint.setTextScaleX(1);

		mSubnamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSubnamePaint.setTextSize(fontSize*0.85f);
		mSubnamePaint.setColor(Color.BLACK);
		mSubnamePaint.setAntiAlias(true);
		mSubnamePaint.setTextAlign(Paint.Align.CENTER);
		mSubnamePaint.setTextScaleX(1);

		mSubnamePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mSubnamePaint2.setTextSize(fontSize*0.6f);
		mSubnamePaint2.setColor(Color.BLACK);
		mSubnamePaint2.setAntiAlias(true);
		mSubnamePaint2.setTextAlign(Paint.Align.CENTER);
		mSubnamePaint2.setTextScaleX(1);

		mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBoxPaint.setColor(Color.LTGRAY);
		mBoxPaint.setAlpha(255);
		mBoxPaint.setStyle(Paint.Style.FILL);

		mBox2Paint= new Paint(Paint.ANTI_ALIAS_FLAG);
		mBox2Paint.setColor(Color.BLACK);
		mBox2Paint.setAlpha(255);
		mBox2Paint.setStrokeWidth(1f*zoom);
		mBox2Paint.setStyle(Paint.Style.STROKE);

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(Color.BLACK);
		mLinePaint.setStrokeWidth(2f*zoom);
		mLinePaint.setAlpha(255);

		mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShadowPaint.setColor(0xff101010);
		mShadowPaint.setAlpha(0x50);
		mShadowPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));

		mBitmapPaint = new Paint();
	    mBitmapPaint.setAntiAlias(true);
	    mBitmapPaint.setFilterBitmap(true);
	    mBitmapPaint.setDither(true);

		// DRAW THIS BOX
		Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		myPaint.setColor(Color.DKGRAY);
		myPaint.setAlpha(255);
		myPaint.setStrokeWidth(2*zoom);
		myPaint.setStyle(Paint.Style.STROKE);

		Paint mbackground= new Paint(Paint.ANTI_ALIAS_FLAG);
		mbackground.setColor(Color.WHITE);
		mbackground.setAlpha(255);
		mbackground.setStyle(Paint.Style.FILL);

		Paint safetyrect = new Paint(Paint.ANTI_ALIAS_FLAG);
		safetyrect.setColor(0x10ff00ff); // very translucent magenta
		safetyrect.setStyle(Paint.Style.FILL);

		Paint subtitle = new Paint(Paint.ANTI_ALIAS_FLAG);
		subtitle.setTextSize(fontSize*0.6f);
		subtitle.setColor(Color.BLACK);
		subtitle.setAntiAlias(true);
		subtitle.setTextAlign(Paint.Align.CENTER);
		subtitle.setTextScaleX(1);

		String title = result_famtree.getName();
		String divorce="";
		String desc_msg="";
		String rates = getResources().getStringArray(R.array.appmode_x)[appmode] + ","+ result_famtree.getEthnic_group();

		if (((CheckBox) findViewById(R.id.divorce_enabled)).isChecked())
			 divorce = getResources().getString(R.string.settings_divorce);

		if (divorce.length()>0) divorce+=", ";
		// The rate texts below index their label arrays with logic's birth and death rate
		// positions, so those arrays need an entry for every position.
		desc_msg+=divorce;

		desc_msg+= getResources().getString(R.string.settings_children_birth_rate) + ": " + getResources().getStringArray(R.array.settings_children_birth_rate_x)[logic.getSet_birth_rate()] + ","+
		getResources().getString(R.string.settings_death_rate) + ": " + getResources().getStringArray(R.array.settings_death_rate_x)[logic.getSet_death_rate()];

		// draw bg + border
		mCanvas.drawRect(1f, 1f, mCanvas.getWidth()-1, mCanvas.getHeight()-1,mbackground);
		mCanvas.drawRect(1f, 1f, mCanvas.getWidth()-1, mCanvas.getHeight()-1,myPaint);

		// draw generation columns (every second one is tinted)
		for (int c=0; c<fullwd;c++) {
			// Column x for relative generation g = c - ancestorsgen; e.g. with ancestorsgen 2 and
			// zoom 1, c = 0 is g = -2 at 10 + 350 - 350 = 10 px. Only even g values are tinted,
			// since Java's % gives -1 for odd negative g.
			float x = FamtreePadding+leftindent+(c-ancestorsgen)*(BoxWidth+BoxSpace);
			if ((c-ancestorsgen) % 2==0) mCanvas.drawRect(x-FamtreePadding+1, BoardTop+1, x+BoxWidth+FamtreePadding-1, mCanvas.getHeight()-2,safetyrect);
			mCanvas.drawText((c-ancestorsgen) + "th gen",x+BoxWidth/2, BoardTop+10,subtitle); // default position
		}

		// title width
		Rect bounds = new Rect();
		subtitle.setTextScaleX(1);
		subtitle.getTextBounds(title, 0, title.length(), bounds);
		float titlewidth = bounds.width()+20;
		float newscale=1f;

		// A title measured wider than 300 px gets a compressed text scale, e.g. 400 px becomes
		// 0.75; the scale stays on this paint for the header lines drawn below.
		if (titlewidth>300) { // limit head width
			newscale=300f/(titlewidth);
			subtitle.setTextScaleX(newscale);
			subtitle.getTextBounds(title, 0, title.length(), bounds);
			titlewidth = bounds.width();
		}

		// header bar
		mCanvas.drawRect(1f,1f, mCanvas.getWidth(), 80*zoom,myPaint);

		float w_2=mCanvas.getWidth()/2f;

		subtitle.setTextSize(fontSize*0.6f);
		subtitle.setTextAlign(Paint.Align.CENTER);
		mCanvas.drawText("Family tree of", w_2, zoom*14, subtitle);

		subtitle.setTextSize(fontSize*1.1f);
		mCanvas.drawText(title, w_2, zoom*38, subtitle);

		subtitle.setTextSize(fontSize*0.5f);
		subtitle.setTextSkewX(-0.25f);

		mCanvas.drawText(rates, w_2, zoom*52, subtitle);
		mCanvas.drawText(desc_msg, w_2, zoom*67, subtitle);

		// Reset so the first box drawn is not shifted up for a generation change.
		prevgen=0;
	}

	private int prevgen=0;

	/**
	 * Draws one person box in its generation column at the shared cursor, with connector lines to
	 * lastjoint shaped by linktype, then advances tops and overalltop and returns the box's joints
	 * for its relatives. nodecolor picks the fill: 3 root, 2 mates, 1 ancestors, anything else
	 * grey.
	 */
	public Joints DrawFamtree(Canvas mCanvas, Famtree node, Joints lastjoint, int linktype, int nodecolor) {
		String title = node.getName();

		String subtitle = node.getBirth() + "-" + node.getDeath() + " (" + node.getAge() + ")";

		// check death reason
		if (!node.getDeathcause().contains("natural"))
		{
		// Only non-natural deaths add a cause text, and a cause naming neither accident nor
		// illness adds nothing.
		if (node.getDeathcause().contains("accident")) subtitle += getResources().getString(R.string.deathcause_accident);
		if (node.getDeathcause().contains("illness")) subtitle += getResources().getString(R.string.deathcause_illness);
		}

		String subtitle2="";
		// e.g. marriage 1975 and divorce 1982 give "M:1975- D:1982"; with no marriage the line
		// stays empty.
		if (node.getMarriage()>0) {
			subtitle2 = "M:" + node.getMarriage() + "-";
			if (node.getDivorce()>0) subtitle2+= " D:" + node.getDivorce();
		}

		if (((CheckBox) findViewById(R.id.deathdate_enabled)).isChecked()==false) {
			subtitle="";
			subtitle2="";
		}

		int gendertype = node.getGender();

		float w = BoxWidth, h = BoxHeight;

		// measure the name, shrink it to the box width
		Rect bounds = new Rect();
		mNamePaint.setTextScaleX(1);
		mNamePaint.getTextBounds(title, 0, title.length(), bounds);
		w = bounds.width() + 2*BoxPadding;

		float newscale=1f;
		// A name wider than the box is squeezed with setTextScaleX instead of widening the box,
		// then measured again.
		if (w>BoxWidth) { // limit head width
			newscale=BoxWidth/(w);
			mNamePaint.setTextScaleX(newscale);
			mNamePaint.getTextBounds(title, 0, title.length(), bounds);
			w = bounds.width() + 2*BoxPadding;
		}

		float nametop = BoxPadding + bounds.height(); // name baseline inside the box

		mSubnamePaint.setTextScaleX(1);
		Rect bounds2=new Rect();
		mSubnamePaint.getTextBounds(subtitle, 0, subtitle.length(), bounds2);
		// The subtitle changes w only when it is wider than the name, and it is squeezed by the
		// same rule.
		if (bounds2.width()>bounds.width()) {
			w = bounds2.width() + 2*BoxPadding;

			if (w>BoxWidth) { // limit head width
				newscale=BoxWidth/(w);
				mSubnamePaint.setTextScaleX(newscale);
				mSubnamePaint.getTextBounds(subtitle, 0, subtitle.length(), bounds2);
				w = bounds2.width() + 2*BoxPadding;
			}
		}

		float subtitletop = bounds2.height() + 2*BoxPadding + bounds.height(); // subtitle baseline inside the box
		h= bounds.height() + bounds2.height() + 3*BoxPadding; // bh+sh+3BP

		if (w<=BoxWidth) w=BoxWidth;
		if (h<=BoxHeight) h=BoxHeight;

		// e.g. zoom 1, leftindent 350 and generation -1 give x = 10 + 350 - 175 = 185.
		float posx = FamtreePadding+leftindent+node.getGeneration()*(BoxWidth+BoxSpace);
		// Siblings in generation 0 restart at their column's cursor; any other box moves up half
		// its height when its generation differs from the previous box, and that offset also feeds
		// into tops and overalltop below.
		float posy = FamtreePadding+overalltop;

		// inline y-recalc for blocks
		float offset_y;

		// siblings of generation 0 start from the top of their column
		if (node.getGeneration()==0 && linktype==2) { posy = FamtreePadding+tops[node.getGeneration()+ancestorsgen]; offset_y=0f; }
		else if (prevgen!=node.getGeneration()) offset_y=-0.5f*h; // shift up by half a box on generation change
		else offset_y=0f;

		prevgen=node.getGeneration();

		posy+=offset_y;

		// shadow box
		mCanvas.drawRect(posx+shadowdist, posy+shadowdist, posx+w+shadowdist, posy+h+shadowdist, mShadowPaint);

		// mark current + parent lines
		Joints me = new Joints(posx, posy+0.5f*h, posx+w, posy+0.5f*h, posx+0.5f*w, posy+h);

		// connecting lines depending on the direction of the link
		if (linktype>=0) {
			switch (linktype) {

				// Parent on the left: the line leaves the previous box's left edge, turns at the
				// middle of the gap, and enters this box's right edge.
				case 0: // we are at the left of the last box
					float a=me.rightx+(lastjoint.leftx-me.rightx)/2f;

					mCanvas.drawLine(lastjoint.leftx, lastjoint.lefty, a, lastjoint.lefty, mLinePaint); // line out
					mCanvas.drawLine(a, lastjoint.lefty, a, me.righty, mLinePaint); // vertical
					mCanvas.drawLine(a, me.righty, me.rightx, me.righty, mLinePaint); // line in

					break;
				// Mate below in the same column: b lies half a gap right of the previous box, and
				// the line runs out, down and back into this box's right edge.
				case 1: // mate, at the right of the last box
					float b=lastjoint.rightx+BoxSpace/2f;

					mCanvas.drawLine(lastjoint.rightx, lastjoint.righty, b, lastjoint.righty, mLinePaint); // line out
					mCanvas.drawLine(b, lastjoint.righty, b, me.righty, mLinePaint); // vertical
					mCanvas.drawLine(b, me.righty, me.rightx, me.righty, mLinePaint); // line in

					break;
				case 2: // parent over us
					// Child to the right: c is the midpoint between the parent's right edge and
					// this box's left edge.
					float c=lastjoint.rightx+(me.leftx-lastjoint.rightx)/2f;

					mCanvas.drawLine(lastjoint.rightx, lastjoint.righty, c, lastjoint.righty, mLinePaint); // line out
					mCanvas.drawLine(c, lastjoint.righty, c, me.lefty, mLinePaint); // line vertical to child
					mCanvas.drawLine(c, me.lefty, me.leftx, me.righty, mLinePaint); // line handle to child

					break;

				case 3: // mother / father
					// d lies half a gap left of this box's right edge.
					float d=me.rightx-BoxSpace/2f;

					mCanvas.drawLine(lastjoint.leftx, lastjoint.lefty, d, lastjoint.lefty, mLinePaint); // line out
					mCanvas.drawLine(d, lastjoint.lefty, d, me.lefty, mLinePaint); // line vertical to mother
					mCanvas.drawLine(d, me.lefty, me.leftx, me.lefty, mLinePaint); // horizontal

					break;
			}
		}

		// draw box
		switch (nodecolor) {
			case 3: mBoxPaint.setColor(0xffccffcc); break; // root person
			case 2: mBoxPaint.setColor(0xffccccff); break; // mates
			case 1: mBoxPaint.setColor(0xffffcccc); break; // ancestors
			case 0: mBoxPaint.setColor(Color.LTGRAY); break;
			default: mBoxPaint.setColor(Color.LTGRAY); break;
		}

		mCanvas.drawRect(posx, posy, posx+w, posy+h, mBoxPaint);
		mCanvas.drawRect(posx-1, posy-1, posx+w+1, posy+h+1, mBox2Paint);

		mCanvas.drawText(title, posx+w/2, posy+nametop, mNamePaint);
		mCanvas.drawText(subtitle,posx+w/2, posy+subtitletop, mSubnamePaint);
		mCanvas.drawText(subtitle2,posx+w/2, posy+subtitletop+10*zoom, mSubnamePaint2);

		// draw male female
		Rect t = new Rect((int)(posx+w-15*zoom),(int)(posy-12*zoom),(int)(posx+w+10*zoom),(int)(posy+13*zoom));

		// The icon square spans 25 zoomed units over the box's top-right corner; gender 0 draws
		// the male picture, 1 the female, and any other value none.
		switch (gendertype) {
		case 0: mCanvas.drawBitmap(bmmale, null, t, mBitmapPaint); break;
		case 1: mCanvas.drawBitmap(bmfemale, null, t, mBitmapPaint); break;
		}

		// add height to mark
		tops[node.getGeneration()+ancestorsgen]+=BoxhSpace+h+offset_y;
		// Both cursors move by the gap, the box height and the same offset; e.g. h 60, gap 10 and
		// offset -30 move them by 40. maxheight keeps the largest value for the frame in
		// setFamtree.
		overalltop+=BoxhSpace+h+offset_y; // sync
		if (overalltop>maxheight) maxheight=overalltop; // remember max height

		return me;
	}

	/**
	 * Lowest drawing cursor reached; reset by setFamtree before each drawing.
	 */
	private float maxheight=0;

	/**
	 * Recursive walk from the root. For generation 0 or lower it recurses into father and mother
	 * on the left with colour 1, and the father side also draws that ancestor's other children as
	 * sibling boxes; for generation 0 or higher it draws mates and recurses into children on the
	 * right. previd is the id of the node this one was reached from, so that child is skipped
	 * among the siblings.
	 */
	public void FamtreeGen(Canvas mCanvas, Famtree node, int previd, Joints parentjoint, int linktype, boolean paintmother, int nodecolor) {

		Joints me = DrawFamtree(mCanvas, node, parentjoint, linktype, nodecolor); // draw this person

		boolean celledge=false;

		if (node.getGeneration()==0) celledge=true;

		// generation 0 paints both directions
		boolean paintancestors=celledge;
		boolean paintdescendants=celledge;

		if (node.getGeneration()<0) paintancestors=true;
		if (node.getGeneration()>0) paintdescendants=true;

		if (paintancestors==true && logic.isSet_ancestors()) {
			if (node.getFather()!=null) FamtreeGen(mCanvas, node.getFather(), node.getId(), me, 0, true, 1);
			if (node.getMother()!=null) FamtreeGen(mCanvas, node.getMother(), node.getId(), me, 0, false, 1);

			// draw siblings
			if (node.getGeneration()<0 && paintmother==true) {
				for (int c1=0; c1<node.getChildren().size(); c1++) {
					// skip the child that is on the path
					if (node.getChildren().get(c1).getId()==previd) continue;

					DrawFamtree(mCanvas, node.getChildren().get(c1), me, 2, 0);
				}
			}
		}

		if (paintdescendants==true && logic.isSet_descendants()) {

			// When the root starts its descendants, the shared cursor moves to the generation-0
			// column cursor plus half a box, so descendants start below the root rather than below
			// the deepest ancestor.
			if (node.getGeneration()==0 && previd==-1) overalltop=tops[node.getGeneration()+ancestorsgen]+BoxHeight*.5f;

			// draw secondary mates
			for (int c=0; c<node.getMates().size(); c++) {
				DrawFamtree(mCanvas, node.getMates().get(c), me, 1, 2);
			}

			for (int c=0; c<node.getChildren().size(); c++) {
				FamtreeGen(mCanvas, node.getChildren().get(c), node.getId(), me, 2, true, 0);
			}
			}

		// Each finished subtree leaves a 20 px gap, not scaled by zoom.
		overalltop+=20f; // 20 px intercell space
		}

	// make file from list
	public String MakeTextFromList(List<NameList> arr) {
		// Builds an HTML page with heading and timestamp, then for each entry an hr, the bold
		// name, the resolved gender text and both subtitles split by " | ". MakeListFromText
		// parses exactly this layout, so tags and separators must change in both together.
		String a="<h1>List of Names</h1><h5>Exported by GameName Android App</h5>";
		a+="<i>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()) + "</i>" + "<br/>"; // time stamp

		int numels = arr.size();

		for (int c=0;c<numels;c++) {
			a+= "<hr/>" + "<b>" + arr.get(c).getName() + "</b>" + "<br/>";
			a+= logic.ResolveGendertype(arr.get(c).getGendertype()) + " | ";
			a+= arr.get(c).getSubtitle1() + " | " + arr.get(c).getSubtitle2();
			}
		a="<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>" + a;
		a+="</body></html>";

		return a;
		}

	/**
	 * Splits the text at each "<hr/>" up to the next one or "</body>" and rebuilds rows from the
	 * markup written by MakeTextFromList. Sections without "</b>" are skipped, and missing
	 * separators leave empty fields.
	 */
	public List<NameList> MakeListFromText(String a) {
		String name;
		String subtitle1;
		String subtitle2;
		String gendertext;
		List<NameList> arr = new ArrayList<NameList>();

		String t;
		int step=0;
		int s1,s2,s3,s4,s5;

        // e.g. "<hr/><b>Aldric</b><br/>Male | Elf | 1900" gives the name from offset 8 up to
        // "</b>", the gender text 9 characters after "</b>" up to the first "|", subtitle "Elf"
        // between the pipes minus the surrounding spaces, and "1900" after the second pipe.
        while (  a.indexOf("<hr/>",step)>0 )
        { s1=a.indexOf("<hr/>",step);
          step=s1+1;
          s2=a.indexOf("<hr/>",step);
          if (s2<0) s2=a.indexOf("</body>",step);

          if (s2>=0) {
          t=a.substring(s1,s2);

          s3=t.indexOf("</b>");
          if (s3>t.length()) s3=t.length();
          s4=t.indexOf("|",s3+1);
          s5=t.indexOf("|",s4+1);

          if (s3>0) {
            name = t.substring(8,s3); // after "<hr/><b>"
            if (s4>0) gendertext=t.substring(s3+9, s4).trim(); else gendertext=""; // after "</b><br/>"
            if (s5>0) { subtitle1=t.substring(s4+2,s5-1); subtitle2=t.substring(s5+2,t.length()); } else { subtitle1=""; subtitle2=""; }

            arr.add(new NameList(name,subtitle1,subtitle2,logic.ResolveGenderText(gendertext)) );
          }
		}}

		return arr;
		}

	/**
	 * Saves the list as an HTML temp file through gnc.SavetoTempFile and shares a content URI from
	 * the app's FileProvider authority through a chooser; an empty list only shows a toast.
	 */
	public void ShareList() {

	if (allnames.size()<1) NotifyUser("Nothing to share"); // must have something in list
	else {
	String a=MakeTextFromList(allnames); // get list as text
	String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
	String result=gnc.SavetoTempFile("GN_Namelist_" + timestamp, a);

	// On success the result holds "OK:" followed by the file name, so the first three characters
	// are stripped.
	if (result.contains("OK:")) {
		String filename=result.substring(3);

		// share it
		Uri uri = FileProvider.getUriForFile(this, "hu.cylevik.gamename.fileprovider", gnc.getTempFile(filename));
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/html");
		share.putExtra(Intent.EXTRA_STREAM, uri);

		startActivity(Intent.createChooser(share, getResources().getString(R.string.share_tree)));
	}
	else NotifyUser("Cannot create temporary file"); // temp file creation fail!

	}
	}

	/**
	 * Takes the bitmap shown in the chart; if the drawable is missing or not a bitmap, the cast or
	 * getBitmap throws and the method ends with a toast. The PNG is then saved and shared with the
	 * same "OK:" rule as ShareList.
	 */
	public void ShareTree() {

		Bitmap tree;

		try {
			tree = ((BitmapDrawable) ((ImageView) findViewById(R.id.famtreechart)).getDrawable()).getBitmap();
		} catch (Exception e) {
			NotifyUser("No family tree to export"); return;
		}

		if (tree != null) {
			String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
			String result = gnc.SaveImageToTemp("GN_FamilyTree_"+timestamp,tree);

			if (result.contains("OK:")) {
				String filename=result.substring(3);

				// share it
				Uri uri = FileProvider.getUriForFile(this, "hu.cylevik.gamename.fileprovider", gnc.getTempFile(filename));
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, uri);

				startActivity(Intent.createChooser(share, getResources().getString(R.string.share_tree)));
			}
			else NotifyUser("Cannot create temporary file"); // temp file creation fail!

		} else NotifyUser("No family tree to export");
	}

	/**
	 * Asks for a name prefilled with a timestamp; results containing err:savefailed or
	 * err:alreadyexists become toasts, and any other result shows nothing.
	 */
	public void SaveListToFile() {
		if (gnc.CheckStorageDir()==false) { NotifyUser(getResources().getString(R.string.err_medianotmounted));  return; }

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.save_to_file));
		alert.setMessage(getResources().getString(R.string.enter_filename));

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setText(new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
		alert.setView(input);

		alert.setPositiveButton(getResources().getString(R.string.button_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The entry count is padded to width 4, e.g. name "mylist" with 12 entries
						// gives "GN_mylist(  12).html".
						String save_name = "GN_" + input.getText().toString() + "(" + String.format("%1$4d",allnames.size()) + ").html";
						String result = gnc.SaveToFile(save_name, MakeTextFromList(allnames));

						if (result.contains("err:savefailed")) NotifyUser(getResources().getString(R.string.err_savefailed));
							if (result.contains("err:alreadyexists")) NotifyUser(getResources().getString(R.string.err_alreadyexists));
					}
				});

		alert.setNegativeButton(getResources().getString(R.string.button_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}
				});

		alert.show();
	}

	/**
	 * Refuses unless setFamtree has drawn a tree in this activity instance, since only it sets
	 * validfamtree.
	 */
	public void SaveTreeToFile() {
		if (gnc.CheckStorageDir()==false) { NotifyUser(getResources().getString(R.string.err_medianotmounted));  return; }
		if (validfamtree==false) { NotifyUser(getResources().getString(R.string.err_nofamtree)); return; }

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.save_to_file));
		alert.setMessage(getResources().getString(R.string.enter_filename));

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		input.setText(new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()));
		alert.setView(input);

		alert.setPositiveButton(getResources().getString(R.string.button_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The same padded naming as the list, using the leaf count of the last
						// drawn tree.
						String save_name = "GN_" + input.getText().toString() + "(" + String.format("%1$4d",lastfamtreesize) + ").png";
						String result = gnc.SaveImageToFile(save_name, ((BitmapDrawable) ((ImageView) findViewById(R.id.famtreechart))
											.getDrawable()).getBitmap());

						if (result.contains("err:savefailed")) NotifyUser(getResources().getString(R.string.err_savefailed));
						if (result.contains("err:alreadyexists")) NotifyUser(getResources().getString(R.string.err_alreadyexists));
					}
				});

		alert.setNegativeButton(getResources().getString(R.string.button_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}
				});

		alert.show();
		}

	/**
	 * True while the chart holds a bitmap that onSaveInstanceState should pass to the fragment.
	 */
	private boolean wehaveabitmap; // restoration support

	/**
	 * Lists saved files in a dialog; the dialog closes after any click. A name containing ".html"
	 * replaces allnames with the parsed list and shows the list view, and one containing ".png"
	 * shows the image as the tree and checks the family-tree box.
	 */
	public void LoadGNFile() {
		if (gnc.CheckStorageDir()==false) { NotifyUser(getResources().getString(R.string.err_medianotmounted));  return; }

		dirlist = gnc.ListDirectory();
		if (dirlist !=null && dirlist.size()>0) {

			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.filelistdialog);
			dialog.setTitle(getResources().getString(R.string.select_namelist));

			ListView lb_filelist = (ListView) dialog.findViewById(R.id.gn_filelist);
			filelistadapter = new FileListAdapter(this, R.layout.filelist_item, dirlist);
			lb_filelist.setAdapter(filelistadapter);

			lb_filelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
					// The list is replaced in place, so namelistadapter keeps working on the same
					// object.
					if (filelistadapter.getItem(position).contains(".html")) { // namelist

						String a = gnc.LoadFromFile(filelistadapter.getItem(position));
						List<NameList> loaded = MakeListFromText(a);

						// replace names
						allnames.clear();
						for (int c=0;c<loaded.size();c++)
							allnames.add(loaded.get(c));

						namelistadapter.notifyDataSetChanged();

						SetFamtreeMode(0); // show text page
						((CheckBox)findViewById(R.id.famtree_enabled)).setChecked(false);
						onFamtreeEnabled(findViewById(R.id.famtree_enabled));
					}

					if (filelistadapter.getItem(position).contains(".png")) { // load bitmap

						MyImageView main = ((MyImageView) findViewById(R.id.famtreechart));
						main.setImageBitmap(gnc.LoadImageFromFile(filelistadapter.getItem(position)));
						((Spinner) findViewById(R.id.appmode)).setSelection(0);

						// scale to fit
						final View ll = findViewById(R.id.gnmain_resultpanel);
					 	int screenwd=ll.getMeasuredWidth(); // container is full screen width
						int screenht=ll.getMeasuredHeight(); // container is full screen height

						// The loaded image is fitted with the same scale rule as setFamtree, using
						// its drawable bounds instead of the measured tree size.
						Rect r = main.getDrawable().getBounds();

						float s1=(float) screenwd/r.width();
						float s2=(float) screenht/r.height();

						float scale=1f/s2; // vertical align
						if (s1>s2) scale=1f/s1; // horizontal align
						scale*=s1; // original size relative to actual bitmap required
						main.ScaleTo(scale);

						((CheckBox)findViewById(R.id.famtree_enabled)).setSelected(true);
						SetFamtreeMode(1);
						wehaveabitmap=true;

						((CheckBox)findViewById(R.id.famtree_enabled)).setChecked(true);
						onFamtreeEnabled(findViewById(R.id.famtree_enabled));
						}

					dialog.dismiss();
					}
			});

			dialog.show();
		}

		else NotifyUser(getResources().getString(R.string.err_nothingtoload));
		}

	/**
	 * After confirmation erases the file at the button tag's index; a result containing "err"
	 * keeps the row, otherwise it is removed from dirlist and the adapter refreshed.
	 */
	public void filelistDeleteOnClick(final View v) {
		// overwrite warning
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getResources().getString(R.string.erase_file));

		alert.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				int num = (int) v.getTag();
				String result = gnc.EraseFile(dirlist.get(num));

				if (result.contains("err")) NotifyUser(getResources().getString(R.string.err_deletefailed));

				else {
					dirlist.remove(num);
					filelistadapter.notifyDataSetChanged();
				}
			}
		});

		alert.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) { // do nothing
			}
		});

		alert.show();
		}

	// open / close side panel by swiping
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A swipe counts when it moves over 40 px horizontally and more than twice as far
		// horizontally as vertically; rightward opens the panel and leftward closes it. e.g. 100
		// px right and 30 px down opens it, 100 px right and 60 px down does nothing.
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN: {
            downXValue = event.getX();
            downYValue = event.getY();
            break;
	    }

	    case MotionEvent.ACTION_UP: {

            float currentX = event.getX();
            float currentY = event.getY();

            float dY = Math.abs(downYValue-currentY);
            float dX = Math.abs(downXValue-currentX);

            // open left panel
            if (downXValue<currentX && dY*2f<dX && dX>40)
                	ShowSidePanel(false);

            // close left panel
            if (downXValue>currentX && dY*2f<dX && dX>40)
            	HideSidePanel(false);

            break;
	    }
		}

		return false;
	}

	/**
	 * force repeats the animation even when the panel is already open; showing uses collapseL,
	 * which narrows the result panel.
	 */
	public void ShowSidePanel(boolean force) {
		if (panelON==false || force == true) {
			panelON=true;
			collapseL(findViewById(R.id.gnmain_fullresultpanel), findViewById(R.id.famtree_settings));
		}
	}

	/**
	 * Hiding uses expandL, which widens the result panel; force repeats it even when already
	 * closed.
	 */
	public void HideSidePanel(boolean force) {
		if (panelON==true || force == true) {
			panelON=false;
			expandL(findViewById(R.id.gnmain_fullresultpanel), findViewById(R.id.famtree_settings));
		}
	}

	/**
	 * Places panels from panelON without animation. Open: the result panel starts shadowwidth left
	 * of the settings panel's right edge and is narrower by the same amount, e.g. width 1080,
	 * settings 600, shadow 20 give x 580 and width 500. Closed: it spans the screen plus the
	 * shadow, and the settings panel moves half its width off screen.
	 */
	public void SetPanels() {
		// find left / right margins
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.famtree_settings).getLayoutParams();
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.gnmain_fullresultpanel).getLayoutParams();
		if (panelON==true) {
			layoutParams2.width = (gnc.width-settingswidth + shadowwidth);
			findViewById(R.id.gnmain_fullresultpanel).setX(0+settingswidth-shadowwidth);
			findViewById(R.id.gnmain_fullresultpanel).requestLayout();

			findViewById(R.id.famtree_settings).setX(0);
			findViewById(R.id.famtree_settings).requestLayout();
		}

		else {
			layoutParams2.width = (gnc.width + shadowwidth);
			findViewById(R.id.gnmain_fullresultpanel).setX(0-shadowwidth);
			findViewById(R.id.gnmain_fullresultpanel).requestLayout();

			findViewById(R.id.famtree_settings).setX(0-settingswidth/2);
			findViewById(R.id.famtree_settings).requestLayout();
		}
	}

/**
 * Over 400 ms the width grows from gnc.width - settingswidth + shadowwidth by settingswidth, x
 * slides from settingswidth - shadowwidth to -shadowwidth, and the settings panel slides to minus
 * half its width, ending at SetPanels' closed layout.
 */
public void expandL(final View v, final View v2) {
	final int targetWidth = gnc.width-settingswidth + shadowwidth;
	final int settingsstart=0-settingswidth/2;

	final FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();

	Animation a = new Animation() {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			p.width = (int) (targetWidth + settingswidth*interpolatedTime);
			v.setX((int) (settingswidth*(1-interpolatedTime)-shadowwidth)); // x moves left - expand!
			v2.setX( (int) (settingsstart*interpolatedTime));
			v.requestLayout();
			v2.requestLayout();
			super.applyTransformation(interpolatedTime, t);
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	};

	a.setDuration(400); // in ms
	v.startAnimation(a);
}

	/**
	 * Over 400 ms x moves from -shadowwidth to settingswidth - shadowwidth, the settings panel
	 * returns from minus half its width to 0, and the width shrinks by settingswidth from
	 * gnc.width plus two shadow widths.
	 */
	public void collapseL(final View v, final View v2) {
		final int targetWidth = gnc.width+shadowwidth-settingswidth + shadowwidth;
		final int settingsstart=0-settingswidth/2;

		final FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				p.width = (int) (targetWidth + settingswidth*(1-interpolatedTime));
				v.setX((int) (settingswidth*interpolatedTime)-shadowwidth); // x moves right - collapse!
				v2.setX( (int) (settingsstart*(1-interpolatedTime)));
				v.requestLayout();
				super.applyTransformation(interpolatedTime, t);
			}

			@Override
			public boolean willChangeBounds() {
				return false;
			}
		};

		a.setDuration(400); // in ms
		v.startAnimation(a);
	}

	/**
	 * Shows the about dialog from the raw legal and info HTML files, adding the version name and
	 * code and a no-ads note; the donate controls open the donation page and the activate button
	 * calls ActivateApp. Any exception becomes a short fatal toast.
	 */
	public void OpenAbout() {
		try {
			View layout;
			LayoutInflater in = LayoutInflater.from(this);
			layout = in.inflate(R.layout.about, null);

			// -- license
			TextView txtMsgWarning = (TextView) layout.findViewById(R.id.legal_text);
			String legaltext;
			legaltext = GNCommon.readRawTextFile(R.raw.legal);
			txtMsgWarning.setText(Html.fromHtml(legaltext));

			Linkify.addLinks(txtMsgWarning,Linkify.ALL);

			// -- info --
			TextView txtMsgInfo = (TextView) layout.findViewById(R.id.info_text);
			String infotext = GNCommon.readRawTextFile(R.raw.info);

			try {
				infotext+= "v" + (getPackageManager().getPackageInfo(getPackageName(), 0).versionName)  + " (Build " + (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)  + ")";
			} catch (PackageManager.NameNotFoundException e) { }

			String ads_remove = "";
			if (gnc.get_Preference("gamename_noads")==true)
				{ ads_remove=" w/ No Ads"; infotext+=ads_remove; }

			txtMsgInfo.setText(Html.fromHtml(infotext));

			txtMsgInfo.setLinkTextColor(Color.WHITE);
			Linkify.addLinks(txtMsgInfo,Linkify.ALL);

			// -- donate btn
			ImageView myImageView =(ImageView) layout.findViewById(R.id.donatebutton);
			myImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { OpenDonate(); }
			});

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("about this app");
			alert.setView(layout);

			alert.setNegativeButton(getResources().getString(R.string.button_donate),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
                            OpenDonate();
						}
					});

			alert.setPositiveButton(getResources().getString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

			alert.setNeutralButton(getResources().getString(R.string.button_activate),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            ActivateApp();
						}
					});

			alert.show();

		} catch (Exception e) {
            NotifyUser_Short(getResources().getString(R.string.err_fatal));
            e.printStackTrace();
		}
		}

	/**
	 * Opens the activation dialog unless the app is already activated, with master mode overriding
	 * that check. The stored pref_actkey is shown and can be copied by long press; the expected
	 * code is the hex form of mcrypt.encrypt applied to it.
	 */
	public void ActivateApp() {
		if (gnc.get_Preference("pref_activated")==false || gnc.get_Preference("pref_mastermode")==true) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.activation));

            final View actView = LayoutInflater.from(this).inflate(R.layout.activatedialog, null);

            // get obfuscated activation key
            final MCrypt mcrypt = new MCrypt();
            String enc2="";

            try {
                enc2 = MCrypt.bytesToHex(mcrypt.encrypt(gnc.get_PreferenceString("pref_actkey")));
            } catch (Exception e) {
            }

            ((TextView) actView.findViewById(R.id.actkey)).setText(gnc.get_PreferenceString("pref_actkey"));

            ((TextView) actView.findViewById(R.id.actkey)).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip2 = ClipData.newPlainText("Copied Text",gnc.get_PreferenceString("pref_actkey"));
                    clip.setPrimaryClip(clip2);
                    NotifyUser_Short(getResources().getString(R.string.copy_to_clipboard));
                    return false;
                }
            });

            // master mode: clicking the key encrypts the typed code and copies it
            if (gnc.get_Preference("pref_mastermode")==true)
            ((TextView) actView.findViewById(R.id.actkey)).setOnClickListener(new View.OnClickListener() {
                // In master mode a tap on the key replaces the typed text with its encrypted hex
                // form and copies it; if encryption throws, "0" is used.
                @Override
                public void onClick(View v) {
                    String inputactkey = ((EditText) actView.findViewById(R.id.actcode)).getText().toString().trim();

                    String enc3="0";

                    try {
                        enc3 = MCrypt.bytesToHex(mcrypt.encrypt(inputactkey));
                    } catch (Exception e) {
                    }

                    ((EditText) actView.findViewById(R.id.actcode)).setText(enc3);
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip2 = ClipData.newPlainText("Copied Text",enc3);
                    clip.setPrimaryClip(clip2);
                }
            });

            final String enc30=enc2;

            alert.setView(actView);

            alert.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        // Input counts as valid when it contains the expected hex text in any
                        // letter case or equals the fixed master code in either spelling; the
                        // master code also turns on master mode.
                        String inputactkey = ((EditText) actView.findViewById(R.id.actcode)).getText().toString().trim();

                        // actcode is valid if it contains the encrypted key (any case) or is the master code
                        if ( (inputactkey.toLowerCase().contains(enc30.toLowerCase())==true) ||
                                (inputactkey.equals("YOUR_MASTER_CODE"))  || (inputactkey.equals("your_master_code")) ) {
                                gnc.set_Preference("pref_activated", true);
                                NotifyUser_Short(getResources().getString(R.string.activationsuccess));

                                // the master code also enables master mode
                                if ( (inputactkey.equals("YOUR_MASTER_CODE"))  || (inputactkey.equals("your_master_code")) )
                                    gnc.set_Preference("pref_mastermode", true);

                            }
                        else NotifyUser_Short(getResources().getString(R.string.err_invalidcode));

                    } catch (Exception e) {
                        NotifyUser_Short(getResources().getString(R.string.err_activationfailed));
                    }
                }
            });

            alert.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // do nothing
                }
            });

            alert.show();
        }

        else NotifyUser_Short(getResources().getString(R.string.err_alreadyactivated));
		}

    /**
     * Shows the raw help HTML in a dialog with links made clickable; any failure ends in a short
     * fatal toast.
     */
    public void OpenHelp() {
        try {
            View layout;
            LayoutInflater in = LayoutInflater.from(this);
            layout = in.inflate(R.layout.help, null);

            // -- help
            TextView txtMsgWarning = (TextView) layout.findViewById(R.id.help_text);
            String usagetext;
            usagetext = GNCommon.readRawTextFile(R.raw.help);

            txtMsgWarning.setText(Html.fromHtml(usagetext));

            Linkify.addLinks(txtMsgWarning,Linkify.ALL);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Help");
            alert.setView(layout);

            alert.setPositiveButton(getResources().getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            alert.show();

        } catch (Exception e) {
            NotifyUser_Short(getResources().getString(R.string.err_fatal));
            e.printStackTrace();
        }
    }

    /**
     * Releases the billing client if one was created, then deletes the app's cache directory and
     * everything in it.
     */
    @Override
    protected void onDestroy() {
		if (billing!=null) billing.DisposeClient();
		super.onDestroy();

		// clear the cache dir
		try {
			trimCache(this);
		} catch (Exception e) { e.printStackTrace(); }
    	}

	/**
	 * Any exception while reading or deleting the cache directory is ignored.
	 */
	public static void trimCache(Context context) {
		  try {
		     File dir = context.getCacheDir();
		     if (dir != null && dir.isDirectory()) { deleteDir(dir); }
		  } catch (Exception e) {
		}
	}

	/**
	 * Depth-first: children are deleted before their directory, the first failure returns false
	 * and stops, and a file or emptied directory is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		  if (dir != null && dir.isDirectory()) {
		     String[] children = dir.list();
		     for (int i = 0; i < children.length; i++) {
		        boolean success = deleteDir(new File(dir, children[i]));
		        if (!success) {
		           return false;
		        }
		     }
		  }

		  return dir.delete();
		}

	/**
	 * Called on quit and on back; it has no body, so neither does anything extra.
	 */
	public void ShowExitAd() {
	}

	@Override
	public void onBackPressed() {
    	ShowExitAd();
		super.onBackPressed();
	}
	@Override
	public void onStart() {
			super.onStart();
		}

	@Override
	public void onStop() {
			super.onStop();
	}

    /**
     * On API 23 and above, requests the internet permission when it is not granted; both branches
     * make the same request. Returns false when a request was made, otherwise true, including
     * below API 23.
     */
    private boolean RequestPermissions(boolean onlyinternet) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissionsNeeded = new ArrayList<String>();
                List<String> permissionsList = new ArrayList<String>();

                if (!addPermission(permissionsList,  android.Manifest.permission.INTERNET))
                    permissionsNeeded.add("Internet Access");

                if (permissionsList.size() > 0) {

                    if (permissionsNeeded.size() > 0 && onlyinternet) {
                        ActivityCompat.requestPermissions(itself, permissionsList.toArray(new String[permissionsList.size()]),
                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            return false;
                        }

                        ActivityCompat.requestPermissions(itself, permissionsList.toArray(new String[permissionsList.size()]),
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

                        return false;
                    }
                }

        return true;
        }

        /**
         * Adds the permission to the list when it is not granted; returns false only when it is
         * not granted and no rationale should be shown.
         */
        private boolean addPermission(List<String> permissionsList, String permission) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(permission);
                    // check for Rationale Option
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                        return false;
                    }

            return true;
            }

        /**
         * OK/Cancel dialog; Cancel has a null listener and just closes it.
         */
        private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
            new AlertDialog.Builder(GNMain.this)
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
            }

    /**
     * INTERNET starts as granted and is overwritten by any returned result. When granted, the
     * warning hides and the database, controls and built-in defaults are set up; ReloadDefaults(1)
     * replaces the saved settings that SetControls just loaded. A refusal shows the warning, which
     * requests again on tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted

                    findViewById(R.id.notenoughrights).setVisibility(View.GONE); // get rid of warning!
                    db = CreateDB();
                    SetControls(null);
                    ReloadDefaults(1);

                } else {

                    findViewById(R.id.notenoughrights).setVisibility(View.VISIBLE); // need to show warning!

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called at the end of onCreate; it has no body.
     */
    private void SetControlsToPermissions() {
    }
}
