package com.fenbetor.dukhbhanjanisahib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenbetor.dukhbhanjanisahib.WepApiFiles.CallWebService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import webapi.WebApiServer;

public class WebApiTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path settings;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        settings = folder.newFile("settings.properties").toPath();
        server = WebApiServer.start(8765, settings);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A new process: GlobalVariables.onCreate asks the web API, which serves this settings file. */
    private void startApp(String settingsFile, String servedTitle) throws Exception {
        Files.writeString(settings, settingsFile + "\nMessageTitle=" + servedTitle + "\n");
        Field instance = CallWebService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        for (int i = 0; i < 100 && !servedTitle.equals(prefs().getString("MessageTitleFromWebApi", null)); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void servedSettingsLandInThePreferencesAndFollowTheFile() throws Exception {
        startApp("BannerAdId=b1\nInterstitialAdId=i1\nGoogleBannerAdId=g1\nGoogleInterstitialAdId=gi1\n"
                + "IsShowMessage=N\nMessageBody=Body\nIsUpdateRequired=true\nCurrentVersion=1.0\nUpdateUrl=https://example.com/u", "First");
        assertEquals("First", prefs().getString("MessageTitleFromWebApi", null));
        assertEquals("b1", prefs().getString("BannerAdIdFromWebApi", null));
        assertEquals("i1", prefs().getString("InterstitialAdIdFromWebApi", null));
        assertEquals("g1", prefs().getString("GoogleBannerAdIdFromWebApi", null));
        assertEquals("gi1", prefs().getString("GoogleInterstitialAdIdFromWebApi", null));
        assertEquals("N", prefs().getString("IsShowMessageFromWebApi", null));
        assertEquals("Body", prefs().getString("MessageBodyFromWebApi", null));
        assertTrue(prefs().getBoolean("IsUpdateRequiredFromWebApi", false));
        assertEquals("1.0", prefs().getString("CurrentVersionFromWebApi", null));
        assertEquals("https://example.com/u", prefs().getString("UpdateUrlFromWebApi", null));

        startApp("BannerAdId=b2", "Second");
        assertEquals("Second", prefs().getString("MessageTitleFromWebApi", null));
        assertEquals("b2", prefs().getString("BannerAdIdFromWebApi", null));
    }

    @Test
    public void messageItemShowsOnlyWhenTheServerSaysSoAndOpensTheMessage() throws Exception {
        startApp("IsShowMessage=N", "Hidden");
        Toolbar toolbar = openReader().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.notification).isVisible());

        startApp("IsShowMessage=Y\nMessageBody=Served body", "Served title");
        toolbar = openReader().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.notification).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.notification, 0);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Served title", DialogsTest.customTitle(message));
        assertEquals("Served body", ((TextView) shadowOf(message).getView()).getText().toString());
    }

    @Test
    public void updateDialogOnlyForAnotherVersionAndUpdateNowOpensTheServedUrl() throws Exception {
        startApp("IsUpdateRequired=true\nCurrentVersion=1.0", "Same version");
        openReader();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        startApp("IsUpdateRequired=true\nCurrentVersion=2.0\nUpdateUrl=https://example.com/new", "New version");
        MainActivity reader = openReader();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New update available!", DialogsTest.customTitle(update));
        DialogsTest.press(update, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.com/new", store.getDataString());
    }
}
