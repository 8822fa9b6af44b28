package com.brareza.armanwood;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brareza.armanwood.items.StickyPageItem;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.sun.net.httpserver.HttpServer;

import stubs.ShopApiStub;

/**
 * Base of the app's tests: runs them under Robolectric against the shop-API stand-in, which is
 * started once, in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    static HttpServer stub;

    @Before
    public void startStub() throws IOException {
        // The indeterminate progress views animate forever with unpaused frames.
        ShadowChoreographer.setPaused(true);
        if (stub == null)
            stub = ShopApiStub.start();
    }

    /** Runs the main looper until done holds (AsyncTask results arrive there), 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle(20);
        }
        idle(100);
    }

    /** Advances the main looper in frame-sized steps, so animations run through. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 20)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The screen the activity started last, or null. */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Stores a page tree: Furniture (1) with Chairs (2), and Decor (4). */
    static void storePages() {
        ArrayList<StickyPageItem> pages = new ArrayList<>();
        for (String[] p : new String[][]{{"1", "Furniture", "0"}, {"2", "Chairs", "1"}, {"4", "Decor", "0"}}) {
            StickyPageItem page = new StickyPageItem();
            page.setPageId(p[0]);
            page.setPageTitle(p[1]);
            page.setPageParent(p[2]);
            pages.add(page);
        }
        ((AppStarter) RuntimeEnvironment.getApplication()).appDB.savePages(pages);
    }

    /** Installs an app that views url. */
    static void addBrowser(String packageName, String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = packageName;
        browser.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }
}
