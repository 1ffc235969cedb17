/*
 * Lists the records the server returns for the stored user, and opens JobReceive02 for the one
 * that is tapped. onCreate reads the server path, user id and login flag from the "ip_address"
 * preferences and sends the user to LoginPage when the flag is "false". It then sets up the
 * toolbar and the list. Each onResume starts a new SimpleTask, which POSTs to get_wo.php and
 * returns the reply text. onPostExecute hides the loading indicator and passes that text to
 * showData. showData builds the adapter and a click handler that copies the chosen Post into
 * intent extras.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.JobWaitCloseAdapter;
import renbeno.com.wha.model.Post;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JobReceive01 extends AppCompatActivity {

    private ListView mListView;
    private String StaffNAME, IP, userid, programpath;
    SharedPreferences sharedpreferences;
    /**
     * Public so other classes can name the same preferences file; it is the file read below for
     * the path, user id and login status.
     */
    public static final String mypreference = "ip_address";
    private JobWaitCloseAdapter mAdapter;
    private AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_receive);
        progressBar = findViewById(R.id.progressBar);


        Log.e("#### PrintPageName ####", "JobReceive01");
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        programpath = sharedpreferences.getString("programpath", "");
        // Missing keys default to "", so an unset user id produces a request with an empty
        // username parameter.
        userid = sharedpreferences.getString("userId", "");
        StaffNAME = sharedpreferences.getString("StaffNAME", "");

        // Only the exact value "false" redirects, since an absent key yields "" and the screen
        // loads normally; finish() does not return from onCreate, so the setup below still runs.
        if (sharedpreferences.getString("LoginStatus", "").equals("false")) {
            Intent intent = new Intent(getApplicationContext(), LoginPage.class);
            startActivity(intent);
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = findViewById(R.id.listView);
        mListView.setDivider(null);
    }

    private void showData(String result) {

        // "false" is the server's no-records reply; anything else is read as Blog JSON, and what
        // is not gets the connection toast.
        if (result.equals("false")) {
            Toast.makeText(getApplicationContext(), "ไม่มีการแจ้งซ่อมในระบบ", Toast.LENGTH_SHORT).show();
        } else {
            Blog jsonBlogs = Blog.parse(result);
            if (jsonBlogs == null) {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                return;
            }
            final List<Post> posts = jsonBlogs.getPosts();

            // A fresh adapter replaces any earlier one each time a reply arrives.
            mAdapter = new JobWaitCloseAdapter(JobReceive01.this, posts);
            mListView.setAdapter(mAdapter);
            // The listener captures this reply's posts, so position indexes the same list the
            // adapter shows; a later reply installs a new listener with its own list.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    String begin_symptom = posts.get(position).getBegin_symptom();
                    String responsibled = posts.get(position).getResponsibled();
                    String wono = posts.get(position).getWono();
                    String department_code = posts.get(position).getDepartment_code();
                    String machine_code = posts.get(position).getMachine_code();
                    String machine_name = posts.get(position).getMachine_name();
                    String symptom_code = posts.get(position).getSymptom_code();
                    String symptom_name = posts.get(position).getSymptom_name();
                    // The value sent as the symptom detail comes from the Post's etc field.
                    String symptom_detail = posts.get(position).getEtc();
                    String issuedate = posts.get(position).getIssuedate();
                    String requestor = posts.get(position).getRequestor();
                    String picfi_loca = posts.get(position).getPicfi_loca();
                    String equip_nameth = posts.get(position).getEquip_nameth();
                    posts.get(position).getEquip_nameth();
                    String mc_tower = posts.get(position).getMc_tower();
                    String mc_tower_nameth = posts.get(position).getMc_tower_nameth();
                    String mc_class = posts.get(position).getMc_class();
                    String mc_class_nameth = posts.get(position).getMc_class_nameth();
                    String mc_room = posts.get(position).getMc_room();
                    String mc_room_nameth = posts.get(position).getMc_room_nameth();
                    String cause = posts.get(position).getCause();
                    String cause_nameth = posts.get(position).getCause_nameth();
                    String equip = posts.get(position).getEquip();

                    // The keys mostly match the Post field names, but equip goes under
                    // "equip_code" and the etc value under "symptom_detail"; the receiving screen
                    // must use these exact keys.
                    Intent intent = new Intent(getApplicationContext(), JobReceive02.class);
                    intent.putExtra("begin_symptom", begin_symptom);
                    intent.putExtra("cause", cause);
                    intent.putExtra("cause_nameth", cause_nameth);
                    intent.putExtra("equip_code", equip);
                    intent.putExtra("department_code", department_code);
                    intent.putExtra("machine_code", machine_code);
                    intent.putExtra("machine_name", machine_name);
                    intent.putExtra("symptom_code", symptom_code);
                    intent.putExtra("symptom_name", symptom_name);
                    intent.putExtra("symptom_detail", symptom_detail);
                    intent.putExtra("issuedate", issuedate);
                    intent.putExtra("requestor", requestor);
                    intent.putExtra("picfi_loca", picfi_loca);
                    intent.putExtra("equip_nameth", equip_nameth);
                    intent.putExtra("wono", wono);
                    intent.putExtra("responsibled", responsibled);
                    intent.putExtra("mc_tower", mc_tower);
                    intent.putExtra("mc_tower_nameth", mc_tower_nameth);
                    intent.putExtra("mc_class", mc_class);
                    intent.putExtra("mc_class_nameth", mc_class_nameth);
                    intent.putExtra("mc_room", mc_room);
                    intent.putExtra("mc_room_nameth", mc_room_nameth);
                    startActivity(intent);
                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new task starts on every resume, so the list refreshes after returning from
        // JobReceive02 or any other screen.
        SimpleTask task = new SimpleTask();
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's default serial
        // queue, so it does not wait behind other tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class SimpleTask extends AsyncTask<String, Void, String> {



        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The user id is appended to the query string, and the POST carries an empty form
                // body; an empty programpath makes the URL invalid, and that error is caught
                // below.
                String url = programpath + "get_wo.php?username=" + userid;
                // Logs the full request URL at error level.
                Log.e("mmm", url);
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                // The body text is returned without checking the HTTP status.
                return response.body().string();

            } catch (Exception e) {
                // Any exception, including an invalid URL or a network error, yields null, which
                // sends onPostExecute to the toast branch.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The indicator is hidden before branching, so it disappears on success and on failure
            // alike; nothing here shows it again on later resumes.
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                showData(result);
            } else {
                Toast.makeText(getApplicationContext(), "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
