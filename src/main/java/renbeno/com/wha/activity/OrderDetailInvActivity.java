/*
 * Runs a two-list picker: the stock list, loaded once from the server, and the list of parts
 * already chosen, which arrives from the caller and goes back to it. Tapping a stock row opens
 * askAmount. Its dialog keeps one Post per part code in postArrayList and redraws the chosen list
 * through showChosen. getInv fetches on a pool thread, parses the reply as a Blog on the UI thread
 * and redraws the stock list. Leaving by the toolbar finishes without a result, so the caller
 * keeps its old list.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Post;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Picks spare parts for OrderDetailActivity: stock rows come from get_inv.php, a tap asks the
 * amount to use, and the confirm button returns the chosen list under "postArrayList" with result
 * code 1.
 */
public class OrderDetailInvActivity extends AppCompatActivity {

    public static final String mypreference = "ip_address";
    private String programpath;
    private ListView stockListView, chosenListView;
    /**
     * Starts empty, so the redraw in getInv still works when the reply cannot be parsed. It holds
     * exactly the rows shown in stockListView, in the same order.
     */
    private List<Post> stockList = new ArrayList<>();
    /**
     * The list handed back to the caller. askAmount changes it in place, and the confirm button
     * returns it whole.
     */
    private ArrayList<Post> postArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_inv);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        programpath = getSharedPreferences(mypreference, Context.MODE_PRIVATE).getString("programpath", "");

        // The caller passes its current list, which is null before the first pick.
        postArrayList = getIntent().getParcelableArrayListExtra("postArrayList");
        // Replacing null with an empty list lets askAmount and showChosen run without null checks.
        if (postArrayList == null) {
            postArrayList = new ArrayList<>();
        }

        stockListView = findViewById(R.id.listView);
        chosenListView = findViewById(R.id.chosenListView);
        // Must come after the findViewById calls above, because showChosen sets chosenListView's
        // adapter. It shows the caller's earlier picks before the stock arrives.
        showChosen();

        stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches stockList because the stock adapter's rows are built from
                // stockList in the same order.
                askAmount(stockList.get(position));
            }
        });

        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("postArrayList", postArrayList);
                setResult(RESULT_FIRST_USER, intent);
                finish();
            }
        });

        new getInv().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void askAmount(final Post stock) {
        final EditText amountEditText = new EditText(this);
        // The number input type limits typing to digits, so the amount is a whole number in text
        // form. An empty entry is refused below, while "0" is accepted.
        amountEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle("ระบุจำนวนที่ใช้: " + stock.getNameth())
                .setView(amountEditText)
                .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String amount = amountEditText.getText().toString().trim();
                        if (amount.equals("")) {
                            Toast.makeText(getApplicationContext(), "กรุณาระบุจำนวน", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A part chosen again replaces its earlier amount.
                        for (int i = postArrayList.size() - 1; i >= 0; i--) {
                            // The loop runs backwards so that removing an entry does not shift the
                            // next one past the index. For example, with [A x2, B x1] and A chosen
                            // again with 5, the list becomes [B x1, A x5]; the new entry always
                            // goes to the end.
                            if (postArrayList.get(i).getCode().equals(stock.getCode())) {
                                postArrayList.remove(i);
                            }
                        }
                        // A new Post copies only the code and the Thai name from the stock row, so
                        // the pick leaves the stock row's own amt unchanged.
                        Post post = new Post();
                        post.setCode(stock.getCode());
                        post.setNameth(stock.getNameth());
                        post.setAmt(amount);
                        postArrayList.add(post);
                        showChosen();
                    }
                })
                .setNegativeButton("ยกเลิก", null)
                .show();
    }

    private void showChosen() {
        ArrayList<String> rows = new ArrayList<>();
        for (Post post : postArrayList) {
            // Shows the name and the chosen amount: a part with amount "3" appears as its name
            // followed by "  x 3".
            rows.add(post.getNameth() + "  x " + post.getAmt());
        }
        chosenListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private class getInv extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormBody.Builder().build();
                Request request = new Request.Builder().url(programpath + "get_inv.php").post(requestBody).build();
                Response response = okHttpClient.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed fetch sets no adapter, so the stock list shows no rows.
            if (result == null) {
                return;
            }
            try {
                // A parse error, or a reply without "posts", keeps the previous stockList. The
                // redraw below still runs.
                Blog blog = new Gson().fromJson(result, Blog.class);
                if (blog != null && blog.getPosts() != null) {
                    stockList = blog.getPosts();
                }
            } catch (Exception e) {
            }
            ArrayList<String> rows = new ArrayList<>();
            for (Post post : stockList) {
                // Each stock row shows the code, the name and that row's amt in brackets.
                rows.add(post.getCode() + "  " + post.getNameth() + "  (" + post.getAmt() + ")");
            }
            // OrderDetailInvActivity.this is needed because, inside the task, a plain this is the
            // AsyncTask and not a Context.
            stockListView.setAdapter(new ArrayAdapter<>(OrderDetailInvActivity.this, android.R.layout.simple_list_item_1, rows));
        }
    }
}
