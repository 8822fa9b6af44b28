/*
 * Pins the behaviour of the static GC helpers and of JalaliCalendar through direct input and
 * output pairs: Persian digits and money, dates, URL and query building, config from assets,
 * preferences, validation, sizes, colours, HTML stripping, the checkout step view, layout lookup,
 * toasts and connectivity. Most calls take the application context from context(). Tests that need
 * state write preferences or the app's timeZone first, and the later assertions in the same test
 * depend on those writes.
 */
package com.brareza.armanwood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareza.armanwood.customclasses.GC;
import com.brareza.armanwood.tools.JalaliCalendar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class GcHelpersTest extends ShopTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void persianDigitsAndMoney() {
        // ASCII digits become Persian digits and "." is kept, while the Arabic decimal separator
        // becomes an Arabic comma; empty input gives "".
        assertEquals("۱۲۳.۴۵", GC.toPersianNumber("123.45"));
        assertEquals("۳،۵", GC.toPersianNumber("3٫5"));
        assertEquals("", GC.toPersianNumber(""));
        // Money groups thousands with "," and rounds fractions (12.6 becomes 13); text that is not
        // a number only has its digits converted.
        assertEquals("۱,۲۳۴,۵۶۷", GC.toPersianMoney("1234567"));
        assertEquals("۱۳", GC.toPersianMoney("12.6"));
        assertEquals("free ۲", GC.toPersianMoney("free 2"));
    }

    @Test
    public void jalaliDates() {
        // Each case is year, 0-based month, day and the expected Jalali date with a 1-based month.
        // Worked trace of 2020-03-20: gy 420 gives 153402 days, plus 59 for January and February,
        // 1 for the leap year and 19 for the day, making 153481. Minus 79 leaves 153402, which is
        // 12 cycles of 12053 (year 1375) with 8766 left; that is exactly 6 cycles of 1461 (year
        // 1399) with 0 left, so the result is 1399/1/1.
        String[][] cases = {{"2020", "2", "20", "1399/1/1"}, {"2025", "2", "20", "1403/12/30"}, {"2025", "2", "21", "1404/1/1"},
                {"1979", "1", "11", "1357/11/22"}, {"2000", "0", "1", "1378/10/11"}, {"2026", "11", "16", "1405/9/25"}};
        for (String[] c : cases)
            assertEquals(c[3], JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(
                    Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]))).toString());

        Calendar noon = Calendar.getInstance();
        noon.set(2020, Calendar.MARCH, 20, 12, 30, 0);
        String seconds = String.valueOf(noon.getTimeInMillis() / 1000);
        // The input is epoch seconds as a string; mode 0 adds the time after a comma, and mode 1
        // gives the date only.
        assertEquals("۱۳۹۹/۱/۱, ۱۲:۳۰", GC.numberToDate(seconds, context(), 0));
        assertEquals("۱۳۹۹/۱/۱", GC.numberToDate(seconds, context(), 1));
        ((AppStarter) context()).timeZone = 3.5;
        assertEquals("۱۳۹۹/۱/۱, ۹:۰۰", GC.numberToDate(seconds, context(), 0));
    }

    @Test
    public void urlBuilders() {
        String api = context().getString(R.string.siteApiUrl);
        // The path is prefixed with the siteApiUrl resource; an empty session adds nothing, and a
        // session is joined with "?" or with "&" if the path already has a query.
        assertEquals(api + "products", GC.makeFullAddress("products", "", context()));
        assertEquals(api + "products?session=k", GC.makeFullAddress("products", "k", context()));
        assertEquals(api + "products?lang=fa&session=k", GC.makeFullAddress("products?lang=fa", "k", context()));
        assertEquals("a?x=1", GC.addParameterToAddress("a", "x", "1", context()));
        assertEquals("a?x=1&y=2", GC.addParameterToAddress("a?x=1", "y", "2", context()));

        HashMap<String, String> query = new HashMap<>();
        // An empty map gives "". Empty values such as order are dropped, "TRUE" becomes 1, "yes"
        // becomes 0, and the key ids is written as id. The output follows a fixed key order, not
        // the HashMap's order.
        assertEquals("", GC.makeQuery(query));
        query.put("page_id", "4");
        query.put("sort", "price");
        query.put("order", "");
        query.put("off", "TRUE");
        query.put("special", "yes");
        query.put("ids", "1,2");
        assertEquals("&sort=price&off=1&special=0&page_id=4&id=1,2", GC.makeQuery(query));

        // The value after "?q=" is encoded, with spaces as "+" and "&" as "%26"; an address that
        // starts with "?q=" comes back unchanged.
        assertEquals("search?q=red+chair%26x", GC.repeairQKey("search?q=red chair&x"));
        assertEquals("?q=red chair", GC.repeairQKey("?q=red chair"));
        assertEquals("a+b%26c", GC.repairKeys("a b&c"));

        // The uid is appended with the given separator only once a uid preference is stored.
        assertEquals("cart", GC.addUidToAddress(context(), "cart", "?"));
        GC.setStringPreference(context(), "uid", "u9");
        assertEquals("cart?uid=u9", GC.addUidToAddress(context(), "cart", "?"));

        int width = GC.getScreenWidth(context());
        // Bounds are the screen width divided by the column count, at least 160, rounded down to a
        // multiple of 160; for example, 1080 / 2 = 540 gives 480, and 100 columns give 160. The
        // image URL gets "_<bounds>x" before its extension.
        int bounds = Math.max(160, width / 2) / 160 * 160;
        assertEquals(bounds, GC.getScreenBounds(context(), 2));
        assertEquals(160, GC.getScreenBounds(context(), 100));
        assertEquals("http://s/img/a_" + bounds + "x.jpg", GC.makeImageUrlByDeviceWidth(context(), "http://s/img/a.jpg", 2));
    }

    @Test
    public void configIsReadFromAssets() {
        // A missing tag gives -1 for ints and "" for strings, but a missing attribute in an
        // existing tag gives null.
        assertFalse(GC.getBoolConfig(context(), "global_config", "category_products_show_all_products"));
        assertEquals(10, GC.getIntConfig(context(), "global_config", "number_item_page"));
        assertEquals(-1, GC.getIntConfig(context(), "no_such_tag", "number_item_page"));
        assertEquals("10", GC.getStringConfig(context(), "global_config", "number_item_page"));
        assertEquals("", GC.getStringConfig(context(), "no_such_tag", "x"));
        assertNull(GC.getStringConfig(context(), "global_config", "no_such_attribute"));

        // The home tag lists 5 item entries in order; an unknown tag gives an empty list and an
        // unknown name an empty map.
        List<HashMap<String, String>> home = GC.getItemsConfig(context(), "home");
        assertEquals(5, home.size());
        assertEquals("banners", home.get(0).get("type"));
        assertEquals("vertical", home.get(4).get("articles_type"));
        assertTrue(GC.getItemsConfig(context(), "no_such_tag").isEmpty());

        Map<String, String> brands = GC.getTagConfig(context(), "brands");
        assertEquals("border", brands.get("template"));
        assertTrue(GC.getTagConfig(context(), "no_such_name").isEmpty());
    }

    @Test
    public void preferences() {
        // Unset preferences return the given boolean default, "" for strings and 0 for ints and
        // longs.
        assertTrue(GC.getBooleanPreference(context(), "flag", true));
        GC.setBooleanPreference(context(), "flag", false);
        assertFalse(GC.getBooleanPreference(context(), "flag", true));
        assertEquals("", GC.getStringPreference(context(), "name"));
        GC.setStringPreference(context(), "name", "sara");
        assertEquals("sara", GC.getStringPreference(context(), "name"));
        assertEquals(0, GC.getIntPreference(context(), "count"));
        assertEquals(0L, GC.getLongPreference(context(), "time"));
        GC.setLongPreference(context(), "time", 1700000000000L);
        assertEquals(1700000000000L, GC.getLongPreference(context(), "time"));

        // A config tag counts as existing once any value is stored, but checks as true only for
        // "TRUE" among the values tried here.
        assertFalse(GC.checkConfigTagExist(context(), "showOffers"));
        assertFalse(GC.checkConfigTag(context(), "showOffers"));
        GC.setStringPreference(context(), "showOffers", "TRUE");
        assertTrue(GC.checkConfigTagExist(context(), "showOffers"));
        assertTrue(GC.checkConfigTag(context(), "showOffers"));
        GC.setStringPreference(context(), "showOffers", "no");
        assertFalse(GC.checkConfigTag(context(), "showOffers"));

        // The internal browser is on until internalBrowserStatus is stored as false.
        assertTrue(GC.internalBrowserIsActive(context()));
        GC.setBooleanPreference(context(), "internalBrowserStatus", false);
        assertFalse(GC.internalBrowserIsActive(context()));
    }

    @Test
    public void numbersAndEmails() {
        // Only unsigned ASCII decimals with digits on both sides of the point are numbers; Persian
        // digits are rejected.
        assertTrue(GC.isNum("12"));
        assertTrue(GC.isNum("12.5"));
        assertFalse(GC.isNum("12."));
        assertFalse(GC.isNum(".5"));
        assertFalse(GC.isNum("-3"));
        assertFalse(GC.isNum("۱۲"));
        // Uppercase addresses pass; an address with no dot after "@", a seven-letter last label or
        // a space is rejected.
        assertTrue(GC.isEmailValid("sara.k@shop.example.com"));
        assertTrue(GC.isEmailValid("SARA@SHOP.IR"));
        assertFalse(GC.isEmailValid("sara@shop"));
        assertFalse(GC.isEmailValid("sara@shop.museums"));
        assertFalse(GC.isEmailValid("sara shop@x.com"));
    }

    @Test
    public void sizes() {
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        // dpToPx rounds to the nearest pixel while pxToDp truncates, so converting back and forth
        // can lose a unit.
        assertEquals((int) (30 * density + 0.5f), GC.dpToPx(30));
        assertEquals((int) (301 / density), GC.pxToDp(301));
        assertEquals(333, GC.getDynamicThumbWidthInPx(300, true, 20, 1080));
        assertEquals(353, GC.getCategoryThumbWidth(300, 20, 1080));
        assertEquals(GC.pxToDp(GC.getScreenWidth(context())), GC.getScreenWidthInDIP(context()));
    }

    @Test
    public void colours() {
        float[] hsv = new float[3];
        // makeColorDark multiplies the HSV value by 0.8 (0x99/255 = 0.6 becomes 0.48) and sets
        // alpha to fully opaque.
        Color.colorToHSV(GC.makeColorDark(0x80336699), hsv);
        assertEquals(0.6f * 0.8f, hsv[2], 0.01f);
        assertEquals(0xFF, Color.alpha(GC.makeColorDark(0x80336699)));
        // The existing alpha is scaled by the factor: 255 × 0.5 gives 128 and 128 × 0.5 gives 64.
        assertEquals(Color.argb(128, 0x11, 0x22, 0x33), GC.getColorWithAlpha(0xFF112233, 0.5f));
        assertEquals(Color.argb(64, 0x11, 0x22, 0x33), GC.getColorWithAlpha(0x80112233, 0.5f));
        // getSelectedItemDrawable is given a launched activity rather than the application
        // context.
        Activity screen = launch(Cart.class, new android.content.Intent());
        assertNotNull(GC.getSelectedItemDrawable(screen));
    }

    @Test
    public void htmlText() {
        // Each tag and each entity becomes one space; text up to an unmatched ">" counts as a tag,
        // and an unclosed "<" tag ends at the line break.
        assertEquals(" Hi  there ", GC.removeHtml("<p>Hi</p>&nbsp;there&amp;"));
        assertEquals(" tail", GC.removeHtml("cut off tag>tail"));
        assertEquals(" a", GC.removeHtml("<b\na"));
        // The body is wrapped in an HTML page whose head links global.css.
        String page = GC.makeHtml("<p>x</p>").toString();
        assertTrue(page.startsWith("<HTML ><HEAD>"));
        assertTrue(page.contains("href=\"global.css\""));
        assertTrue(page.endsWith("<body><p>x</p></body></HTML>"));
    }

    @Test
    public void showScoreDrawsTheCheckoutSteps() {
        LinearLayout holder = new LinearLayout(context());
        // Step 2 of 4 yields 4 step views and 3 connectors, 7 children in all; the done step 1
        // shows an icon, step 2 shows the Persian digit two, and no fourth connector exists.
        GC.showScore(context(), 2, 4, holder);
        ViewGroup score = holder.findViewById(R.id.payment_score);
        assertEquals(4 + 3, score.getChildCount());
        ViewGroup first = (ViewGroup) ((ViewGroup) score.findViewById(R.id.scoreNumber1)).getChildAt(0);
        assertTrue(((ViewGroup) first.getChildAt(0)).getChildAt(0) instanceof ImageView);
        assertEquals("بررسی سبد", ((TextView) first.getChildAt(1)).getText().toString());
        ViewGroup second = (ViewGroup) ((ViewGroup) score.findViewById(R.id.scoreNumber2)).getChildAt(0);
        assertEquals("۲", ((TextView) ((ViewGroup) second.getChildAt(0)).getChildAt(0)).getText().toString());
        assertNotNull(score.findViewById(R.id.scoreConnector3));
        assertNull(score.findViewById(R.id.scoreConnector4));
    }

    @Test
    public void templateLayouts() {
        // Template names map to layouts, with unknown names falling back to infinity_template1.
        assertEquals(R.layout.infinity_template1, GC.getXmlId1("normal"));
        assertEquals(R.layout.infinity_template5, GC.getXmlId1("border"));
        assertEquals(R.layout.infinity_template3, GC.getXmlId1("box_in_body"));
        assertEquals(R.layout.infinity_template4, GC.getXmlId1("box_in_head"));
        assertEquals(R.layout.infinity_template7, GC.getXmlId1("special"));
        assertEquals(R.layout.infinity_template8, GC.getXmlId1("box_in_all"));
        assertEquals(R.layout.widget_header5, GC.getXmlId1("article"));
        assertEquals(R.layout.infinity_template1, GC.getXmlId1("unknown"));
        // Numeric ids 0 to 10 map to layouts; 0 and 10 give template1, while 8 and 9 reuse
        // template5.
        int[] expected = {R.layout.infinity_template1, R.layout.infinity_template1, R.layout.infinity_template2,
                R.layout.infinity_template3, R.layout.infinity_template4, R.layout.infinity_template5,
                R.layout.infinity_template6, R.layout.infinity_template7, R.layout.infinity_template5,
                R.layout.infinity_template5, R.layout.infinity_template1};
        for (int id = 0; id < expected.length; id++)
            assertEquals(expected[id], GC.getXmlId(id));
    }

    @Test
    public void toastAndOnlineState() {
        GC.makeToast(context(), "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // The device counts as online only with a connected active network; a disconnected network
        // or no network at all gives false.
        assertTrue(GC.deviceIsOnline(context()));
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(GC.deviceIsOnline(context()));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(GC.deviceIsOnline(context()));
    }
}
