/*
 * Drives OrderDetailActivity for WO00002, opened from Main's order list. The flow picks equipment
 * and a technician from dialog lists, chooses spare parts on OrderDetailInvActivity, views a part
 * on ShowInv02 and confirms the order. After confirming, the tests check what the server stored:
 * step, technician, equipment, requisitions, stock counts and notifications. They also cover the
 * refusals: no technician, an order already given to someone, and pickers with the server down.
 * Helpers at the end log in, pick rows, choose parts and attach a request picture through the
 * server's own upload calls.
 */
package renbeno.com.wha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.OrderDetailActivity;
import renbeno.com.wha.activity.OrderDetailInvActivity;
import renbeno.com.wha.activity.ShowInv02;

/** Jobs 10-12: assigning WO00002 (step2) from Main's orders list, with spare parts. */
public class AssignOrderTest extends AppTestBase {

    @Test
    public void assignsOrderWithPartsAndReturnsToMain() throws Exception {
        // A request picture is attached before the order screen opens, so the screen has one to
        // load into woImageView.
        attachPicture("WO00002");
        OrderDetailActivity detail = open(orderRow());
        // towerTextView shows the wono on this screen.
        assertEquals("WO00002", text(detail, R.id.towerTextView));
        assertEquals("2026-01-05 09:15:00", text(detail, R.id.approveTextView));
        assertEquals("อาคาร 1", text(detail, R.id.departmentTextView));
        assertEquals("เครื่องปรับอากาศ 201", text(detail, R.id.machineTextView));
        assertEquals("มีน้ำหยด", text(detail, R.id.symptomTextView));
        assertEquals("u001", text(detail, R.id.requestorTextView));
        assertEquals("น้ำหยดจากแอร์", text(detail, R.id.beginSymptomTextView));
        ImageView picture = detail.findViewById(R.id.woImageView);
        // The picture loads in the background, so the test waits for its drawable instead of
        // asserting it at once.
        waitFor(() -> picture.getDrawable() != null);

        pick(detail, R.id.equipTextView, 1);
        assertEquals("พัดลมคอยล์เย็น", text(detail, R.id.equipTextView));
        pick(detail, R.id.orderHrTextView, 1);
        assertEquals("วิชัย ไฟฟ้า", text(detail, R.id.orderHrTextView));
        // The parts chosen are stock row 0 with amount 3 and stock row 1 with amount 2.
        chooseParts(detail, 0, 3, 1, 2);
        detail.findViewById(R.id.orderButton).performClick();

        Intent main = waitForStart();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("สั่งซ่อมเ WO00002 ไปยัง วิชัย ไฟฟ้า เรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast());
        // Stock and notification changes land after Main starts, so they are awaited. INV001 goes
        // from 14 to 11 after 3 are taken, and INV002 ends at 4 after 2 are taken.
        waitFor(() -> server.stock("INV001") == 11 && server.stock("INV002") == 4 && server.notifications().size() == 1);
        assertEquals("step3", wo("wo_step"));
        assertEquals("t002", wo("responsibled"));
        assertEquals("E02", wo("equip"));
        // Each chosen part gets one requisition, so there are two.
        assertEquals(2, server.workOrder("WO00002").getAsJsonArray("requisitions").size());
        // The single notification goes to t002, the technician picked from row 1.
        assertEquals("t002", server.notifications().get(0).getAsJsonObject().get("userid").getAsString());
    }

    @Test
    public void pickedPartsComeBackToTheOrderAndToTheNextPick() {
        OrderDetailActivity detail = open(orderRow());
        // Takes 3 of stock row 0 and 5 of stock row 2.
        OrderDetailInvActivity inv = chooseParts(detail, 0, 3, 2, 5);
        // Choosing parts does not lower the stock shown, so row 0 still reads 14.
        assertEquals("INV001  สายพาน A-42  (14)", ((ListView) inv.findViewById(R.id.listView)).getItemAtPosition(0));
        // Result code 1 is what the parts screen sets on confirm, and chooseParts hands it back to
        // the order screen.
        assertEquals(1, shadowOf(inv).getResultCode());
        RecyclerView parts = detail.findViewById(R.id.postRecyclerView);
        waitFor(() -> parts.getChildCount() == 2);
        // Stock row 2 is INV003, and its line shows the amount of 5 chosen for it.
        assertEquals("INV003 ลูกปืน 6204", text(parts.getChildAt(1), android.R.id.text1));
        assertEquals("จำนวน: 5", text(parts.getChildAt(1), android.R.id.text2));

        detail.findViewById(R.id.amountTextView).performClick();
        // Reopening the parts screen brings the current choices along, each listed by name with x
        // and its amount.
        ListView chosen = ((OrderDetailInvActivity) open(waitForStart())).findViewById(R.id.chosenListView);
        assertEquals(2, chosen.getCount());
        assertEquals("สายพาน A-42  x 3", chosen.getItemAtPosition(0));
    }

    @Test
    public void chosenPartShowsItsDetailAndStockPerStore() {
        OrderDetailActivity detail = open(orderRow());
        chooseParts(detail, 0, 3);
        RecyclerView parts = detail.findViewById(R.id.postRecyclerView);
        waitFor(() -> parts.getChildCount() == 1);
        parts.getChildAt(0).performClick();

        ShowInv02 show = open(waitForStart());
        RecyclerView stores = show.findViewById(R.id.inventoryDetailRecyclerView);
        // The part's name and its stores load separately, so the wait covers both together.
        waitFor(() -> "สายพาน A-42".equals(text(show, R.id.txt02)) && stores.getChildCount() == 2);
        assertEquals("รหัส : INV001", text(show, R.id.txt01));
        assertEquals("แบบ/รุ่น : A-42", text(show, R.id.txt03));
        assertEquals("ขนาด : 42 นิ้ว", text(show, R.id.txt04));
        // txt05 shows the 3 chosen for this part, not a stock count.
        assertEquals("3", text(show, R.id.txt05));
        assertEquals("ST02 คลังอาคาร 2", text(stores.getChildAt(1), android.R.id.text1));
        // Store row 1 puts the store code and name in text1, and the location code, location name
        // and amount in text2.
        assertEquals("L11 ตู้ B1  จำนวน: 4", text(stores.getChildAt(1), android.R.id.text2));
        ImageView picture = show.findViewById(R.id.img_invImageView);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void orderWithoutTechnicianOnlyToasts() {
        OrderDetailActivity detail = open(orderRow());
        pick(detail, R.id.equipTextView, 0);
        detail.findViewById(R.id.orderButton).performClick();
        assertEquals("กรุณาเลือกอุปกรณ์และผู้รับผิดชอบ", ShadowToast.getTextOfLatestToast());
        // No screen is started, and the stored step stays step2.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("step2", wo("wo_step"));
    }

    @Test
    public void orderAlreadyGivenToSomeoneShowsAlertWithTheName() throws Exception {
        Intent row = orderRow();
        // Two screens opened from one intent act as two users working on the same order.
        OrderDetailActivity first = open(row), second = open(row);
        // The first screen gives the order to technician row 0, t001, whose name the later alert
        // shows.
        pick(first, R.id.orderHrTextView, 0);
        first.findViewById(R.id.orderButton).performClick();
        waitForStart();

        pick(second, R.id.orderHrTextView, 1);
        chooseParts(second, 0, 3);
        second.findViewById(R.id.orderButton).performClick();
        // Waits until the latest dialog is the one holding messageTextView.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("งานนี้ได้ถูกสั่งซ่อมไปยัง สมชาย ช่างกล แล้ว", text(alert.getWindow().getDecorView(), R.id.messageTextView));
        alert.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Main.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals("t001", wo("responsibled"));
        // the parts of an order that was not given are not taken from stock
        Thread.sleep(500);
        // The half-second sleep gives any requisition call time to land, so the absence checked
        // here means none was sent.
        assertFalse(server.workOrder("WO00002").has("requisitions"));
        // INV001 keeps all 14, so nothing was taken for the refused order.
        assertEquals(14, server.stock("INV001"));
    }

    @Test
    public void pickersWithoutTheServerAreTold() {
        OrderDetailActivity detail = open(orderRow());
        server.stop();
        // Both pickers call the server when opened, so with it stopped each must show
        // NO_CONNECTION. Toasts are reset between them so the first toast does not count twice.
        for (int picker : new int[]{R.id.equipTextView, R.id.orderHrTextView}) {
            ShadowToast.reset();
            detail.findViewById(picker).performClick();
            waitForToast(NO_CONNECTION);
        }
    }

    @Test
    public void returningWithNoPartsOrdersWithoutRequisitions() {
        OrderDetailActivity detail = open(orderRow());
        // Confirming with no parts chosen still returns result code 1 and leaves the part list
        // empty.
        OrderDetailInvActivity inv = chooseParts(detail);
        assertEquals(1, shadowOf(inv).getResultCode());
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.postRecyclerView)).getAdapter().getItemCount());
        pick(detail, R.id.orderHrTextView, 0);
        detail.findViewById(R.id.orderButton).performClick();
        waitForStart();
        assertEquals("step3", wo("wo_step"));
        // With no parts there is no requisition, and the stock is untouched.
        assertFalse(server.workOrder("WO00002").has("requisitions"));
        assertEquals(14, server.stock("INV001"));
    }

    /** Logs in as an approver and taps WO00002 in Main's orders list; returns the intent it starts. */
    private Intent orderRow() {
        // u001 sees exactly one order in Main's list, WO00002.
        login("u001", "1234");
        Main main = open(waitForStart());
        RecyclerView orders = main.findViewById(R.id.orderRecyclerView);
        waitFor(() -> orders.getChildCount() == 1);
        orders.getChildAt(0).performClick();
        return waitForStart();
    }

    /** Opens a picker of the order screen and taps its row at position, as a finger would. */
    private static void pick(OrderDetailActivity detail, int picker, int position) {
        detail.findViewById(picker).performClick();
        // A one-element array lets the waiting lambda hand back the list it found.
        final RecyclerView[] list = new RecyclerView[1];
        // Before tapping, the dialog must be showing, must contain the list, and must have laid
        // out more rows than position.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && (list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewDialog)) != null
                && list[0].getChildCount() > position);
        tapRow(list[0], position);
        // Choosing a row closes the picker; waiting for that keeps the next pick from finding this
        // dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Follows the parts link, enters an amount for each (stock row, amount) pair, confirms and hands the result back. */
    private static OrderDetailInvActivity chooseParts(OrderDetailActivity detail, int... rowAmount) {
        // rowAmount holds pairs of row and amount, so (0, 3, 2, 5) means 3 of row 0 and 5 of row
        // 2. An empty list confirms with nothing chosen.
        detail.findViewById(R.id.amountTextView).performClick();
        Intent request = waitForStart();
        OrderDetailInvActivity inv = open(request);
        ListView stock = inv.findViewById(R.id.listView);
        // The server's data gives the stock list three parts.
        waitFor(() -> stock.getCount() == 3);
        for (int i = 0; i < rowAmount.length; i += 2) {
            // The view passed is null, and the row index doubles as the id.
            stock.performItemClick(null, rowAmount[i], rowAmount[i]);
            // The amount dialog's custom frame holds the EditText as its first child.
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) ask.findViewById(R.id.custom)).getChildAt(0)).setText(String.valueOf(rowAmount[i + 1]));
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !ask.isShowing());
        }
        inv.findViewById(R.id.confirmButton).performClick();
        // Robolectric does not deliver activity results by itself, so the parts screen's code and
        // intent are handed to the order screen as if that screen had finished.
        shadowOf(detail).receiveResult(request, shadowOf(inv).getResultCode(), shadowOf(inv).getResultIntent());
        return inv;
    }

    /** Gives the order a request picture the way the requesting app does: upload, then link it to the order. */
    private void attachPicture(String wono) throws Exception {
        // Calls the server directly with OkHttp, without going through the app's screens.
        String root = "http://127.0.0.1:" + server.getPort() + "/PMII_2017_standard_multi_wha/";
        OkHttpClient http = new OkHttpClient();
        // A part image the server already serves is downloaded to get real PNG bytes.
        byte[] png = http.newCall(new Request.Builder().url(root + "manageData/inv/upload/INV001.png").build()).execute().body().bytes();
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileToUpload", "pic.png", RequestBody.create(MediaType.parse("image/png"), png)).build();
        // The upload reply is a JSON array whose first object's code is the stored file name,
        // which the next call links to the order.
        String stored = JsonParser.parseString(http.newCall(new Request.Builder().url(root + "service/upload_image.php").post(upload).build())
                .execute().body().string()).getAsJsonArray().get(0).getAsJsonObject().get("code").getAsString();
        http.newCall(new Request.Builder().url(root + "service/insert_wo_request_file.php")
                .post(new FormBody.Builder().add("wono", wono).add("image_name", stored).build()).build()).execute().close();
    }

    /**
     * Reads one field of WO00002 as the server stores it.
     */
    private String wo(String key) {
        return server.workOrder("WO00002").get(key).getAsString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
