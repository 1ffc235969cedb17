/*
 * Drives technician t001 through the received-jobs list, the timing screen JobReceive02, the close
 * screen JobReceive03 and JobCancel, checking both what each screen shows and the work order the
 * server then holds. The private helpers build on each other: main() logs in, receivedJobs() opens
 * the list from Main, timing() opens its first row and waits for it to load, and closing() times
 * one record and opens the close screen. Because each chain starts with main(), every call begins
 * with a fresh login. Replies arrive asynchronously, so steps poll with waitFor on a visible
 * result such as a label, colour, adapter or dialog. Failure tests either stop the server or
 * switch it to error pages and expect the connection toast. Some tests open a second screen from a
 * copy of an intent, to hold two views of one order.
 */
package renbeno.com.wha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renbeno.com.wha.activity.JobCancel;
import renbeno.com.wha.activity.JobReceive02;
import renbeno.com.wha.activity.JobReceive03;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.adapter.MachineImageAdapter;
import renbeno.com.wha.adapter.MachineTextAdapter;

/** Jobs 6-9: t001 receives, times, closes and cancels WO00003 (step3, no time yet). */
public class TechnicianJobsTest extends AppTestBase {

    /**
     * START and STOP are the two labels of btn_starttime: STOP shows while the order has an open
     * time record and START otherwise, so start() and stop() wait on them to know the server
     * answered. CLOSE_REFUSED is the toast expected when close is pressed with no finished record
     * or with one still open.
     */
    private static final String START = "กดเพื่อเริ่มงาน", STOP = "กดเพื่อหยุดงาน",
            CLOSE_REFUSED = "กรุณาบันทึกเวลาการทำงานให้ถูกต้อง";

    /**
     * open is generic in its return type, so the started screen is cast to Main where the result
     * is used, and a different activity fails there with ClassCastException.
     */
    private Main main() {
        login("t001", "1234");
        return open(waitForStart());
    }

    /** Main's button to the received jobs: their list, once shown. */
    private ListView receivedJobs() {
        main().findViewById(R.id.jobReceiveButton).performClick();
        // Only the list is read, so the started screen is taken as a plain Activity.
        ListView rows = ((Activity) open(waitForStart())).findViewById(R.id.listView);
        // The adapter is set only once the job list has arrived, so its presence marks the end of
        // loading.
        waitFor(() -> rows.getAdapter() != null);
        // populateItems makes the ListView create its row views, which getChildAt and the row
        // checks need.
        shadowOf(rows).populateItems();
        return rows;
    }

    private JobReceive02 timing() {
        // Row 0 is WO00003, the only order listed for t001, as
        // receivedJobsListsMyStep3OrdersColouredByWorkTime asserts.
        shadowOf(receivedJobs()).performItemClick(0);
        return loaded(open(waitForStart()));
    }

    /** Waits until the button turns blue, once the time records are loaded. */
    private static JobReceive02 loaded(JobReceive02 page) {
        View button = page.findViewById(R.id.btn_starttime);
        int blue = page.getResources().getColor(R.color.colorBlue);
        // The cast expects a ColorDrawable background; any other drawable throws
        // ClassCastException instead of being waited on.
        waitFor(() -> ((ColorDrawable) button.getBackground()).getColor() == blue);
        return page;
    }

    /** Times one record with this detail, then presses close: JobReceive03 with the detail prefilled. */
    private JobReceive03 closing(JobReceive02 timed) {
        // Close is refused while no record exists or one is still open, so a full start and stop
        // must come first.
        start(timed, 0);
        stop(timed, "เปลี่ยนสายพาน");
        timed.findViewById(R.id.btn_closejob).performClick();
        JobReceive03 page = open(waitForStart());
        // The detail typed at stop comes back as the close screen's prefill, and the wait ends
        // only once exactly that text is shown.
        waitFor(() -> text(page, R.id.editText).equals("เปลี่ยนสายพาน"));
        return page;
    }

    /** Starts time in the state at this row, as the technician picks it. */
    private static void start(JobReceive02 page, int state) {
        page.findViewById(R.id.btn_starttime).performClick();
        ListView states = dialogList(R.id.listview);
        shadowOf(states).performItemClick(state);
        // STOP replaces START only after the start is accepted;
        // startOnErrorPagesEndsWithTheConnectionMessage shows START staying when it fails.
        waitFor(() -> text(page, R.id.btn_starttime).equals(STOP));
    }

