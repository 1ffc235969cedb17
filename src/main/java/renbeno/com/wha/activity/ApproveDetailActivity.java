/*
 * Shows one work order, passed in through Intent extras, and lets the user act on it according to
 * its woStep value. setFindViewById reads the server path and user id from shared preferences,
 * fills the views and wires the approve and reject buttons; onCreate must call it first, because
 * the step branches read woStep and the step1 views that it sets. In step2, four AsyncTask pickers
 * POST to PHP endpoints under programpath, show a choice dialog and store the chosen codes in
 * fields that updateWoPositive later sends. In step7 the user gives a rating and comment instead.
 * The three Retrofit updates go back to Main with a cleared task once the server answers.
 */
package renbeno.com.wha.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.EquipmentAdapter;
import renbeno.com.wha.adapter.MachineImageAdapter;
import renbeno.com.wha.adapter.MachineTextAdapter;
import renbeno.com.wha.adapter.OkShowDepartmentAdapter;
import renbeno.com.wha.adapter.OrderHrAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Equipment;
import renbeno.com.wha.model.Machine;
import renbeno.com.wha.model.OrderHr;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.service.RecyclerItemClickListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApproveDetailActivity extends AppCompatActivity {

    /**
     * Raw values from the Intent extras; the ...Nameth strings are only put into TextViews, while
     * the plain codes such as wono, mcTower, mcClass and mcRoom are sent to the server. Any extra
     * that is missing stays null.
     */
    private String wono,programpath, userId,fixdetail,etc,woCauseNameth,
            machine,equip,beginSymptom,issueDate,
            requestor,responsibled,picfiLoca,woApproveTs,woApprove,
            woStep,woStepNameth,woSymptom,woSymptomNameth,
            woApproveNameth, machineNameth,mcClass,mcClassNameth,mcDept,mcDeptNameth,
            mcRoom,mcRoomNameth, mcTower,mcTowerNameth,requestorNameth,responsibledNameth,equipNameth;
    /**
     * Views looked up in setFindViewById; costSumTextView6/7, causeTextView and fixdetailTextView
     * are only looked up for step6 and step7 and stay null otherwise.
     */
    private TextView statusTextView, machineTextView,towerTextView,classTextView,roomTextView,
            requestorTextView,responsibledTextView,woSymptomTextView,beginSymptomTextView,equipTopTextView,
            requestTsTextView,costSumTextView7,costSumTextView6,
            machineStep1TextView, equipStep1TextView,symptomStep1TextView,fixdetailTextView,
            responsibledStep1TextView,etcTopTextView,causeTextView;
    private ConstraintLayout step1Layout;
    private Button negativeButton, positiveButton,commentButton;
    private RecyclerView recyclerView;
    private EditText etcEditText;
    private ImageView woImageView;
    private LinearLayout linearLayout;
    // dialog group
    private ListView symptomListView;
    /**
     * Replaced with a fresh list on every tap of the equipment picker, filled by
     * showEquip.onPostExecute and read by its item-click handler, so the adapter and the click
     * handler must share this one instance.
     */
    private ArrayList<Equipment> arrayListEquipment;
    private EquipmentAdapter adapterEquipment;
    private OkShowDepartmentAdapter symptomAdapter;
     // ---- progress
    private ProgressDialog mProgressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Tracks whether the open machine dialog lists machines as text (false) or as an image grid
     * (true); showNewMachine resets it each time it builds a dialog.
     */
    private boolean isClicked = false;
    /**
     * The four codes below use the empty string to mean "nothing chosen yet". The pickers set them
     * and updateWoPositive sends them; the step2 approve check tests the responsible and symptom
     * codes, and the equipment picker refuses to open while the machine code is empty.
     */
    private String responsibled_code ="";
    private String symptom_code ="";
    private String equip_code ="";
    private String machine_new_code ="";
    /**
     * Text for the machine search; set when the search box is submitted, sent by the next
     * showNewMachine request, then reset to "" when that request finishes.
     */
    private String search ="";





    /**
     * Builds the screen, then picks one of three layouts from woStep: step7 shows only a comment
     * button, step2 shows the step1 picker section, and any other step shows linearLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_detail);
        // Created before any picker can run, because every picker task shows and dismisses this
        // shared dialog.
        mProgressDialog = new ProgressDialog(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Has to run before the branches below, since woStep, step1Layout and the step1 TextViews
        // are all assigned inside it.
        setFindViewById();

        linearLayout = findViewById(R.id.linearLayout);
        // step7 //
        if (woStep.equals("step7")) {
            // In step7, linearLayout is hidden and the comment button takes its place.
            linearLayout.setVisibility(View.GONE);
            commentButton= findViewById(R.id.commentButton);
            commentButton.setVisibility(View.VISIBLE);
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a fresh rating dialog on every tap; the RatingBar and EditText are
                    // final so the confirm listener can read them.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ApproveDetailActivity.this);
                    View v = getLayoutInflater().inflate(R.layout.dialog_comment, null);
                    Button confirmButton = v.findViewById(R.id.confirmButton);
                    final RatingBar ratingBar = v.findViewById(R.id.ratingBar);
                    final EditText fixdetailEditText = v.findViewById(R.id.fixdetailEditText);

                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A rating under 1.0 is rejected first. By the time the next test runs
                            // the rating is at least 1, so only the "< 4 with an empty comment"
                            // part matters. Example: 3.5 with no text shows the prompt, 3.5 with
                            // text is sent, and 4.0 with no text is sent as well.
                            if (ratingBar.getRating()<1.0) {
                                Toast.makeText(ApproveDetailActivity.this, "กรุณาให้คะแนนการทำงาน", Toast.LENGTH_SHORT).show();
                            }else
                            if (ratingBar.getRating()>0 && ratingBar.getRating()<4 && fixdetailEditText.getText().toString().equals("")) {
                                Toast.makeText(ApproveDetailActivity.this, "กรุณากรอกข้อคิดเห็น", Toast.LENGTH_SHORT).show();
                            }else{
                                // Math.round turns the float rating into a whole number before it
                                // becomes a string; 3.5 becomes "4" and 2.0 becomes "2". The
                                // dialog stays open, and a successful call leaves for Main.
                                updateWoComment(String.valueOf(Math.round(ratingBar.getRating())), fixdetailEditText.getText().toString());
                            }
                        }
                    });

                    builder.setView(v);
                    final AlertDialog dialog = builder.create();
                    // The dialog can be closed with back or an outside tap without sending
                    // anything.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
        }else
        // step2 //
        if (woStep.equals("step2")) {
            // The step1 section only becomes visible here. Each TextView below opens its own
            // picker, and the chosen codes feed updateWoPositive through the fields.
            step1Layout.setVisibility(View.VISIBLE);

            machineStep1TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // THREAD_POOL_EXECUTOR lets the request run in parallel with any other
                    // AsyncTask, not queued on the default serial executor.
                    new showNewMachine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            symptomStep1TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The symptom list is requested with whatever machine_new_code holds at tap
                    // time, which is an empty string if no machine has been picked yet.
                    new ShowSymptom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            equipStep1TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Equipment depends on the chosen machine, so the picker stays closed until
                    // showNewMachine has stored a machine code.
                    if (!machine_new_code.equals("")) {
                        // The new list must exist before the task starts, because
                        // showEquip.onPostExecute wraps it in a new adapter and clears and fills
                        // it.
                        arrayListEquipment = new ArrayList<>();
                        new showEquip().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else {
                        Toast.makeText(ApproveDetailActivity.this, "กรุณาเลือกเครื่องจักร", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            responsibledStep1TextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loads the people who can be made responsible; the choice fills
                    // responsibled_code, which the step2 approve check requires.
                    new showOrderHr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });


        }else {
            // Every step other than step2 and step7 only shows linearLayout; the step1 pickers
            // stay unwired.
            linearLayout.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Loads settings and extras, binds data to the views and wires the approve and reject buttons.
     * Views only used by some steps are still looked up here, so onCreate can rely on them.
     */
    private void setFindViewById() {
        responsibledStep1TextView = findViewById(R.id.responsibledStep1TextView);
        woImageView = findViewById(R.id.woImageView);

        // programpath is both the Retrofit base URL and the prefix of each PHP URL, so it has to
        // end in "/": Retrofit rejects a base URL without one, and programpath+"get_equipment.php"
        // would otherwise join the two names with no separator.
        sharedPreferences = getSharedPreferences("ip_address", MODE_PRIVATE);
        programpath = sharedPreferences.getString("programpath", null);
        userId = sharedPreferences.getString("userId", null);

        // getStringExtra returns null for any key the caller did not put in, and that null reaches
        // the matching field and TextView.
        Intent intent = getIntent();
        woCauseNameth = intent.getStringExtra("woCauseNameth");
        fixdetail = intent.getStringExtra("fixdetail");
        beginSymptom = intent.getStringExtra("beginSymptom");
        etc = intent.getStringExtra("etc");

        issueDate = intent.getStringExtra("issueDate");
        machine = intent.getStringExtra("machine");

        equipNameth = intent.getStringExtra("equipNameth");
        machineNameth = intent.getStringExtra("machineNameth");

        mcClass = intent.getStringExtra("mcClass");
        mcClassNameth = intent.getStringExtra("mcClassNameth");
        mcDept = intent.getStringExtra("mcDept");
        mcDeptNameth = intent.getStringExtra("mcDeptNameth");
        mcRoom = intent.getStringExtra("mcRoom");
        mcRoomNameth = intent.getStringExtra("mcRoomNameth");
        mcTower = intent.getStringExtra("mcTower");
        mcTowerNameth = intent.getStringExtra("mcTowerNameth");

        picfiLoca = intent.getStringExtra("picfiLoca");
        requestor = intent.getStringExtra("requestor");
        requestorNameth = intent.getStringExtra("requestorNameth");
        responsibled = intent.getStringExtra("responsibled");
        responsibledNameth = intent.getStringExtra("responsibledNameth");
        woApproveTs = intent.getStringExtra("woApproveTs");
        woApprove = intent.getStringExtra("woApprove");
        woApproveNameth = intent.getStringExtra("woApproveNameth");
        wono = intent.getStringExtra("wono");
        woStep = intent.getStringExtra("woStep");
        woStepNameth = intent.getStringExtra("woStepNameth");
        woSymptom = intent.getStringExtra("woSymptom");
        woSymptomNameth = intent.getStringExtra("woSymptomNameth");

        //-----------------image---------------------
        if (picfiLoca != null && !picfiLoca.isEmpty()) {
            woImageView.setVisibility(View.VISIBLE);
            String imageUrl = sharedPreferences.getString("programpath2", "") + "fileupload/workOrder/uploadReqst/" + picfiLoca;
            Glide.with(this).load(imageUrl).into(woImageView);
        }

        // billing //
        if (woStep.equals("step6") || woStep.equals("step7")) {
            costSumTextView7 = findViewById(R.id.costSumTextView7);
            causeTextView = findViewById(R.id.causeTextView);
            costSumTextView6  = findViewById(R.id.costSumTextView6);
            fixdetailTextView = findViewById(R.id.fixdetailTextView);
            costSumTextView7.setVisibility(View.VISIBLE);
            costSumTextView6.setVisibility(View.VISIBLE);
            fixdetailTextView.setVisibility(View.VISIBLE);
            causeTextView.setVisibility(View.VISIBLE);

            causeTextView.setText(woCauseNameth);
            fixdetailTextView.setText(fixdetail);
        }

        setTitle(wono);
        // The etc extra appears here read-only; etcEditText is the separate field whose text
        // updateWoPositive sends.
        etcTopTextView = findViewById(R.id.etcTopTextView);
        etcTopTextView.setText(etc);

        etcEditText = findViewById(R.id.etcEditText);

        // These step1 views are looked up for every step, but onCreate only attaches click
        // listeners to them in step2.
        machineStep1TextView = findViewById(R.id.machineStep1TextView);
        equipStep1TextView = findViewById(R.id.equipStep1TextView);
        symptomStep1TextView = findViewById(R.id.symptomStep1TextView);
        step1Layout = findViewById(R.id.step1Layout);


        recyclerView = findViewById(R.id.recyclerView);
        negativeButton = findViewById(R.id.negativeButton);
        positiveButton = findViewById(R.id.positiveButton);
        // Shows the step's display name; the raw woStep code only drives branching.
        statusTextView = findViewById(R.id.approveTextView);
        statusTextView.setText(woStepNameth);
        machineTextView = findViewById(R.id.machineTextView);
        machineTextView.setText(machineNameth);
        equipTopTextView = findViewById(R.id.equipTopTextView);
        equipTopTextView.setText(equipNameth);

        towerTextView = findViewById(R.id.towerTextView);
        towerTextView.setText(mcTowerNameth);
        classTextView = findViewById(R.id.classTextView);
        classTextView.setText(mcClassNameth);
        roomTextView = findViewById(R.id.roomTextView);
        roomTextView.setText(mcRoomNameth);

        beginSymptomTextView = findViewById(R.id.beginSymptomTextView);
        beginSymptomTextView.setText(beginSymptom);
        woSymptomTextView = findViewById(R.id.woSymptomTextView);
        woSymptomTextView.setText(woSymptomNameth);

        requestTsTextView = findViewById(R.id.requestTsTextView);
        requestTsTextView.setText(issueDate);
        requestorTextView = findViewById(R.id.requestorTextView);
        requestorTextView.setText(requestorNameth);
        responsibledTextView = findViewById(R.id.responsibledTextView);
        responsibledTextView.setText(responsibledNameth);



        // Reject opens a small dialog that asks for a reason; each tap builds a new one.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(ApproveDetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_wo_negative);
                dialog.setCancelable(true);

                Button button = dialog.findViewById(R.id.btn_cancel);
                final EditText fixdetailEditText = dialog.findViewById(R.id.fixdetailEditText);


                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reason is sent as typed, with no check, so an empty reason is also
                        // submitted; the dialog closes at once without waiting for the reply.
                        String reason = fixdetailEditText.getText().toString();

                        updateWoNegative(reason);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Approve only checks its inputs in step2; in any other step it calls updateWoPositive at
        // once, sending the codes as they stand, normally "", along with the etcEditText text.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (woStep.equals("step2")) {
                    // Needs a symptom, a remark and a responsible person. The machine and
                    // equipment codes are not checked, so they may be sent as empty strings.
                    if(!symptom_code.equals("") && !etcEditText.getText().toString().equals("")
                            && !responsibled_code.equals("")) {

                        updateWoPositive();
                    }else {
                        Toast.makeText(ApproveDetailActivity.this, "กรุณาเลือกผู้รับผิดชอบ อาการเสียและกรอกหมายเหตุ", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    updateWoPositive();
                }
            }
        });
    }


    /**
     * Sends the rejection with the user id and work order number. Like the other two updates, it
     * builds its own Retrofit instance from programpath on each call.
     */
    private void updateWoNegative(String reason) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService api;
        api = retrofit.create(APIService.class);
        Call<Void> result = api.updateWoNegative(userId, wono , reason );
        // enqueue runs the call off the main thread, and Retrofit delivers both callbacks on the
        // Android main thread, so they can touch the UI directly.
        result.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                // Retrofit calls onResponse for any HTTP reply, error statuses included, so any
                // answer from the server sends the user back to Main; only network or conversion
                // failures reach onFailure.
                Intent i = new Intent(getApplicationContext(), Main.class);
                //clear Intents
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // On failure the user stays on this screen with the exception message in a toast,
                // and can retry.
                Toast.makeText(ApproveDetailActivity.this,t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the approval. In step2 it carries the machine, equipment, symptom and responsible
     * codes chosen in the pickers plus the remark text; the text is read now, when the request is
     * built.
     */
    private void updateWoPositive() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService api;
        api = retrofit.create(APIService.class);
        Call<Void> result = api.updateWoPositive( userId, wono, machine_new_code , equip_code,
                symptom_code ,  etcEditText.getText().toString() , responsibled_code );
        result.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                Intent i = new Intent(getApplicationContext(), Main.class);
                //clear Intents
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(ApproveDetailActivity.this,t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the step7 rating, already rounded to a whole-number string, and the comment text; a
     * reply of any HTTP status returns to Main, the same as the other updates.
     */
    private void updateWoComment(String rating, String fixdetailString) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService api;
        api = retrofit.create(APIService.class);
        Call<Void> result = api.updateWoComment(userId, wono, rating, fixdetailString );
        result.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Intent i = new Intent(getApplicationContext(), Main.class);
                //clear Intents
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(ApproveDetailActivity.this,t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * onBackPressed finishes this activity, which ends navigation here; the super call is made
     * only for its return value.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }



    /**
     * Loads the list of people who can be made responsible and shows it in a dialog; picking one
     * sets responsibled_code and the step1 label.
     */
    private class showOrderHr extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The wait dialog is made non-cancelable so it cannot be closed while the request is
            // running; onPostExecute always dismisses it first.
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(0);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            // Sends the user id as a URL query parameter with an empty form body. The body text is
            // returned whatever the HTTP status, and any exception turns into null, which
            // onPostExecute shows as a connection error.
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"get_order_hr.php?userid="+userId)
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the null check so the spinner also closes on failure.
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ApproveDetailActivity.this,"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
                return;
            }

            // Reuses the equipment dialog layout: the amount columns are shown and the normal
            // heading is hidden for this list.
            final Dialog dialog = new Dialog(ApproveDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);

            final TextView title = dialog.findViewById(R.id.txt_head);
            TextView amountTextView = dialog.findViewById(R.id.amountTextView);
            TextView amountWorkTextView = dialog.findViewById(R.id.titleOrderHrTextView);
            Button button = dialog.findViewById(R.id.btn_cancel);
            final RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewDialog);

            amountWorkTextView.setVisibility(View.VISIBLE);
            amountTextView.setVisibility(View.VISIBLE );
            title.setVisibility(View.INVISIBLE );

            // A local list is enough here because only this dialog's adapter and click handler
            // read it.
            final ArrayList<OrderHr> arrayListOrderHr = new ArrayList<>();
            final OrderHrAdapter adapter = new OrderHrAdapter(getApplicationContext(), arrayListOrderHr);
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            try {

                Log.e("JSON" ,  result);
                // Expects a root object with a "data" array. A JSONException is swallowed, so
                // malformed JSON still opens the dialog, with the rows parsed before the error or
                // an empty list.
                JSONObject jsonRootObject = new JSONObject(result);
                //Get the instance of JSONArray that contains JSONObjects
                JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                if(jsonArray != null){
                    arrayListOrderHr.clear();
                    OrderHr orderHr; Gson gson = new Gson();
                    for(int i=0; i < jsonArray.length(); i++) {
                        orderHr = gson.fromJson(jsonArray.get(i).toString(), OrderHr.class);
                        // Copies the six parsed fields into a new OrderHr through its constructor
                        // before adding it.
                        orderHr = new OrderHr(orderHr.getHr_group(), orderHr.getUserid(), orderHr.getNameth(), orderHr.getNameen(), orderHr.getHr_title(), orderHr.getAmount_work());
                        arrayListOrderHr.add(orderHr);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {}

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes arrayListOrderHr, the list the adapter displays, so the
                    // label and code come from the row that was tapped.
                    responsibledStep1TextView.setText(arrayListOrderHr.get(position).getNameth() );
                    responsibled_code=arrayListOrderHr.get(position).getUserid();

                    dialog.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
            // Shown only after parsing and wiring, so the list is complete when it first appears.
            dialog.show();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Loads the symptoms for the chosen machine into a dropdown dialog; picking one sets
     * symptom_code and the step1 label.
     */
    private class ShowSymptom  extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(0);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                OkHttpClient client = new OkHttpClient();
                // Posts the current machine_new_code, so the symptom list follows the latest
                // machine pick.
                RequestBody formBody = new FormBody.Builder()
                        .add("machine_code", machine_new_code)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"show_new_symptom.php")
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // A null result means the request threw an exception, and the else branch shows the
            // connection-error toast instead of a dialog.
            if (result !=null) {
            Log.e("mmm" , result);
            final AlertDialog.Builder builder = new AlertDialog.Builder(ApproveDetailActivity.this);
            View v = getLayoutInflater().inflate(R.layout.dialog_dropdown01, null);
            Button cancelButton = v.findViewById(R.id.btn_cancel);
            TextView title = v.findViewById(R.id.txt_head);
            title.setText("อาการเสีย");

            // Blog.parse turns the body into a Blog; if it returns null the method leaves before
            // any dialog is built, so nothing is left open.
            final Blog blog = Blog.parse(result);
            if (blog == null) {
                Toast.makeText(ApproveDetailActivity.this,"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
                return;
            }
            final List<Post> posts = blog.getPosts();

            builder.setView(v);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Set after show so the dialog cannot be closed with back or an outside tap; only a
            // list pick or the cancel button closes it.
            dialog.setCancelable(false);

            // The adapter and the click handler both use the same posts list, so index i matches
            // the tapped row.
            symptomAdapter = new OkShowDepartmentAdapter(ApproveDetailActivity.this, posts);
            symptomListView = v.findViewById(R.id.listview);
            symptomListView.setAdapter(symptomAdapter);
            symptomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the code for the approval request and shows the display name in the
                    // step1 label.
                    symptom_code =posts.get(i).getCode();
                    String nameth = posts.get(i).getNameth();
                    dialog.dismiss();
                    symptomStep1TextView.setText(nameth);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            }else {
                Toast.makeText(ApproveDetailActivity.this,"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the equipment for the chosen machine and this work order into a dialog; picking one
     * sets equip_code and the step1 label.
     */
    private class showEquip extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(0);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                OkHttpClient client = new OkHttpClient();
                // Sends both the chosen machine code and wono; the click handler in onCreate has
                // already checked that a machine code exists.
                RequestBody formBody = new FormBody.Builder()
                        .add("machine_code", machine_new_code)
                        .add("wono", wono)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"get_equipment.php")
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(ApproveDetailActivity.this,"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
                return;
            }

            final Dialog dialog = new Dialog(ApproveDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);

            Button button = dialog.findViewById(R.id.btn_cancel);
            final RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewDialog);

            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Wraps the field list that the click handler just replaced, so each opening starts
            // from an empty list.
            adapterEquipment = new EquipmentAdapter(ApproveDetailActivity.this, arrayListEquipment);
            recyclerView.setAdapter(adapterEquipment);
            recyclerView.setHasFixedSize(true);

            try {

                Log.e("JSON" ,  result);
                JSONObject jsonRootObject = new JSONObject(result);
                //Get the instance of JSONArray that contains JSONObjects
                JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                if(jsonArray != null){
                    Equipment equipment ; Gson gson = new Gson();
                    // Cleared before filling so the list holds only this response's rows.
                    arrayListEquipment.clear();
                    for(int i=0; i < jsonArray.length(); i++) {
                        equipment = gson.fromJson(jsonArray.get(i).toString(), Equipment.class);

                        arrayListEquipment.add(new Equipment(equipment.getCode(), equipment.getNameth(), equipment.getNameen() ));
                    }
                    adapterEquipment.notifyDataSetChanged();
                }
            } catch (JSONException e) {}

            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads from arrayListEquipment, the same list the adapter shows, so the
                    // position maps to the tapped item.
                    equip_code = arrayListEquipment.get(position).getCode();
                    String nameth = arrayListEquipment.get(position).getNameth();

                    equipStep1TextView.setText(nameth);
                    dialog.dismiss();
                }
                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
            dialog.show();
            // Repeats the earlier cancelable setting; back and outside taps close the dialog
            // without a pick.
            dialog.setCancelable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Loads machines for the work order's tower, class and room, filtered by search, into a dialog
     * that can switch between text and image views; picking one replaces the machine code and
     * clears the equipment and symptom picks that depend on it.
     */
    private class showNewMachine extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(0);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                Log.e("search", ": "+search );
                OkHttpClient client = new OkHttpClient();
                // The location codes come from the Intent extras, and search holds either "" or
                // the last submitted query.
                RequestBody formBody = new FormBody.Builder()
                        .add("tower", mcTower)
                        .add("class", mcClass)
                        .add("room", mcRoom)
                        .add("wono", wono)
                        .add("search", search)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"show_all_machine.php")
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }

        }


        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();

            // Reset once the request has finished, so the next opening from the step1 label lists
            // all machines again.
            search = "";

            if (result !=null) {
            final Dialog dialog = new Dialog(ApproveDetailActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_machine);
            dialog.setCancelable(true);

            SearchView searchView = dialog.findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // reload the machine list filtered by the query
                    search = query;
                    // The current dialog closes before a new task runs, so a submitted search ends
                    // with one fresh dialog showing the filtered list.
                    dialog.dismiss();
                    new showNewMachine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });


            TextView title = dialog.findViewById(R.id.txt_head);
            title.setText("เครื่องจักร");

            Button button = dialog.findViewById(R.id.btn_cancel);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // The toggle icon is always visible in this dialog; its icon shows the mode a tap will
            // switch to.
            final ImageView imageImageView = dialog.findViewById(R.id.imageImageView);
            imageImageView.setVisibility(View.VISIBLE);


            // Both adapters wrap this one list, so switching modes shows the same machines;
            // setAdapter binds from the list, so the image adapter needs no separate notify.
            final ArrayList<Machine> machineArrayList = new ArrayList<>();
            final MachineTextAdapter machineTextAdapter = new MachineTextAdapter(getApplicationContext(), machineArrayList);
            final MachineImageAdapter machineImageAdapter = new MachineImageAdapter(getApplicationContext(), machineArrayList, programpath);

            final RecyclerView recyclerViewDialog = dialog.findViewById(R.id.recyclerViewDialog);
            recyclerViewDialog.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
            recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());
            // Every new dialog opens in text mode, so isClicked starts from there too.
            isClicked = false;
            recyclerViewDialog.setAdapter(machineTextAdapter);

            // Example: in text mode (isClicked false) a tap switches to the image adapter on a
            // 2-column grid, and a second tap goes back to the 1-column text list.
            imageImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClicked) {
                        isClicked=false;
                        imageImageView.setImageResource(R.drawable.icon_image);
                        recyclerViewDialog.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
                        recyclerViewDialog.setAdapter(machineTextAdapter);
                    }else {
                        isClicked=true;
                        imageImageView.setImageResource(R.drawable.icon_text);
                        recyclerViewDialog.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
                        recyclerViewDialog.setAdapter(machineImageAdapter);
                    }
                }
            });

            // One listener covers both adapters, because both show machineArrayList in the same
            // order.
            recyclerViewDialog.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerViewDialog ,new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {


                    // Equipment and symptoms belong to a machine, so picking one clears those
                    // picks. Equipment and symptoms loaded afterwards use this new code.
                    machine_new_code = machineArrayList.get(position).getCode();
                    // Example: after picking machine A and equipment E, picking machine B resets
                    // equip_code to "" and restores the placeholder labels, so E is never sent
                    // with B.
                    equip_code = "";
                    symptom_code = "";
                    equipStep1TextView.setText("เลือกอุปกรณ์");
                    symptomStep1TextView.setText("เลือกอาการเสีย");
                    dialog.dismiss();
                    machineStep1TextView.setText(machineArrayList.get(position).getNameth() );

                    dialog.dismiss();

                }
                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));


                // Parses the "data" array into the shared list; a JSONException is swallowed and
                // the dialog still opens with whatever rows were added before it.
                try {

                    JSONObject jsonRootObject = new JSONObject(result);
                    //Get the instance of JSONArray that contains JSONObjects
                    JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                    if(jsonArray != null){
                        Machine machine; Gson gson = new Gson();
                        for(int i=0; i < jsonArray.length(); i++) {
                            machine = gson.fromJson(jsonArray.get(i).toString(), Machine.class);

                            machineArrayList.add(new Machine(machine.getCode(), machine.getNameth(), machine.getNameen(), machine.getMc_type(), machine.getPicfi_loca() ));
                        }
                        // Only the text adapter needs notifying, because it is the one attached
                        // while the dialog opens.
                        machineTextAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {}

                // Shown after the list is filled, so it first appears with all machines in text
                // mode.
                dialog.show();

            }else {
                // The connection-error toast; no dialog is built, and search has already been
                // reset.
                Toast.makeText(ApproveDetailActivity.this,"การเชื่อมต่อขัดข้อง",Toast.LENGTH_SHORT).show();
            }
        }
    }




}
