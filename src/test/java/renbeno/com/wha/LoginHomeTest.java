/*
 * Drives login, the Main home screen and a technician's dashboard against the test server and
 * checks what each screen shows and starts. Each test logs in with login, takes the intent the
 * last click started with waitForStart, and creates that screen with open only when its views are
 * needed. Started activities are otherwise only recorded, so the screen that clicked stays the one
 * being read. The data seen here has u001's home listing one order, WO00002, technician t001 with
 * one job and t002 with none.
 */
package renbeno.com.wha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import renbeno.com.wha.activity.ApproveActivity;
import renbeno.com.wha.activity.DashboardUserActivity;
import renbeno.com.wha.activity.JobReceive01;
import renbeno.com.wha.activity.JobStartBegin;
import renbeno.com.wha.activity.LoginPage;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.OrderDetailActivity;

/** Jobs 1-3: log in, the home screen, one technician's work orders. */
public class LoginHomeTest extends AppTestBase {

    /**
     * This is the preferences file the assertions read the login results from, so its name must
     * match the one the app writes to.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ip_address", Context.MODE_PRIVATE);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and a NullPointerException if the row
     * lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Logs u001 in and opens the Main that LoginPage started. */
    private Main home() {
        login("u001", "1234");
        return open(waitForStart());
    }

    /** Waits for the list's row i, scrolling to it as a user would on a small screen. */
    private static View row(Activity a, int listId, int i) {
        RecyclerView list = a.findViewById(listId);
        // Rows arrive asynchronously, so this waits until the adapter exists and holds more than i
        // items. Scrolling an empty list would bind nothing.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        // RecyclerView binds holders only for rows inside its laid-out area. A row past the bottom
        // has no holder until it is scrolled to, which is why there is a second wait.
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void loginStoresTheUserAndOpensMain() {
        login("t001", "1234");
        assertEquals(Main.class.getName(), waitForStart().getComponent().getClassName());
        String base = "http://127.0.0.1:" + server.getPort() + "/PMII_2017_standard_multi_wha/";
        SharedPreferences p = prefs();
        assertEquals(base + "service/", p.getString("programpath", null));
        assertEquals(base, p.getString("programpath2", null));
        assertEquals("t001", p.getString("userId", null));
        assertEquals("t001", p.getString("StaffCODE", null));
        assertEquals("สมชาย ช่างกล", p.getString("StaffNAME", null));
        assertEquals("MT", p.getString("StaffDEPT", null));
        // LoginStatus is stored as the string "true", so it is read with getString. getBoolean
        // would throw ClassCastException on a string value.
        assertEquals("true", p.getString("LoginStatus", null));
    }

    @Test
    public void mainOpensEachScreenAndListsOrdersAndWorkload() {
        Main main = home();
        // screens and buttons are parallel arrays. Each click's intent is checked before the next
        // click, so waitForStart always returns the intent of the click just made.
        Class<?>[] screens = {JobStartBegin.class, JobReceive01.class, ApproveActivity.class};
        int[] buttons = {R.id.jobStartButton, R.id.jobReceiveButton, R.id.approveButton};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), waitForStart().getComponent().getClassName());
        }

        // None of the three started screens was opened, so Main is still the activity whose list
        // is read here.
        View order = row(main, R.id.orderRecyclerView, 0);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.orderRecyclerView)).getAdapter().getItemCount());
        assertEquals("WO00002", text(order, R.id.A01));
        assertEquals("อาคาร: อาคาร 1\nชั้น: ชั้น 2\nห้อง: ห้อง 201", text(order, R.id.A03));
        assertEquals("MC004\nเครื่องปรับอากาศ 201", text(order, R.id.A02));
        assertEquals("09:15\n2026-01-05", text(order, R.id.A04));
        // Clicking the row passes the order number, machine name and room name as extras. The
        // assertions check them against the row's own data.
        order.performClick();
        Intent detail = waitForStart();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("WO00002", detail.getStringExtra("wono"));
        assertEquals("เครื่องปรับอากาศ 201", detail.getStringExtra("machine_name"));
        assertEquals("ห้อง 201", detail.getStringExtra("mc_room_nameth"));

        View t001 = row(main, R.id.orderHrRecyclerView, 0);
        assertEquals("สมชาย ช่างกล", text(t001, R.id.nameTextView));
        // trim() lets the check ignore any whitespace around the count.
        assertEquals("1", text(t001, R.id.amountTextView).trim());
        t001.performClick();
        Intent dash = waitForStart();
        assertEquals(DashboardUserActivity.class.getName(), dash.getComponent().getClassName());
        assertEquals("t001", dash.getStringExtra("userid"));
        // The count is passed as the string "1", the same value the row shows.
        assertEquals("1", dash.getStringExtra("amountWork"));
        View t002 = row(main, R.id.orderHrRecyclerView, 1);
        assertEquals("วิชัย ไฟฟ้า", text(t002, R.id.nameTextView));
        // With zero jobs the count view is INVISIBLE, so it keeps its space but shows nothing.
        assertEquals(View.INVISIBLE, t002.findViewById(R.id.amountTextView).getVisibility());
    }

    @Test
    public void technicianRowShowsTheirOrders() {
        Main main = home();
        row(main, R.id.orderHrRecyclerView, 0).performClick();
        DashboardUserActivity dash = open(waitForStart());
        // The header puts the job count in parentheses before the name. It matches the count on
        // Main's row.
        assertEquals("(1) สมชาย ช่างกล", ((TextView) dash.findViewById(R.id.userTextView)).getText().toString());
        ListView list = dash.findViewById(R.id.listView);
        // The list fills asynchronously. getView with a null convertView builds a fresh row that
        // can be read without laying out the ListView.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("WO00003", text(row, R.id.A01));
        assertEquals("MC002\nปั๊มน้ำ 101", text(row, R.id.A02));
        // Unlike Main's order row, the dashboard shows the time with seconds.
        assertEquals("13:05:00\n2026-01-06", text(row, R.id.A04));
    }

    @Test
    public void technicianWithoutOrdersGetsNoWorkOrdersToast() {
        Main main = home();
        row(main, R.id.orderHrRecyclerView, 1).performClick();
        DashboardUserActivity dash = open(waitForStart());
        assertEquals("(0) วิชัย ไฟฟ้า", ((TextView) dash.findViewById(R.id.userTextView)).getText().toString());
        waitForToast("ไม่มีการแจ้งซ่อมในระบบ");
        // With no orders no adapter is set at all, rather than an empty one.
        assertNull(((ListView) dash.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void technicianOrdersOnAnErrorPageAreToldAsNoConnection() throws Exception {
        Main main = home();
        row(main, R.id.orderHrRecyclerView, 0).performClick();
        Intent dash = waitForStart();
        // Server errors are switched on after the dashboard's intent is taken but before it is
        // opened. Main's data has already loaded, and only the dashboard's own fetch meets the
        // error pages.
        serverErrors();
        DashboardUserActivity page = open(dash);
        waitForToast(NO_CONNECTION);
        assertNull(((ListView) page.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLoginPage() {
        // With an empty password the check fails before any request, so nothing, not even
        // programpath, is written.
        LoginPage page = login("u001", "");
        waitForToast("กรุณากรอกข้อมูลให้ครบ");
        assertFalse(prefs().contains("programpath"));

        // The same page is reused: the user name u001 stays in its field and only the password
        // changes.
        type(page, R.id.passwordEditText, "9999");
        page.findViewById(R.id.loginButton).performClick();
        waitForToast("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง");
        // A null next-started activity means the wrong password started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(prefs().contains("userId"));
        assertFalse(page.isFinishing());
    }
}
