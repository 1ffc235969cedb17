/*
 * Shows one inventory item's header details and its breakdown rows in a list. onCreate reads two
 * base paths from the "ip_address" preferences and the item code and amount from the launching
 * intent, then starts two independent background POSTs. InvDetailShow fills the header text views
 * and image from invdetail.php, and getInventoryDetail fills the list behind the recycler view
 * from get_inv_by_code.php. The two tasks run on different executors, so either may finish first.
 * They share only the fields set in onCreate, and each writes only its own views.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.InventoryDetailAdapter;
import renbeno.com.wha.model.InventoryDetail;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInv02 extends AppCompatActivity {
    private InventoryDetailAdapter inventoryDetailAdapter;
    /**
     * invcode and invamount come from the intent. invname, invimg, invmodel and invsize are set
     * only in InvDetailShow.onPostExecute, so any that were not parsed stay null.
     */
    String invcode,invname,invamount,invimg,invmodel,invsize;
    private TextView txt01,txt02,txt03,txt04,txt05;
    private ImageView imginv;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file that holds the "programpath" and "programpath2" base
     * paths read in onCreate.
     */
    public static final String mypreference = "ip_address";
    private String IP,programpath,programpath2;
    SharedPreferences.Editor editor;
    /**
     * Backing list shared with inventoryDetailAdapter. It is created once in setRecyclerView and
     * after that only appended to, so the adapter's reference keeps pointing at the live rows.
     */
    private ArrayList<InventoryDetail> inventoryDetailArrayList;
    private RecyclerView inventoryDetailRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_inv02);

        txt01 = findViewById(R.id.txt01);
        txt02 = findViewById(R.id.txt02);
        txt03 = findViewById(R.id.txt03);
        txt04 = findViewById(R.id.txt04);
        txt05 = findViewById(R.id.txt05);
        imginv = findViewById(R.id.img_invImageView);
        inventoryDetailRecyclerView = findViewById(R.id.inventoryDetailRecyclerView);

        // show action bar
        Toolbar technicianToolbar = findViewById(R.id.toolbar);
        technicianToolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        technicianToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();   // close this activity and return to the previous activity (if there is any)
            }
        });

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Both paths are used as plain string prefixes: endpoint names and image paths are
        // concatenated onto them with no separator added.
        programpath = sharedpreferences.getString("programpath", "");
        programpath2 = sharedpreferences.getString("programpath2", "");

        Intent intent = getIntent();
        // The code keys both requests, and the amount is shown exactly as passed, in txt05.
        invcode = intent.getStringExtra("invcode");
        invamount = intent.getStringExtra("invamount");
        // executeOnExecutor with the thread pool lets this header fetch run alongside the list
        // fetch below, which uses plain execute() and so the default serial executor.
        new InvDetailShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Must run before the list fetch is started, because that task's onPostExecute appends to
        // inventoryDetailArrayList and notifies inventoryDetailAdapter, and both are created here.
        setRecyclerView();
        new getInventoryDetail().execute();
    }

    /**
     * Attaches the adapter while its list is still empty. A GridLayoutManager with one column lays
     * the rows out as a single vertical list.
     */
    private void setRecyclerView(){
        inventoryDetailArrayList = new ArrayList<>();
        inventoryDetailAdapter = new InventoryDetailAdapter(getApplicationContext(), inventoryDetailArrayList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);

        inventoryDetailRecyclerView.setLayoutManager(mLayoutManager);
        inventoryDetailRecyclerView.setItemAnimator(new DefaultItemAnimator());
        inventoryDetailRecyclerView.setAdapter(inventoryDetailAdapter);
    }

    private class getInventoryDetail extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        /**
         * The form field is "inv_code" here but "invcode" for invdetail.php, so each endpoint
         * expects its own name. Each "data" element is parsed with Gson and copied into a new
         * five-field InventoryDetail in onPostExecute. Any failure leaves the list as it was.
         */
        protected String doInBackground(String... arg0) {
            try {
                OkHttpClient client = new OkHttpClient();

                RequestBody formBody = new FormBody.Builder()
                        .add("inv_code", invcode)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "get_inv_by_code.php")
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Runs whether or not the fetch succeeded; a failed or empty fetch just shows no rows. The
         * rows are added here, on the UI thread that the list view reads them from.
         */
        protected void onPostExecute(String resStr) {
            if (resStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(resStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            InventoryDetail inventoryDetail = gson.fromJson(jsonArray.get(i).toString(), InventoryDetail.class);

                            inventoryDetailArrayList.add(new InventoryDetail(
                                    inventoryDetail.getStore_code(),
                                    inventoryDetail.getStore_name(),
                                    inventoryDetail.getLoca_code(),
                                    inventoryDetail.getLoca_name(),
                                    inventoryDetail.getAmt()
                            ));
                        }
                    }
                } catch (JSONException e) {
                    // An error partway through keeps the rows already added before it, and the
                    // notify below still runs.
                    Log.e("Error", e.getMessage());
                }
            }
            // Runs even when nothing was added, so the list is refreshed once per completed fetch.
            inventoryDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the header fields for invcode. A failed request closes the whole screen instead of
     * showing blank text.
     */
    private class InvDetailShow extends AsyncTask<String, Void, String> {
        protected void onPreExecute(){
        }

        protected String doInBackground(String... arg0) {
            try{
                OkHttpClient client = new OkHttpClient();

                RequestBody formBody = new FormBody.Builder()
                        .add("invcode", invcode)
                        .build();
                Request request = new Request.Builder()
                        .url(programpath + "invdetail.php")
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        protected void onPostExecute(String result) {
            // Null comes only from the exception caught in doInBackground, so any network or body
            // failure finishes the activity before any view is touched.
            if(result == null){
                finish();
                return;
            }
            Log.e("ccc",result);
            // The four keys are read in order. If one is missing, getString throws, the keys after
            // it are left unset, and the text views below are still filled.
            try {
                JSONObject jsonObj = new JSONObject(result);
                invimg = jsonObj.getString("inv_img");
                invname = jsonObj.getString("inv_name");
                invmodel = jsonObj.getString("inv_model");
                invsize = jsonObj.getString("inv_size");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("ccc",invname+"dd");
            Log.e("ccc",invamount+"ee");
            // Three of the labels are a fixed prefix followed by the value. txt02 and txt05 show
            // their value alone.
            txt01.setText("\u0e23\u0e2b\u0e31\u0e2a : " +invcode);
            txt02.setText(invname);
            txt03.setText("\u0e41\u0e1a\u0e1a/\u0e23\u0e38\u0e48\u0e19 : " + invmodel);
            txt04.setText("\u0e02\u0e19\u0e32\u0e14 : " + invsize);
            txt05.setText(invamount);

            // The image view is made visible only when a non-empty file name came back. Otherwise
            // it keeps the visibility it was given when inflated.
            if (invimg != null && !invimg.equals("")) {
                // inv_img is appended directly after the "upload" segment, so any separator must
                // already be part of the value the server returns.
                String imgPath = programpath2 + "manageData/inv/upload" + invimg;
                Log.e("IMGURL", imgPath);
                Glide.with(getApplicationContext())
                        .load(imgPath)
                        .into(imginv);
                imginv.setVisibility(View.VISIBLE);
            }
        }
    }
}
