/*
 * Fills in and saves the repair-request form, JobStartBegin, and checks both what the form shows
 * and the work order the server stores. The place is chosen in four levels (building, floor, room,
 * machine), either through list dialogs or from one scanned machine code. A new pick clears the
 * levels below it. openForm reaches the form from Main. pick and dialogWith drive the choice
 * dialogs, while scan and takePhoto build the answer an activity started for a result would send
 * and hand it back with receiveResult. texts and field join several values with "|" so one
 * assertion compares them all. The server starts with five work orders, so the first one saved in
 * a test is WO00006.
 */
package renbeno.com.wha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import renbeno.com.wha.activity.JobStartBegin;
import renbeno.com.wha.activity.Main;
import renbeno.com.wha.activity.ScannerActivity;
import renbeno.com.wha.model.Post;

public class RepairRequestTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void raisesRequestFromListsWithPhoto() throws Exception {
        JobStartBegin form = openForm();
        // Each pick returns every label offered at that level. Building 1 has the two floors T1-F1
        // and T1-F2, and room 202 has the single machine MC005.
        assertArrayEquals(new String[]{"อาคาร 1", "อาคาร 2"}, pick(form, R.id.txt_department, "อาคาร 1"));
        assertArrayEquals(new String[]{"T1-F1", "T1-F2"}, pick(form, R.id.txt_machine, "T1-F2"));
        assertArrayEquals(new String[]{"ห้อง 201", "ห้อง 202"}, pick(form, R.id.txt_symptom, "ห้อง 202"));
        assertArrayEquals(new String[]{"MC005"}, pick(form, R.id.machineTextView, "MC005"));
        fillRest(form);
        takePhoto(form);
        form.findViewById(R.id.btn_save).performClick();

        // The save result is a dialog showing the new order number, and that number is the key for
        // looking up the stored order.
        Dialog done = dialogWith(R.id.txt_wono);
        String wono = texts(done.getWindow(), R.id.txt_wono);
        JsonObject wo = server.workOrder(wono);
        // The issue date must match the stored one. The floor appears by its name, not by the
        // T1-F2 label it was picked by.
        assertEquals(wo.get("issuedate").getAsString() + "|อาคาร 1|ชั้น 2|ห้อง 202", texts(done.getWindow(),
                R.id.txt_issuedate, R.id.txt_departmentname, R.id.txt_machinename, R.id.txt_symptomename));
        // The order stores codes, not names: tower T1, floor T1-F2, room T1-202 and machine MC005.
        // Section and title come from the two radio buttons fillRest clicks, and requestor is the
        // logged-in user.
        assertEquals("step1|T1|T1-F2|T1-202|MC005|BM|DE-HD|u001|แอร์ไม่เย็น", field(wo, "wo_step", "mc_tower",
                "mc_class", "mc_room", "machine", "section", "title", "requestor", "begin_symptom"));

        // The picture's stored name is filled in after the order itself exists, so this polls
        // until it is not empty.
        waitFor(() -> !server.workOrder(wono).get("picfi_loca").getAsString().isEmpty());
        URL stored = new URL("http://127.0.0.1:" + server.getPort() + "/PMII_2017_standard_multi_wha/"
                + "fileupload/workOrder/uploadReqst/" + server.workOrder(wono).get("picfi_loca").getAsString());
        try (InputStream in = stored.openStream()) {
            // Width 64 is the width of the JPEG takePhoto wrote, so the file served back is that
            // photo at its own size.
            assertEquals(64, android.graphics.BitmapFactory.decodeStream(in).getWidth());
        }
        // Matches a fragment of the notifications' JSON text: a "newjob" entry whose wono is this
        // order.
        waitFor(() -> server.notifications().toString().contains("newjob\",\"wono\":\"" + wono + "\""));

