/*
 * Walks an approver through ApproveActivity and ApproveDetailActivity, acting on work orders the
 * server holds at different steps: WO00001 at step1, WO00002 at step2, WO00004 at step6 and
 * WO00005 at step7. Each test logs in afresh, reaches an order through Main's approve button and
 * the list, and acts on the detail screen. Most tests then assert both that the screen returns to
 * Main and what the server stored for wo_step and the other fields.
 */
package renbeno.com.wha;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renbeno.com.wha.activity.ApproveActivity;
import renbeno.com.wha.activity.ApproveDetailActivity;
import renbeno.com.wha.activity.Main;

/** A tall screen, so all four rows of the approval list are laid out at once. */
@Config(qualifiers = "h1000dp")
public class ApproveTest extends AppTestBase {

    /**
     * Kept as a controller rather than an activity so a test can pause and resume the same list
     * screen to make it reload.
     */
    private ActivityController<ApproveActivity> approvals;

    /** u001 logs in, taps Main's approve button and waits for the four orders awaiting them. */
    private RecyclerView openList() {
        login("u001", "1234");
        Main main = open(waitForStart());
        main.findViewById(R.id.approveButton).performClick();
        // Built through Robolectric directly rather than with open(), so the controller stays in
        // approvals for later lifecycle calls.
        approvals = Robolectric.buildActivity(ApproveActivity.class, waitForStart()).setup();
        RecyclerView rows = approvals.get().findViewById(R.id.recyclerView);
        // Four rows are laid out only because the class runs on a 1000dp-tall screen; a
        // RecyclerView lays out just the rows that are visible.
        waitFor(() -> rows.getChildCount() == 4);
        return rows;
    }

