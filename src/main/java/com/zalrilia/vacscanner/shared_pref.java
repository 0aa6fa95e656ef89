package com.zalrilia.vacscanner;

import android.content.Context;

public class shared_pref {
    private shared_pref instance = null;
    private final String SharedPrefileName = "hrmis";
    private Context _context;

    public shared_pref(Context context) {

        _context = context;
    }

    public void SaveKeyValue(String key, String value) {
        _context.getSharedPreferences(SharedPrefileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String GetKeyValue(String key) {
        return _context.getSharedPreferences(SharedPrefileName,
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
        SaveKeyValue("name", Name);
    }
    public void Saveloggedin(String password) {
        SaveKeyValue("Isloggedin", password);
    }
    public void SaveCurrentId(String password) {
        SaveKeyValue("CurrentID", password);
    }
    public void Savefullname(String password) {
        SaveKeyValue("fullname", password);
    }

    public void SaveDesgname(String password) {
        SaveKeyValue("Desgname", password);
    }

    public String loggeIn() {
        return GetKeyValue("Isloggedin");
    }

    public String CurrentID() {
        return GetKeyValue("CurrentID");
    }

    public String GetCreatedBy() {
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
