package com.brareza.armanwood;

import android.support.v7.app.AppCompatActivity;

import com.brareza.armanwood.customclasses.DBHelper;
import com.brareza.armanwood.customviews.TypefacedTextView;

public class AppBaseActivity extends AppCompatActivity {

    /**
     * Brings the session stored by GC.signInDone, signOut and clearSession into AppStarter.
     */
    public void signOperation() {
        AppStarter app = (AppStarter) getApplication();
        DBHelper db = app.appDB;
        app.signIn = db.getInfo(9).equals("1");
        app.privateKey = db.getInfo(11);
        app.userNickName = db.getInfo(12);
        app.basketSession = db.getInfo(14);
        String basketCount = db.getInfo(15);
        app.basketCount = basketCount.isEmpty() ? 0 : Integer.parseInt(basketCount);
    }

    /**
     * The whole content of a screen that only shows the title it was opened with.
     */
    protected void showTitle(String title) {
        TypefacedTextView text = new TypefacedTextView(this);
        text.setText(title);
        setContentView(text);
    }
}