    /**
     * Searches only the laid-out children, matching the wono shown in A01, and throws an
     * AssertionError carrying the wono when none matches.
     */
    private static View row(RecyclerView rows, String wono) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), R.id.A01).equals(wono)) return rows.getChildAt(i);
        throw new AssertionError(wono);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's decor view, so an id anywhere in the screen's layout is found.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Each call logs in and opens the list anew before tapping the order's row.
     */
    private ApproveDetailActivity openOrder(String wono) {
        row(openList(), wono).performClick();
        return open(waitForStart());
    }

    /** Taps a view, waits for the dialog it opens and returns it. */
    private static Dialog dialogAfter(View tap) {
        // The dialog showing before the tap is remembered so it cannot satisfy the wait. Any
        // ProgressDialog shown while loading is skipped until the wanted dialog is up.
        Dialog before = ShadowDialog.getLatestDialog();
        tap.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void touchRow(Dialog dialog, int position) {
        // Sends a touch down and up through tapRow instead of performClick, which is the kind of
        // tap RecyclerItemClickListener reacts to.
        tapRow(dialog.findViewById(R.id.recyclerViewDialog), position);
    }

    private void assertBackToMain(String wono, String step) {
        Intent main = waitForStart();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK lets the intent carry other flags while still
        // requiring this one, so Main starts over an emptied task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The wo_step stored on the server shows that the action really reached it, not only that
        // the screen moved on.
        assertEquals(step, server.workOrder(wono).get("wo_step").getAsString());
    }

    @Test
    public void approverListsOrdersAwaitingThemOpensOneAndReloadsOnReturn() {
        RecyclerView rows = openList();
        View first = row(rows, "WO00001");
        // A03 stacks tower, floor and room on three lines, and A04 puts the time above the date.
        assertEquals("อาคาร: อาคาร 1\nชั้น: ชั้น 1\nห้อง: ห้อง 101", text(first, R.id.A03));
        assertEquals("รออนุมัติ", text(first, R.id.A02));
        assertEquals("08:30\n2026-01-05", text(first, R.id.A04));
        first.performClick();
        Intent detail = waitForStart();
        assertEquals(ApproveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The list passes the order's step to the detail screen as the woStep extra.
        assertEquals("step1", detail.getStringExtra("woStep"));
        ApproveDetailActivity screen = open(detail);
        assertEquals("WO00001", screen.getTitle().toString());
        assertEquals("เครื่องปรับอากาศ 101", text(screen, R.id.machineTextView));
        assertEquals("แอร์ไม่เย็น มีลมออกแต่ไม่เย็น", text(screen, R.id.beginSymptomTextView));

        // approving it moves it on; the list shows its new step when the user comes back to it
        screen.findViewById(R.id.positiveButton).performClick();
        assertBackToMain("WO00001", "step2");
        // Pausing and resuming the kept list controller acts as the user coming back to the list,
        // which reloads its rows from the server.
        approvals.pause().resume();
        RecyclerView again = approvals.get().findViewById(R.id.recyclerView);
        // The wait covers both the row count and the new step text, because the reload runs in the
        // background and the old rows may still be shown.
        waitFor(() -> again.getChildCount() == 4 && text(row(again, "WO00001"), R.id.A02).equals("อนุมัติแล้ว รอสั่งซ่อม"));
    }

    @Test
    public void listOnAnErrorPageIsToldAsNoConnection() throws Exception {
        login("u001", "1234");
        Main main = open(waitForStart());
        main.findViewById(R.id.approveButton).performClick();
        // The list intent is captured while the server still answers, so login and Main's start
        // succeed and only the list's own call meets the HTTP 500 pages.
        Intent list = waitForStart();
        serverErrors();
        open(list);
        waitForToast(NO_CONNECTION);
    }

    @Test
    public void rejectAtStep1AsksAReason() {
        ApproveDetailActivity screen = openOrder("WO00001");
        // At step1 the negative button opens a dialog asking for a reason. Its btn_cancel sends
        // the rejection, which moves the order to step9 and stores the text as reject_cause.
        Dialog reason = dialogAfter(screen.findViewById(R.id.negativeButton));
        ((EditText) reason.findViewById(R.id.fixdetailEditText)).setText("ซ้ำกับใบเดิม");
        reason.findViewById(R.id.btn_cancel).performClick();
        assertBackToMain("WO00001", "step9");
        assertEquals("ซ้ำกับใบเดิม", server.workOrder("WO00001").get("reject_cause").getAsString());
    }

    @Test
    public void step2ApprovalAssignsWithThePickedMachineEquipmentSymptomAndTechnician() {
        ApproveDetailActivity screen = openOrder("WO00002");
        // WO00002 is at step2, where step1Layout and its pickers are shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.step1Layout).getVisibility());
        // The row choices build the values checked at the end: machine row 0 gives MC004,
        // equipment row 1 gives E02, the first symptom gives S01 and technician row 1 gives t002.
        touchRow(dialogAfter(screen.findViewById(R.id.machineStep1TextView)), 0);
        assertEquals("เครื่องปรับอากาศ 201", text(screen, R.id.machineStep1TextView));
        touchRow(dialogAfter(screen.findViewById(R.id.equipStep1TextView)), 1);
        assertEquals("พัดลมคอยล์เย็น", text(screen, R.id.equipStep1TextView));
        // The symptom picker is a ListView, so once both rows are there, performItemClick selects
        // a row directly.
        ListView symptoms = dialogAfter(screen.findViewById(R.id.symptomStep1TextView)).findViewById(R.id.listview);
        waitFor(() -> symptoms.getChildCount() == 2);
        symptoms.performItemClick(symptoms.getChildAt(0), 0, 0);
        assertEquals("ไม่เย็น", text(screen, R.id.symptomStep1TextView));
        touchRow(dialogAfter(screen.findViewById(R.id.responsibledStep1TextView)), 1);
        assertEquals("วิชัย ไฟฟ้า", text(screen, R.id.responsibledStep1TextView));
        type(screen, R.id.etcEditText, "ด่วน");
        screen.findViewById(R.id.positiveButton).performClick();
        assertBackToMain("WO00002", "step3");
        JsonObject o = server.workOrder("WO00002");
        // Joining the five stored fields with spaces checks them all in one comparison.
        assertEquals("MC004 E02 S01 t002 ด่วน", o.get("machine").getAsString() + " " + o.get("equip").getAsString()
                + " " + o.get("wo_symptom").getAsString() + " " + o.get("responsibled").getAsString() + " " + o.get("etc").getAsString());
    }

    @Test
    public void step6ShowsTheRepairAndApprovalAcceptsIt() {
        ApproveDetailActivity screen = openOrder("WO00004");
        // At step6 both cost rows are visible, along with the stored cause and repair detail.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.costSumTextView6).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.costSumTextView7).getVisibility());
        assertEquals("เสื่อมสภาพตามอายุการใช้งาน", text(screen, R.id.causeTextView));
        assertEquals("เปลี่ยนแบตเตอรี่ใหม่", text(screen, R.id.fixdetailTextView));
        screen.findViewById(R.id.positiveButton).performClick();
        assertBackToMain("WO00004", "step7");
    }

    @Test
    public void step7SavesTheRoundedScoreAndComment() {
        ApproveDetailActivity screen = openOrder("WO00005");
        // At step7 linearLayout is hidden, and only commentButton leads on, to the rating dialog.
        assertEquals(View.GONE, screen.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.commentButton).getVisibility());
        Dialog rate = dialogAfter(screen.findViewById(R.id.commentButton));
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(2.5f);
        ((EditText) rate.findViewById(R.id.fixdetailEditText)).setText("ช้าไปหน่อย");
        rate.findViewById(R.id.confirmButton).performClick();
        assertBackToMain("WO00005", "step8");
        JsonObject o = server.workOrder("WO00005");
        assertEquals("3 ช้าไปหน่อย", o.get("score").getAsString() + " " + o.get("comment").getAsString());
    }

    @Test
    public void step2NeedsSymptomRemarkAndTechnicianAndEquipmentNeedsAMachine() {
        ApproveDetailActivity screen = openOrder("WO00002");
        screen.findViewById(R.id.equipStep1TextView).performClick();
        // Choosing equipment depends on a chosen machine; with none chosen, this toast appears.
        waitForToast("กรุณาเลือกเครื่องจักร");
        touchRow(dialogAfter(screen.findViewById(R.id.responsibledStep1TextView)), 0);
        type(screen, R.id.etcEditText, "ด่วน");
        screen.findViewById(R.id.positiveButton).performClick();
        // A technician and a remark are given but no symptom, so the approval is refused with this
        // toast and wo_step stays step2.
        waitForToast("กรุณาเลือกผู้รับผิดชอบ อาการเสียและกรอกหมายเหตุ");
        assertEquals("step2", server.workOrder("WO00002").get("wo_step").getAsString());
    }

    @Test
    public void step2PickersWithoutTheServerAreTold() {
        ApproveDetailActivity screen = openOrder("WO00002");
        touchRow(dialogAfter(screen.findViewById(R.id.machineStep1TextView)), 0);
        // A machine is picked first so the equipment picker gets past its machine check and
        // actually reaches the stopped server.
        server.stop();
        for (int picker : new int[]{R.id.equipStep1TextView, R.id.responsibledStep1TextView}) {
            // Resetting the toasts keeps the first picker's message from satisfying the second
            // wait.
            ShadowToast.reset();
            screen.findViewById(picker).performClick();
            waitForToast(NO_CONNECTION);
        }
    }

    @Test
    public void step7RatingNeedsAStarAndUnderFourAComment() {
        ApproveDetailActivity screen = openOrder("WO00005");
        Dialog rate = dialogAfter(screen.findViewById(R.id.commentButton));
        // With no star chosen, confirm only shows a toast. At 3.5 stars, which is under four, a
        // comment is also required.
        rate.findViewById(R.id.confirmButton).performClick();
        waitForToast("กรุณาให้คะแนนการทำงาน");
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3.5f);
        rate.findViewById(R.id.confirmButton).performClick();
        waitForToast("กรุณากรอกข้อคิดเห็น");
        // Neither refused attempt changed the stored step.
        assertEquals("step7", server.workOrder("WO00005").get("wo_step").getAsString());
    }
}
