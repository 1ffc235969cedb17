/*
 * Shows one user's dashboard: a header built from intent extras, and a list of the records the
 * server returns for that user. onCreate runs setView, which reads the extras and the stored
 * server path, and then starts SimpleTask once. The task POSTs in the background and returns the
 * raw reply text. onPostExecute passes that text to showData on the main thread, which either
 * fills the ListView or shows a toast.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.JobWaitCloseAdapter;
import renbeno.com.wha.model.Post;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DashboardUserActivity extends AppCompatActivity {


    private String userid, nameth, amountWork, programpath;
    private TextView userTextView;
    private ListView mListView;
    private SharedPreferences sharedpreferences;
    private JobWaitCloseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_user);
        setView();

        // The task starts only here, so the list is not reloaded when the screen resumes.
        SimpleTask task = new SimpleTask();
        task.execute();
    }

    private void setView() {
        mListView = findViewById(R.id.listView);
        // A null divider removes the separator lines between rows.
        mListView.setDivider(null);
        userTextView = findViewById(R.id.userTextView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        userid = intent.getStringExtra("userid");
        nameth = intent.getStringExtra("nameth");
        amountWork = intent.getStringExtra("amountWork");

        // Example: amountWork "3" and nameth "A" give "(3) A"; a missing extra prints as null.
        userTextView.setText("(" + amountWork + ") " + nameth);

        sharedpreferences = getSharedPreferences("ip_address", Context.MODE_PRIVATE);
        // An unset path defaults to "", which gives a relative URL that OkHttp's url() rejects;
        // that error is caught in doInBackground.
        programpath = sharedpreferences.getString("programpath", "");
    }

    private void showData(String result) {

        // The literal reply "false" means there are no records and gets its own toast; anything
        // else is parsed as Blog JSON.
        if (result.equals("false")) {
            Toast.makeText(getApplicationContext(), "ไม่มีการแจ้งซ่อมในระบบ", Toast.LENGTH_SHORT).show();
        } else {
            Blog jsonBlogs = Blog.parse(result);
            // A null parse result is treated like a connection failure.
            if (jsonBlogs == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            final List<Post> posts = jsonBlogs.getPosts();

            mAdapter = new JobWaitCloseAdapter(DashboardUserActivity.this, posts);
            mListView.setAdapter(mAdapter);
        }

    }

    private class SimpleTask extends AsyncTask<String, Void, String> {



        @Override
        protected void onPreExecute() {




        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The user id travels in the query string, and the POST carries an empty form
                // body.
                String url = programpath + "get_wo_dashboard.php?username=" + userid;
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                // The whole body is read as text without checking the HTTP status, so the text of
                // an error response also reaches showData.
                return response.body().string();

            } catch (Exception e) {
                // Any failure yields null, and onPostExecute then skips showData and shows the
                // connection toast, leaving the list unchanged.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {



            if (result != null) {
                showData(result);
            } else {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