    /** Stops time through the detail dialog, until the screen offers start; returns the prefill. */
    private static String stop(JobReceive02 page, String detail) {
        InputMethodManager keyboard = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Clears the shadow's keyboard flag first, so the wait below cannot be met by a keyboard
        // left visible by an earlier stop before the new prefill arrives.
        keyboard.hideSoftInputFromWindow(null, 0);
        page.findViewById(R.id.btn_starttime).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.fixdetailEditText);
        // the saved detail has arrived once the field asks for the keyboard
        waitFor(() -> shadowOf(keyboard).isSoftInputVisible());
        // Read before appending, so it is what the screen loaded: for example "" on an order's
        // first stop, and "เปลี่ยนสายพาน\n" once that detail was saved.
        String prefill = field.getText().toString();
        // Appending keeps the prefill, so the server stores prefill plus detail; in the timing
        // test, "เปลี่ยนสายพาน\n" plus "ทดสอบแล้ว" becomes the whole fixdetail.
        field.append(detail);
        // In this dialog btn_cancel is the button that ends the record and sends the text, as the
        // wait for START after it shows.
        d.findViewById(R.id.btn_cancel).performClick();
        // START also returns when the server answers that no record is open, but not when it is
        // unreachable; then STOP stays.
        waitFor(() -> text(page, R.id.btn_starttime).equals(START));
        return prefill;
    }

    private static ListView dialogList(int id) {
        // Waits for the latest dialog to be showing and to hold this id; its rows are then made
        // with populateItems, as for the job list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    private static RecyclerView dialogRows(Dialog before) {
        // before is a dialog already on screen, and the wait needs a newer one, so an older dialog
        // or a replaced search dialog is not taken for the new one; null accepts the first dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialog) != null);
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialog);
        // RecyclerView makes its child views when laid out, so a count above zero means tapRow can
        // reach a row.
        waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    private static String text(Activity a, int id) {
        // Buttons and EditText both extend TextView, so one cast serves labels, buttons and input
        // fields.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void assertMainCleared() {
        Intent next = waitForStart();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // Only the clear-task bit is tested, since other flags may be set alongside it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void receivedJobsListsMyStep3OrdersColouredByWorkTime() {
        ListView rows = receivedJobs();
        assertEquals(1, rows.getAdapter().getCount());
        TextView wono = rows.getChildAt(0).findViewById(R.id.A01);
        assertEquals("WO00003", wono.getText().toString());
        // WO00003 has no time record yet, and its number cell is expected in colorPrimary.
        assertEquals(rows.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) wono.getBackground()).getColor());
        shadowOf(rows).performItemClick(0);
        Intent next = waitForStart();
        assertEquals(JobReceive02.class.getName(), next.getComponent().getClassName());
        // The row hands its order number to JobReceive02 as the wono extra.
        assertEquals("WO00003", next.getStringExtra("wono"));
    }

    @Test
    public void receivedJobsOnAnErrorPageAreToldAsNoConnection() throws Exception {
        Main main = main();
        // Errors start only after login, so only the received-jobs request fails.
        serverErrors();
        main.findViewById(R.id.jobReceiveButton).performClick();
        // The list screen still opens; the toast is the only sign of the failure.
        open(waitForStart());
        waitForToast(NO_CONNECTION);
    }

    @Test
    public void timingStartsInAStateAndStopsWithTheSavedDetail() {
        JobReceive02 page = timing();
        start(page, 1);
        // The state at row 1 is stored with code W02 on the order's first time record.
        assertEquals("W02", server.workOrder("WO00003").getAsJsonArray("times").get(0).getAsJsonObject().get("code").getAsString());
        assertEquals("", stop(page, "เปลี่ยนสายพาน"));
        start(page, 0);
        // The second prefill is the first detail followed by a newline, so the next text starts a
        // new line.
        assertEquals("เปลี่ยนสายพาน\n", stop(page, "ทดสอบแล้ว"));
        assertEquals("เปลี่ยนสายพาน\nทดสอบแล้ว", server.workOrder("WO00003").get("fixdetail").getAsString());
        ListView times = page.findViewById(R.id.listView);
        // Two records, one for each start and stop.
        assertEquals(2, times.getAdapter().getCount());
        shadowOf(times).populateItems();
        assertEquals("รออะไหล่", ((TextView) times.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        page.findViewById(R.id.btn_closejob).performClick();
        // With finished records and none open, close is accepted and starts JobReceive03.
        assertEquals(JobReceive03.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void timingWithoutTheServerIsToldAndKeepsTheScreen() {
        // Two screens on one order: idle keeps START, while running, opened from a copy of idle's
        // intent, gets an open record before the server stops.
        JobReceive02 idle = timing(), running = loaded(open(new Intent(idle.getIntent())));
        start(running, 0);
        server.stop();
        // start: the wait states do not come
        idle.findViewById(R.id.btn_starttime).performClick();
        waitForToast(NO_CONNECTION);
        // Clears the toasts shown so far, so the next expected message must come from the next
        // step.
        ShadowToast.reset();
        // stop: neither the saved detail nor the end of the record comes
        running.findViewById(R.id.btn_starttime).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        ((EditText) detail.findViewById(R.id.fixdetailEditText)).setText("เปลี่ยนสายพาน");
        detail.findViewById(R.id.btn_cancel).performClick();
        waitForToast(NO_CONNECTION);
        // A failed stop leaves the record shown as open.
        assertEquals(STOP, text(running, R.id.btn_starttime));
        ShadowToast.reset();
        // opening: the time records do not come
        open(new Intent(idle.getIntent()));
        waitForToast(NO_CONNECTION);
    }

    @Test
    public void startOnErrorPagesEndsWithTheConnectionMessage() throws Exception {
        JobReceive02 page = timing();
        // The page has already loaded, so only the start request meets the errors.
        serverErrors();
        page.findViewById(R.id.btn_starttime).performClick();
        waitForToast(NO_CONNECTION);
        assertEquals(START, text(page, R.id.btn_starttime));
    }

    @Test
    public void closingWithoutTheServerIsToldAndKeepsTheEntry() {
        JobReceive03 page = closing(timing());
        page.findViewById(R.id.causeTextView).performClick();
        // A cause is picked while the server is up, so the kept entry holds more than the detail.
        shadowOf(dialogList(R.id.listview)).performItemClick(0);
        server.stop();
        // A second close screen opened after the stop cannot get its prefill, as the empty field
        // asserted below shows.
        JobReceive03 again = open(new Intent(page.getIntent()));
        for (int picker : new int[]{R.id.causeTextView, R.id.equipTextView}) {
            ShadowToast.reset();
            page.findViewById(picker).performClick();
            waitForToast(NO_CONNECTION);
        }
        ShadowToast.reset();
        page.findViewById(R.id.confirmButton).performClick();
        waitForToast(NO_CONNECTION);
        // null means confirm started no activity after the last one taken.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("เปลี่ยนสายพาน", text(page, R.id.editText));
        assertEquals("", text(again, R.id.editText));
        assertEquals("step3", server.workOrder("WO00003").get("wo_step").getAsString());
    }

    @Test
    public void closingSetsMachineSymptomEquipmentCauseAndDetail() {
        JobReceive03 page = closing(timing());

        page.findViewById(R.id.machineStep1TextView).performClick();
        // No dialog came before the machine picker, so null accepts it; two machines are listed
        // before any search.
        RecyclerView machines = dialogRows(null);
        assertEquals(2, machines.getAdapter().getItemCount());
        Dialog all = ShadowDialog.getLatestDialog();
        ((SearchView) all.findViewById(R.id.searchView)).setQuery("Air", true);
        // Submitting the query shows a newer dialog, so the old one is passed to wait past it; one
        // machine matches.
        machines = dialogRows(all);
        assertEquals(1, machines.getAdapter().getItemCount());
        View toggle = ShadowDialog.getLatestDialog().findViewById(R.id.imageImageView);
        // The toggle swaps the same RecyclerView between image and text adapters, and the second
        // press returns to text rows before the tap.
        toggle.performClick();
        assertTrue(machines.getAdapter() instanceof MachineImageAdapter);
        toggle.performClick();
        assertTrue(machines.getAdapter() instanceof MachineTextAdapter);
        tapRow(machines, 0);
        assertEquals("เครื่องปรับอากาศ 101", text(page, R.id.machineStep1TextView));

        page.findViewById(R.id.symptomTextView).performClick();
        ListView symptoms = dialogList(R.id.listview);
        shadowOf(symptoms).performItemClick(0);
        assertEquals("ไม่เย็น", text(page, R.id.symptomTextView));
        Dialog symptomDialog = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.equipTextView).performClick();
        // The symptom dialog is still the latest, so it is passed as before for the equipment
        // wait.
        tapRow(dialogRows(symptomDialog), 1);
        assertEquals("พัดลมคอยล์เย็น", text(page, R.id.equipTextView));
        page.findViewById(R.id.causeTextView).performClick();
        ListView causes = dialogList(R.id.listview);
        shadowOf(causes).performItemClick(2);
        assertEquals("ขาดการบำรุงรักษา", text(page, R.id.causeTextView));

        page.findViewById(R.id.confirmButton).performClick();
        assertMainCleared();
        JsonObject wo = server.workOrder("WO00003");
        // Rows 2, 0 and 1 picked above come back as C03, S01 and E02, and the order moves to step6
        // with the detail from the timing stop.
        for (String[] kv : new String[][]{{"wo_step", "step6"}, {"cause", "C03"}, {"wo_symptom", "S01"},
                {"equip", "E02"}, {"fixdetail", "เปลี่ยนสายพาน"}})
            assertEquals(kv[1], wo.get(kv[0]).getAsString());
    }

    @Test
    public void cancelShowsTheOrderAndCancelsItWithTheReason() {
        Main main = main();
        RecyclerView orders = main.findViewById(R.id.orderRecyclerView);
        waitFor(() -> orders.getAdapter() != null && orders.getChildCount() > 0);
        // Row 0 of Main's order list is WO00002, whose detail screen also leads to JobCancel.
        orders.getChildAt(0).findViewById(R.id.orderLayout).performClick();
        Activity detail = open(waitForStart());
        detail.findViewById(R.id.cancelButton).performClick();
        JobCancel fromDetail = open(waitForStart());
        // Fields are joined into one string so a mismatch shows all of them at once.
        assertEquals("WO00002 เครื่องปรับอากาศ 201 อาคาร 1", text(fromDetail, R.id.wonoTextView) + " "
                + text(fromDetail, R.id.machineTextView) + " " + text(fromDetail, R.id.requestorTextView));

        // timing() logs in again and reaches WO00003 through the received jobs.
        JobReceive02 timing = timing();
        timing.findViewById(R.id.btn_cancel).performClick();
        JobCancel page = open(waitForStart());
        assertEquals("WO00003 ปั๊มน้ำ 101 มีเสียงดัง 2026-01-06 13:05:00 u002", text(page, R.id.wonoTextView) + " "
                + text(page, R.id.machineTextView) + " " + text(page, R.id.symptomTextView) + " "
                + text(page, R.id.dateTextView) + " " + text(page, R.id.requestorTextView));
        type(page, R.id.causeEditText, "ซ้ำกับใบงานอื่น");
        page.findViewById(R.id.confirmButton).performClick();
        assertMainCleared();
        JsonObject wo = server.workOrder("WO00003");
        assertEquals("step0 ซ้ำกับใบงานอื่น", wo.get("wo_step").getAsString() + " " + wo.get("cancel_cause").getAsString());
    }

    @Test
    public void closeNeedsTimeAndNoOpenRecordAndStopNeedsAnOpenRecord() {
        JobReceive02 page = timing();
        page.findViewById(R.id.btn_closejob).performClick();
        waitForToast(CLOSE_REFUSED);
        start(page, 0);
        // While a record is open the close button is hidden, yet performClick still reaches it and
        // the same toast comes.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_closejob).getVisibility());
        ShadowToast.reset();
        page.findViewById(R.id.btn_closejob).performClick();
        waitForToast(CLOSE_REFUSED);

        JobReceive02 other = open(new Intent(page.getIntent()));
        // The second screen loads the open record and shows STOP.
        waitFor(() -> text(other, R.id.btn_starttime).equals(STOP));
        stop(page, "");
        // page has already ended the record, so other's stop meets a server with no open record,
        // and that refusal is the last toast.
        stop(other, "");
        assertEquals("ไม่มีงานที่เริ่มทำ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmNeedsACauseAndCancelNeedsAReason() {
        JobReceive02 timed = timing();
        JobReceive03 close = closing(timed);
        close.findViewById(R.id.confirmButton).performClick();
        // The detail is prefilled but no cause is picked, so confirm is refused.
        waitForToast("กรุณาเลือกสาเหตุการเสียและกรอกรายละเอียดการซ่อม");

        // timed is still alive behind the close screen, so its cancel button is pressed directly.
        timed.findViewById(R.id.btn_cancel).performClick();
        JobCancel cancel = open(waitForStart());
        cancel.findViewById(R.id.confirmButton).performClick();
        waitForToast("กรุณาระบุเหตุผลที่ยกเลิก");
        // Neither refusal changed the order.
        assertEquals("step3", server.workOrder("WO00003").get("wo_step").getAsString());
    }
}
