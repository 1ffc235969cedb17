/*
 * Shows one work order passed in through intent extras and lets the user assign it. The user picks
 * an equipment item and a responsible person from lists that are fetched from the server into
 * pop-up dialogs, and can pick inventory items on a separate screen. Each server call is an
 * AsyncTask that posts a form to a PHP script under the programpath base URL. The picks are kept
 * in shared fields (equipmentCode, orderHrUserid, postArrayList), and updateWoOrder reads them
 * when the order button is pressed. On a "1" reply it queues one requisition post per inventory
 * item and a notification, then restarts Main as a fresh task.
 */
package renbeno.com.wha.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.EquipmentAdapter;
import renbeno.com.wha.adapter.InvAdapter;
import renbeno.com.wha.adapter.OrderHrAdapter;
import renbeno.com.wha.model.Equipment;
import renbeno.com.wha.model.OrderHr;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.service.RecyclerItemClickListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {

    /**
     * One progress dialog shared by every task. showEquip, showOrderHr and updateWoOrder show it
     * in onPreExecute and dismiss it in onPostExecute; insertWoInvRequisition only dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Base URLs read from preferences. programpath prefixes every PHP script name; programpath2
     * prefixes the work order picture path and is read only when a picture name was passed in.
     */
    private String programpath,programpath2;
    private SharedPreferences sharedpreferences;
    private EquipmentAdapter adapterEquipment;
    /**
     * Backs adapterEquipment for the life of the activity. showEquip clears and refills this same
     * instance instead of replacing it, so the adapter, created once in onCreate, keeps seeing the
     * current rows.
     */
    private ArrayList<Equipment> arrayListEquipment;
    private TextView departmentTextView, machineTextView, symptomTextView, requestorTextView, equipTextView, orderHrTextView, beginSymptomTextView, etcTextView, equipTopTextView;
    private ImageView woImageView;
    private RecyclerView postRecyclerView;
    private String department_code, machine_code, symptom_code, wo_symptom;
    private String responsibled, requestor, issuedate, etc;
    private String wono, department_name, machine_name, symptom_name, picfi_loca,equip_nameth;
    private Button orderButton, cancelButton;
    /**
     * userId comes from preferences and is the logged-in user. orderHrUserid stays null until a
     * person is picked in the showOrderHr dialog, and the order button refuses to proceed while it
     * is null or empty.
     */
    private String userId, orderHrUserid;
    /**
     * Name of the private SharedPreferences file that holds userId and the base URLs.
     */
    public static final String mypreference = "ip_address";
    /**
     * Set together when an equipment row is tapped. equipmentCode may still be null at order time;
     * updateWoOrder then sends an empty equip_code.
     */
    private String equipmentCode, equipmentNameth, equipmentNamen;
    private TextView invTextView, titleTextView, dateTextView, etcTitleTextView;
    private InvAdapter invAdapter;
    /**
     * Null until the inventory screen returns a list with RESULT_FIRST_USER, and replaced whole on
     * each such return.
     */
    private ArrayList<Post> postArrayList;
    private String beginSymptom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keys missing from the file come back as empty strings, so programpath can be "" and the
        // requests would then use only the script name as their URL.
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        userId = sharedpreferences.getString("userId", "");
        programpath = sharedpreferences.getString("programpath", "");

        arrayListEquipment = new ArrayList<>();
        adapterEquipment = new EquipmentAdapter(OrderDetailActivity.this, arrayListEquipment);

        mProgressDialog = new ProgressDialog(this);
        // Order matters here. getIntentData fills the string fields that setView writes into the
        // views, and setView looks up the views that the listener setters below attach to.
        getIntentData();
        setView();
        setOnClickCancelButton();
        setOnClickEquipTextView();
        setOnClickOrderHrTextView();
        setOnClickOrderButton();
        setOnClickInvTextView();
        // The picture is loaded only for a non-null, non-empty name; otherwise woImageView keeps
        // its layout visibility. For example, programpath2 "A/" and picfi_loca "p.jpg" give the
        // path "A/fileupload/workOrder/uploadReqst/p.jpg", which Glide loads into the view.
        if ((picfi_loca != null)&&(!picfi_loca.equals(""))) {
            woImageView.setVisibility(View.VISIBLE);
            programpath2 = sharedpreferences.getString("programpath2", "");
            String path = programpath2+"fileupload/workOrder/uploadReqst/"+picfi_loca;
            Glide.with(this).load(path).into(woImageView);
        }
    }

    /**
     * Opens the inventory screen with the current postArrayList, which is null before the first
     * pick, under request code 0. onActivityResult matches that code.
     */
    private void setOnClickInvTextView() {
        invTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, OrderDetailInvActivity.class);
                intent.putParcelableArrayListExtra("postArrayList", postArrayList);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inventory screen must return RESULT_FIRST_USER, not RESULT_OK, for its list to be
        // accepted; anything else leaves the current list unchanged.
        if (requestCode == 0 && resultCode == RESULT_FIRST_USER) {
            // The returned list replaces the previous one, and each code is logged. A new
            // InvAdapter and layout manager are attached every time, so the view shows only the
            // latest list.
            postArrayList = data.getParcelableArrayListExtra("postArrayList");
            for (Post post1 : postArrayList) {
                Log.e("detail", post1.getCode());
            }
            invAdapter = new InvAdapter(OrderDetailActivity.this, postArrayList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OrderDetailActivity.this);
            postRecyclerView.setLayoutManager(linearLayoutManager);
            postRecyclerView.setItemAnimator(new DefaultItemAnimator());
            postRecyclerView.setAdapter(invAdapter);
        }
    }

    /**
     * Binds the views and fills them from the intent fields, so it must run after getIntentData.
     * Several field names differ from their layout ids: invTextView is amountTextView,
     * titleTextView is towerTextView and dateTextView is approveTextView. A missing extra is null
     * and shows as empty text.
     */
    private void setView() {
        equipTopTextView = findViewById(R.id.equipTopTextView);
        equipTopTextView.setText(equip_nameth);
        woImageView = findViewById(R.id.woImageView);
        postRecyclerView = findViewById(R.id.postRecyclerView);
        invTextView = findViewById(R.id.amountTextView);
        titleTextView = findViewById(R.id.towerTextView);
        dateTextView = findViewById(R.id.approveTextView);
        departmentTextView = findViewById(R.id.departmentTextView);
        machineTextView = findViewById(R.id.machineTextView);
        symptomTextView = findViewById(R.id.symptomTextView);

        cancelButton = findViewById(R.id.cancelButton);

        equipTextView = findViewById(R.id.equipTextView);
        orderHrTextView = findViewById(R.id.orderHrTextView);

        orderButton = findViewById(R.id.orderButton);
        requestorTextView = findViewById(R.id.requestorTextView);

        beginSymptomTextView = findViewById(R.id.beginSymptomTextView);
        beginSymptomTextView.setText(beginSymptom);


        etcTextView = findViewById(R.id.etcTextView);

        titleTextView.setText(wono);
        dateTextView.setText(issuedate);
        departmentTextView.setText(department_name);
        machineTextView.setText(machine_name);
        symptomTextView.setText(symptom_name);
        requestorTextView.setText(requestor);
        etcTextView.setText(etc);

    }

    /**
     * Only a chosen person is required to order; a missing equipment pick does not block the
     * request.
     */
    private void setOnClickOrderButton() {

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderHrUserid != null && !orderHrUserid.equals("")) {
                    // This uses the thread pool. The requisitions are posted by updateWoOrder once
                    // the order is assigned.
                    new updateWoOrder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(getApplicationContext(), "กรุณาเลือกอุปกรณ์และผู้รับผิดชอบ", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Each tap starts a new showEquip, which fetches the list again and builds a new dialog.
     */
    private void setOnClickEquipTextView() {
        equipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new showEquip().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
    }

    /**
     * Each tap starts a new showOrderHr, which fetches the person list again and builds a new
     * dialog.
     */
    private void setOnClickOrderHrTextView() {
        orderHrTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new showOrderHr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });
    }

    /**
     * Hands the work order's fields to JobCancel. etc is sent under the key symptom_detail.
     */
    private void setOnClickCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), JobCancel.class);
                intent.putExtra("wono", wono);
                intent.putExtra("department_code", department_code);
                intent.putExtra("machine_code", machine_code);
                intent.putExtra("machine_name", machine_name);
                intent.putExtra("symptom_code", symptom_code);
                intent.putExtra("symptom_name", symptom_name);
                intent.putExtra("symptom_detail", etc);
                intent.putExtra("issuedate", issuedate);
                intent.putExtra("department_name", department_name);
                startActivity(intent);
            }
        });
    }

    /**
     * Copies every extra into its field. Any extra not supplied by the caller leaves its field
     * null.
     */
    private void getIntentData() {
        Intent intent = getIntent();

        beginSymptom = intent.getStringExtra("beginSymptom");
        department_code = intent.getStringExtra("department_code");
        machine_code = intent.getStringExtra("machine_code");
        symptom_code = intent.getStringExtra("symptom_code");
        wo_symptom = intent.getStringExtra("wo_symptom");
        responsibled = intent.getStringExtra("responsibled");
        requestor = intent.getStringExtra("requestor");
        issuedate = intent.getStringExtra("issuedate");
        etc = intent.getStringExtra("etc");
        wono = intent.getStringExtra("wono");
        machine_name = intent.getStringExtra("machine_name");
        symptom_name = intent.getStringExtra("symptom_name");
        department_name = intent.getStringExtra("department_name");
        picfi_loca = intent.getStringExtra("picfi_loca");
        equip_nameth = intent.getStringExtra("equip_nameth");
    }

    /**
     * Fetches the equipment list for this machine and work order and shows it in a dialog. Tapping
     * a row stores the choice in the equipment fields.
     */
    private class showEquip extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                // FormBody.Builder.add needs non-null values, so a null machine_code or wono
                // throws here. The catch below then turns that into a null result.
                RequestBody requestBody = new FormBody.Builder()
                        .add("machine_code", machine_code)
                        .add("wono", wono)
                        .build();
                Request request = new Request.Builder().url(programpath + "get_equipment.php").post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                // Any failure, whether a network error, a bad URL or a null argument, collapses to
                // null, which onPostExecute reports with a toast and no dialog.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new dialog is built for every result, but each one reuses the shared
            // adapterEquipment and its list.
            final Dialog dialog = new Dialog(OrderDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);
            Button buttonCancel = dialog.findViewById(R.id.btn_cancel);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewDialog);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);
            recyclerView.setAdapter(adapterEquipment);
            recyclerView.setHasFixedSize(true);
            try {
                Log.e("JSON", result);
                JSONObject jsonObject = new JSONObject(result);
                // getJSONArray throws when "data" is missing or is not an array. In that case the
                // catch shows the connection toast instead of the dialog.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    Gson gson = new Gson();
                    // Clearing first keeps repeated openings from stacking rows. If the list held
                    // 3 rows and the new reply has 2, it ends with 2.
                    arrayListEquipment.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned back into a string and parsed by Gson. Only
                        // code, nameth and nameen are copied into a new Equipment.
                        Equipment equipment = gson.fromJson(jsonArray.get(i).toString(), Equipment.class);
                        arrayListEquipment.add(new Equipment(equipment.getCode(), equipment.getNameth(), equipment.getNameen()));
                    }
                    adapterEquipment.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads by position from arrayListEquipment, which matches the adapter's rows because
            // both share the one list. The choice stays until another row is picked.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    equipmentCode = arrayListEquipment.get(position).getCode();
                    equipmentNameth = arrayListEquipment.get(position).getNameth();
                    equipmentNamen = arrayListEquipment.get(position).getNameen();
                    equipTextView.setText(equipmentNameth);
                    dialog.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
            dialog.show();
            // Makes the dialog cancelable by back press or outside touch; buttonCancel below
            // closes it the same way.
            dialog.setCancelable(true);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Assigns the work order. The chosen person is sent as responsibled, the logged-in user as
     * approve_workorder and the chosen equipment, if any, as equip_code.
     */
    private class updateWoOrder extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("responsibled", orderHrUserid)
                        .add("approve_workorder", userId)
                        .add("wono", wono)
                        .add("equip_code", equipmentCode != null ? equipmentCode : "")
                        .build();
                Request request = new Request.Builder().url(programpath + "wo_order.php").post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                // Any exception gives null, and onPostExecute then only dismisses the progress
                // dialog with no message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            mProgressDialog.dismiss();
            if (s != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    String success = jsonObject.getString("success");

                    // Only the string "1" counts as assigned. Any other value of success takes the
                    // alert branch.
                    if (jsonObject.getString("success").equals("1")) {
                        // The requisition tasks use the default serial executor and are posted
                        // only for an order that was assigned.
                        if (postArrayList != null) {
                            if (postArrayList.size() >= 0) {
                                for (Post post1 : postArrayList) {
                                    // One task per inventory item, each holding its own wono, code
                                    // and amount. A list that was never picked is null and sends
                                    // nothing.
                                    new insertWoInvRequisition(wono, post1.getCode(), post1.getAmt()).execute();
                                }
                            }
                        }
                        // The message includes wono and the person name currently shown in
                        // orderHrTextView.
                        Toast.makeText(OrderDetailActivity.this, "\u0e2a\u0e31\u0e48\u0e07\u0e0b\u0e48\u0e2d\u0e21\u0e40 " + wono + " \u0e44\u0e1b\u0e22\u0e31\u0e07 " + orderHrTextView.getText().toString() + " \u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27", Toast.LENGTH_LONG).show();
                        // The notification goes to the person in orderHrUserid for this wono.
                        new sendNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                       Intent i = new Intent(getApplicationContext(), Main.class);
                        // NEW_TASK together with CLEAR_TASK makes Main the root of a fresh task,
                        // so this screen and everything before it leave the back stack.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {

                        // Non-"1" reply: a dialog that cannot be dismissed by back press shows the
                        // returned success value in its message. Its only button returns to Main
                        // in the same way as the success path.
                        final Dialog dialog = new Dialog(OrderDetailActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_alert);
                        dialog.setCancelable(false);
                        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent i = new Intent(getApplicationContext(), Main.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                        });

                        TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                        messageTextView.setText("\u0e07\u0e32\u0e19\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49\u0e16\u0e39\u0e01\u0e2a\u0e31\u0e48\u0e07\u0e0b\u0e48\u0e2d\u0e21\u0e44\u0e1b\u0e22\u0e31\u0e07 " + jsonObject.getString("success") + " \u0e41\u0e25\u0e49\u0e27");
                        dialog.show();
                    }


                } catch (JSONException e) {
                    Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                }
            }


        }
    }

    /**
     * Fetches the people the logged-in user can assign work to and shows them in a dialog. Tapping
     * a row sets orderHrUserid, which enables the order button.
     */
    private class showOrderHr extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()

                        .build();
                // userId travels in the query string; the posted form body is empty.
                Request request = new Request.Builder().url(programpath + "get_order_hr.php?userid=" + userId).post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            final Dialog dialog = new Dialog(OrderDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Reuses the equipment dialog layout. The header is hidden and the person-list title
            // and amount views are shown instead.
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);
            TextView titleTextView = dialog.findViewById(R.id.txt_head);
            TextView amountDialogTextView = dialog.findViewById(R.id.amountTextView);
            TextView titleOrderHrTextView = dialog.findViewById(R.id.titleOrderHrTextView);
            Button buttonCancel = dialog.findViewById(R.id.btn_cancel);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewDialog);
            titleOrderHrTextView.setVisibility(View.VISIBLE);
            amountDialogTextView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.INVISIBLE);
            // Unlike the equipment list, this list and its adapter are local to each dialog. The
            // click listener below reads from the same instance the adapter shows.
            final ArrayList<OrderHr> arrayListOrderHr = new ArrayList<OrderHr>();
            final OrderHrAdapter adapterOrderHr = new OrderHrAdapter(getApplicationContext(), arrayListOrderHr);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerView.setLayoutManager(gridLayoutManager);
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);
            recyclerView.setAdapter(adapterOrderHr);
            try {
                Log.e("JSON", result);
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {

                    arrayListOrderHr.clear();
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OrderHr orderHr = gson.fromJson(jsonArray.get(i).toString(), OrderHr.class);
                        // Six fields are copied from each parsed element: group, user id, two
                        // names, title and work amount.
                        arrayListOrderHr.add(new OrderHr(orderHr.getHr_group(), orderHr.getUserid(), orderHr.getNameth(), orderHr.getNameen(), orderHr.getHr_title(), orderHr.getAmount_work()));
                    }
                    adapterOrderHr.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Toast.makeText(OrderDetailActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Shows the picked name in orderHrTextView; the success toast in updateWoOrder
                    // reads that text back.
                    orderHrTextView.setText(arrayListOrderHr.get(position).getNameth());
                    // Stored in the shared field that the order button checks and that
                    // updateWoOrder and sendNotification send.
                    orderHrUserid = arrayListOrderHr.get(position).getUserid();
                    dialog.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
            dialog.show();

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Tells the server about the new order for the chosen person. It runs after a successful
     * assignment and has no UI work before or after.
     */
    private class sendNotification extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String link = programpath + "mobile_notification_new_order.php";
                OkHttpClient httpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("userid", orderHrUserid)
                        .add("wono", wono)
                        .build();
                Request request = new Request.Builder().url(link).post(requestBody).build();
                Response response = httpClient.newCall(request).execute();
                // The body is read only to complete the call; its content is not used.
                response.body().string();
            } catch (IOException e) {

            }
            // Always returns null. IOExceptions are swallowed, but other exceptions, such as a
            // null orderHrUserid rejected by add, are not caught here.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Posts one inventory item used on the work order. Its values are copied in at construction
     * because the task runs later on the serial executor.
     */
    private class insertWoInvRequisition extends AsyncTask<String, Void, String> {
        String wono;
        String invcode;
        String used_amt;

        /**
         * wono shadows the activity field of the same name, so the request sends the value passed
         * in here.
         */
        public insertWoInvRequisition(String wono, String invcode, String used_amt) {
            this.wono = wono;
            this.invcode = invcode;
            this.used_amt = used_amt;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... args) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("wono", wono)
                        .add("invcode", invcode)
                        .add("used_amt", used_amt)
                        .build();
                Request request = new Request.Builder().url(programpath + "insert_wo_inv_requisition.php").post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                // Any exception below gives null; onPostExecute ignores the result either way.
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses the shared progress dialog, which updateWoOrder has already dismissed
            // before queuing these tasks.
            mProgressDialog.dismiss();
        }
    }

}
