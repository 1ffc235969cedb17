package renbeno.com.wha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import pmserver.PmServer;
import renbeno.com.wha.activity.LoginPage;

/** Runs the app in Robolectric against the stand-in server on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // The host is the Android VM: Retrofit then hands its callbacks to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** What the app shows when the server does not answer or answers with no usable reply. */
    protected static final String NO_CONNECTION = "การเชื่อมต่อขัดข้อง";

    protected PmServer server;
    private HttpServer errorPages;

    @Before
    public void startServer() {
        server = PmServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
        if (errorPages != null) errorPages.stop(0);
    }

    /** From now on every call gets an HTTP 500 error page, as from a failing PHP server. */
    protected void serverErrors() throws IOException {
        int port = server.getPort();
        server.stop();
        errorPages = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        errorPages.createContext("/", ex -> {
            byte[] page = "<html><body><h1>500 Internal Server Error</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        errorPages.start();
    }

    /** Logs in through LoginPage as a user would; returns the screen, with Main started on success. */
    protected LoginPage login(String user, String password) {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        type(page, R.id.ipEditText, "127.0.0.1:" + server.getPort());
        type(page, R.id.userEditText, user);
        type(page, R.id.passwordEditText, password);
        page.findViewById(R.id.loginButton).performClick();
        return page;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lets the main looper and the app's background calls run until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent waitForStart() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A finger tap on a shown row of the list, as RecyclerItemClickListener reads taps. */
    protected static void tapRow(RecyclerView rows, int position) {
        waitFor(() -> rows.getChildCount() > position);
        View row = rows.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
