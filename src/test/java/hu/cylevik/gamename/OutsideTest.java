/*
 * Drives the activity through its About, Help, activation and no-ads menus, its ad frame and its
 * HTTP form helper, and checks the results in dialogs, toasts, started intents and the default
 * shared preferences. The HostTest helpers menu, dialog, press and toast act on the shared main
 * activity and controller. A test that needs a fresh start tears the activity down and calls
 * launch. BillingClient.grantPurchaseForTest decides whether a purchase exists, and postData is
 * checked against a local JDK HTTP server.
 */
package hu.cylevik.gamename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** Jobs 13-16, 20 and 22: about, help, activation, billing, ads and posting a form. */
public class OutsideTest extends HostTest {

    /**
     * The flags asserted below are read with the opposite default, so a missing key fails the
     * assertion just as a wrong stored value does.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(main);
    }

    private FrameLayout ad() {
        return main.findViewById(R.id.ad);
    }

    private String text(AlertDialog dialog, int id) {
        return ((TextView) shadowOf(dialog).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aboutAndHelpShowTheirTextsAndDonateOpensTheBrowser() {
        menu(R.id.action_about);
        AlertDialog about = dialog();
        // Both sides go through Html.fromHtml and toString, so markup is dropped before the raw
        // resource and the shown text are compared.
        assertEquals(Html.fromHtml(GNCommon.readRawTextFile(R.raw.legal)).toString(), text(about, R.id.legal_text));
        assertTrue(text(about, R.id.info_text).contains("\nv1.0 (Build 1)"));
        // The negative button is the donate button: it starts an ACTION_VIEW intent, which
        // getNextStartedActivity hands back once.
        press(about, DialogInterface.BUTTON_NEGATIVE);
        Intent donate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertEquals("http://www.donate.example/donate.php?id=437", donate.getDataString());

        menu(R.id.action_help);
        assertEquals(Html.fromHtml(GNCommon.readRawTextFile(R.raw.help)).toString(), text(dialog(), R.id.help_text));
        assertTrue(text(dialog(), R.id.help_text).length() > 20);
    }

    @Test
    public void activationShowsTheKeyAndRefusesAWrongCode() {
        menu(R.id.action_about);
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog activate = dialog();
        assertEquals(prefs().getString("pref_actkey", null), text(activate, R.id.actkey));
        assertEquals(6, text(activate, R.id.actkey).length());
        ((EditText) shadowOf(activate).getView().findViewById(R.id.actcode)).setText("");
        press(activate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.err_invalidcode), toast());
        assertFalse(prefs().getBoolean("pref_activated", true));
    }

    @Test
    public void noAdsIsUnpaidUntilTheStoreSaysBought() throws Exception {
        menu(R.id.action_noads);
        assertFalse(prefs().getBoolean("gamename_noads", true));
        assertTrue(ad().getChildAt(0) instanceof AdView);

        // Adds the product to BillingClient's static bought set, so the next purchase flow reports
        // OK instead of USER_CANCELED.
        BillingClient.grantPurchaseForTest(GNBilling5.SKU_NOADS);
        menu(R.id.action_noads);
        assertTrue(prefs().getBoolean("gamename_noads", false));
        // After a full teardown and a new launch, the banner must be hidden by the stored flag,
        // read on the new start.
        controller.pause().stop().destroy();
        launch();
        assertEquals(View.GONE, ad().getVisibility());
    }

    @Test
    public void adBannerStaysAfterAConfigurationChange() {
        assertEquals(View.VISIBLE, ad().getVisibility());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(main.getResources().getConfiguration()));
        assertEquals("land", main.screenorientation);
        assertEquals(View.VISIBLE, ad().getVisibility());
        assertTrue(ad().getChildAt(ad().getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void legacyBillingHelperReadsTheInventory() {
        // Seeds the flag as true, so the first helper must actively clear it when the inventory
        // holds no purchase.
        prefs().edit().putBoolean("gamename_noads", true).commit();
        new GNBilling(main, 0);
        assertFalse(prefs().getBoolean("gamename_noads", true));
        IabHelper.grantPurchaseForTest(GNBilling.SKU_NOADS, GNBilling.SKU_NOADS);
        new GNBilling(main, 0);
        assertTrue(prefs().getBoolean("gamename_noads", false));
        assertEquals(View.GONE, ad().getVisibility());
    }

    @Test
    public void postDataSendsTheFormAndReturnsTheReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/form", exchange -> {
            // Echoes the request body after "got " and answers 405 to anything but POST.
            byte[] reply = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 200 : 405, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // Form encoding turns the space into + and the & into %26, so the echoed body is
            // name=Ann+Lee%26Co.
            List<NameValuePair> form = Collections.singletonList(new BasicNameValuePair("name", "Ann Lee&Co"));
            assertEquals("got name=Ann+Lee%26Co", main.gnc.postData(url + "/form", form));
            // No context handles /missing, so the server answers 404 and postData yields an empty
            // string.
            assertEquals("", main.gnc.postData(url + "/missing", form));
        } finally {
            // Stopped in finally so that a failed assertion still frees the port; 0 means no wait
            // for open exchanges.
            server.stop(0);
        }
    }
}
