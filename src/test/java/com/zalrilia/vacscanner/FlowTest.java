/*
 * Walks the splash screen, login and dashboard against the backend that AppTest starts. It covers
 * a missing network, a saved login that the backend accepts or refuses, a login by hand, and the
 * dashboard's animation, exit prompt and welcome line. saveLogin writes what a successful login
 * would leave behind, but with the old token "old", so a restart has to log in again to get a
 * token that works.
 */
package com.zalrilia.vacscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, logging in and the dashboard. */
public class FlowTest extends AppTest {
    /**
     * Class name of the activity that the splash screen starts after its delay and any login
     * request it makes.
     */
    private static String startsNext(splash_activity splash) throws InterruptedException {
        return next(splash).getComponent().getClassName();
    }

    private static void saveLogin(String password) {
        shared_pref pref = new shared_pref(context());
        // "old" is never issued by the backend, so only a fresh login replaces it with a usable
        // token.
        pref.SaveCredentials("worker", password, "old", "worker");
        pref.Saveloggedin("true");
    }

    @Test
    public void startWithoutNetworkOffersSettingsOrExit() throws Exception {
        // A null active network makes the app see itself as offline.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash_activity splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No internet Connection!", shadowOf(dialog).getTitle());
        // The positive button opens the system settings for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        splash_activity shown = splash;
        // shown is an effectively final copy, needed because splash is reassigned below and the
        // lambda cannot capture it.
        assertEquals(Settings.ACTION_SETTINGS, until(() -> shadowOf(shown).getNextStartedActivityForResult()).intent.getAction());

        // A second launch shows the same dialog, and its negative button closes the splash screen.
        splash = launch();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(until(splash::isFinishing));
    }

    @Test
    public void startWithSavedLoginLogsInAgain() throws Exception {
        saveLogin(PASSWORD);
        assertEquals(MainActivity.class.getName(), startsNext(launch()));
        // The splash screen logged in again with the saved pair and stored a new token in place of
        // "old".
        assertTrue(!"old".equals(new shared_pref(context()).GetKeyValue("token")));
    }

    @Test
    public void startWithRefusedSavedLoginOpensLogin() throws Exception {
        saveLogin("wrong");
        assertEquals(login_activity.class.getName(), startsNext(launch()));
        // A refused saved login also resets the flag to "false", so the next start asks again.
        assertEquals("false", new shared_pref(context()).loggedIn());
    }

    @Test
    public void logInReachesWelcomeAndIsKeptForTheNextStart() throws Exception {
        MainActivity main = dashboard();
        assertEquals("Welcome, worker", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // The login that dashboard() saved sends the next start straight to MainActivity.
        assertEquals(MainActivity.class.getName(), startsNext(launch()));
    }

    @Test
    public void refusedLogInStaysWithAMessage() throws Exception {
        login_activity login = logIn("wrong");
        assertEquals("Invalid username or password", until(ShadowToast::getTextOfLatestToast));
        // No activity starts after a refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void dashboardAnimatesAndAsksBeforeExit() throws Exception {
        MainActivity main = dashboard();
        // The background's frame animation is already running once setup finishes.
        assertTrue(((AnimationDrawable) main.findViewById(R.id.root_layout).getBackground()).isRunning());
        main.onBackPressed();
        // The exit prompt is an AppCompat AlertDialog, whose title sits under androidx.appcompat's
        // alertTitle id.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Exit Application?", title.getText().toString());
    }

    @Test
    public void dashboardWithoutLoginHasNoWelcome() {
        // Started directly, without logging in, so there is no user name to welcome.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.title).getVisibility());
    }
}
