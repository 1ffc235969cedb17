/*
 * Sends one cancellation to the server and then returns the user to a fresh Main. onCreate reads
 * the server path and user id from the "ip_address" preferences and fills the read-only fields
 * from the intent. The confirm button checks that a reason was typed before it starts CancelWo.
 * CancelWo posts wono, userid and cause as a form on a pool thread, and hands the reply text, or
 * null on any failure, to onPostExecute on the UI thread.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import renbeno.com.wha.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Cancels one work order with a reason. Started by JobReceive02 and OrderDetailActivity, which
 * pass the order's fields as extras; after the post, Main starts in a cleared task.
 */
public class JobCancel extends AppCompatActivity {

    public static final String mypreference = "ip_address";
    /**
     * Set on the UI thread in onCreate and in the confirm handler, and read by CancelWo's
     * background thread. cause is written before the task starts, so the post carries the reason
     * that was typed when the button was tapped.
     */
    private String programpath, userId, wono, cause;
    private EditText causeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_cancel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing key gives "", so without a stored login the URL becomes just "wo_cancel.php",
        // which OkHttp rejects because it has no scheme. The catch in doInBackground turns that
        // into the connection-failure toast.
        programpath = getSharedPreferences(mypreference, Context.MODE_PRIVATE).getString("programpath", "");
        userId = getSharedPreferences(mypreference, Context.MODE_PRIVATE).getString("userId", "");

        // JobReceive02 sends requestor, OrderDetailActivity sends department_name instead.
        Intent intent = getIntent();
        wono = intent.getStringExtra("wono");
        String requestor = intent.getStringExtra("requestor");
        ((TextView) findViewById(R.id.wonoTextView)).setText(wono);
        ((TextView) findViewById(R.id.machineTextView)).setText(intent.getStringExtra("machine_name"));
        ((TextView) findViewById(R.id.symptomTextView)).setText(intent.getStringExtra("symptom_name"));
        ((TextView) findViewById(R.id.dateTextView)).setText(intent.getStringExtra("issuedate"));
        ((TextView) findViewById(R.id.requestorTextView)).setText(requestor != null ? requestor : intent.getStringExtra("department_name"));

        causeEditText = findViewById(R.id.causeEditText);
        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a reason made only of spaces counts as empty and is refused.
                cause = causeEditText.getText().toString().trim();
                if (cause.equals("")) {
                    Toast.makeText(getApplicationContext(), "กรุณาระบุเหตุผลที่ยกเลิก", Toast.LENGTH_SHORT).show();
                } else {
                    // The thread pool executor lets this post run beside the app's other
                    // AsyncTasks instead of waiting behind them on the serial executor.
                    new CancelWo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    private class CancelWo extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder()
                        .add("wono", wono)
                        .add("userid", userId)
                        .add("cause", cause)
                        .build();
                Request request = new Request.Builder().url(programpath + "wo_cancel.php").post(requestBody).build();
                // execute() blocks, which is why it runs in doInBackground. Any exception,
                // including an unreachable host, becomes a null result.
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Null means the call itself failed. The reply body is not inspected, so any text from
            // the server leads to the success toast and the return to Main.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "ยกเลิกงาน " + wono + " แล้ว", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(getApplicationContext(), Main.class);
            // NEW_TASK together with CLEAR_TASK ends every activity in the task, including this
            // one and the screens behind it. Main starts fresh, and Back cannot return to the
            // cancelled order.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
