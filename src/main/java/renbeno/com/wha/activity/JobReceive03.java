/*
 * Lets a technician close a work order. The screen shows the work order number, machine, damage
 * cause, equipment, symptom and a repair detail box, all seeded from the launching Intent. Tapping
 * a label runs an AsyncTask that POSTs to a PHP endpoint under programpath and opens a picker
 * dialog; a pick writes the item's code into an activity field and its name onto the label. These
 * code fields are shared state: the equipment and symptom lookups send the current machine_code,
 * and CloseJob sends cause, symptom_code, equip_code and the detail text. getFixdetail prefills
 * the detail box at start, and a successful close restarts Main in a cleared task.
 */
package renbeno.com.wha.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.EquipmentAdapter;
import renbeno.com.wha.adapter.MachineImageAdapter;
import renbeno.com.wha.adapter.MachineTextAdapter;
import renbeno.com.wha.adapter.OkShowDepartmentAdapter;
import renbeno.com.wha.model.Equipment;
import renbeno.com.wha.model.Machine;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.service.RecyclerItemClickListener;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobReceive03 extends AppCompatActivity {

    /**
     * One progress dialog shared by showNewMachine, ShowSymptom and showEquip: each shows it in
     * onPreExecute and dismisses it in onPostExecute, so lookups that overlap share the same
     * spinner and the first to finish hides it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Base address of the server scripts; each task builds its URL by plain concatenation with a
     * script name such as "close_wo.php", so no separator is added here.
     */
    private String programpath;
    /**
     * mc_tower, mc_class and mc_room are sent only by showNewMachine as the tower, class and room
     * filters. Unlike the codes they are not defaulted, so a missing extra reaches FormBody.add as
     * null; any exception there is caught and shown as the error toast.
     */
    private String mc_tower;
    private String mc_class;
    private String mc_room;
    /**
     * choiceListView and choiceAdapter are reassigned by every symptom or cause dialog and only
     * refer to the most recent one.
     */
    private ListView choiceListView;
    private OkShowDepartmentAdapter choiceAdapter;
    private TextView machineStep1TextView;
    private TextView txt_wono;
    private Button confirmButton;
    private String machine_name;
    /**
     * Code of the chosen machine; "" until one is picked. ShowSymptom and showEquip send it, so
     * their lists follow whatever machine is current when they run.
     */
    private String machine_code;
    /**
     * Work order number: shown in txt_wono and sent by every request. getFixdetail and
     * ShowCauseSymptom append it unencoded to the URL query string.
     */
    private String wono;
    /**
     * Chosen cause code; "" means none, and the confirm button refuses to close the job in that
     * case.
     */
    private String cause;
    private String cause_nameth;
    private TextView causeTextView;
    /**
     * equip_code and symptom_code stay "" when nothing is picked and are then sent as empty parts
     * by CloseJob.
     */
    private String equip_code;
    private String equip_nameth;
    private TextView equipTextView;
    private String symptom_code;
    private String symptom_name;
    private TextView symptomTextView;
    /**
     * Repair detail text, prefilled by getFixdetail and read by CloseJob while it builds the form
     * inside doInBackground.
     */
    private EditText editText;

    private EquipmentAdapter adapterEquipment;
    /**
     * Equipment list kept across showEquip runs; each run builds a new adapter over this same list
     * and clears it before refilling.
     */
    private ArrayList<Equipment> arrayListEquipment;

    /**
     * Pending machine search text: set when a query is submitted, sent by the next showNewMachine,
     * and reset to "" in its onPostExecute so a later tap on the machine label lists everything
     * again.
     */
    private String search="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_receive03);
        machineStep1TextView = findViewById(R.id.machineStep1TextView);
        Intent intent = getIntent();
        // getIntent() returns the same Intent as the local variable used for the other extras.
        mc_tower = getIntent().getStringExtra("mc_tower");
        mc_class = getIntent().getStringExtra("mc_class");
        mc_room = getIntent().getStringExtra("mc_room");
        mProgressDialog = new ProgressDialog(this);
        programpath=intent.getStringExtra("programpath");
        machine_code=intent.getStringExtra("machine_code");
        machine_name=intent.getStringExtra("machine_name");
        wono=intent.getStringExtra("wono");
        cause=intent.getStringExtra("cause");
        cause_nameth=intent.getStringExtra("cause_nameth");
        equip_code=intent.getStringExtra("equip_code");
        equip_nameth=intent.getStringExtra("equip_nameth");
        symptom_code=intent.getStringExtra("symptom_code");
        symptom_name=intent.getStringExtra("symptom_name");
        // Each code is normalized: null or "" becomes "" and its label gets a fixed placeholder,
        // so later equals calls and form parts never see null for these four codes. Example: with
        // no "cause" extra, cause is "", the cause label shows the placeholder, and confirm stays
        // blocked until a cause is picked.
        if(cause == null || cause.equals("") ){ cause=""; cause_nameth="สาเหตุการเสีย";};
        if(equip_code == null || equip_code.equals("") ){ equip_code=""; equip_nameth="อุปกรณ์";};
        if(machine_code == null || machine_code.equals("") ){ machine_code=""; machine_name="เครื่องจักร";};
        if(symptom_code == null || symptom_code.equals("") ){ symptom_code=""; symptom_name="อาการเสีย";};
        machineStep1TextView.setText(machine_name);
        machineStep1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // THREAD_POOL_EXECUTOR lets this lookup run beside the others instead of queueing
                // on the serial executor that getFixdetail uses below.
                new showNewMachine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        causeTextView = findViewById(R.id.causeTextView);
        symptomTextView = findViewById(R.id.symptomTextView);
        equipTextView = findViewById(R.id.equipTextView);
        confirmButton = findViewById(R.id.confirmButton);
        arrayListEquipment = new ArrayList<>();
        txt_wono = findViewById(R.id.txt_wono);
        txt_wono.setText(wono);
        editText = findViewById(R.id.editText);

        causeTextView.setText(cause_nameth);
        equipTextView.setText(equip_nameth);
        symptomTextView.setText(symptom_name);
        // The toolbar's back icon finishes the activity without sending anything.
        setToolbar();

        setOnClickCauseTextView();
        setOnClickConfirmButton();

        equipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new showEquip().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        symptomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShowSymptom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // Runs on the default serial executor. Its onPostExecute sets the detail box whenever the
        // reply arrives, so text typed before that is replaced.
        new getFixdetail().execute();


    }


    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setOnClickConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cause and detail are required; symptom and equipment may stay "". The
                // detail is not trimmed, so whitespace alone passes.
                if (cause.equals("")||editText.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "กรุณาเลือกสาเหตุการเสียและกรอกรายละเอียดการซ่อม",Toast.LENGTH_SHORT).show();
                }else {
                    new CloseJob().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

    }

    private void setOnClickCauseTextView() {
        causeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowCauseSymptom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        });

    }




    /**
     * Machine picker: posts the location filters, work order and search text, then shows a dialog
     * with a search box and a toggle between a one-column text list and a two-column image grid.
     * Picking a machine sets machine_code and the machine label.
     */
    private class showNewMachine extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("search",": "+search);
                String url = programpath+"show_all_machine.php";
                OkHttpClient client = new OkHttpClient();
                // search is "" on the first run, so the first request is unfiltered.
                RequestBody formBody = new FormBody.Builder()
                        .add("tower", mc_tower)
                        .add("class", mc_class)
                        .add("room", mc_room)
                        .add("wono",wono)
                        .add("search",search)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                // The body is returned whatever the HTTP status, so an error page reaches
                // onPostExecute, fails JSON parsing and yields an empty list in a dialog that
                // still opens.
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(final String response) {
            mProgressDialog.dismiss();
            // Cleared before the dialog is built, so a submitted query filters exactly one
            // request.
            search="";
            if (response != null) {
                final Dialog dialog = new Dialog(JobReceive03.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_machine);
                dialog.setCancelable(true);

                SearchView searchView = dialog.findViewById(R.id.searchView);
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        // Submitting closes this dialog and starts a fresh showNewMachine with the
                        // query; its reply opens a new dialog in place of this one.
                        search=newText;
                        dialog.dismiss();
                        new showNewMachine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });

                TextView textView = dialog.findViewById(R.id.txt_head);
                textView.setText("เครื่องจักร");

                Button button=dialog.findViewById(R.id.btn_cancel);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                final ImageView imageImageView = dialog.findViewById(R.id.imageImageView);
                imageImageView.setVisibility(View.VISIBLE);

                // Both adapters wrap this one list, so toggling views keeps the same items and
                // positions.
                final ArrayList<Machine> machineArrayList = new ArrayList<>();

                final MachineTextAdapter machineTextAdapter = new MachineTextAdapter(getApplicationContext(),machineArrayList);
                final MachineImageAdapter machineImageAdapter = new MachineImageAdapter(getApplicationContext(),machineArrayList,programpath);

                final RecyclerView recyclerViewDialog = dialog.findViewById(R.id.recyclerViewDialog);
                recyclerViewDialog.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());
                // Reset for each new dialog so the toggle state matches the text adapter attached
                // on the next line.
                isClicked = false;
                recyclerViewDialog.setAdapter(machineTextAdapter);

                imageImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text mode uses one column with MachineTextAdapter; image mode uses two
                        // columns with MachineImageAdapter, which is also given programpath.
                        if(isClicked){
                            isClicked  = false;
                            imageImageView.setImageResource(R.drawable.icon_image);
                            recyclerViewDialog.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                            recyclerViewDialog.setAdapter(machineTextAdapter);
                        }else {
                            isClicked  = true;
                            imageImageView.setImageResource(R.drawable.icon_text);
                            recyclerViewDialog.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                            recyclerViewDialog.setAdapter(machineImageAdapter);
                        }


                    }


                });

                recyclerViewDialog.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                        recyclerViewDialog, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // position indexes the shared list, so it is valid in either view mode.
                        // Equipment and symptom codes picked earlier are left as they were.
                        machine_code = machineArrayList.get(position).getCode();

                        dialog.dismiss();
                        machineStep1TextView.setText(machineArrayList.get(position).getNameth());
                        dialog.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Each element of "data" is turned back into a string, mapped to Machine by
                    // Gson, and copied into a new Machine built from its five getters.
                    final JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        final Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Machine machine = gson.fromJson(jsonArray.get(i).toString(), Machine.class);
                            machineArrayList.add(new Machine(machine.getCode(), machine.getNameth(),
                                    machine.getNameen(), machine.getMc_type(),machine.getPicfi_loca()));
                        }
                        // Only the text adapter is notified, since it is the one attached; the
                        // image adapter reads the same list when it is attached later.
                        machineTextAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {

                }
                // Shown only after the list is filled. A JSONException, such as a reply without
                // "data", is swallowed and leaves the list empty.
                dialog.show();
            } else {
                Toast.makeText(JobReceive03.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This holds the text or image toggle state for the machine dialog. It is a field of the
     * activity; each new dialog starts with the text adapter and sets it back to false.
     */
    private boolean isClicked  = false;

    /**
     * Symptom picker: posts machine_code to the symptom script and shows the reply as a list; a
     * pick sets symptom_code and the symptom label.
     */
    private class ShowSymptom extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String url = programpath+"show_new_symptom.php";
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("machine_code", machine_code)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(final String response) {
            mProgressDialog.dismiss();
            Log.e("mmm",String.valueOf(response));
            if (response != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JobReceive03.this);
                @SuppressLint("InflateParams")
                View view = getLayoutInflater().inflate(R.layout.dialog_dropdown01, null);
                Button button = view.findViewById(R.id.btn_cancel);
                TextView textView = view.findViewById(R.id.txt_head);
                textView.setText("อาการเสีย");
                // Blog.parse turns the reply into posts; a null Blog is reported with the same
                // error toast as a failed request.
                final Blog blog = Blog.parse(response);
                if (blog == null) {
                    Toast.makeText(JobReceive03.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Post> posts = blog.getPosts();
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();
                // Once non-cancelable, back and outside taps do nothing; only the cancel button or
                // a pick closes the dialog.
                dialog.setCancelable(false);
                choiceAdapter = new OkShowDepartmentAdapter(JobReceive03.this, posts);
                choiceListView = view.findViewById(R.id.listview);
                choiceListView.setAdapter(choiceAdapter);
                choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The row is looked up in blog.getPosts() by position, the same list that
                        // backs the adapter.
                        symptom_code = blog.getPosts().get(position).getCode();
                        String symptom_nameth=blog.getPosts().get(position).getNameth();
                        dialog.dismiss();
                        symptomTextView.setText(symptom_nameth);
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            } else {
                Toast.makeText(JobReceive03.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Equipment picker: posts machine_code and wono, fills the shared equipment list and shows it
     * in a dialog; a pick sets equip_code and the equipment label.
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
        protected String doInBackground(String... strings) {
            try {
                String url = programpath+"get_equipment.php";
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("machine_code", machine_code)
                        .add("wono",wono)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(final String resultJson) {
            mProgressDialog.dismiss();
            // On a failed request it returns before any dialog is built.
            if (resultJson == null) {
                Toast.makeText(JobReceive03.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            Button cancelButton;

            final Dialog dialog = new Dialog(JobReceive03.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_equipment);
            dialog.setCancelable(true);

            cancelButton = dialog.findViewById(R.id.btn_cancel);

            RecyclerView recyclerViewP = dialog.findViewById(R.id.recyclerViewDialog);

            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            recyclerViewP.setLayoutManager(mLayoutManager);
            recyclerViewP.setItemAnimator(new DefaultItemAnimator());
            // A new adapter over the shared list for each dialog.
            adapterEquipment = new EquipmentAdapter(JobReceive03.this, arrayListEquipment);
            recyclerViewP.setAdapter(adapterEquipment);
            recyclerViewP.setHasFixedSize(true);

            JSONObject jsonObject = null;
            try {
                Log.e("JSON",resultJson);
                jsonObject = new JSONObject(resultJson);
                final JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    final Gson gson = new Gson();
                    // Cleared only after "data" is read, so a reply that fails to parse leaves the
                    // previous run's items in the list and the dialog shows them.
                    arrayListEquipment.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Equipment equipment = gson.fromJson(jsonArray.get(i).toString(), Equipment.class);
                        arrayListEquipment.add(new Equipment( equipment.getCode(), equipment.getNameth(), equipment.getNameen()));
                    }
                    adapterEquipment.notifyDataSetChanged();
                }
            } catch (JSONException e) {

            }

            recyclerViewP.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                    recyclerViewP, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // position indexes arrayListEquipment, the list behind this adapter.
                    equip_code = arrayListEquipment.get(position).getCode();
                    String equip_codeth = arrayListEquipment.get(position).getNameth();
                    equipTextView.setText(equip_codeth);
                    dialog.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));

            dialog.show();
            dialog.setCancelable(true);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Prefill of the repair detail: fetches the work order's stored record and copies its
     * "fixdetail" value into the text box.
     */
    private class getFixdetail extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The body is an empty form; wono is carried only in the query string.
                RequestBody formBody = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"get_wo_cause.php?wono="+wono)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed request is silent here: no toast, and the box keeps its current text.
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonData = new JSONObject(result);
                // A reply without "fixdetail", or one that is not JSON, throws and leaves the box
                // unchanged.
                editText.setText(jsonData.getString("fixdetail"));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Cause picker: requests the same script as getFixdetail with the work order number, passes
     * the reply to Blog.parse, and lists the posts. A pick sets cause and the cause label. No
     * progress dialog is shown.
     */
    private class ShowCauseSymptom extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(programpath+"get_wo_cause.php?wono="+wono)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(final String response) {


            AlertDialog.Builder builder = new AlertDialog.Builder(JobReceive03.this);

            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_dropdown01, null);

            Button button = view.findViewById(R.id.btn_cancel);
            TextView textView = view.findViewById(R.id.txt_head);
            textView.setText("อาการเสีย");

            // The reply goes to Blog.parse without a null check; only a null Blog triggers the
            // toast.
            final Blog blog = Blog.parse(response);
            if (blog == null) {
                Toast.makeText(JobReceive03.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            List<Post> posts = blog.getPosts();
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Back and outside taps are disabled after showing, as in ShowSymptom.
            dialog.setCancelable(false);
            choiceAdapter = new OkShowDepartmentAdapter(JobReceive03.this, posts);
            choiceListView = view.findViewById(R.id.listview);
            choiceListView.setAdapter(choiceAdapter);
            choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Setting cause to a non-empty code satisfies the first condition of the
                    // confirm check.
                    cause = blog.getPosts().get(position).getCode();
                    causeTextView.setText(blog.getPosts().get(position).getNameth());
                    dialog.dismiss();
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * Sends the close request as multipart form data and, when the server answers with a success
     * status, announces the close and restarts Main.
     */
    private class CloseJob extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String url = programpath+"close_wo.php";
                OkHttpClient client = new OkHttpClient();
                // cause, symptom_code and equip_code were normalized to "" in onCreate, so an
                // unpicked one goes out as an empty part. wono was not normalized.
                RequestBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("wono",wono)
                        .addFormDataPart("cause", cause)
                        .addFormDataPart("symptom_code", symptom_code)
                        .addFormDataPart("equip_code", equip_code)
                        .addFormDataPart("detail",editText.getText().toString())
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                // response.isSuccessful() is true for HTTP 200 to 299; other statuses come back as
                // null and get the error toast.
                Response response = client.newCall(request).execute();
                // An HTTP error status counts as a failed request.
                return response.isSuccessful() ? response.body().string() : null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * A failed request keeps the screen and what was entered, with the connection toast.
         * Otherwise the toast and the restart follow; the reply's body is not inspected.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                Toast.makeText(JobReceive03.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            // The toast names the work order number that was closed.
            Toast.makeText(getApplicationContext(), "ปิดงาน "+wono+" แล้ว",Toast.LENGTH_SHORT).show();
            Intent intent_reload = new Intent(getApplicationContext(), Main.class);
            // NEW_TASK together with CLEAR_TASK empties the current task before Main starts, so
            // back from Main does not return to this screen or the steps that led here.
            intent_reload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent_reload);
        }
    }

}
