package com.brareza.armanwood;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.brareza.armanwood.customclasses.DBHelper;

/**
 * Application-wide state that the screens and GC read and write: the database, the session and
 * basket, and the sizes and view mode remembered while the app runs.
 */
public class AppStarter extends Application {
    public DBHelper appDB;
    public String categoryViewStatus = "single";
    public int[] thumbImage = new int[3];
    public float[] thumbArticlesImage = new float[3];
    public int basketCount = 0;
    public String basketSession = "";
    public boolean signIn = false;
    public String privateKey = "";
    public String userNickName = "";
    public String activeAddressId = "";
    public String paymentMethodId = "";
    public double timeZone = 0;
    public String dynamicConfigXml;
    public String appVersion = "";
    private Typeface fontLite;

    @Override
    public void onCreate() {
        super.onCreate();
        appDB = new DBHelper(this);
        fontLite = Typeface.create("sans-serif-light", Typeface.NORMAL);
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public Typeface getFontLite() {
        return fontLite;
    }
}
