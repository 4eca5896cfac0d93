/*
 * Base for Robolectric tests that drive the app's screens against a SeedServer running in the
 * test. Before each test, every HttpUrl address is pointed at a new server. After each test, the
 * code waits for pending OkHttp calls, lets their callbacks run, stops the server and closes every
 * screen the test opened. The helpers seed data by calling server actions over plain HTTP with the
 * token TopNetManager holds, start screens through parcelled intents, and poll the main looper
 * until a condition, toast, started activity or result appears. Because seed sends the current
 * token, it acts as whoever logged in last.
 */
package com.telnono.seedmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnono.astoplib.net.OkHttpUtils;
import com.telnono.astoplib.net.TopNetManager;
import com.telnono.seedmgmt.activity.AboutMeActivity;
import com.telnono.seedmgmt.activity.LoginActivity;
import com.telnono.seedmgmt.activity.MainNewActivity;
import com.telnono.seedsdk.net.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import standin.SeedServer;

/**
 * Starts the stand-in server for each test and points the app's server addresses at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Replaced before every test, so no data carries over from one test to the next.
     */
    protected SeedServer server;

    @Before
    public void startServer() throws Exception {
        // toastsSeen is static and indexes this test's list of shown toasts, so it must start
        // again at 0.
        toastsSeen = 0;
        server = new SeedServer(0);
        // The chained assignment gives all three SOA fields, and on the next line all three PHP
        // fields, the same url, so whichever environment the app selects reaches this server.
        HttpUrl.SOA_URL_RE = HttpUrl.SOA_URL_BETA = HttpUrl.SOA_URL_DEBUG = server.url();
        HttpUrl.PHP_URL_RE = HttpUrl.PHP_URL_BETA = HttpUrl.PHP_URL_DEBUG = server.url();
    }

    @After
    public void stopServer() throws Exception {
        // Answers still on their way arrive in this test, not in the next one's start.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtils.getInstance(), "client");
        // The OkHttp client is a private field read by reflection. await idles the main looper
        // while it polls, so callbacks from finishing calls still run.
        await(() -> client.dispatcher().runningCallsCount() == 0);
        // A last idle runs the callbacks posted by the calls that just finished, before the server
        // goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // the screens close, as a device closes them, so no screen outlives its test
        for (ActivityController<?> controller : controllers) {
            // Each screen goes through pause, stop and destroy in that order.
            controller.pause().stop().destroy();
        }
        // The list is static, so it must be emptied here or the next test would close these
        // screens a second time.
        controllers.clear();
    }

    /** The screens a test opens, closed after it. */
    protected static final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Calls an action of the stand-in as the logged-in user, the way the app does; returns rd. */
    protected JsonObject seed(String action, Object... kv) throws Exception {
        // The URL is server/action/v1.0 with the current user's token as the first query
        // parameter.
        StringBuilder url = new StringBuilder(server.url() + "/" + action + "/v1.0?user_token=" + TopNetManager.config().getTk());
        for (int i = 0; i < kv.length; i += 2) {
            // kv is read as name-value pairs. Values are URL-encoded as UTF-8 and names are
            // appended as given, so seed("x", "a", 1, "b", "c d") adds "&a=1&b=c+d". An odd length
            // throws on the last name.
            url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        // try-with-resources closes the response stream even when parsing or the assertion fails.
        try (InputStream in = new URL(url.toString()).openStream()) {
            JsonObject answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Any rt other than 0 fails the test, and the whole answer becomes the failure
            // message.
            assertEquals(answer.toString(), 0, answer.get("rt").getAsInt());
            return answer.getAsJsonObject("rd");
        }
    }

    /** The first row of a list action's answer. */
    protected JsonObject first(String action, Object... kv) throws Exception {
        // Four slots are added for pagesize 30 and pagenum 1, so only the first page of up to 30
        // rows is asked for.
        Object[] paged = Arrays.copyOf(kv, kv.length + 4);
        paged[kv.length] = "pagesize";
        paged[kv.length + 1] = 30;
        paged[kv.length + 2] = "pagenum";
        paged[kv.length + 3] = 1;
        // An empty datalist makes get(0) throw IndexOutOfBoundsException, so the action must
        // already have at least one row.
        return seed(action, paged).getAsJsonArray("datalist").get(0).getAsJsonObject();
    }

    /**
     * As the logged-in producer: a category, a batch of the given specs and pack type, and a new
     * QR range of count codes (year 2026) related to that batch. Returns the codes.
     */
    protected List<String> related(int specs, int packType, int count) throws Exception {
        seed("top.tstp.category.add", "category_name", "扬两优6号", "category_type", 101, "category_style", 1,
                "category_label", 1, "growth_range", "长江中下游", "growth_season", "春季", "s1key1", "国审稻2016001");
        // The new category's id is read back as row 0 of the category query instead of being taken
        // from the add answer; the batch and code-batch ids below are read the same way.
        int category = first("top.tstp.category.query").get("category_id").getAsInt();
        seed("top.tstp.batch.add", "category_id", category, "batch_name", "P" + specs + "-" + packType, "specs", specs,
                "weight", 2.0, "shelf_life", 12, "unit", 1, "pack_type", packType);
        int batch = first("top.tstp.batch.query", "category_id", category).get("batch_id").getAsInt();
        seed("top.tstp.qrcode.add", "code_batch_name", "第一批", "count", count, "year", 2026);
        JsonObject build = first("top.tstp.qrcode.query");
        long start = build.get("build_code_start").getAsLong();
        // The relation covers the whole new range, starting at its first serial and running for
        // count codes.
        seed("top.tstp.relation.add", "relation_code_start", start, "count", count, "build_id", build.get("build_id").getAsInt(),
                "batch_id", batch);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Codes are the prefix, "26" for year 2026 and the serial joined as text, the same
            // form QRtools and the adapters build; serial 1000 gives prefix + "261000".
            codes.add(build.get("code_pre").getAsString() + "26" + (start + i));
        }
        return codes;
    }

    /**
     * 31 categories and 31 batches of the first one, a page and a row each, every other batch with
     * no shelf life; returns its id.
     */
    protected int pageOfCategoriesAndBatches() throws Exception {
        // Adding 31 rows makes screens that page by 30 fetch a second page.
        for (int i = 0; i < 31; i++) {
            seed("top.tstp.category.add", "category_name", "品种" + i, "category_type", 101, "category_style", 1, "category_label", 1);
        }
        int category = first("top.tstp.category.query").get("category_id").getAsInt();
        for (int i = 0; i < 31; i++) {
            seed("top.tstp.batch.add", "category_id", category, "batch_name", "B" + i, "specs", 2, "weight", 2.0,
                    "shelf_life", i % 2 * 12, "unit", 1, "pack_type", 0);
        }
        return category;
    }

    /** Runs the main looper until the condition holds (network answers arrive from OkHttp's thread). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each round idles the main looper before checking, so posted
        // callbacks run first, then sleeps 10 ms so OkHttp's threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // The latest toast text goes into the failure message to show what the app last reported.
        fail("timed out, last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets answers that are on their way arrive. */
    protected static void settle() throws Exception {
        // Unlike await, this always runs the full 500 ms, so extra answers have time to arrive and
        // a later assertion can catch them.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Index just past the last toast awaitToast matched in this test.
     */
    private static int toastsSeen;

    /** Waits for a toast with this text shown after the ones already waited for. */
    protected static void awaitToast(String text) throws Exception {
        await(() -> {
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Only toasts after the last match are scanned, so two waits for the same text need
            // two separate toasts. Each toast's text is read from the "text" field of its shadow.
            for (int i = toastsSeen; i < toasts.size(); i++) {
                if (text.equals(ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text"))) {
                    toastsSeen = i + 1;
                    return true;
                }
            }
            return false;
        });
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Extras reach the screen as copies, as on a device, where the intent is parcelled.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        intent.setExtrasClassLoader(cls.getClassLoader());
        parcel.recycle();
        // setup takes the screen through create, start, postCreate, resume and visible before it
        // is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        // started-activity records are shared by all activities: drop the earlier ones
        while (shadowOf(activity).getNextStartedActivity() != null || shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        // Opens the screen with no extras.
        return start(cls, new Intent());
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent next(Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        // The started-activity queue is polled while the main looper idles, so starts made from
        // network callbacks are caught; found carries the intent out of the lambda.
        await(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits for a screen opened for a result to finish and hands its result to the host. */
    protected static void returnTo(Activity host, Intent request, Activity screen) throws Exception {
        // The result is read only after the screen finishes, and is then delivered to host as the
        // answer to request, just as onActivityResult would get it.
        await(screen::isFinishing);
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Sets the text directly, without focus or key events.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Runs a form's input checks: an id followed by a text types it; a text on its own presses
     * submit and waits for that toast.
     */
    protected static void checks(Activity form, int submit, Object... steps) throws Exception {
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] instanceof Integer) {
                // ++i takes the text that follows the id. checks(f, s, id, "", "A", id, "x", "B")
                // types "" and expects toast A, then types "x" and expects toast B.
                type(form, (Integer) steps[i], (String) steps[++i]);
            } else {
                click(form, submit);
                awaitToast((String) steps[i]);
            }
        }
    }

    protected static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick calls the view's click handling directly, without touch events; an id
        // missing from the layout throws NullPointerException.
        v.performClick();
    }

    /** Logs in through LoginActivity and opens the home grid it starts. */
    protected MainNewActivity login(String user, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ed_user, user);
        type(login, R.id.ed_passwd, password);
        click(login, R.id.bt_login);
        // LoginActivity must start MainNewActivity, and the home grid is then started from that
        // same intent.
        Intent intent = next(login);
        assertEquals(MainNewActivity.class.getName(), intent.getComponent().getClassName());
        return start(MainNewActivity.class, intent);
    }

    protected MainNewActivity loginAdmin() throws Exception {
        // Logs in with the admin account constants that SeedServer provides.
        return login(SeedServer.ADMIN, SeedServer.ADMIN_PASSWORD);
    }

    /** Opens the home grid's entry at position from the home screen. */
    protected static <T extends Activity> T open(Activity main, int position, Class<T> cls) throws Exception {
        // The screen is built as cls from the intent the click started; cls is not compared with
        // the intent's component.
        shadowOf((GridView) main.findViewById(R.id.gv_content)).performItemClick(position);
        return start(cls, next(main));
    }

    /** The first row of StorageActivity's stock list ("" when empty). */
    protected static String stockRow(Activity stock) {
        ListView rows = stock.findViewById(R.id.lv_inrecord);
        // Reads tv_2 of a freshly bound row 0.
        return rows.getAdapter().getCount() == 0 ? "" : text(row(rows, 0), R.id.tv_2);
    }

    /** Logs in as admin and opens the Me page from the home grid's user icon. */
    protected AboutMeActivity openMe() throws Exception {
        Activity main = loginAdmin();
        click(main, R.id.iv_user);
        AboutMeActivity me = start(AboutMeActivity.class, next(main));
        ListView list = me.findViewById(R.id.lv_userinfo);
        // The Me page counts as ready once its list adapter holds 7 rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        return me;
    }

    /**
     * Scrolls a list to its last row and stops there times times, with no answer let in between,
     * as quick flicks do while a page is on its way.
     */
    protected static void stopAtEnd(ListView list, int times) {
        // setSelection jumps to the last row, and the idle lets the layout and any scroll
        // callbacks run.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The list's own scroll listener is read by reflection and called directly. No looper idle
        // runs between these calls, so a request started by the first call is still pending at the
        // second.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        for (int i = 0; i < times; i++) {
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /** Waits for a list's first page, stops at its end twice quickly, and sees the one row more once. */
    protected static void pagesOnce(ListView list, int page) throws Exception {
        // With page 30 and 31 rows seeded, the list waits at 30, grows after the two stops, and
        // after settle must hold exactly 31, not 32, proving the second page was fetched once.
        await(() -> list.getAdapter().getCount() == page);
        stopAtEnd(list, 2);
        await(() -> list.getAdapter().getCount() > page);
        settle();
        assertEquals(page + 1, list.getAdapter().getCount());
    }

    /** A list's row count is the one its adapter has, as ListView requires at its next layout. */
    protected static void assertNotified(ListView list) {
        // ListView.getCount reports the count it last took from the adapter, so a mismatch means
        // the adapter changed without notifying the list.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    /** A fresh row view of a list, with the listeners its adapter binds. */
    protected static View row(ListView list, int position) {
        // A null convertView forces a fresh inflate, so no state from a recycled row leaks in; the
        // view is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The latest dialog must be an AlertDialog; any other kind throws ClassCastException here.
     */
    protected static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Same as the Activity version, but searches under any root, such as a row from row().
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
