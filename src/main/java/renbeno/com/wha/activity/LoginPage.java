/*
 * Checks the three inputs and saves the server address with the paths derived from it. It then
 * asks the server's login service through Retrofit and, on success, records the staff fields and
 * opens Main as the only activity of the task. Every other screen reads programpath and userId
 * from the "ip_address" preferences file written here, so it must be filled before those screens
 * make requests. Retrofit delivers its callbacks on the main thread, so they write the preferences
 * and show toasts directly.
 */
package renbeno.com.wha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import renbeno.com.wha.R;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher screen: stores the server address and paths in "ip_address", then logs in and opens
 * Main.
 */
public class LoginPage extends AppCompatActivity {

    public static final String mypreference = "ip_address";
    /**
     * Opened once in onCreate and reused by login and by its callback.
     */
    private SharedPreferences sharedpreferences;
    private EditText ipEditText, userEditText, passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_page);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);

        ipEditText = findViewById(R.id.ipEditText);
        userEditText = findViewById(R.id.userEditText);
        passwordEditText = findViewById(R.id.passwordEditText);

        Button loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ipEditText.getText().toString().trim();
                String user = userEditText.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are sent as typed.
                // Only the address and the user name have them removed.
                String password = passwordEditText.getText().toString();
                if (ip.equals("") || user.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "กรุณากรอกข้อมูลให้ครบ", Toast.LENGTH_SHORT).show();
                } else {
                    login(ip, user, password);
                }
            }
        });
    }

    private void login(String ip, String user, String password) {
        String programpath = "http://" + ip + "/PMII_2017_standard_multi_wha/service/";
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("IP", ip);
        editor.putString("programpath", programpath);
        editor.putString("programpath2", "http://" + ip + "/PMII_2017_standard_multi_wha/");
        // Written before the login call, so the address is kept even when the login then fails.
        // commit writes synchronously, so later reads see the new values.
        editor.commit();

        Retrofit retrofit;
        try {
            retrofit = new Retrofit.Builder().baseUrl(programpath)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        } catch (IllegalArgumentException e) {
            // baseUrl throws on an address that is not a valid host[:port].
            Toast.makeText(getApplicationContext(), "ที่อยู่เซิร์ฟเวอร์ไม่ถูกต้อง", Toast.LENGTH_SHORT).show();
            return;
        }
        APIService service = retrofit.create(APIService.class);
        // enqueue runs the call off the main thread, so the button handler returns at once.
        service.login(user, password).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                // body() is null for a non-2xx reply. That case falls to the wrong-credentials
                // toast rather than to onFailure.
                Login login = response.body();
                if (login != null && "1".equals(login.getSuccess())) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // userId and StaffCODE both receive the login code. userId is the key that
                    // Main and JobCancel read.
                    editor.putString("userId", login.getCode());
                    editor.putString("StaffCODE", login.getCode());
                    editor.putString("StaffNAME", login.getNameth());
                    editor.putString("StaffDEPT", login.getDept());
                    editor.putString("LoginStatus", "true");
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(), Main.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    Toast.makeText(getApplicationContext(), "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // Reached when no reply arrives or when its body cannot be converted to Login.
                Toast.makeText(getApplicationContext(), "ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
