package cn.brarodex.brarodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.brarodex.brarodex.activity.MainActivity;
import cn.brarodex.brarodex.activity.MyOrderActivity;
import cn.brarodex.brarodex.bean.DiagnoseLog;
import cn.brarodex.brarodex.bean.Page;
import cn.brarodex.brarodex.bean.RecommendArticle;
import cn.brarodex.brarodex.bean.User;
import cn.brarodex.brarodex.listener.OnGetAllDiagnoseLogsListener;
import cn.brarodex.brarodex.listener.OnGetTempPwdsListener;
import cn.brarodex.brarodex.listener.OnLoginListener;
import cn.brarodex.brarodex.bean.HttpExceptionMsg;
import cn.brarodex.brarodex.model.UserModel;
import cn.brarodex.brarodex.fragment.MyFragment;
import cn.brarodex.brarodex.utils.DoctorApplication;

import com.github.johnpersano.supertoasts.SuperToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** What the tests share: the stub server, waiting for its answers, the screens' texts and the next screen. */
public class AppHelper {

    static {
        // Runs once, when the class is first loaded, so every test that uses the helper has the
        // server up.
        StubServer.start();
    }

    /** Lets the main thread run, 50 ms of its time a step, until the condition holds (the server answers on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // Up to 1000 steps: 50 s of looper time, and at least 10 s of real time from the
            // sleeps that give the server's threads a turn.
            for (int i = 0; i < 1000; i++) {
                if (condition.call()) {
                    return;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An Exception from the condition becomes a test failure. An AssertionError thrown by
            // a callback during idleFor is an Error, so it is not caught here and fails the test
            // as it is.
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets two seconds of the app's time pass, for the server's answers to arrive. */
    public static void settle() {
        int[] steps = {0};
        // True on the 41st call, after 40 steps of 50 ms.
        waitFor(() -> ++steps[0] > 40);
    }

