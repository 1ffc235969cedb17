/*
 * Shows one received work order, with its details taken from the launching Intent, and lets the
 * technician record work time for it on a server whose base URL comes from the programpath
 * preference. onCreate fills the views, wires the buttons and starts TimeListShow. That task's
 * reply sets timestatus and closestatus, and those two fields decide what the start button does
 * and whether closing the job may open JobReceive03. Each AsyncTask posts with OkHttp on the
 * thread pool and returns the body text, or null on any exception; its onPostExecute often starts
 * another task. The end and wait-insert tasks reload the time list, TimeInsert reloads it unless
 * the reply is "5", and the wait-state lookup and TimeInsert can hand off to each other. The
 * success field is shared by all tasks, and fixdetail and waitcause are set by UI handlers just
 * before the task that reads them starts.
 */
package renbeno.com.wha.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.OkShowDepartmentAdapter;
import renbeno.com.wha.adapter.TimeShowListAdapter;
import renbeno.com.wha.adapter.WoStateListAdapter;
import renbeno.com.wha.model.Post;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JobReceive02 extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    public static final String mypreference = "ip_address";
    private Toolbar toolbar;
    private ImageView woImageView;
    private String picfi_loca;
    private String equip_nameth;
    /**
     * Header views; only some are looked up in onCreate, and the rest stay null.
     */
    TextView txt_cost,txt_headworktime,txtdepartmentname,txtmachinename,txtissuedate,txtwono,txtsymptomname,txtsolution,txtsymptomdetail;
    private TextView descriptionTextView,emptyTextView,requestorTextView,equipTextView;
    /**
     * success is written by several tasks in turn, so it holds whichever reply was parsed last.
     * fixdetail and waitcause carry user input from a dialog into the next task.
     */
    String success,machine_code,machine_name,programpath,department_code,wono,symptom_code,symptom_name,symptom_detail,issuedate,requestor,StaffNAME,cause_name,editText,fixdetail,waitcause;
    String cause_code = "";
    /**
     * Starts at "0", so until the first TimeListShow reply a start-button press takes the end-work
     * path and the close-job button is refused.
     */
    String timestatus = "0";
    /**
     * Becomes "1" only when TimeListShow gets success "1" back, meaning the order has time records
     * to show.
     */
    String closestatus = "0";
    private String programpath2,begin_symptom;
    /**
     * Only btnstarttime, btnclosejob and btncancel get listeners; btnstoptime and btnorderfix are
     * looked up but given no handler.
     */
    Button btn_timeadd,btn_timeend,btnstarttime,btnstoptime,btnclosejob,btnorderfix,btn_next,btncancel;
    Dialog dialog;
    EditText fixdetailEditText;
    OkShowDepartmentAdapter choiceAdapter;
    TimeShowListAdapter mAdapter;
    WoStateListAdapter waitStateAdapter;
    /**
     * mListView and listView are bound to the same R.id.listView view.
     */
    private ListView mListView,choiceListView;
    ListView listView,waitStateListView;


    private String cause, cause_nameth, equip_code,mc_tower,mc_class,mc_room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_receive_new02);
        Log.e("#### PrintPageName ####", "JobReceive02");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        descriptionTextView =   findViewById(R.id.descriptionTextView);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Prefix for every server script URL built below, such as programpath + "time_insert.php".
        programpath = sharedpreferences.getString("programpath", "");
        // StaffNAME is filled from the StaffCODE key and is sent as the username by the
        // time-insert, wait-insert and time-end requests.
        StaffNAME = sharedpreferences.getString("StaffCODE", "");

        // Missing extras come back as null, and the related TextViews then show empty text.
        wono = getIntent().getStringExtra("wono");
        cause = getIntent().getStringExtra("cause");
        cause_nameth = getIntent().getStringExtra("cause_nameth");
        equip_code = getIntent().getStringExtra("equip_code");
        department_code = getIntent().getStringExtra("department_code");
        machine_code = getIntent().getStringExtra("machine_code");
        machine_name = getIntent().getStringExtra("machine_name");
        begin_symptom = getIntent().getStringExtra("begin_symptom");
        machine_name = getIntent().getStringExtra("machine_name");
        symptom_code = getIntent().getStringExtra("symptom_code");
        symptom_name = getIntent().getStringExtra("symptom_name");
        symptom_detail = getIntent().getStringExtra("symptom_detail");
        equip_nameth = getIntent().getStringExtra("equip_nameth");
        issuedate = getIntent().getStringExtra("issuedate");
        requestor = getIntent().getStringExtra("requestor");
        picfi_loca = getIntent().getStringExtra("picfi_loca");
        mc_tower = getIntent().getStringExtra("mc_tower");
        mc_class = getIntent().getStringExtra("mc_class");
        mc_room = getIntent().getStringExtra("mc_room");

        emptyTextView = findViewById(R.id.emptyTextView);
        woImageView = findViewById(R.id.woImageView);
        mListView = findViewById(R.id.listView);
        txtdepartmentname = findViewById(R.id.txt_departmentname);
        txtissuedate = findViewById(R.id.txt_issuedate);
        txtsymptomname = findViewById(R.id.txt_symptomname);
        equipTextView = findViewById(R.id.equipTextView);
        equipTextView.setText(equip_nameth);
        txtmachinename = findViewById(R.id.txt_machinename);
        txtwono = findViewById(R.id.txt_wono);

        btnclosejob = findViewById(R.id.btn_closejob);
        btnstoptime = findViewById(R.id.btn_stoptime);
        btnstarttime = findViewById(R.id.btn_starttime);
        listView = findViewById(R.id.listView);
        btnorderfix = findViewById(R.id.btn_orderfix);
        btncancel = findViewById(R.id.btn_cancel);
        txtsymptomdetail = findViewById(R.id.txt_symptomdetail);

        txtwono.setText(wono);
        txtdepartmentname.setText(department_code);
        txtmachinename.setText(machine_name);
        txtsymptomname.setText(symptom_name);
        txtsymptomdetail.setText(begin_symptom);
        requestorTextView = findViewById(R.id.requestorTextView);
        requestorTextView.setText(requestor);

        txtissuedate.setText(issuedate);


        // The button's meaning depends on the last list reply: timestatus "1" (blue styling)
        // starts work through the wait-state check, and anything else ends the running record
        // after asking for a fix detail.
        btnstarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(timestatus.equals("1")){
                    new TimeWaitListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else{
                    // A fresh Dialog is built on each press and stored in the shared dialog field,
                    // which the dialog's own button reads to dismiss it.
                    dialog = new Dialog(JobReceive02.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_fixdetail);
                    dialog.setCancelable(true);
                    Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
                    // fixdetailEditText must be assigned before getFixdetail starts, because that
                    // task writes the server's text into this field when it finishes.
                    fixdetailEditText = dialog.findViewById(R.id.fixdetailEditText);
                    // Runs alongside dialog.show(), so the field may be prefilled a moment after
                    // the dialog appears.
                    new getFixdetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // fixdetail is captured before TimeEnd starts, since TimeEnd logs it
                            // in onPreExecute and trims and sends it from the background thread.
                            fixdetail = fixdetailEditText.getText().toString();
                            dialog.dismiss();
                            new TimeEnd().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                    dialog.show();
                }
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // JobCancel receives the work order's descriptive fields, but not cause, equip or
                // location values.
                Intent intent = new Intent(getApplicationContext(),JobCancel.class);
                intent.putExtra("wono",wono);
                intent.putExtra("department_code", department_code);
                intent.putExtra("machine_code",machine_code);
                intent.putExtra("machine_name",machine_name);
                intent.putExtra("symptom_code",symptom_code);
                intent.putExtra("symptom_name",symptom_name);
                intent.putExtra("symptom_detail",symptom_detail);
                intent.putExtra("issuedate",issuedate);
                intent.putExtra("requestor",requestor);
                startActivity(intent);

            }
        });
        btnclosejob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing needs both a recorded time list (closestatus "1") and a stopped timer
                // state (timestatus "1"); otherwise only a toast is shown.
                if(closestatus.equals("0")||timestatus.equals("0")){
                    Toast.makeText(getApplicationContext(), "กรุณาบันทึกเวลาการทำงานให้ถูกต้อง", Toast.LENGTH_SHORT).show();
                }
                else {
                    // JobReceive03 receives the base path plus cause, equipment and location
                    // extras that this screen only passes along.
                    Intent intent = new Intent(JobReceive02.this, JobReceive03.class);
                    intent.putExtra("programpath", programpath);
                    intent.putExtra("wono",wono);
                    intent.putExtra("machine_code", machine_code);
                    intent.putExtra("machine_name", machine_name);
                    intent.putExtra("cause", cause);
                    intent.putExtra("cause_nameth", cause_nameth);
                    intent.putExtra("equip_code", equip_code);
                    intent.putExtra("equip_nameth", equip_nameth);
                    intent.putExtra("symptom_code", symptom_code);
                    intent.putExtra("symptom_name", symptom_name);
                    intent.putExtra("mc_tower", mc_tower);
                    intent.putExtra("mc_class", mc_class);
                    intent.putExtra("mc_room", mc_room);
                    startActivity(intent);
                }
            }
        });

        // The first list load sets the button labels, the close-job visibility and the two status
        // fields that the click handlers rely on.
        new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Without a picture name, woImageView keeps whatever visibility the layout gives it.
        if(picfi_loca!=null&&!picfi_loca.equals("")){
            woImageView.setVisibility(View.VISIBLE);
            programpath2 = sharedpreferences.getString("programpath2", "");
            // Uses the separate programpath2 preference, not programpath, as the host prefix for
            // uploaded request pictures.
            String pathimage = programpath2+"fileupload/workOrder/uploadReqst/"+picfi_loca;
            Glide.with(this).load(pathimage).into(woImageView);
        }

    }
    /**
     * Records a time entry under the wait cause chosen in TimeWaitListShow's dialog.
     */
    private class TimeInsertTypeTimeWait extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                // All three values travel in the query string, and the form body stays empty;
                // waitcause must already be set by the list click.
                String url = programpath+"time_inserttypewait.php?wono="+wono+"&waitcause="+waitcause+"&username="+StaffNAME;

                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // The reply is not inspected; the time list is reloaded even when the request failed
            // and json is null.
            new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Fetches the wait-state choices. If the server returns success "1", the user picks a cause or
     * dismisses the dialog. Any other answer starts a plain time record through TimeInsert; no
     * answer at all gets the connection toast.
     */
    private class TimeWaitListShow extends AsyncTask<String, Void, String> {
        /**
         * Non-cancelable, so the screen is blocked from onPreExecute until onPostExecute dismisses
         * it.
         */
        ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(JobReceive02.this);
            mProgressDialog.setMessage("โปรดรอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "wo_state_list.php")
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final String json) {
            Log.e("jsonprint",String.valueOf(json));
            mProgressDialog.dismiss();
            if (json == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject response = new JSONObject(json);
                success = response.getString("success");
            } catch (JSONException e) {
                e.printStackTrace();
                success = "";
            }
            // success is shared by all tasks; a reply that does not parse clears it, so no value
            // left by an earlier task is read as this reply's.
            if(success.equals("1")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(JobReceive02.this);
                LayoutInflater inflater = getLayoutInflater();
                View customView = inflater.inflate(R.layout.dialog_timehavewait, null);
                Button btn_cancel = customView.findViewById(R.id.btn_cancel);
                Gson gson = new Gson();
                // Gson maps the same JSON text into Blog, and its posts become the rows of the
                // wait-state list.
                final Blog blog = gson.fromJson(json, Blog.class);
                final List<Post> posts = blog.getPosts();

                waitStateAdapter = new WoStateListAdapter(JobReceive02.this, posts);

                waitStateListView = customView.findViewById(R.id.listview);
                waitStateListView.setAdapter(waitStateAdapter);

                builder.setView(customView);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Set after show(), this keeps the back key from closing the dialog, so only a row
                // click or the cancel button ends it.
                dialog.setCancelable(false);

                waitStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // waitcause is stored before the task starts because
                        // TimeInsertTypeTimeWait reads the field when it builds its URL.
                        waitcause = posts.get(position).getCode();
                        new TimeInsertTypeTimeWait().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling records nothing and leaves the time list unchanged.
                        dialog.dismiss();
                    }
                });

            }
            else {
                new TimeInsert().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }
    /**
     * Closes the running time record on the server with the typed fix detail, then reloads the
     * list.
     */
    private class TimeEnd extends AsyncTask<String, Void, String> {
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            Log.e("FIXfixdetail",fixdetail);
            mProgressDialog = new ProgressDialog(JobReceive02.this);
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                String url = programpath+"time_endupdate.php";

                OkHttpClient client = new OkHttpClient();
                // Strip trailing newlines and spaces from the entered detail
                while (fixdetail.length() > 0 && (fixdetail.substring(fixdetail.length() - 1).equals("\n") || fixdetail.substring(fixdetail.length() - 1).equals(" "))) {
                    fixdetail = fixdetail.substring(0, fixdetail.length() - 1);
                }
                // Unlike the other requests, these values go in the form body, not the query
                // string.
                RequestBody body = new FormBody.Builder()
                        .add("wono", wono)
                        .add("username", StaffNAME)
                        .add("fixdetail", fixdetail)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            mProgressDialog.dismiss();
            // Only a parsed reply updates success; a null reply or unreadable JSON leaves the
            // value set by an earlier task.
            try {
                if(json != null) {
                    JSONObject response = new JSONObject(json);
                    success = response.getString("success");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reply "0" shows a toast; the list is reloaded after either outcome.
            if(success.equals("0")){
                Toast.makeText(getApplicationContext(), "ไม่มีงานที่เริ่มทำ", Toast.LENGTH_SHORT).show();
            }
            new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * Asks the server to start a plain time record for this order and user.
     */
    private class TimeInsert extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                String url = programpath+"time_insert.php?wono="+wono+"&username="+StaffNAME;
                Log.e("qww",url);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            if (json == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                success = response.getString("success");
            } catch (JSONException e) {
                e.printStackTrace();
                success = "";
            }
            // success "1" shows a notice. "5" leads to TimeWaitListShow; every other reply
            // reloads the time list, so the button shows the record just started.
            if(success.equals("1")){
                Toast.makeText(getApplicationContext(), "ต้องทำการบันทึกเวลาหยุดทำงานก่อน", Toast.LENGTH_SHORT).show();
            }
            if(success.equals("5")){
                // Reply "5" returns to the wait-state lookup, whose non-"1" answer starts
                // TimeInsert again.
                new TimeWaitListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else{
                new TimeListShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }
    /**
     * Loads the order's time records and derives the button state from the reply.
     */
    private class TimeListShow extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"time_showlist.php?wono="+wono)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // A failed or unreadable reply changes nothing, so no earlier value drives the buttons.
            if (json == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                success = response.getString("success");
                timestatus = response.getString("timestatus");
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            // timestatus "0" gives the button its red stop styling and hides close-job; "1" gives
            // blue start styling and shows close-job.
            if(timestatus.equals("0")){
                btnstarttime.setText("กดเพื่อหยุดงาน");
                btnstarttime.setBackgroundResource(R.color.colorRed);
                btnclosejob.setVisibility(View.INVISIBLE);
            }
            if(timestatus.equals("1")){
                btnstarttime.setText("กดเพื่อเริ่มงาน");
                btnstarttime.setBackgroundResource(R.color.colorBlue);
                btnclosejob.setVisibility(View.VISIBLE);
            }
            // Records exist: the list is rebuilt from the posts and closing becomes possible.
            if(success.equals("1")){
                listView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                Gson gson = new Gson();
                final Blog blog = gson.fromJson(json, Blog.class);
                final List<Post> posts = blog.getPosts();
                mAdapter = new TimeShowListAdapter(JobReceive02.this, posts);
                mListView.setAdapter(mAdapter);
                // Rows are attached to a click listener that does nothing.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
                closestatus = "1";
            }
            else{
                // With no records, close-job is refused and timestatus is forced to "1" after the
                // button was already styled, so the next start-button press goes through
                // TimeWaitListShow.
                closestatus = "0";
                timestatus = "1";
            }

        }
    }

    /**
     * Prefills the fix-detail dialog with the text the server already holds for this order.
     */
    private class getFixdetail extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... params) {

            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"get_wo_cause.php?wono="+wono)
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // Without a reply the field stays as typed.
            if (json == null) {
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                // A reply without a fixdetail key throws JSONException, which is swallowed, and
                // the field keeps its text.
                editText = response.getString("fixdetail");
                if(!editText.equals("")){
                    // The added newline puts new typing on its own line; if nothing is typed,
                    // TimeEnd's trimming removes it again, so "replaced belt" comes back as
                    // "replaced belt".
                    fixdetailEditText.setText(editText+"\n");
                }
                // Moves the cursor to the end of the text, prefilled or not, and asks for the soft
                // keyboard on the field.
                int pos = fixdetailEditText.getText().length();
                fixdetailEditText.setSelection(pos);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fixdetailEditText, InputMethodManager.SHOW_IMPLICIT);

            } catch (JSONException e) {

            }


        }
    }
}
