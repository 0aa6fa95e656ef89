/*
 * Login screen: a click sends the typed username and password to server_calls.LogIn. On success it
 * saves them in shared_pref with the returned token and a "true" logged-in flag, then opens
 * MainActivity. A refused pair and any other failure each show their own toast and leave the user
 * on this screen.
 */
package com.zalrilia.vacscanner;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrilia.vacscanner.Api.Models.login;
import com.zalrilia.vacscanner.Api.server_calls;

public class login_activity extends AppCompatActivity {
    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // server_calls reads base_url through this context, so it must be set before the first
        // login request can be built.
        app_controller.getInstance().context = this;
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(v -> {
            // The fields are read at click time, and the callback captures these values, so the
            // saved credentials are exactly the ones that were sent.
            String user = username.getText().toString(), pass = password.getText().toString();
            server_calls.getInstance().LogIn(user, pass, new server_calls.OnLoginResult() {
                @Override
                public void onLoggedIn(login data) {
                    shared_pref pref = new shared_pref(getApplicationContext());
                    pref.SaveCredentials(user, pass, data.getAccessToken(), user);
                    pref.Saveloggedin("true");
                    Intent i = new Intent(login_activity.this, MainActivity.class);
                    startActivity(i);
                }

                @Override
                public void onLoginFailed() {
                    Toast.makeText(login_activity.this, "Invalid username or password", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestFailed(int errorcode, String response) {
                    Toast.makeText(login_activity.this, "Login failed, please try again", Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
