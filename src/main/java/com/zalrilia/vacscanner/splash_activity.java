/*
 * Shows the splash layout, waits one second on the main thread, then routes the user, or offers to
 * open system settings when no network is reported. Routing depends on the stored login flag: when
 * it is "true", it logs in again with the saved username and password to refresh the token, going
 * to MainActivity on success and to login_activity with the flag cleared on any failure; otherwise
 * it goes straight to login_activity. Returning from settings recreates the activity, so the whole
 * check runs again.
 */
package com.zalrilia.vacscanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrilia.vacscanner.Api.Models.app_version;
import com.zalrilia.vacscanner.Api.Models.login;
import com.zalrilia.vacscanner.Api.server_calls;

public class splash_activity extends AppCompatActivity {
app_version ap = new app_version();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app_controller.getInstance().context = this;
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper runs the dialog and navigation on the UI thread after a 1000
        // ms delay.
        handler.postDelayed(() -> {
            if (isNetworkAvailable()) {
                ProceedNext();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("No internet Connection!");
                alertDialog.setMessage("Turn on?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0))
                        .setNegativeButton("No", (dialog, which) -> {
                            // Declining finishes this activity together with every activity
                            // beneath it in the task that shares its affinity.
                            dialog.cancel();
                            finishAffinity();
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }

        }, 1000);

    }
    private Boolean isNetworkAvailable() {
        // Using ConnectivityManager to check for Network Connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so routing proceeds before the
        // connection completes.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the settings launch above; resultCode is not checked, and recreate
        // reruns onCreate with its delayed check.
        if (requestCode == 0) {
            recreate();
        }
    }
    void ProceedNext(){

        final shared_pref pref = new shared_pref(getApplicationContext());
        if( new shared_pref(splash_activity.this).loggedIn() != null && new shared_pref(splash_activity.this).loggedIn().equals("true")  ){
            server_calls.getInstance().LogIn(pref.GetLoggedInUser(), pref.GetLoggedInPassword(), new server_calls.OnLoginResult() {
                @Override
                public void onLoggedIn(login data) {
                    // The saved username is also passed as the Name argument, so the name later
                    // read by GetFullname becomes the username.
                    new shared_pref(getApplicationContext()).SaveCredentials( pref.GetLoggedInUser(), pref.GetLoggedInPassword(), data.getAccessToken(), pref.GetLoggedInUser() );
                    Intent i = new Intent(splash_activity.this, MainActivity.class);
                    startActivity(i);
                }

                @Override
                public void onLoginFailed() {
                    // Both failure paths reset the flag to "false", so the next launch skips the
                    // automatic login and opens login_activity directly.
                    pref.Saveloggedin("false");
                    Intent i = new Intent(splash_activity.this, login_activity.class);
                    startActivity(i);
                }

                @Override
                public void onRequestFailed(int errorcode,String response) {
                    pref.Saveloggedin("false");
                    Intent i = new Intent(splash_activity.this, login_activity.class);
                    startActivity(i);
                }
            });

        }else {
            Intent i = new Intent(this, login_activity.class);
            startActivity(i);

        }

    }

}
