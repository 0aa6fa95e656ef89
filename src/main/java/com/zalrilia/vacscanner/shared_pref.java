/*
 * Wraps one private SharedPreferences file holding login and profile strings: each getter or
 * setter reads or writes a single key, and keys never saved read as null. An instance holds only a
 * context, so any number may be created and all share the same file.
 */
package com.zalrilia.vacscanner;

import android.content.Context;

public class shared_pref {
    private shared_pref instance = null;
    private final String SharedPrefFileName = "hrmis";
    private Context _context;

    public shared_pref(Context context) {

        _context = context;
    }

    public void SaveKeyValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate GetKeyValue already sees the new value.
        _context.getSharedPreferences(SharedPrefFileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String GetKeyValue(String key) {
        return _context.getSharedPreferences(SharedPrefFileName,
                Context.MODE_PRIVATE).getString(key, null);
    }

    public String GetLoggedInUser() {
        return GetKeyValue("username");
    }

    public String GetLoggedInPassword() {
        return GetKeyValue("password");
    }

    public void SaveCredentials( String username, String password, String AccessToken, String Name ) {
        SaveKeyValue("isLoggedIn", "true");
        SaveKeyValue("username", username);
        SaveKeyValue("password", password);
        SaveKeyValue("token", AccessToken);
        // The token saved here is read back by GetAuthorization, and name by GetFullname.
        SaveKeyValue("name", Name);
    }
    public void Saveloggedin(String value) {
        SaveKeyValue("Isloggedin", value);
    }
    public void SaveCurrentId(String value) {
        SaveKeyValue("CurrentID", value);
    }
    public void Savefullname(String value) {
        SaveKeyValue("fullname", value);
    }

    public void SaveDesgname(String value) {
        SaveKeyValue("Desgname", value);
    }

    public String loggedIn() {
        return GetKeyValue("Isloggedin");
    }

    public String CurrentID() {
        return GetKeyValue("CurrentID");
    }

    public String GetAuthorization() {
        // With no token stored this returns the text "bearer null", because concatenating a null
        // string appends "null".
        return "bearer " + GetKeyValue("token");
    }

    public String GetFullname() {
        return GetKeyValue("name");
    }
    public String GetDesgname() {
        return GetKeyValue("Desgname");
    }

    public String Getrole() {
        return GetKeyValue("role");
    }
}
