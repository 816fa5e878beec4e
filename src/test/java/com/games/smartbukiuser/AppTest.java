package com.games.smartbukiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.games.smartbukiuser.utils.SessionManager;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Each test talks to a fresh stand-in server through the backend setting, with the demo user
 * signed in through SessionManager as OTP verification would leave it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected JSONObject demo;

    @Before
    public void startServer() throws Exception {
        dismissSnackbar();
        server = StubServer.start();
        System.setProperty("backend", server.url());
        demo = server.userByMobile("9876543210");
        new SessionManager(RuntimeEnvironment.getApplication()).setUserDetails(demo.getString("id"), demo.getString("name"),
                demo.getString("mobile_no"), "0", "1", demo.getString("ownreferal"), demo.getString("deviceid"));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("backend");
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive there. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the list to be filled and lays it out, so that its rows exist. */
    protected static RecyclerView filled(Activity activity, int listId) throws InterruptedException {
        RecyclerView rv = activity.findViewById(listId);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /** Types the text into the screen's field. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of every TextView under view, joined by " | ". */
    protected static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(child);
            }
        }
        return sb.toString();
    }

    /** The text of the snackbar that the screen shows once it is up. */
    protected static String snackbar(Activity activity) throws Exception {
        waitUntil(() -> activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        String text = ((TextView) activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        dismissSnackbar();
        return text;
    }

    /**
     * Dismisses the snackbar that is up, here or left by an earlier test, as its timeout would, and waits until it is
     * gone. A snackbar shown while another is up waits in SnackbarManager's queue, which holds it only weakly, so a
     * garbage collection at that moment would drop it.
     */
    protected static void dismissSnackbar() throws Exception {
        Class<?> managerClass = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Method getInstance = managerClass.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object manager = getInstance.invoke(null);
        Field current = managerClass.getDeclaredField("currentSnackbar");
        current.setAccessible(true);
        Object record = current.get(manager);
        if (record == null) return;
        Field callback = record.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        Object bar = ((WeakReference<?>) callback.get(record)).get();
        if (bar == null) return;
        Method dismiss = managerClass.getDeclaredMethod("dismiss", Class.forName(managerClass.getName() + "$Callback"), int.class);
        dismiss.setAccessible(true);
        dismiss.invoke(manager, bar, Snackbar.Callback.DISMISS_EVENT_TIMEOUT);
        waitUntil(() -> {
            try {
                return current.get(manager) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The URI that the Fresco view was set to load, as its controller tells it. */
    protected static String imageUri(DraweeView<?> view) {
        Matcher uri = Pattern.compile("uri=([^,]+),").matcher(String.valueOf(view.getController()));
        return uri.find() ? uri.group(1) : null;
    }

    /** The content type of the stand-in's answer to url, which must point at it and answer 200 with a body. */
    protected String served(String url) throws IOException {
        assertTrue(url, url.startsWith(server.url()));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getInputStream().readAllBytes().length > 0);
        return connection.getContentType();
    }
}