    public static void idle() {
        // Runs what is due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown by the views under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // An invisible or gone view hides its whole subtree. Empty texts are left out below.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Whether a toast (widget.Toast) with this text is on the screen (a toast window, not the screen's own texts). */
    public static boolean toasted(String text) {
        WindowManagerImpl wm = (WindowManagerImpl) DoctorApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Only toast windows count, so the same text on the activity's own screen does not
            // match.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_TOAST && texts(v).contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void waitForToast(String text) {
        waitFor(() -> toasted(text));
    }

    /** Starts the activity that `from` started last, checking its class, and brings it up as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return nextController(from, cls).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the following
        // start, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs in with the code that the server texts to the mobile, through the app's UserModel, as LoginActivity does. */
    public static User signIn(final String mobile) {
        clearToasts();
        final UserModel userModel = new UserModel();
        // [0] holds the code the server sent, and [1] the token after login.
        final String[] sent = new String[2];
        userModel.getTempPwds(mobile, new OnGetTempPwdsListener() {
            @Override
            public void onGetTempPwdsFailure(HttpExceptionMsg httpExceptionMsg) {
                throw new AssertionError(httpExceptionMsg.getMessage());
            }

            @Override
            public void onGetTempPwdsSuccess() {
                sent[0] = StubServer.lastCode(mobile);
            }
        });
        // Login cannot start before the code is known.
        waitFor(() -> sent[0] != null);
        userModel.login(mobile, sent[0], new OnLoginListener() {
            @Override
            public void onLoginSuccess(User user) {
                userModel.saveUser2Local(user);
                sent[1] = user.getAccessToken();
            }

            @Override
            public void onLoginFailure(HttpExceptionMsg httpExceptionMsg) {
                throw new AssertionError(httpExceptionMsg.getMessage());
            }
        });
        waitFor(() -> sent[1] != null);
        // Returns the user as saved and read back, not the callback's object.
        return userModel.getUserFromLocal();
    }

    /** Drops the toasts an earlier test left queued: SuperToasts keeps its queue across tests, so later toasts would never show. */
    public static void clearToasts() {
        SuperToast.cancelAllSuperToasts();
    }

    /** Taps the item showing this text in the dialog shown last (CommonDialog's buttons). */
    public static void tapDialog(String text) {
        // Fails with the text as its message when no view takes the tap.
        assertTrue(text, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // performClick is true only when a click listener ran, so a matching view without one
            // lets the search go on.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Calls the stub server as the signed-in user, for a test's setup and checks: form holds names and values. */
    public static String call(String method, String path, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DoctorApplication.getContext().getString(R.string.server) + "v1/" + path).openConnection();
            c.setRequestMethod(method);
            // The saved user's token is the header, so a user has to be signed in first.
            c.setRequestProperty("Authorization", new UserModel().getUserFromLocal().getAccessToken());
            StringBuilder body = new StringBuilder();
            // form is name, value pairs, and an odd count throws. Only values are encoded, so
            // ("q", "a b") becomes "q=a+b".
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            // A body is written only when there are pairs.
            if (body.length() > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // "\\A" reads the whole answer as one token, and an empty answer throws. An error
            // status makes getInputStream throw, which fails the test.
            return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays the web page that `page` shows following a link: the page's WebViewClient gets it, as from the WebView. */
    public static void follow(Activity page, String url) {
        WebView web = page.findViewById(R.id.webview);
        // Calls the client directly, so the WebView loads nothing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** Opens a booking screen from 发现: the button's web page follows the booking link. */
    public static <T extends Activity> T book(Activity main, int button, Class<? extends Activity> page, String url, Class<T> order) {
        main.findViewById(R.id.tab_discover).performClick();
        // Lets the tab switch run before the button is looked up.
        idle();
        main.findViewById(button).performClick();
        Activity web = next(main, page);
        follow(web, url);
        return next(web, order);
    }

    /** Taps the success picture: it goes back once to 我 and opens the orders of this type, and the timer goes nowhere after it. */
    public static void tapSuccess(ActivityController<MainActivity> main, Activity order, String extra, String token, String orderType) {
        ShadowDialog.getLatestDialog().findViewById(R.id.success_img).performClick();
        Intent back = shadowOf(order).getNextStartedActivity();
        assertTrue(back.getBooleanExtra(extra, false));
        // Three seconds let any pending timer fire. After the back intent nothing more may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(order).getNextStartedActivity());
        // Delivers the back intent to the running MainActivity rather than to a new one.
        main.newIntent(back);
        idle();
        for (Fragment f : main.get().getFragmentManager().getFragments()) {
            // Only MyFragment may be visible.
            assertEquals(f instanceof MyFragment, f.isVisible());
        }
        MyOrderActivity orders = next(main.get(), MyOrderActivity.class);
        assertTrue(((WebView) orders.findViewById(R.id.webview)).getUrl().endsWith("Authorization=" + token
                + "&isAppOpen=1&noHeaderFlag=1&noLocationFlag=0&orderType=" + orderType));
    }

    /** Pulls the view down from its top, as a finger would. */
    public static void pull(View v) {
        drag(v, 10, 300);
    }

    /** Drags a finger over the view from fromY to toY (a list scrolls the other way). */
    public static void drag(View v, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down at fromY, then move and up at toY, 10 ms apart, all at x = 50.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 50, i == 0 ? fromY : toY, 0));
        }
    }

    /** Renders the list's last row twice, as layout passes may before the next page arrives. */
    public static void lastRowTwice(ListView list) {
        for (int i = 0; i < 2; i++) {
            // The position skips footers. A null convertView makes the adapter build a fresh row
            // each time.
            list.getAdapter().getView(list.getCount() - 1 - list.getFooterViewsCount(), null, list);
        }
    }

    /** Whether Home's list holds the article with this title. */
    public static boolean recommends(Activity main, String title) {
        ListAdapter a = ((ListView) main.findViewById(R.id.swipeRefreshLayout).findViewById(R.id.list)).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Rows that are not RecommendArticle are passed over.
            if (a.getItem(i) instanceof RecommendArticle && title.equals(((RecommendArticle) a.getItem(i)).getArticle().getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** Picks from the gallery (the button's dialog) a picture whose query finds no row: the app says so and closes the query. */
    public static void pickMissing(Activity activity, View button) {
        // No real image: the resolver answers this Uri with the cursor below.
        Uri picked = Uri.parse("content://gallery/images/9");
        BaseCursor cursor = new BaseCursor() {
            private boolean closed;

            @Override
            public boolean moveToFirst() {
                // No first row, so the query finds nothing.
                return false;
            }

            @Override
            public void close() {
                closed = true;
            }

            @Override
            public boolean isClosed() {
                return closed;
            }
        };
        shadowOf(activity.getContentResolver()).setCursor(picked, cursor);
        button.performClick();
        tapDialog("从手机相册选择");
        // Answers the request the dialog started with the picked Uri, as the gallery would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitForToast("图片没有找到");
        // The app has to close the cursor even when it found no row.
        assertTrue(cursor.isClosed());
    }

    /** The user's newest diagnose log on the server, through the app's UserModel. */
    public static DiagnoseLog latestLog(long userId) {
        final List<DiagnoseLog> logs = new ArrayList<>();
        // Asks for page 1 with 15 per page and takes the first item as the newest.
        new UserModel().getAllDiagnoseLogs(userId, 1, 15, new OnGetAllDiagnoseLogsListener() {
            @Override
            public void onGetAllDiagnoseLogsSuccess(Page<DiagnoseLog> page) {
                logs.addAll(page.getItems());
            }

            @Override
            public void onGetAllDiagnoseLogsFailure(HttpExceptionMsg httpExceptionMsg) {
                throw new AssertionError(httpExceptionMsg.getMessage());
            }
        });
        // A user with no logs times out here.
        waitFor(() -> !logs.isEmpty());
        return logs.get(0);
    }
}
