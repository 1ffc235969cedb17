/*
 * Lists the NewWo records that the getWoApprove call returns for the stored user id, in a
 * one-column RecyclerView. onCreate sets the layout, up button and title, and reads the server
 * path and user id from the "ip_address" preferences. onResume then fetches the list with Retrofit
 * and Gson. A good reply replaces both the list and the adapter, and a failure only shows a toast.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.ApproveAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.NewWo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApproveActivity extends AppCompatActivity {

    private ApproveAdapter approveWoAdapter;
    private RecyclerView recyclerView;
    private ArrayList<NewWo> newWoArrayList;
    private String programpath , userId;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("อนุมัติ");

        setFindViewById();
    }


    private void setFindViewById() {
        // These are read here, before onResume, because getWoApprove uses programpath as the base
        // URL and userId as the request argument; both are null when unset.
        sharedPreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        programpath = sharedPreferences.getString("programpath" , null);
        userId = sharedPreferences.getString("userId" , null);

        recyclerView = findViewById(R.id.recyclerView);
    }

    private void setRecyclerView() {
        // A new adapter is built on every reply rather than updating the old one, and a span count
        // of 1 gives a single column.
        approveWoAdapter = new ApproveAdapter(this, newWoArrayList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(approveWoAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    private void getWoApprove(String id) {

        // A client is rebuilt on each fetch from the current programpath, which Retrofit requires
        // to end in a slash.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService service = retrofit.create(APIService.class);

        Call<List<NewWo>> woCall = service.getWoApprove(id);
        woCall.enqueue(new Callback<List<NewWo>>() {
            @Override
            public void onResponse(Call<List<NewWo>> call, Response<List<NewWo>> response) {
                // An HTTP error status comes with no body.
                if (response.body() == null) {
                    Toast.makeText(ApproveActivity.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                    return;
                }
                newWoArrayList = new ArrayList<>();
                newWoArrayList.addAll(response.body());
                setRecyclerView();
            }

            @Override
            public void onFailure(Call<List<NewWo>> call, Throwable t) {
                // Transport errors, and bodies Gson cannot convert, end here and show the
                // exception's message.
                Toast.makeText(ApproveActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground.
        getWoApprove(userId);
    }
}
