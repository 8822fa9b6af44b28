/*
 * Static helpers used across the app's screens: Persian digit and money formatting, dp/px and grid
 * sizing math, URL and query building, screen routing, shared-preference access, and reading
 * settings from a config XML. Navigation starts in gotoPageByInfo, which picks an activity from an
 * item's page and bind types and otherwise falls back to gotoWebAddress, which in turn picks a
 * custom tab or urlChooser. The session helpers signInDone, signOut and clearSession write the
 * same values to the AppStarter application object and, through DBHelper.updateInfo, to the
 * database, so the two stay in step. Each config reader opens either the AppStarter
 * dynamicConfigXml string or the bundled config.xml asset, chosen by the get_config_from_net
 * boolean resource, and scans it from the start on every call.
 */
package com.brareza.armanwood.customclasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brareza.armanwood.AppStarter;
import com.brareza.armanwood.Article;
import com.brareza.armanwood.CategoryProducts;
import com.brareza.armanwood.HtmlPagesShow;
import com.brareza.armanwood.ProductPage;
import com.brareza.armanwood.R;
import com.brareza.armanwood.ShowCategory;
import com.brareza.armanwood.customviews.CustomTabActivityHelper;
import com.brareza.armanwood.customviews.TypefacedTextView;
import com.brareza.armanwood.items.SiteUserItem;
import com.brareza.armanwood.tools.JalaliCalendar;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GC {
    /**
     * Indexed by digit value, so persianNumbers[7] is the Persian seven; toPersianNumber and
     * toPersianMoney both look digits up here.
     */
    private static String[] persianNumbers = new String[]{"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};
    public static mimimumFields minFields;
    public static boolean databaseUpdateStatus = false;
    public static int notificationId = 0;
    public static long TwoWeek = 1209600;

    /**
     * A connecting network counts as online, so true does not mean a request can succeed yet.
     */
    public static boolean deviceIsOnline(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Walks the string one char at a time: ASCII digits become the Persian digit at the same
     * index, the Arabic decimal separator becomes an Arabic comma, and every other char is copied
     * as is, so in "12.5" the ASCII dot is kept and only the digits change; empty input returns
     * "".
     */
    public static String toPersianNumber(String input) {
        String result = "";
        if (input.length() == 0)
            return result;

        int nCount = input.length();
        for (int i = 0; i < nCount; i++) {
            char ch = input.charAt(i);
            if ('0' <= ch && ch <= '9') {
                int number = Integer.parseInt(String.valueOf(ch));
                result += persianNumbers[number];
            } else if (ch == '٫') {
                result += "،";
            } else
                result += ch;
        }
        return result;
    }

    /**
     * Groups thousands before converting digits, so "1234567" becomes "1,234,567" and then Persian
     * digits, when the default locale groups with ','. Separators come from the default locale's
     * symbols and are copied unchanged, except for the Arabic decimal separator.
     */
    public static String toPersianMoney(String amount) {
        String result = "";
        String farsi = "";
        try {
            // The pattern has no fraction digits, so DecimalFormat rounds to a whole number in its
            // default HALF_EVEN mode: 2.5 gives 2, 3.5 gives 4, and 1234567.6 gives 1,234,568.
            DecimalFormat format = new DecimalFormat("#,###,###");
            double double_number = Double.parseDouble(amount);
            farsi = format.format(double_number);
        } catch (Exception e) {
            farsi = amount;
        }
        if (farsi.length() == 0)
            return result;

        int nCount = farsi.length();
        for (int i = 0; i < nCount; i++) {
            char ch = farsi.charAt(i);
            if ('0' <= ch && ch <= '9') {
                int number = Integer.parseInt(String.valueOf(ch));
                result += persianNumbers[number];
            } else if (ch == '٫') {
                result += "،";
            } else
                result += ch;
        }
        return result;
    }

    /**
     * Renders basket_layout off-screen into a bitmap, so a count badge can be used wherever a
     * Drawable is expected; backgroundImageId becomes the view's background before the snapshot.
     */
    public static Drawable buildCounterDrawable(Context context, int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.basket_layout, null);
        view.setBackgroundResource(backgroundImageId);

        // A zero count hides the count view entirely instead of showing a Persian zero.
        if (count == 0) {
            View counterTextPanel = view.findViewById(R.id.count);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TypefacedTextView textView = (TypefacedTextView) view.findViewById(R.id.count);
            textView.setText(GC.toPersianNumber(String.valueOf(count)));
        }

        // The view was inflated without a parent, so it has no size until it is measured with
        // UNSPECIFIED specs, which gives its wrap size, and laid out at that size; the drawing
        // cache read below needs that size.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Divides by the system display density and truncates: 1080 px at density 3.0 gives 360, and
     * 100 px at 2.625 gives 38 (38.09 cut down). Resources.getSystem() needs no Context.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) (px / displayMetrics.density);
        return dp;
    }

    /**
     * Adds 0.5 before the int cast to round to nearest: 30 dp at density 2.625 is 78.75, plus 0.5
     * is 79.25, giving 79 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Fits as many slots of thumbWidth plus one minInterval gap as the screen allows after a
     * leading gap, then spreads the leftover pixels over them. For thumbWidth 100, minInterval 10
     * and screenWidth 720: w is 710, d is 110, i = 6 thumbs fit, j = 50 px are left, a = 8 px per
     * thumb, b = 2 px remain, c = 0.33 rounds to 0, so the result is 108.
     */
    public static int getDynamicThumbWidthInPx(int thumbWidth, boolean increase, int minInterval, int screenWidth) {
        int w = screenWidth - minInterval;
        int d = thumbWidth + minInterval;
        int j = w % d;
        int i = w / d;

        // When not even one slot fits, i is 0 and this integer division throws
        // ArithmeticException.
        int a = j / i;
        int b = j % i;
        // Because b is less than i, c is below 1, so Math.round adds at most one pixel, and only
        // when b is at least half of i.
        float c = (float) b / i;

        return thumbWidth + a + Math.round(c);
    }

    /**
     * Same spreading as getDynamicThumbWidthInPx, but each slot is thumbWidth alone with no gap of
     * its own. For thumbWidth 100, minInterval 10 and screenWidth 720: w is 710, i is 7, j is 10,
     * a is 1, b is 3, c = 0.43 rounds to 0, so the result is 101.
     */
    public static int getCategoryThumbWidth(int thumbWidth, int minInterval, int screenWidth) {
        int w = screenWidth - minInterval;
        int j = w % thumbWidth;
        int i = w / thumbWidth;

        // A screen narrower than thumbWidth plus minInterval makes i zero, and this division
        // throws ArithmeticException.
        int a = j / i;
        int b = j % i;
        float c = (float) b / i;

        return thumbWidth + a + Math.round(c);
    }

    /**
     * Prefixes the siteApiUrl string resource and adds the session key with '?' or '&', depending
     * on whether address already holds a query. "products" with key "k1" gives siteApiUrl +
     * "products?session=k1", while "products?page=2" gives siteApiUrl +
     * "products?page=2&session=k1".
     */
    public static String makeFullAddress(String address, String privateKey, Context context) {
        boolean added = false;
        if (!address.contains("?")) {
            added = true;
        }
        String key = "";
        // An empty privateKey adds nothing, so the bare API address is returned; a null one throws
        // from isEmpty.
        if (!privateKey.isEmpty()) {
            key = key + (added ? "?session=" + privateKey : "&session=" + privateKey);
        }
        return context.getResources().getString(R.string.siteApiUrl) + address + key;
    }

    /**
     * Uses '?' for the first parameter and '&' for later ones, so "a?x=1" becomes "a?x=1&k=v". Key
     * and value are appended as given without URL encoding, and context is not read.
     */
    public static String addParameterToAddress(String address, String key, String value, Context context) {
        if (!address.contains("?")) {
            address = address + "?" + key + "=" + value;
        } else {
            address = address + "&" + key + "=" + value;
        }
        return address;
    }

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * String.matches needs the whole string to match, so "12" and "12.50" pass while "-3", ".5",
     * "12.", "1,000" and "" fail.
     */
    public static boolean isNum(String value) {
        //this regex means here must be numerical value
        String regex = "\\d+(?:\\.\\d+)?";
        if (value.matches(regex))
            return true;
        else
            return false;
    }

    /**
     * Builds one explicit VIEW intent for each activity that can open the URL, skipping this app's
     * own package so the link cannot come back into it. The first target becomes the chooser's
     * main intent and the rest go into EXTRA_INITIAL_INTENTS, so every other app is still offered.
     */
    public static void urlChooser(Context context, String url) {
        Uri webPage = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        final ArrayList<Intent> targetedIntens = new ArrayList<Intent>();
        String packageName = context.getPackageName();
        // Flag 0 returns every matching activity, not only those in the default category.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            String targetPkg = info.activityInfo.packageName;
            if (packageName.equalsIgnoreCase(targetPkg)) {
                continue;
            }
            Intent targetedIntent = new Intent(android.content.Intent.ACTION_VIEW);
            targetedIntent.setDataAndType(intent.getData(), intent.getType());
            targetedIntent.setPackage(intent.getPackage());
            targetedIntent.setComponent(new ComponentName(targetPkg, info.activityInfo.name));
            targetedIntens.add(targetedIntent);
        }
        // When only this app, or nothing, can handle the URL, the list is empty and nothing opens.
        if (targetedIntens.size() > 0) {
            try {
                intent = Intent.createChooser(targetedIntens.remove(0), context.getString(R.string.choose_activity_select_app_for_payment_msg));
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntens.toArray(new Parcelable[targetedIntens.size()]));
                // NEW_TASK lets the chooser start from a non-Activity context such as the
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                monitorLog("Error in Site Link");
            }
        }
    }

    /**
     * Routes a clicked item to a screen by itemPageType first and itemBindType second, all
     * compared ignoring case. "home" does nothing, "task" opens a product list filtered by brand
     * or search text, "page" opens HtmlPagesShow, and for other types bind type "2102" opens a
     * product or category while "2101" opens Article. Every screen started here gets backToHome
     * true; when no route applies, or any step throws, itemSiteLink goes to gotoWebAddress.
     */
    public static void gotoPageByInfo(Context context, String itemSiteLink, String itemPageType, String itemUniqueId, String itemBindId, String itemBindType, String itemPageTitle, String itemProductBrandId, String itemPageFunctionOnClick, String itemPageFunctionValue) {
        try {
            if (itemPageType.equalsIgnoreCase("home")) {
                return;
            } else if (itemPageType.equalsIgnoreCase("task")) {
                // A brand id wins over search: the list query becomes
                // "&sort=date&order=desc&brand_id=" plus the id, the leading '&' coming from
                // makeQuery.
                if (!itemProductBrandId.isEmpty()) {
                    Intent i = new Intent(context, CategoryProducts.class);
                    i.putExtra("order", "new");
                    i.putExtra("backToHome", true);
                    i.putExtra("pageTitle", itemPageTitle);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("sort", "date");
                    map.put("order", "desc");
                    String text = GC.makeQuery(map);
                    text += "&brand_id=" + itemProductBrandId;

                    i.putExtra("categoryUrlExtra", text);
                    context.startActivity(i);
                    return;
                } else if (itemPageFunctionOnClick.equalsIgnoreCase("search")) {
                    if (!itemPageFunctionValue.isEmpty()) {
                        Intent i = new Intent(context, CategoryProducts.class);
                        i.putExtra("order", "new");
                        i.putExtra("backToHome", true);
                        String productTitle = itemPageFunctionValue;
                        i.putExtra("pageTitle", productTitle);
                        // pageTitle was set before encoding, so the screen shows the raw text
                        // while only the URL copy is encoded. Any exception in this block,
                        // startActivity included, is swallowed and the method returns without the
                        // web fallback.
                        try {
                            productTitle = URLEncoder.encode(productTitle, "utf-8");

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("sort", "date");
                            map.put("order", "desc");
                            String text = GC.makeQuery(map);
                            text += "&q=" + productTitle;

                            i.putExtra("categoryUrlExtra", text);
                            context.startActivity(i);
                        } catch (Exception ee) {
                        }
                        return;
                    }
                }
                // Reached by "task" items that have no brand id and no non-empty search text.
                GC.gotoWebAddress(itemSiteLink, context);
            } else if (itemPageType.equalsIgnoreCase("page")) {
                Intent i = new Intent(context, HtmlPagesShow.class);
                i.putExtra("whichHtmlPage", "HtmlPage");
                i.putExtra("backToHome", true);
                i.putExtra("pageId", itemUniqueId);
                context.startActivity(i);
                return;
            } else {
                // Needs both the "2102" bind type and a non-empty itemUniqueId; other items go on
                // to the "2101" check or the web fallback.
                if (itemBindType.equalsIgnoreCase("2102") && !itemUniqueId.isEmpty()) {
                    boolean categoryContinue = true;
                    // A bind id that is neither empty nor "0" points at one product, and that
                    // route wins over the category one.
                    if (!itemBindId.isEmpty() && !itemBindId.equalsIgnoreCase("0")) {
                        Intent i = new Intent(context, ProductPage.class);
                        i.putExtra("uniqueId", itemBindId);
                        i.putExtra("backToHome", true);
                        i.putExtra("productTitle", itemPageTitle);
                        context.startActivity(i);
                        return;
                    } else {
                        //Ourput If Category Has A Page
                        int categoryHasParent = ((AppStarter) context.getApplicationContext()).appDB.getPagesCount(itemUniqueId);
                        if (categoryHasParent > 0)
                            categoryContinue = false;
                        //Output For Categories That Dont Have Children
                        if (categoryContinue) {
                            Intent i = new Intent(context, CategoryProducts.class);
                            i.putExtra("pageTitle", itemPageTitle);

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("sort", "date");
                            map.put("order", "desc");
                            String result = GC.makeQuery(map);
                            result += "&page_id=" + itemUniqueId;

                            i.putExtra("categoryUrlExtra", result);
                            i.putExtra("order", "new");
                            i.putExtra("backToHome", true);
                            context.startActivity(i);
                        } else {
                            Intent i = new Intent(context, ShowCategory.class);
                            i.putExtra("uniqueId", itemUniqueId);
                            i.putExtra("backToHome", true);
                            i.putExtra("categoryTitle", itemPageTitle);
                            context.startActivity(i);
                        }
                        return;
                    }
                } else if (itemBindType.equalsIgnoreCase("2101")) {
                    monitorLog("Articles Item Clicks: " + itemBindId);
                    Intent i = new Intent(context, Article.class);
                    i.putExtra("uniqueId", itemBindId);
                    i.putExtra("title", itemPageTitle);
                    i.putExtra("backToHome", true);
                    context.startActivity(i);
                    return;
                } else {
                    GC.gotoWebAddress(itemSiteLink, context);
                }
            }

        } catch (Exception ee) {
            // Any exception in the routes above, such as a null argument hitting equalsIgnoreCase
            // or isEmpty, lands here and opens the link in a browser instead.
            GC.gotoWebAddress(itemSiteLink, context);
            return;
        }

    }

    /**
     * Reads the version name of the installed package named in the call and keeps only the part
     * before the first dot: "45.0.2454.85" gives 45, which passes the >= 45 test, while "44.0"
     * fails. A missing package throws NameNotFoundException and a non-numeric major part throws
     * NumberFormatException; both are caught and give false.
     */
    public static boolean isSupportCustomTab(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.android.chrome", 0);
            String verName = pi.versionName;
            int version;
            if (verName.contains(".")) {
                int verInt = verName.indexOf('.');
                String num = verName.substring(0, verInt);
                verName = num;
            }
            version = Integer.valueOf(verName);
            if (version >= 45)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Scales only the HSV value channel by 0.8, so hue and saturation stay the same: white, with
     * value 1.0, becomes a grey with value 0.8. The one-argument HSVToColor sets alpha to 255, so
     * any transparency in color is dropped.
     */
    public static int makeColorDark(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // less bright;
        return Color.HSVToColor(hsv);
    }

    /**
     * Resolves selectableItemBackground from the context's current theme, so the result follows
     * that theme. The TypedArray is recycled after the drawable is taken out of it, and the
     * drawable stays usable after that.
     */
    public static Drawable getSelectedItemDrawable(Context context) {
        int[] attrs = new int[]{R.attr.selectableItemBackground /* index 0 */};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0 /* index */);
        ta.recycle();
        return drawableFromTheme;
    }

    /**
     * The order matters. Complete tags are replaced first, then a '<' left open until a line
     * break. Only after that does replaceFirst drop text up to a remaining '>', which by then can
     * only be a tag cut off at the start. Each removed part becomes a space, and "&amp;" also
     * becomes a space rather than '&'.
     */
    public static String removeHtml(String text) {
        // Example: "p>Hi <b>x</b>" first becomes "p>Hi  x " as both tags are replaced, then
        // replaceFirst turns the leading "p>" into a space, giving " Hi  x ". Since '.' does not
        // match a line break, each pattern works within one line.
        return text.replaceAll("<(.*?)\\>", " ").replaceAll("<(.*?)\\\n", " ").replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;", " ").replaceAll("&amp;", " ");
    }

    /**
     * Takes Unix seconds as a string and moves them back by the AppStarter timeZone value in
     * hours, multiplied before the int cast so 3.5 keeps its half hour as 12600 s. The fields are
     * read through a Calendar in the default zone and passed to JalaliCalendar. A non-numeric
     * string throws NumberFormatException to the caller.
     */
    public static String numberToDate(String seconds, Context context, int onlyDate) {
        long time = Long.parseLong(seconds);
        time -= ((int) (((AppStarter) context.getApplicationContext()).timeZone * 3600.0));
        Date date = new Date(time * 1000L); // *1000 is to convert seconds to milliseconds
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String dateText = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))).toString();
        // onlyDate 0 appends ", H:MM" with the minute padded to two digits and the hour not, so
        // 9:05 reads "9:05"; any other onlyDate gives the date alone, and the whole text then gets
        // Persian digits.
        dateText += (onlyDate == 0 ? (", " + cal.get(Calendar.HOUR_OF_DAY) + ":" + (cal.get(Calendar.MINUTE) < 10 ? "0" : "") + cal.get(Calendar.MINUTE)) : "");
        dateText = GC.toPersianNumber(dateText);
        return dateText;
    }

    /**
     * The script and stylesheet paths are relative, so they resolve against whatever base URL the
     * markup is loaded with; content is inserted without escaping.
     */
    public static StringBuilder makeHtml(String content) {
        return new StringBuilder()
                .append("<HTML ><HEAD>")
                .append("<script type=\"text/javascript\" src=\"bootstrap.js\"></script>")
                .append("<LINK href=\"global.css\" type=\"text/css\" rel=\"stylesheet\"/>")
                .append("<LINK href=\"theme.css\" type=\"text/css\" rel=\"stylesheet\"/>")
                .append("</HEAD><body>")
                .append(content)
                .append("</body></HTML>");
    }

    /**
     * Uses a custom tab only when all three checks pass: the internalBrowserStatus preference,
     * which counts as true when unset; a URL that starts with the site_address string; and
     * isSupportCustomTab. Every other link goes to urlChooser.
     */
    public static void gotoWebAddress(String WebUrl, Context context) {
        try {
            if (GC.internalBrowserIsActive(context) && WebUrl.startsWith(context.getString(R.string.site_address)) && isSupportCustomTab(context)) {
                CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
                customTabsIntent.setToolbarColor(context.getResources().getColor(R.color.colorPrimary));
                customTabsIntent.setSecondaryToolbarColor(context.getResources().getColor(R.color.colorPrimaryDark));
                CustomTabsIntent intent = customTabsIntent.build();

                // This path casts context to Activity; any other Context makes the cast throw, and
                // the empty catch below swallows it, so nothing opens.
                CustomTabActivityHelper.openCustomTab((Activity) context, intent, Uri.parse(WebUrl),
                        new CustomTabActivityHelper.CustomTabFallback() {
                            // Passed to CustomTabActivityHelper as the fallback; it opens the URI
                            // with a plain VIEW intent.
                            @Override
                            public void openUri(Activity activity, Uri uri) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        });
            } else {
                GC.urlChooser(context, WebUrl);
            }
        } catch (Exception ee) {

        }
    }

    /**
     * URL-encodes everything after the last "?q=" and leaves the head as it is: "search?q=red
     * chair" becomes "search?q=red+chair". The whole tail is encoded, so later parameters become
     * part of the search text, as "s?q=a&p=2" gives "s?q=a%26p%3D2". A match at index 0 is skipped
     * by the offset > 0 test.
     */
    public static String repeairQKey(String url) {
        String query = "?q=";
        int offset = url.lastIndexOf(query);
        if (offset > 0) {
            offset += query.length();
            String urlHead = url.substring(0, offset);
            String urlTail = url.substring(offset);
            try {
                urlTail = URLEncoder.encode(urlTail, "utf-8");
            } catch (Exception e) {
            }
            return urlHead + urlTail;
        }
        return url;
    }

    /**
     * Adds a row of countStep numbered circles joined by bars to linearLayout. step is 1-based:
     * steps before it show a done icon, step itself shows its number in its own colors, and later
     * steps are grey. countStep can be at most four, the length of titles, though the id and color
     * arrays have room for five.
     */
    public static void showScore(Context context, int step, int countStep, LinearLayout linearLayout) {
        String[] titles = new String[]{"بررسی سبد", "ارسال اطلاعات", "اطلاعات پرداخت", "تکمیل سفارش "};
        int[] roundColors = {0xFFFEB848, 0xFFFF843E, 0xFFC74866, 0xFF8E62BB, 0xFF39B54A};
        int[] gradiantColors = {0xFFFFAC3E, 0xFFF1734A, 0xFFAF477A, 0xFF8764CC, 0xFF287432};

        //fields
        int dps = GC.getScreenWidthInDIP(context);
        // Each step gets an equal share of the screen width in dp, or 80 when the width reads as
        // zero: 360 dp over 4 steps gives 90.
        int dpWidth = 80;
        if (dps > 0)
            dpWidth = Math.round(dps / countStep);
        int[] idCircle = new int[5];
        int[] idBar = new int[5];
        View v = LayoutInflater.from(context).inflate(R.layout.score_layout, null);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.payment_score);
        for (int i = 0; i < countStep; i++) {
            LinearLayout l = new LinearLayout(context);
            switch (i) {
                case 0:
                    idCircle[i] = R.id.scoreNumber1;
                    break;
                case 1:
                    idCircle[i] = R.id.scoreNumber2;
                    break;
                case 2:
                    idCircle[i] = R.id.scoreNumber3;
                    break;
                case 3:
                    idCircle[i] = R.id.scoreNumber4;
                    break;
                case 4:
                    idCircle[i] = R.id.scoreNumber5;
                    break;
            }
            // Each circle container gets a fixed resource id so that the next circle can be placed
            // LEFT_OF it; the RelativeLayout rules below depend on these ids.
            l.setId(idCircle[i]);
            LinearLayout ll = new LinearLayout(context);
            ll.setGravity(Gravity.CENTER);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(dpWidth), LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout lc = new LinearLayout(context);
            lc.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30)));
            lc.setGravity(Gravity.CENTER);
            // Steps strictly before step show the done icon; step and every later one show their
            // 1-based number in Persian digits.
            if (i < step - 1) {
                ImageView img = new ImageView(context);
                img.setImageResource(R.drawable.ic_done_24dp);
                lc.addView(img);
            } else {
                TypefacedTextView tt = new TypefacedTextView(context);
                tt.setText(GC.toPersianNumber(String.valueOf(i + 1)));
                tt.setTextColor(0xFFFFFFFF);
                tt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                lc.addView(tt);
            }
            GradientDrawable dr;
            // Same as i <= step - 1: completed steps and the current step use their own color
            // pair, and later ones use flat grey.
            if ((i == step - 1) || i < step - 1)
                dr = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                        new int[]{roundColors[i], gradiantColors[i]});
            else
                dr = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                        new int[]{0xFFC6C6C6, 0xFFC6C6C6});
            dr.setShape(GradientDrawable.OVAL);
            lc.setBackgroundDrawable(dr);
            TypefacedTextView t = new TypefacedTextView(context);
            t.setTextColor(Color.parseColor("#272727"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setText(titles[i]);
            t.setPadding(dpToPx(2), dpToPx(5), dpToPx(2), 0);
            t.setGravity(Gravity.CENTER);
            ll.addView(lc);
            ll.addView(t);
            l.addView(ll);
            // Bars go only between circles, so countStep circles get countStep - 1 bars.
            if (i < countStep - 1) {
                View vv = new View(context);
                switch (i) {
                    case 0:
                        idBar[i] = R.id.scoreConnector1;
                        break;
                    case 1:
                        idBar[i] = R.id.scoreConnector2;
                        break;
                    case 2:
                        idBar[i] = R.id.scoreConnector3;
                        break;
                    case 3:
                        idBar[i] = R.id.scoreConnector4;
                        break;
                    case 4:
                        idBar[i] = R.id.scoreConnector5;
                        break;

                }
                vv.setId(idBar[i]);
                // Bar width is the step width less the 30 dp circle. The first bar's right margin
                // is half a bar plus one circle, 60 dp when dpWidth is 90, since (90 - 30) / 2 +
                // 30 = 60; each later bar sits LEFT_OF the previous one with a 30 dp gap for the
                // circle between them.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(dpToPx(dpWidth - 30), dpToPx(2));
                if (i > 0) {
                    relativeParams.setMargins(0, dpToPx(15), dpToPx(30), 0);
                    relativeParams.addRule(RelativeLayout.LEFT_OF, idBar[i - 1]);
                } else
                    relativeParams.setMargins(0, dpToPx(15), dpToPx((dpWidth - 30) / 2 + 30), 0);
                vv.setLayoutParams(relativeParams);
                GradientDrawable drLine;
                // A bar behind the current step blends this step's end color into the next step's
                // start color, the bar leaving the current step fades from its color to grey, and
                // bars after that are grey.
                if (i < step - 1) {
                    drLine = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{gradiantColors[i], roundColors[i + 1]});
                } else if (i == step - 1) {
                    drLine = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{roundColors[i], 0xFFC6C6C6});
                } else {
                    drLine = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{0xFFC6C6C6, 0xFFC6C6C6});
                }
                drLine.setShape(GradientDrawable.RECTANGLE);
                vv.setBackgroundDrawable(drLine);
                rl.addView(vv);
            }
            // The first circle keeps the default RelativeLayout position; each later circle is
            // placed LEFT_OF the one before, so the row grows leftward.
            if (i > 0) {
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.LEFT_OF, idCircle[i - 1]);
                l.setLayoutParams(rp);
            }
            rl.addView(l);
        }
        linearLayout.addView(v);
    }

    /**
     * Maps a template name to a layout; a name with no case keeps infinity_template1, and a null
     * name throws from the string switch.
     */
    public static int getXmlId1(String templateName) {
        int currentLayout = R.layout.infinity_template1;
        switch (templateName) {
            case "normal":
                currentLayout = R.layout.infinity_template1;
                break;
            case "border":
                currentLayout = R.layout.infinity_template5;
                break;
            case "box_in_body":
                currentLayout = R.layout.infinity_template3;
                break;
            case "box_in_head":
                currentLayout = R.layout.infinity_template4;
                break;
            case "special":
                currentLayout = R.layout.infinity_template7;
                break;
            case "box_in_all":
                currentLayout = R.layout.infinity_template8;
                break;
            case "article":
                currentLayout = R.layout.widget_header5;
                break;
        }
        return currentLayout;
    }

    /**
     * Uses the same database test as the category branch of gotoPageByInfo, but the list query
     * holds only "&page_id=" with no sort or order, and neither screen gets backToHome.
     */
    public static void showCategoryPage(Context context, String pageId, String pageTitle) {
        int categoryHasParent = ((AppStarter) context.getApplicationContext()).appDB.getPagesCount(pageId);
        if (categoryHasParent > 0) {
            Intent i = new Intent(context, ShowCategory.class);
            i.putExtra("uniqueId", pageId);
            i.putExtra("categoryTitle", pageTitle);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, CategoryProducts.class);
            String text = "&page_id=" + pageId;
            i.putExtra("categoryUrlExtra", text);
            i.putExtra("pageTitle", pageTitle);
            i.putExtra("order", "new");
            context.startActivity(i);
        }
    }

    /**
     * True when getPagesCount for pageId is above zero, the same test showCategoryPage uses to
     * choose ShowCategory.
     */
    public static boolean pageIsCategory(Context context, String pageId) {
        //Ourput If Category Has A Page
        int categoryHasParent = ((AppStarter) context.getApplicationContext()).appDB.getPagesCount(pageId);
        if (categoryHasParent > 0)
            return true;
        return false;
    }

    /**
     * Compares with site_address ignoring case, with or without one trailing slash; a query string
     * or a second slash makes it false.
     */
    public static boolean checkUrlIsHome(Context context, String url) {
        if (url.equalsIgnoreCase(context.getString(R.string.site_address)) || url.equalsIgnoreCase(context.getString(R.string.site_address) + "/"))
            return true;
        return false;
    }

    /**
     * URLEncoder turns spaces into '+' and non-ASCII text into %-escaped UTF-8 bytes; if encoding
     * throws, the key comes back unchanged.
     */
    public static String repairKeys(String key) {
        try {
            key = URLEncoder.encode(key, "utf-8");
        } catch (Exception e) {
        }
        return key;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Every preference helper here opens the same private file named by the preference_key string,
     * so a key written by one helper is seen by the others. defaultValue is unboxed for
     * getBoolean, so it must not be null.
     */
    public static boolean getBooleanPreference(Context context, String key, Boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * commit writes synchronously on the calling thread, and its success flag is ignored.
     */
    public static void setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key gives "" rather than null.
     */
    public static String getStringPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void setStringPreference(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key gives 0, so a stored 0 and an absent key look the same.
     */
    public static int getIntPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * A missing key gives 0L, the same as a stored zero.
     */
    public static long getLongPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        return prefs.getLong(key, 0l);
    }

    public static void setLongPreference(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Read from the context's resources, so the width follows the current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Width comes from the context's resources, while pxToDp divides by the system display density
     * and truncates the result.
     */
    public static int getScreenWidthInDIP(Context context) {
        return pxToDp(getScreenWidth(context));
    }

    /**
     * Reads the same preference file; when internalBrowserStatus has never been set, the internal
     * browser counts as on.
     */
    public static boolean internalBrowserIsActive(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        return prefs.getBoolean("internalBrowserStatus", true);
    }

    /**
     * Inserts "_<width>x" before the last '.', with the width from getScreenBounds: "img/a.jpg" on
     * a 1080 px screen with padd 1 becomes "img/a_960x.jpg". The last dot anywhere in the string
     * is used, so url is expected to end in a file extension; a url with no dot, or a dot only at
     * index 0, comes back unchanged.
     */
    public static String makeImageUrlByDeviceWidth(Context context, String url, int padd) {
        int offset = url.lastIndexOf(".");
        if (offset > 0) {
            String exten = url.substring(offset);
            url = url.substring(0, offset);
            url += "_" + getScreenBounds(context, padd) + "x" + exten;
        }
        return url;
    }

    /**
     * Width divided by pad is raised to at least 160 and then cut down to a multiple of 160: 1080
     * / 1 gives 960, 720 / 2 = 360 gives 320, and 300 / 2 = 150 gives 160. The result is never
     * below 160; pad 0 throws ArithmeticException.
     */
    public static int getScreenBounds(Context context, int pad) {
        int screen = getScreenWidth(context) / pad;
        if (screen < 160) {
            screen = 160;
        }
        // Round down to a multiple of 160
        int step = 160;
        screen = (screen / step) * step;
        return screen;
    }

    /**
     * Empties the basket session and count on AppStarter and writes the same values through
     * updateInfo; sign-in fields are left untouched.
     */
    public static void clearSession(Context context) {
        DBHelper db = ((AppStarter) context.getApplicationContext()).appDB;
        //basketSession
        ((AppStarter) context.getApplicationContext()).basketSession = "";
        ((AppStarter) context.getApplicationContext()).basketCount = 0;
        db.updateInfo(15, "basketCount", "0");
        db.updateInfo(14, "basketSession", "");
    }

    /**
     * Clears sign-in state, session key, nickname, active address and payment method on AppStarter
     * and in the matching database rows. Basket fields are left as they are, so a caller that
     * wants both must also call clearSession.
     */
    public static void signOut(Context context) {
        DBHelper db = ((AppStarter) context.getApplicationContext()).appDB;
        ((AppStarter) context.getApplicationContext()).signIn = false;
        ((AppStarter) context.getApplicationContext()).privateKey = "";
        ((AppStarter) context.getApplicationContext()).userNickName = "";
        ((AppStarter) context.getApplicationContext()).activeAddressId = "";
        ((AppStarter) context.getApplicationContext()).paymentMethodId = "";
        db.updateInfo(11, "privatekey", "");
        db.updateInfo(12, "userNickName", "");
        // signin is stored as the string "0" here and as "1" in signInDone.
        db.updateInfo(9, "signin", "0");
        db.updateInfo(18, "activeAddressId", "");
        db.updateInfo(19, "bankPostMethodId", "");
    }

    /**
     * question is the separator the caller passes, such as "?" or "&", and is used as given;
     * nothing is appended when the uid preference is missing or empty.
     */
    public static String addUidToAddress(Context context, String url, String question) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", "");
        url += ((uid != null && !uid.isEmpty()) ? (question + "uid=" + uid) : "");
        return url;
    }

    /**
     * Stores the session key and display name on AppStarter and in a new DBHelper, shows the login
     * toast, starts device registration when a registration id is saved, then saves the user's
     * email, mobile and username in the "ah_firebase" preference file.
     */
    public static void signInDone(Context context, String privatekey, SiteUserItem userItem) {
        ((AppStarter) context.getApplicationContext()).privateKey = privatekey;
        ((AppStarter) context.getApplicationContext()).userNickName = userItem.getNickname();
        ((AppStarter) context.getApplicationContext()).signIn = true;
        DBHelper tdb = new DBHelper(context);
        tdb.updateInfo(11, "privatekey", privatekey);
        // An empty nickname is replaced by the username on both the item and AppStarter before the
        // database write below, so the stored name is empty only when the username is empty too.
        if (userItem.getNickname().isEmpty()) {
            userItem.setNickname(userItem.getUsername());
            ((AppStarter) context.getApplicationContext()).userNickName = userItem.getNickname();
        }
        tdb.updateInfo(12, "userNickName", userItem.getNickname());
        tdb.updateInfo(9, "signin", "1");
        makeToast(context, context.getString(R.string.login_done));

        //Do Firebase Signin
        SharedPreferences prefs = context.getSharedPreferences(
                "ah_firebase", Context.MODE_PRIVATE);
        // A missing regId gives null and skips registration; an empty one still starts the thread,
        // whose run then does nothing.
        String regId = prefs.getString("regId", null);
        if (regId != null) {
            GC.monitorLog("Login With FireBase Reg Id");
            RegisterFirebaseRegId firebase = new RegisterFirebaseRegId(context, regId);
            // start runs the registration on its own thread, so the network call does not block
            // this caller.
            firebase.start();
        } else
            GC.monitorLog("Login Without FireBase Reg Id");

        //Save User Information for FireBase Function
        prefs = context.getSharedPreferences(
                "ah_firebase", Context.MODE_PRIVATE);
        // The "ah_firebase" file is reopened and the three user values are written with a
        // synchronous commit.
        SharedPreferences.Editor e = prefs.edit();
        e.putString("signInEmail", userItem.getEmail());
        e.putString("signInMobile", userItem.getMobile());
        e.putString("signInUser", userItem.getUsername());
        e.commit();
    }

    /**
     * Returns the attribute of the first start tag named item. A missing attribute parses as
     * false, and a tag that is never found or a parse or read error also gives false, so false
     * cannot tell a setting that is off from one that is absent.
     */
    public static Boolean getBoolConfig(Context context, String item, String attribute) {
        @SuppressLint("SdCardPath") InputStream inputStream = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // get_config_from_net picks the source: the XML text held in
            // AppStarter.dynamicConfigXml, or the bundled config.xml asset. Only the asset path
            // opens a stream, which the finally block closes.
            if (context.getResources().getBoolean(R.bool.get_config_from_net)) {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(((AppStarter) context.getApplicationContext()).dynamicConfigXml));
            } else {
                inputStream = context.getAssets().open("config.xml");
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(inputStream, null);
            }
            int event_type = parser.getEventType();
            String value = null;
            while (event_type != XmlPullParser.END_DOCUMENT) {
                switch (event_type) {
                    case XmlPullParser.START_TAG: {
                        if (parser.getName().equals(item)) {
                            value = parser.getAttributeValue(null, attribute);
                            // Boolean.parseBoolean is true only for "true" in any case; every
                            // other value gives false.
                            return Boolean.parseBoolean(value);
                        }
                    }
                    break;
                }
                event_type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Same scan as getBoolConfig; a tag that is never found, or a parse or read error, gives -1. A
     * missing or non-numeric attribute makes parseInt throw NumberFormatException, which neither
     * catch clause covers, so it reaches the caller after finally closes the stream.
     */
    public static int getIntConfig(Context context, String item, String attribute) {
        @SuppressLint("SdCardPath") InputStream inputStream = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            if (context.getResources().getBoolean(R.bool.get_config_from_net)) {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(((AppStarter) context.getApplicationContext()).dynamicConfigXml));
            } else {
                inputStream = context.getAssets().open("config.xml");
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(inputStream, null);
            }
            int event_type = parser.getEventType();
            String value = null;
            while (event_type != XmlPullParser.END_DOCUMENT) {
                switch (event_type) {
                    case XmlPullParser.START_TAG: {
                        if (parser.getName().equals(item)) {
                            value = parser.getAttributeValue(null, attribute);
                            return Integer.parseInt(value);
                        }
                    }
                    break;
                }
                event_type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return -1;
    }

    /**
     * Same scan as getBoolConfig; a found tag without the attribute returns null, while a tag that
     * is never found, or an error, returns "".
     */
    public static String getStringConfig(Context context, String item, String attribute) {
        @SuppressLint("SdCardPath") InputStream inputStream = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            if (context.getResources().getBoolean(R.bool.get_config_from_net)) {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(((AppStarter) context.getApplicationContext()).dynamicConfigXml));
            } else {
                inputStream = context.getAssets().open("config.xml");
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(inputStream, null);
            }
            int event_type = parser.getEventType();
            String value = null;
            while (event_type != XmlPullParser.END_DOCUMENT) {
                switch (event_type) {
                    case XmlPullParser.START_TAG: {
                        if (parser.getName().equals(item)) {
                            value = parser.getAttributeValue(null, attribute);
                            return value;
                        }
                    }
                    break;
                }
                event_type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * Works in two phases: it skips to the first start tag named item, then collects each start
     * tag whose name begins with "item" and whose attributes include show="true", both compared
     * ignoring case, until item's end tag. Each kept tag becomes a map of all its attributes, show
     * included. For item "menu" and <menu><item t="a" show="true"/><item t="b"
     * show="false"/></menu>, the list holds one map {t=a, show=true}.
     */
    public static List<HashMap<String, String>> getItemsConfig(Context context, String item) {
        @SuppressLint("SdCardPath") InputStream inputStream = null;
        List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        try {
            boolean add = true;
            boolean reading = false;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            if (context.getResources().getBoolean(R.bool.get_config_from_net)) {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(((AppStarter) context.getApplicationContext()).dynamicConfigXml));
            } else {
                inputStream = context.getAssets().open("config.xml");
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(inputStream, null);
            }

            int event_type = parser.getEventType();
            int counter = 0;
            while (event_type != XmlPullParser.END_DOCUMENT) {
                String nodename = parser.getName();
                // add turns false at item's end tag; this check runs on the next pass, after
                // parser.next, so the rest of the file is not read.
                if (!add)
                    break;
                switch (event_type) {
                    case XmlPullParser.START_TAG: {
                        // While reading, a nested tag with the same name as item does not start a
                        // new section; it is only collected if its name begins with "item" and it
                        // has show="true".
                        if (!reading && nodename.equals(item)) {
                            reading = true;
                        } else if (reading && nodename.startsWith("item")) {
                            int attrCount = parser.getAttributeCount();
                            HashMap<String, String> tempItems = new HashMap<String, String>();
                            boolean finded = false;
                            for (int i = 0; i <= attrCount - 1; i++) {
                                String attrName = parser.getAttributeName(i);
                                String attrValue = parser.getAttributeValue(i);
                                tempItems.put(attrName, attrValue);
                                if (!finded && parser.getAttributeName(i).equalsIgnoreCase("show") && parser.getAttributeValue(i).equalsIgnoreCase("true")) {
                                    finded = true;
                                }
                            }
                            if (finded) {
                                // counter always equals result.size(), so add(counter, ...)
                                // appends in document order.
                                result.add(counter, tempItems);
                                counter++;
                            }
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        if (reading && parser.getName().equals(item)) {
                            //Finish Reading
                            add = false;
                            reading = false;
                        }
                    }
                    break;
                }
                event_type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Collects all attributes, name included, of each items tag whose name attribute equals item.
     * The scan runs to the end of the document, so when several such tags exist their attributes
     * merge into one map, with later values overwriting earlier ones for the same key; with no
     * match the map is empty.
     */
    public static HashMap<String, String> getTagConfig(Context context, String item) {
        @SuppressLint("SdCardPath") InputStream inputStream = null;
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            if (context.getResources().getBoolean(R.bool.get_config_from_net)) {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(((AppStarter) context.getApplicationContext()).dynamicConfigXml));
            } else {
                inputStream = context.getAssets().open("config.xml");
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(inputStream, null);
            }
            int event_type = parser.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT) {
                String nodename = parser.getName();
                String attrValue;
                switch (event_type) {
                    case XmlPullParser.START_TAG: {
                        attrValue = parser.getAttributeValue(null, "name");
                        if (nodename.equals("items") && attrValue.equals(item)) {
                            int attrCount = parser.getAttributeCount();
                            for (int i = 0; i <= attrCount - 1; i++) {
                                String attrName = parser.getAttributeName(i);
                                attrValue = parser.getAttributeValue(i);
                                result.put(attrName, attrValue);
                            }
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        // The end of an items tag changes nothing; the scan goes on to the end of
                        // the document.
                        if (parser.getName().equals("items")) {
                            //Finish Reading
                        }
                    }
                    break;
                }
                event_type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return result;
    }


    /**
     * Appends only keys present with non-empty values, in this fixed order and each starting with
     * '&', so the result is empty or begins with '&' and callers put it after an existing query or
     * follow it with more '&' parameters. {sort=date, order=desc} gives "&sort=date&order=desc".
     * Values are not URL-encoded.
     */
    public static String makeQuery(HashMap<String, String> q) {
        String result = "";

        if (q.get("sort") != null && !q.get("sort").isEmpty())
            result += "&sort=" + q.get("sort");
        if (q.get("order") != null && !q.get("order").isEmpty())
            result += "&order=" + q.get("order");
        if (q.get("off") != null && !q.get("off").isEmpty()) {
            // off and special become "1" only for "true" in any case, and "0" for any other
            // non-empty text.
            boolean off = Boolean.parseBoolean(q.get("off"));
            result += "&off=" + (off ? "1" : "0");
        }
        if (q.get("special") != null && !q.get("special").isEmpty()) {
            boolean special = Boolean.parseBoolean(q.get("special"));
            result += "&special=" + (special ? "1" : "0");
        }
        if (q.get("status") != null && !q.get("status").isEmpty())
            result += "&status=" + q.get("status");
        if (q.get("relateto") != null && !q.get("relateto").isEmpty())
            result += "&relateto=" + q.get("relateto");
        if (q.get("brand_id") != null && !q.get("brand_id").isEmpty())
            result += "&brand_id=" + q.get("brand_id");
        if (q.get("page_id") != null && !q.get("page_id").isEmpty())
            result += "&page_id=" + q.get("page_id");
        if (q.get("q") != null && !q.get("q").isEmpty())
            result += "&q=" + q.get("q");
        if (q.get("limit") != null && !q.get("limit").isEmpty())
            result += "&limit=" + q.get("limit");
        // The map key is ids, but the parameter written is id.
        if (q.get("ids") != null && !q.get("ids").isEmpty())
            result += "&id=" + q.get("ids");

        return result;
    }

    /**
     * True whenever a string is stored under name, even an empty one or "false".
     */
    public static boolean checkConfigTagExist(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        String value = prefs.getString(name, null);
        if (value == null)
            return false;
        else
            return true;
    }

    /**
     * True only for the stored text "true" in any case; absent keys and any other text give false.
     */
    public static boolean checkConfigTag(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.preference_key), Context.MODE_PRIVATE);
        String value = prefs.getString(name, null);
        if (value != null && value.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }

    /**
     * Scales the color's existing alpha instead of replacing it: alpha 255 with ratio 0.5 is
     * 127.5, rounded to 128, and alpha 100 with ratio 0.5 gives 50.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    /**
     * The body is empty, so every monitorLog call in this class, the error paths included, has no
     * effect.
     */
    public static void monitorLog(String msg) {
    }

    /**
     * Maps a numeric template id to a layout: 5, 8 and 9 all give infinity_template5, and any id
     * without a case, 0 for example, keeps infinity_template1.
     */
    public static int getXmlId(int xml_id) {
        int currentLayout = R.layout.infinity_template1;
        switch (xml_id) {
            case 5:
                currentLayout = R.layout.infinity_template5;
                break;
            case 9:
                currentLayout = R.layout.infinity_template5;
                break;
            case 3:
                currentLayout = R.layout.infinity_template3;
                break;
            case 4:
                currentLayout = R.layout.infinity_template4;
                break;
            case 7:
                currentLayout = R.layout.infinity_template7;
                break;
            case 8:
                currentLayout = R.layout.infinity_template5;
                break;
            case 6:
                currentLayout = R.layout.infinity_template6;
                break;
            case 1:
                currentLayout = R.layout.infinity_template1;
                break;
            case 2:
                currentLayout = R.layout.infinity_template2;
                break;
        }
        return currentLayout;
    }

    /**
     * A Thread that sends the registration id, device model and app version in a POST to
     * siteApiUrl plus firebase_device_url through WebRequest, so the network call runs off the
     * caller's thread. An empty id skips the request, and a failed request goes only to
     * monitorLog.
     */
    public static class RegisterFirebaseRegId extends Thread {
        Context mContext;
        String regId;

        /**
         * Keeps the context as given; run reads only its application context and resources.
         */
        public RegisterFirebaseRegId(Context context, String regId_) {
            mContext = context;
            regId = regId_;
        }

        @Override
        public void run() {
            monitorLog("Firebase reg id: " + regId);
            if (!TextUtils.isEmpty(regId)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("device_model", Build.MODEL);
                params.put("reg_id", regId);
                params.put("version", ((AppStarter) mContext.getApplicationContext()).appVersion);
                try {
                    new WebRequest().makeWebServiceCall(mContext.getApplicationContext(), mContext.getResources().getString(R.string.siteApiUrl) + mContext.getResources().getString(R.string.firebase_device_url), "POST", params);
                } catch (Exception e) {
                    monitorLog("Error in Register Device Reg_id");
                }
            }
        }
    }

    /**
     * Holds five session strings in the order signin, private key, nickname, basket session and
     * basket count; the constructor copies them as given and calls monitorLog, which does nothing.
     */
    public static class mimimumFields {
        public String Signin;
        public String privatekey;
        public String userNickName;
        public String basketSession;
        public String basketCount;

        public mimimumFields(String Signin, String privateKey, String userNickname, String basketSession, String basketCount) {
            GC.monitorLog("Database Version Changed!!!");
            this.Signin = Signin;
            this.privatekey = privateKey;
            this.userNickName = userNickname;
            this.basketSession = basketSession;
            this.basketCount = basketCount;
        }
    }
}