        done.findViewById(R.id.btnok).performClick();
        Intent main = waitForStart();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // Masking checks only the CLEAR_TASK bit, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void scannedCodeFillsAllFourLevels() {
        JobStartBegin form = openForm();
        scan(form, "MC004");
        // One scan fills all four fields asynchronously, so the joined text is polled until it
        // matches.
        waitFor(() -> "อาคาร 1|ชั้น 2|ห้อง 201|เครื่องปรับอากาศ 201".equals(texts(form.getWindow(),
                R.id.txt_department, R.id.txt_machine, R.id.txt_symptom, R.id.machineTextView)));
        fillRest(form);
        form.findViewById(R.id.btn_save).performClick();
        dialogWith(R.id.txt_wono);
        // WO00006 is the first number after the five seeded orders.
        assertEquals("T1|T1-F2|T1-201|MC004", field(server.workOrder("WO00006"), "mc_tower", "mc_class", "mc_room", "machine"));
    }

    @Test
    public void unknownScannedCodeIsToldAndFillsNothing() {
        JobStartBegin form = openForm();
        scan(form, "XX999");
        waitForToast("ไม่มีเครื่องจักร XX999 ในระบบ");
        // The building field keeps its placeholder label, so an unknown code changes no level.
        assertEquals("อาคาร", texts(form.getWindow(), R.id.txt_department));
    }

    @Test
    public void errorPagesAreToldAndNothingIsSaved() throws Exception {
        JobStartBegin form = openForm();
        pick(form, R.id.txt_department, "อาคาร 1");
        pick(form, R.id.txt_machine, "T1-F1");
        pick(form, R.id.txt_symptom, "ห้อง 101");
        fillRest(form);
        // The lists loaded before the errors began. The scan and reopening the room list are the
        // calls that meet the error pages.
        serverErrors();
        scan(form, "MC004");
        form.findViewById(R.id.txt_symptom).performClick();
        waitForToast(NO_CONNECTION);
        // The failed scan cleared nothing: building and room keep their picks and machine keeps
        // its placeholder.
        assertEquals("อาคาร 1|ห้อง 101|เครื่องจักร", texts(form.getWindow(), R.id.txt_department, R.id.txt_symptom, R.id.machineTextView));
        // Clears the recorded toasts so the next wait can only be satisfied by a toast from the
        // save.
        ShadowToast.reset();
        form.findViewById(R.id.btn_save).performClick();
        waitForToast(NO_CONNECTION);
        // The latest dialog is not showing, so no order-number dialog opened after the failed
        // save.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveNamesTheFirstMissingChoiceAndSendsNothing() {
        JobStartBegin form = openForm();
        // Each save names only the first missing item: symptom, approver, section, building,
        // floor, then room. Filling each one in turn reveals the next.
        saveExpecting(form, "โปรดใส่อาการเสียเบื้องต้น");
        type(form, R.id.edit_detailsymptom, "แอร์ไม่เย็น");
        saveExpecting(form, "โปรดเลือกตำแหน่งอนุมัติแจ้งงาน");
        form.findViewById(R.id.deRadioButton).performClick();
        saveExpecting(form, "โปรดเลือกหน่วยงานผู้รับผิดชอบ");
        form.findViewById(R.id.bmRadioButton).performClick();
        saveExpecting(form, "โปรดเลือกอาคาร");
        pick(form, R.id.txt_department, "อาคาร 1");
        saveExpecting(form, "โปรดเลือกชั้น");
        pick(form, R.id.txt_machine, "T1-F1");
        saveExpecting(form, "โปรดเลือกห้อง");
        // Still five orders, so none of these saves reached the server.
        assertEquals(5, server.workOrders().size());
    }

    @Test
    public void newPickAboveClearsTheLevelsBelow() {
        JobStartBegin form = openForm();
        pick(form, R.id.txt_department, "อาคาร 1");
        pick(form, R.id.txt_machine, "T1-F1");
        pick(form, R.id.txt_symptom, "ห้อง 101");
        pick(form, R.id.machineTextView, "MC002");
        pick(form, R.id.txt_symptom, "ห้อง 102");
        // Changing the room clears only the machine.
        assertEquals("เครื่องจักร", texts(form.getWindow(), R.id.machineTextView));
        pick(form, R.id.txt_machine, "T1-F2");
        assertEquals("ห้อง|เครื่องจักร", texts(form.getWindow(), R.id.txt_symptom, R.id.machineTextView));
        pick(form, R.id.txt_symptom, "ห้อง 201");
        pick(form, R.id.txt_department, "อาคาร 2");
        // Changing the building clears floor, room and machine.
        assertEquals("ชั้น|ห้อง|เครื่องจักร", texts(form.getWindow(), R.id.txt_machine, R.id.txt_symptom, R.id.machineTextView));
        assertArrayEquals(new String[]{"T2-F1", "T2-F2"}, pick(form, R.id.txt_machine, "T2-F1"));
        assertArrayEquals(new String[]{"ห้องเครื่อง", "ห้อง 102"}, pick(form, R.id.txt_symptom, "ห้องเครื่อง"));
        fillRest(form);
        form.findViewById(R.id.btn_save).performClick();
        dialogWith(R.id.txt_wono);
        // The machine was never picked, and the order saves with an empty machine code.
        assertEquals("T2|T2-F1|T2-101|", field(server.workOrder("WO00006"), "mc_tower", "mc_class", "mc_room", "machine"));
    }

    // ---- helpers

    private JobStartBegin openForm() {
        // Two starts are awaited in turn: Main from the login page, then the form from Main's
        // button.
        login("u001", "1234");
        Main main = open(waitForStart());
        main.findViewById(R.id.jobStartButton).performClick();
        return open(waitForStart());
    }

    /**
     * Sets the three non-place fields the save check requires: section, approver and symptom.
     */
    private void fillRest(JobStartBegin form) {
        form.findViewById(R.id.bmRadioButton).performClick();
        form.findViewById(R.id.deRadioButton).performClick();
        type(form, R.id.edit_detailsymptom, "แอร์ไม่เย็น");
    }

    /**
     * The toast is read straight after the click, so these checks depend on the validation toast
     * being shown synchronously.
     */
    private void saveExpecting(JobStartBegin form, String toast) {
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the list behind the field, picks the row with this label; returns every row's label. */
    private String[] pick(JobStartBegin form, int field, String label) {
        // A level's dialog holds either a ListView of Post items, read by getNameth, or a
        // RecyclerView whose rows show their label in text2.
        form.findViewById(field).performClick();
        Dialog d = dialogWith(0);
        List<String> labels = new ArrayList<>();
        ListView list = d.findViewById(R.id.listview);
        if (list != null) {
            for (int i = 0; i < list.getCount(); i++) labels.add(((Post) list.getItemAtPosition(i)).getNameth());
            // The label must be one of the rows. A missing one gives -1, and getView then fails.
            int at = labels.indexOf(label);
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        } else {
            RecyclerView rows = d.findViewById(R.id.recyclerViewDialog);
            // The dialog's RecyclerView is not laid out in the test, so it is measured and laid
            // out at 480x800 to create its rows. Only rows that fit in 800 pixels become children
            // and get read.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            for (int i = 0; i < rows.getChildCount(); i++) {
                labels.add(((TextView) rows.getChildAt(i).findViewById(android.R.id.text2)).getText().toString());
            }
            tapRow(rows, labels.indexOf(label));
        }
        // Runs pending main-thread work so the pick's effects, such as clearing lower levels, have
        // happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return labels.toArray(new String[0]);
    }

    /** Waits for a newly shown dialog holding this view (0: any list dialog). */
    private static Dialog dialogWith(int id) {
        // A one-slot array lets the lambda, which may only capture effectively final variables,
        // hand the dialog out.
        final Dialog[] d = new Dialog[1];
        waitFor(() -> {
            d[0] = ShadowDialog.getLatestDialog();
            // The dialog must be showing, so an earlier dismissed dialog is never returned. An id
            // of 0 accepts either kind of list dialog.
            return d[0] != null && d[0].isShowing() && (id != 0 ? d[0].findViewById(id) != null
                    : d[0].findViewById(R.id.listview) != null || d[0].findViewById(R.id.recyclerViewDialog) != null);
        });
        return d[0];
    }

    /** The barcode button, then the scanner reading the code, then its answer handed back. */
    private void scan(JobStartBegin form, String code) {
        // The camera permission is granted before the click, so the button goes on to start the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.btn_barcode).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric only records the start, so the scanner is built by hand from the recorded
        // intent.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started.intent).setup().get();
        scanner.handleResult(new com.google.zxing.Result(code, null, null, null));
        // The test requires the scanner to finish with result code 5 and passes that code and its
        // data back to the form unchanged.
        assertEquals(5, shadowOf(scanner).getResultCode());
        shadowOf(form).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The camera button; a stand-in camera app writes a JPEG to the offered file and answers OK. */
    private void takePhoto(JobStartBegin form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Take";
        // Registering an activity for the image-capture action lets that intent resolve, so the
        // form can start it.
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        form.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64x48 all-black JPEG. Its width is what the upload check looks for.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        assertEquals("renbeno.com.wha.fileprovider", out.getAuthority());
        // The file is written into the app's external pictures directory under the output URI's
        // last segment, where the form is expected to read the photo.
        Files.write(new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).toPath(),
                jpeg.toByteArray());
        // RESULT_OK with no data intent: the photo reaches the form only through the file written
        // above.
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
        View photo = form.findViewById(R.id.cameraImageView);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(((android.widget.ImageView) photo).getDrawable());
    }

    private static String texts(Window w, int... ids) {
        String[] v = new String[ids.length];
        // Throws ClassCastException if an id is not a TextView, and a NullPointerException if the
        // window lacks it.
        for (int i = 0; i < ids.length; i++) v[i] = ((TextView) w.findViewById(ids[i])).getText().toString();
        return String.join("|", v);
    }

    private static String field(JsonObject o, String... keys) {
        String[] v = new String[keys.length];
        // A missing key makes get return null and getAsString throw, so every listed key must be
        // in the stored order.
        for (int i = 0; i < keys.length; i++) v[i] = o.get(keys[i]).getAsString();
        return String.join("|", v);
    }
}
