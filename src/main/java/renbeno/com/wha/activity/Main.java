/*
 * Runs the home screen: three buttons that open other screens, and two lists filled from the
 * server. onCreate reads programpath and userId from the preferences and sets up both
 * RecyclerViews. onResume then starts one LoadList per list, so each return to this screen fetches
 * fresh rows. LoadList fetches on a pool thread, then, on the UI thread, chooses the row type from
 * the RecyclerView it was given and replaces that list's adapter.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.OrderAdapter;
import renbeno.com.wha.adapter.OrderHrAdapter;
import renbeno.com.wha.model.OrderHr;
import renbeno.com.wha.model.WO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: buttons to the other screens, the work orders waiting to be assigned and the
 * technicians' workload. Both lists reload whenever the screen comes to the front.
 */
public class Main extends AppCompatActivity {

    public static final String mypreference = "ip_address";
    /**
     * Read once in onCreate. A change to the stored values shows here only after the activity is
     * recreated.
     */
    private String programpath, userId;
    private RecyclerView orderRecyclerView, orderHrRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        userId = sharedpreferences.getString("userId", "");

        // Each button starts its screen with a plain intent, so Main stays below it and onResume
        // reloads both lists on return.
        setOnClickStart(R.id.jobStartButton, JobStartBegin.class);
        setOnClickStart(R.id.jobReceiveButton, JobReceive01.class);
        setOnClickStart(R.id.approveButton, ApproveActivity.class);

        orderRecyclerView = findViewById(R.id.orderRecyclerView);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderHrRecyclerView = findViewById(R.id.orderHrRecyclerView);
        orderHrRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setOnClickStart(int buttonId, final Class<?> activity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main.this, activity));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so both RecyclerViews are already set when the tasks reach
        // onPostExecute. The two requests run in parallel, and each fills only its own list, so
        // the order in which they finish does not matter.
        new LoadList(orderRecyclerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "get_wo_order.php?userid=");
        new LoadList(orderHrRecyclerView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "get_order_hr.php?userid=");
    }

    /**
     * Posts an empty form to programpath + script + userId and shows the reply's "data" array in
     * the given list: WO rows in the order list, OrderHr rows in the workload list.
     */
    private class LoadList extends AsyncTask<String, Void, String> {
        private final RecyclerView recyclerView;

        LoadList(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder().build();
                // The script name ends in "?userid=", so appending userId completes the query.
                // With userId "E01", "get_order_hr.php?userid=" becomes programpath +
                // "get_order_hr.php?userid=E01". The empty form only makes the request a POST.
                Request request = new Request.Builder().url(programpath + args[0] + userId).post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed fetch leaves the list as it was, with its previous adapter or with none.
            if (result == null) {
                return;
            }
            try {
                // A reply that is not a JSON object, or that has no "data" array, throws
                // JSONException. The exception is ignored and the list stays unchanged.
                JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                Gson gson = new Gson();
                // An identity comparison against the field picks the row type. A LoadList must
                // therefore be given one of this activity's two RecyclerViews, and any other view
                // would get OrderHr rows.
                if (recyclerView == orderRecyclerView) {
                    ArrayList<WO> woArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into text and parsed separately by Gson into
                        // the model class.
                        woArrayList.add(gson.fromJson(jsonArray.get(i).toString(), WO.class));
                    }
                    // A new adapter replaces the whole list each time rather than updating single
                    // rows.
                    recyclerView.setAdapter(new OrderAdapter(Main.this, woArrayList));
                } else {
                    ArrayList<OrderHr> orderHrArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        orderHrArrayList.add(gson.fromJson(jsonArray.get(i).toString(), OrderHr.class));
                    }
                    recyclerView.setAdapter(new OrderHrAdapter(Main.this, orderHrArrayList));
                }
            } catch (JSONException e) {
            }
        }
    }
}
