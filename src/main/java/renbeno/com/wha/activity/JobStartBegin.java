/*
 * Builds and submits a repair work-order request. The user narrows the location in four linked
 * steps (department, machine, symptom, then a new-machine pick). Each step's list comes from a PHP
 * script under the stored programpath and appears in a dialog. A scan through ScannerActivity can
 * instead fill all four levels at once. The chosen codes live in activity fields that the dialogs,
 * the save check and the background tasks share, and picking a higher level resets the levels
 * below it. Saving posts the form through InsertWO, which then shows the returned work-order
 * number, uploads the optional camera photo and asks the server to send a notification.
 */
package renbeno.com.wha.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.adapter.MachineImageAdapter;
import renbeno.com.wha.adapter.MachineTextAdapter;
import renbeno.com.wha.adapter.OkShowDepartmentAdapter;
import renbeno.com.wha.adapter.TimeShowListAdapter;
import renbeno.com.wha.api.APIService;
import renbeno.com.wha.model.Inventory;
import renbeno.com.wha.model.Machine;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.service.RecyclerItemClickListener;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JobStartBegin extends AppCompatActivity {

    private Button btnsave;
    private EditText editdetailsymptom;
    private TextView txtdepartment,txtmachine,txtsymptom,txthead,txtdetail;
    private ProgressDialog mProgressDialog;
    private TextView machineTextView;
    private ImageView cameraImageView;
    private Button cameraButton;
    private RadioGroup sectionRadio, titleRadio;

    private Toolbar toolbar;
    private TimeShowListAdapter mAdapter;

    /**
     * Name of the SharedPreferences file read in onCreate and written again when a scan returns;
     * besides the server path it holds the staff name, department and user id.
     */
    public static final String mypreference = "ip_address";

    SharedPreferences sharedpreferences;

    String jsonString;
    /**
     * Server base URL from preferences. Each OkHttp request appends a script name straight onto
     * it, and Retrofit's Builder rejects a base URL without a trailing slash, so the stored value
     * must end with "/".
     */
    private String programpath;

    /**
     * Filled from the wo_insert.php reply and shown only in the confirmation dialog.
     */
    private String issuedate;
    private String StaffNAME;
    String StaffDEPT;
    String userId;
    private OkShowDepartmentAdapter choiceAdapter;
    private ListView choiceListView;

    /**
     * The four selection codes use "" to mean "not chosen yet". The click listeners and the save
     * check test for that value, and choosing a higher level puts the lower codes back to "".
     */
    String department_code = "";
    String machine_code = "";
    String symptom_code = "";
    String machine_new_code = "";

    /**
     * Display names that match the codes above. The list dialogs or ScanBarcode set them, and the
     * confirmation dialog shows them again.
     */
    String department_name;
    String machine_name;
    String symptom_name;
    String machine_new_name;

    /**
     * Flag from get_mc.php as read in ScanBarcode: "1" fills the form and "0" reports an unknown
     * machine.
     */
    String success;
    /**
     * Code returned by the scanner. It is also saved to preferences under "MACHINECODE" and sent
     * to get_mc.php.
     */
    String MACHINECODE;
    private Button btnbarcode;
    /**
     * Set by the radio groups in setRadio. It stays "" until a button is checked, and while it is
     * "" the save check blocks the request.
     */
    private String section = "";
    private String title = "";

    /**
     * Work-order number from wo_insert.php. The upload callback and send_notification both read
     * it, so they must start only after InsertWO has stored it, which is the order InsertWO uses.
     */
    private String  wono;

    /**
     * Records whether the open machine dialog currently shows the image grid; the toggle in
     * ShowMachine explains how it is used.
     */
    boolean isClicked = false;

    /**
     * Wires the views and listeners and loads the server path and staff data from preferences. No
     * request is sent until the user taps something.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_start_begin);

        setRadio();

        Log.e("#### PrintPageName ####", "JobStartBegin");
        toolbar = findViewById(R.id.toolbar);
        machineTextView = findViewById(R.id.machineTextView);
        // One spinner is shared by the lookup tasks. Each task shows it in onPreExecute and
        // dismisses it in onPostExecute; InsertWO uses its own.
        mProgressDialog = new ProgressDialog(this);

        toolbar.setNavigationIcon(R.drawable.icon_back_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Read once here, so a changed stored path only takes effect when the activity is created
        // again.
        programpath = sharedpreferences.getString("programpath", "");

        StaffNAME = sharedpreferences.getString("StaffNAME", "");
        StaffDEPT = sharedpreferences.getString("StaffDEPT", "");
        userId = sharedpreferences.getString("userId", "");

        cameraImageView = findViewById(R.id.cameraImageView);
        cameraButton = findViewById(R.id.cameraButton);
        editdetailsymptom = findViewById(R.id.edit_detailsymptom);

        btnbarcode = findViewById(R.id.btn_barcode);

        btnsave = findViewById(R.id.btn_save);

        txtsymptom = findViewById(R.id.txt_symptom);
        txtmachine = findViewById(R.id.txt_machine);
        txtdetail = findViewById(R.id.txt_detail);
        txtdepartment = findViewById(R.id.txt_department);
        txthead = findViewById(R.id.txt_head);



        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the camera permission is missing, this tap only runs Dexter's permission
                // request. The picture intent starts on a later tap, once the permission check
                // passes.
                if(ActivityCompat.checkSelfPermission(JobStartBegin.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    Dexter.withActivity(JobStartBegin.this)
                        .withPermission(Manifest.permission.CAMERA)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {

                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                            }
                        }).check();
                }
                else {
                    dispatchTakePictureIntent();
                }
            }
        });

        // The new-machine list is filtered by all three earlier choices, so it opens only after a
        // symptom code is set.
        machineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(symptom_code == ""){
                    Toast.makeText(getApplicationContext(), "โปรดเลือกห้อง", Toast.LENGTH_SHORT).show();
                }else{
                    new showNewMachine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // First step of the chain, with no prerequisite. Its result resets every level below it.
        txtdepartment.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                new ShowDepartment().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // The machine list is filtered by the department code, so that code must be chosen first.
        txtmachine.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                if(department_code == ""){
                    Toast.makeText(getApplicationContext(), "โปรดเลือกอาคาร", Toast.LENGTH_SHORT).show();
                }else{
                    new ShowMachine().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // The symptom list is filtered by machine_code, so it opens only after a machine is
        // picked.
        txtsymptom.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                if(machine_code == ""){
                    Toast.makeText(getApplicationContext(), "โปรดเลือกชั้น", Toast.LENGTH_SHORT).show();
                }else{
                    new ShowSymptom().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });


        // Each later check overwrites data, so the last failing check decides the one toast shown.
        // Precedence runs: empty detail text, then title, section, department, machine, symptom.
        // Example: department and title both empty gives "1" and then "7", so only the title toast
        // appears. Only "0" starts InsertWO. machine_new_code is not checked, so the new-machine
        // pick is optional.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  data = "0";
                if(symptom_code.equals("")){
                    data = "3";
                }
                if(machine_code.equals("")){
                    data = "2";
                }
                if(department_code.equals("")){
                    data = "1";
                }
                if(section.equals("")) {
                    data = "6";
                }
                if(title.equals("")) {
                    data = "7";
                }
                if(editdetailsymptom.getText().toString().equals("")){
                    data = "5";
                }
                // At most one of these branches runs, the one matching the code left in data
                // above.
                if (data == "1"){
                    Toast.makeText(getApplicationContext(), "โปรดเลือกอาคาร", Toast.LENGTH_SHORT).show();
                }
                if (data == "2"){
                    Toast.makeText(getApplicationContext(), "โปรดเลือกชั้น", Toast.LENGTH_SHORT).show();
                }
                if (data == "3"){
                    Toast.makeText(getApplicationContext(), "โปรดเลือกห้อง", Toast.LENGTH_SHORT).show();
                }
                if (data == "4") {
                    Toast.makeText(getApplicationContext(), "โปรดเลือกเครื่องจักร", Toast.LENGTH_SHORT).show();
                }

                if (data == "6") {
                    Toast.makeText(getApplicationContext(), "โปรดเลือกหน่วยงานผู้รับผิดชอบ", Toast.LENGTH_SHORT).show();
                }

                if (data == "7") {
                    Toast.makeText(getApplicationContext(), "โปรดเลือกตำแหน่งอนุมัติแจ้งงาน", Toast.LENGTH_SHORT).show();
                }

                if (data == "5") {
                    Toast.makeText(getApplicationContext(), "โปรดใส่อาการเสียเบื้องต้น", Toast.LENGTH_SHORT).show();
                }
                // InsertWO reads the same fields again on its worker thread, so they should not
                // change while it runs.
                if (data == "0") {
                    new InsertWO().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        btnbarcode = findViewById(R.id.btn_barcode);
        btnbarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner with type "5" and request code 5. onActivityResult recognises
                // the scan by a result code of 5 and reads the "JOBSTART" extra.
                Intent i = new Intent(JobStartBegin.this, ScannerActivity.class);
                i.putExtra("type", "5");
                startActivityForResult(i, 5);
            }
        });

    }

    /**
     * Turns the checked radio button into the code strings sent as section and title. An id not
     * listed here leaves the previous value in place.
     */
    private void setRadio() {
        sectionRadio = findViewById(R.id.sectionRadio);
        titleRadio = findViewById(R.id.titleRadio);
        sectionRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.bmRadioButton) { section = "BM";
                } else if(i == R.id.itRadioButton) { section = "IT";
                } else if(i == R.id.trRadioButton) { section = "TR"; }
            }
        });
        titleRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.deRadioButton) { title = "DE-HD";
                } else if(i == R.id.grRadioButton) { title = "GR-HD";  }
            }
        });
    }

    /**
     * Request code for the camera intent, matched in onActivityResult together with RESULT_OK.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Absolute path of the most recent temp image file. createImageFile sets it, and
     * galleryAddPic, setPic and InsertWO read it. It is null until the first capture attempt.
     */
    String mCurrentPhotoPath;

    /**
     * Starts the camera only if some app handles ACTION_IMAGE_CAPTURE and the target file could be
     * created. Because EXTRA_OUTPUT is set, the camera writes the full image into that file, and
     * setPic later reads it from disk rather than from the result intent.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("ex", ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the private file into a content URI that the camera app can
                // write to. The authority string must match the provider this app declares.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getString(R.string.authority),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Names the file by capture time. File.createTempFile also inserts generated characters
     * between prefix and suffix, so two shots in the same second still get separate files in the
     * app's own pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Stored before returning so the result handler and the later upload know which file the
        // camera filled.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Handles two results. For the scanner it checks resultCode 5, not requestCode, and reads the
     * code from the "JOBSTART" extra. For the camera, only REQUEST_TAKE_PHOTO with RESULT_OK shows
     * the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("CODE", requestCode + ":" + resultCode);
        if(resultCode == 5){
            MACHINECODE = data.getStringExtra("JOBSTART");
            // commit writes the preference synchronously, so the value is stored before the lookup
            // task starts.
            sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("MACHINECODE", MACHINECODE);
            editor.commit();
            new ScanBarcode().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            cameraImageView.setVisibility(View.VISIBLE);
            galleryAddPic();
            setPic();
        }
    }

    /**
     * Broadcasts a media-scan request for the new photo's file URI so media indexers can pick it
     * up.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * The decoded, upright preview. InsertWO writes this bitmap back over the photo file before
     * uploading, so the server receives this downscaled version.
     */
    Bitmap rotatedBitmap;
    /**
     * Decodes in two passes: the first reads only the image bounds to choose a sample size, the
     * second decodes pixels at that reduced size. It then rotates the result by the file's EXIF
     * orientation and shows it.
     */
    private void setPic() {
        // Get the dimensions of the View
        int targetW = cameraImageView.getWidth();
        int targetH = cameraImageView.getHeight();

        // Before layout the view can report a size of 0. Using 400 instead keeps the division
        // below from dividing by zero.
        if (targetH == 0) {
            targetH = 400;
        }
        if (targetW == 0) {
            targetW = 400;
        }
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(mCurrentPhotoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file with no orientation tag yields ORIENTATION_UNDEFINED. That case, and the flip or
        // transpose values, fall to the default branch and keep the bitmap as decoded.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);

        rotatedBitmap = null;
        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImage(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImage(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImage(bitmap, 270);
                break;
            default:
                rotatedBitmap = bitmap;
        }

        cameraImageView.setImageBitmap(rotatedBitmap);
    }

    /**
     * Rotates with a Matrix. createBitmap sizes the output to the rotated bounds, so width and
     * height swap for 90 and 270 degrees; filter=true smooths the resampling. The source bitmap is
     * left as it was.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Sends the file as the multipart field "fileToUpload" to APIService.uploadImage. It then
     * links each Inventory entry in the reply to the current work order by that entry's code. Both
     * calls are asynchronous through enqueue.
     */
    private void uploadImage(File file){
        // The media type text is passed straight into the part's content type.
        final okhttp3.MediaType MEDIA_TYPE = okhttp3.MediaType.parse("uploads/*");
        RequestBody filePart = RequestBody.create(MEDIA_TYPE, file);
        MultipartBody.Part file1 = MultipartBody.Part.createFormData("fileToUpload", file.getName(), filePart);
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"), "upload_test");

        // A new Retrofit instance is built on each call. It uses programpath as the base URL and
        // Gson to parse the List<Inventory> reply.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);
        Call<List<Inventory>> call = apiService.uploadImage(file1, description);
        call.enqueue(new Callback<List<Inventory>>() {
            @Override
            public void onResponse(Call<List<Inventory>> call, Response<List<Inventory>> response) {
                ArrayList<Inventory> uploadedFiles = new ArrayList<>();
                // An HTTP error status comes with no body, and then nothing is linked.
                if (response.body() != null) uploadedFiles.addAll(response.body());
                // Makes one insert_wo_request_file call per returned entry. An empty list links
                // nothing.
                for(Inventory p: uploadedFiles){
                    insertWoRequestFile(wono, p.getCode());
                }
            }

            @Override
            public void onFailure(Call<List<Inventory>> call, Throwable t) {
                Log.e("uploadImage2", ">" + t.getMessage());
            }
        });
    }

    /**
     * Asks the server to pair a work-order number with an uploaded file code. The outcome is only
     * logged, never shown to the user.
     */
    private void insertWoRequestFile(String wono, String request_id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(programpath)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIService apiService = retrofit.create(APIService.class);
        Call<Void> call = apiService.insert_wo_request_file(wono, request_id);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.e("upload", "success");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("upload", "fail" + t.getMessage());
            }
        });
    }

    /**
     * Looks up the scanned machine and fills all four selection levels at once, replacing whatever
     * was chosen through the dialogs.
     */
    private class ScanBarcode extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            // The code is sent twice: in the query string, without URL encoding, and as the form
            // field machine_code.
            String getmachineurl = programpath + "get_mc.php?mc_code=" + MACHINECODE;
            Log.e("mmm", programpath + "get_mc.php?mc_code=" + MACHINECODE);
            String response  = null;
            try {
                OkHttpClient client = new OkHttpClient();
                okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                        .add("machine_code", MACHINECODE);
                okhttp3.RequestBody formBody = formBuilder.build();
                //execute the request
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(getmachineurl)
                        .post(formBody)
                        .build();
                okhttp3.Response response1 = client.newCall(request).execute();
                // body().string() returns the body for any HTTP status. Only an exception, such as
                // no connection, leaves response null, and the empty catch turns that into the
                // failure toast.
                response = response1.body().string();
            }catch (Exception ex){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if(jsonString != null){
                // A reply that is not JSON leaves this empty, so it counts as neither answer.
                success = "";
                try {
                    // Keys are read in order, and getString throws on the first missing one. Any
                    // assignment after that point keeps its earlier value, while success may
                    // already hold what the reply sent.
                    JSONObject jObj = new JSONObject(jsonString);
                    success = jObj.getString("success");
                    machine_new_code = jObj.getString("machine_code");
                    machine_new_name = jObj.getString("nameth");
                    department_code = jObj.getString("department_code");
                    department_name = jObj.getString("department_name");
                    machine_code = jObj.getString("mc_class");
                    machine_name = jObj.getString("mc_class_nameth");
                    symptom_code = jObj.getString("mc_room");
                    symptom_name = jObj.getString("mc_room_nameth");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Re-enabled whatever the reply says.
                btnbarcode.setEnabled(true);
                // The codes were already stored above. This branch switches all four fields to the
                // active style and shows the returned names.
                if(success.equals("1")){
                    txtdepartment.setTextColor(getResources().getColor(R.color.colorText));
                    txtdepartment.setBackground(getResources().getDrawable(R.drawable.style_txt01));

                    txtmachine.setTextColor(getResources().getColor(R.color.colorText));
                    txtmachine.setBackground(getResources().getDrawable(R.drawable.style_txt01));

                    txtsymptom.setTextColor(getResources().getColor(R.color.colorText));
                    txtsymptom.setBackground(getResources().getDrawable(R.drawable.style_txt01));

                    machineTextView.setTextColor(getResources().getColor(R.color.colorText));
                    machineTextView.setBackground(getResources().getDrawable(R.drawable.style_txt01));

                    txtdepartment.setText(department_name);
                    txtmachine.setText(machine_name);
                    txtsymptom.setText(symptom_name);
                    machineTextView.setText(machine_new_name);


                }
                // "0" shows a toast naming the scanned code. Any other value shows nothing.
                if (success.equals("0")){
                    Toast.makeText(getApplicationContext(), "ไม่มีเครื่องจักร "+ MACHINECODE + " ในระบบ", Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the machines for the chosen department and shows them in a dialog. The dialog can
     * switch between a one-column text list and a two-column image grid.
     */
    private class ShowMachine extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Non-cancellable, so the user cannot act again until onPostExecute dismisses it.
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected String doInBackground(String... arg0) {
            // Posts to showmachine.php with the form field department set to the chosen department
            // code.
            String spurl = programpath+"showmachine.php";
            String response  = null;
            try {
                OkHttpClient client = new OkHttpClient();
                okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                        .add("department", department_code);
                okhttp3.RequestBody formBody = formBuilder.build();
                //execute the request
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(spurl)
                        .post(formBody)
                        .build();
                okhttp3.Response response1 = client.newCall(request).execute();
                response = response1.body().string();
            }catch (Exception ex){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            mProgressDialog.dismiss();
            if(jsonString != null){
                final Dialog dialog = new Dialog(JobStartBegin.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_equipment);
                dialog.setCancelable(true);
                final TextView textView = dialog.findViewById(R.id.txt_head);
                textView.setText("ชั้น");

                final  Button btncancel = dialog.findViewById(R.id.btn_cancel);
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                final ImageView imageImageView = dialog.findViewById(R.id.imageImageView);
                // The list starts empty so both adapters and the click handlers can share it. It
                // is filled further down, and the text adapter is notified.
                ArrayList<Machine> machineArrayList = new ArrayList<>();
                MachineTextAdapter machineTextAdapter = new MachineTextAdapter(getApplicationContext(), machineArrayList);
                MachineImageAdapter machineImageAdapter = new MachineImageAdapter(getApplicationContext(), machineArrayList, programpath);
                final RecyclerView recyclerViewDialog = dialog.findViewById(R.id.recyclerViewDialog);
                recyclerViewDialog.setLayoutManager(new GridLayoutManager(JobStartBegin.this.getApplicationContext(), 1));
                recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());
                isClicked = false;
                recyclerViewDialog.setAdapter(machineTextAdapter);

                imageImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClicked is an activity field that both machine dialogs share; each
                        // dialog sets it back to false as it opens in text mode. true shows the
                        // image adapter in two columns, false the text adapter in one. Both
                        // adapters wrap the same machineArrayList, so switching needs no reload.
                        if (isClicked) {
                            isClicked = false;
                            imageImageView.setImageResource(R.drawable.icon_image);
                            recyclerViewDialog.setLayoutManager(new GridLayoutManager(JobStartBegin.this.getApplicationContext(), 1));
                            recyclerViewDialog.setAdapter(machineTextAdapter);
                        } else {
                            isClicked = true;
                            imageImageView.setImageResource(R.drawable.icon_text);
                            recyclerViewDialog.setLayoutManager(new GridLayoutManager(JobStartBegin.this.getApplicationContext(), 2));
                            recyclerViewDialog.setAdapter(machineImageAdapter);
                        }
                    }
                });

                // A tap stores the machine code and name, then resets the levels below. The
                // symptom field turns active with its code cleared, and the new-machine field
                // turns grey with its code cleared.
                recyclerViewDialog.addOnItemTouchListener(new RecyclerItemClickListener(JobStartBegin.this.getApplicationContext(), recyclerViewDialog, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes machineArrayList, which both adapters show in the same
                        // order, so it is valid in text or image mode.
                        machine_code = machineArrayList.get(position).getCode();
                        machine_name = machineArrayList.get(position).getNameth();
                        dialog.dismiss();

                        txtmachine.setText(machine_name);

                        txtsymptom.setTextColor(getResources().getColor(R.color.colorText));
                        txtsymptom.setBackground(getResources().getDrawable(R.drawable.style_txt01));

                        machineTextView.setTextColor(getResources().getColor(R.color.colorText70));
                        machineTextView.setBackground(getResources().getDrawable(R.drawable.style_txt011));
                        machine_new_code = "";
                        symptom_code = "";

                        // Puts the two lower fields back to their placeholder labels to match the
                        // cleared codes.
                        machineTextView.setText("เครื่องจักร");
                        txtsymptom.setText("ห้อง");
                        dialog.dismiss();
                    }
                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

                // Expects {"data": [...]}. Each element is parsed by Gson into a Machine and
                // copied into a new Machine holding five fields. A reply without "data" throws
                // into the empty catch, and the dialog opens with an empty list.
                try {
                    JSONObject json = new JSONObject(jsonString);
                    JSONArray sub = json.getJSONArray("data");
                    if (sub != null) {
                        int len = sub.length();
                        Gson gson = new Gson();
                        for (int j = 0; j < len; j++) {
                            Machine machine = gson.fromJson(sub.get(j).toString(), Machine.class);
                            machineArrayList.add(
                                    new Machine(machine.getCode(), machine.getNameth(), machine.getNameen(), machine.getMc_type(),  machine.getPicfi_loca())
                            );
                        }

                        // Only the text adapter is notified. The image adapter sees the filled
                        // list when the toggle attaches it, because setAdapter binds afresh.
                        machineTextAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {

                }
                dialog.show();
            }
            else
            {
                Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the symptoms for the chosen machine_code and shows them as a single-choice list
     * dialog.
     */
    private class ShowSymptom extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected String doInBackground(String... arg0) {
            String spurl = programpath+"showsymptom.php";
            String response  = null;
            try {
                OkHttpClient client = new OkHttpClient();
                okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                        .add("machine_code", machine_code);
                okhttp3.RequestBody formBody = formBuilder.build();
                //execute the request
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(spurl)
                        .post(formBody)
                        .build();
                okhttp3.Response response1 = client.newCall(request).execute();
                response = response1.body().string();
            }catch (Exception ex){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            mProgressDialog.dismiss();
            Log.e("mmm", String.valueOf(jsonString));
            if(jsonString != null){
                final AlertDialog.Builder builder = new AlertDialog.Builder(JobStartBegin.this);
                View view = getLayoutInflater().inflate(R.layout.dialog_dropdown01, null);
                final Button btncancel = view.findViewById(R.id.btn_cancel);
                final TextView textView = view.findViewById(R.id.txt_head);
                textView.setText("ห้อง");

                // Blog.parse turns the reply into posts. A null result is handled like a failed
                // connection, and the spinner is already dismissed.
                Blog blog = Blog.parse(jsonString);
                if (blog == null) {
                    Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                    return;
                }
                final List<Post> posts = blog.getPosts();

                builder.setView(view);
                // The dialog is created and shown, then made non-cancellable, so only the cancel
                // button or a pick closes it.
                final AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCancelable(false);

                // choiceAdapter and choiceListView are activity fields reused by every list
                // dialog. They always refer to the one opened last.
                choiceAdapter = new OkShowDepartmentAdapter(JobStartBegin.this, posts);
                choiceListView = view.findViewById(R.id.listview);
                choiceListView.setAdapter(choiceAdapter);
                choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a symptom clears only the new-machine pick and turns its field
                        // active, since that list depends on the symptom.
                        symptom_code = posts.get(position).getCode();
                        symptom_name = posts.get(position).getNameth();
                        dialog.dismiss();
                        txtsymptom.setText(symptom_name);

                        machineTextView.setTextColor(getResources().getColor(R.color.colorText));
                        machineTextView.setBackground(getResources().getDrawable(R.drawable.style_txt01));

                        machine_new_code = "";
                        machineTextView.setText("เครื่องจักร");
                    }
                });

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * First level of the chain. The list is filtered by the logged-in user, whose id goes in the
     * query string.
     */
    private class ShowDepartment extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected String doInBackground(String... arg0) {
            String spurl = programpath+"showdepartment.php"+"?userid="+userId;
            String response  = null;
            try {
                OkHttpClient client = new OkHttpClient();
                // An empty form body, because the only filter travels in the URL.
                okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();
                okhttp3.RequestBody formBody = formBuilder.build();
                //execute the request
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(spurl)
                        .post(formBody)
                        .build();
                okhttp3.Response response1 = client.newCall(request).execute();
                response = response1.body().string();
            }catch (Exception ex){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            mProgressDialog.dismiss();
            if(jsonString != null){
                Log.e("TEST",">> " + jsonString );
                final AlertDialog.Builder builder = new AlertDialog.Builder(JobStartBegin.this);
                View view = getLayoutInflater().inflate(R.layout.dialog_dropdown01, null);
                final Button btncancel = view.findViewById(R.id.btn_cancel);

                final TextView textView = view.findViewById(R.id.txt_head);
                textView.setText("อาคาร");
                Blog blog = Blog.parse(jsonString);
                if (blog == null) {
                    Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                    return;
                }
                final List<Post> posts = blog.getPosts();

                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCancelable(false);

                choiceAdapter = new OkShowDepartmentAdapter(JobStartBegin.this, posts);
                choiceListView = view.findViewById(R.id.listview);
                choiceListView.setAdapter(choiceAdapter);
                choiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a department clears machine, symptom and new-machine codes. The
                        // machine field turns active and the two below it turn grey until their
                        // prerequisites are chosen.
                        department_code = posts.get(position).getCode();
                        department_name = posts.get(position).getNameth();
                        dialog.dismiss();
                        txtdepartment.setText(department_name);

                        txtmachine.setTextColor(getResources().getColor(R.color.colorText));
                        txtmachine.setBackground(getResources().getDrawable(R.drawable.style_txt01));

                        txtsymptom.setTextColor(getResources().getColor(R.color.colorText70));
                        txtsymptom.setBackground(getResources().getDrawable(R.drawable.style_txt011));

                        machineTextView.setTextColor(getResources().getColor(R.color.colorText70));
                        machineTextView.setBackground(getResources().getDrawable(R.drawable.style_txt011));
                        machine_code = "";
                        symptom_code = "";
                        machine_new_code = "";

                        txtmachine.setText("ชั้น");
                        txtsymptom.setText("ห้อง");
                        machineTextView.setText("เครื่องจักร");
                    }
                });

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
            else
            {
                Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the finished form. On success it shows a confirmation with the new work-order number,
     * uploads the photo if one exists and starts the notification request.
     */
    private class InsertWO extends AsyncTask<String, Void, String> {


        /**
         * This task's own spinner, which hides the activity's shared one inside the class, so the
         * dismissals here act only on this dialog.
         */
        private ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(JobStartBegin.this);
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected String doInBackground(String... arg0) {
            String spurl = programpath + "wo_insert.php";
            String response  = null;
            try {
                OkHttpClient client = new OkHttpClient();
                // Every value is read at send time on the worker thread. machine_new_code can
                // still be "" because the new-machine pick is optional.
                okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                        .add("department_code", department_code)
                        .add("machine_code", machine_code)
                        .add("symptom_code", symptom_code)
                        .add("machine_new_code", machine_new_code)
                        .add("requestor", userId)
                        .add("requestor_dept_code", StaffDEPT)
                        .add("etc", editdetailsymptom.getText().toString())
                        .add("section", section)
                        .add("title", title);
                okhttp3.RequestBody formBody = formBuilder.build();
                //execute the request
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(spurl)
                        .post(formBody)
                        .build();
                okhttp3.Response response1 = client.newCall(request).execute();
                response = response1.body().string();
            }catch (Exception ex){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if(jsonString != null) {

                try {
                    JSONObject jObj = new JSONObject(jsonString);
                    // Both keys are required. A missing one jumps to the catch, where no
                    // confirmation, upload or notification follows.
                    wono = jObj.getString("wono");
                    issuedate = jObj.getString("issuedate");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // No work order number came back, so nothing was saved as far as the user
                    // can tell; the form stays as filled.
                    mProgressDialog.dismiss();
                    Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissed here, in the catch above and in the else branch, so the spinner never
                // outlives the task.
                mProgressDialog.dismiss();

                final AlertDialog.Builder builder = new AlertDialog.Builder(JobStartBegin.this);
                View view = getLayoutInflater().inflate(R.layout.dialog_showmessage01, null);
                final Button btnok = view.findViewById(R.id.btnok);
                TextView txthead = view.findViewById(R.id.txt_head);
                TextView txtwono = view.findViewById(R.id.txt_wono);
                TextView txtissuedate = view.findViewById(R.id.txt_issuedate);
                TextView txtdepartmentname = view.findViewById(R.id.txt_departmentname);
                TextView txtmachinename = view.findViewById(R.id.txt_machinename);
                TextView txtsymptomname = view.findViewById(R.id.txt_symptomename);
                TextView txtbeginsymptom = view.findViewById(R.id.txt_beginsymptom);
                TextView txt_symptomhead = view.findViewById(R.id.txt_symptomhead);

                txtwono.setText(wono);

                txtissuedate.setText(issuedate);

                txtdepartmentname.setText(department_name);

                txtmachinename.setText(machine_name);

                txtsymptomname.setText(symptom_name);

                txthead.setText("เลขที่ใบงาน");

                txtbeginsymptom.setText(editdetailsymptom.getText().toString());
                // An empty detail hides both the text and its heading in the confirmation.
                if (editdetailsymptom.getText().toString().equals("")){

                    txtbeginsymptom.setVisibility(View.GONE);
                    txt_symptomhead.setVisibility(View.GONE);
                }


                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCancelable(false);


                // OK starts Main with NEW_TASK and CLEAR_TASK. That removes this activity and the
                // rest of its task, so Back cannot return to the submitted form.
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });

                // Runs only if a photo was taken and decoded. It overwrites the camera file with
                // the downscaled, rotated bitmap in PNG format, keeping the .jpg name, and PNG
                // ignores the quality argument.
                if(mCurrentPhotoPath != null && rotatedBitmap != null) {
                    File file = new File(mCurrentPhotoPath);
                    try {

                        FileOutputStream out = new FileOutputStream(file);
                        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    } catch(IOException e){
                        e.printStackTrace();
                    }
                    // Called even if writing the file threw, so the upload sends whatever the file
                    // then holds.
                    uploadImage(file);
                }
                // Starts without waiting for the upload, since both only need wono, which is
                // already set.
                new send_notification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                mProgressDialog.dismiss();
                Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Posts wono and userid to the notification script. The reply is read and discarded, and
         * only IOException is caught.
         */
        private class send_notification extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() { }

            @Override
            protected String doInBackground(String... arg0) {

                String spurl="";
                try {

                    spurl = programpath + "mobile_notification_newjob.php";
                    OkHttpClient client = new OkHttpClient();
                    okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                            .add("wono", wono)
                            .add("userid", userId);
                    okhttp3.RequestBody formBody = formBuilder.build();
                    //execute the request
                    okhttp3.Request request = new okhttp3.Request.Builder()
                            .url(spurl)
                            .post(formBody)
                            .build();
                    okhttp3.Response response = client.newCall(request).execute();
                    response.body().string();

                }catch (IOException ex){

                }
                return null;
            }

            @Override
            protected void onPostExecute(String jsonString) {
            }
        }
    }

    /**
     * Lists the machines at the chosen department, machine and symptom location. A pick sets only
     * machine_new_code and its label.
     */
    private class showNewMachine extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressDialog.setMessage("กรุณารอสักครู่.....");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected String doInBackground(String... arg0) {
            String spurl = programpath + "show_new_machine.php";
            String response  = null;
            try {
                OkHttpClient client = new OkHttpClient();
                // The form names tower, class and room carry the department, machine and symptom
                // codes in that order.
                okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                        .add("tower", department_code)
                        .add("class", machine_code)
                        .add("room", symptom_code);
                okhttp3.RequestBody formBody = formBuilder.build();
                //execute the request
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(spurl)
                        .post(formBody)
                        .build();
                Log.e("url", spurl + department_code+ machine_code+ symptom_code);
                okhttp3.Response response1 = client.newCall(request).execute();
                response = response1.body().string();
            }catch (Exception ex){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            mProgressDialog.dismiss();

            if(jsonString != null){
                final Dialog dialog = new Dialog(JobStartBegin.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_equipment);
                dialog.setCancelable(true);

                final TextView textView = dialog.findViewById(R.id.txt_head);
                textView.setText("เครื่องจักร");

                final Button btncancel = dialog.findViewById(R.id.btn_cancel);
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                final ImageView imageImageView = dialog.findViewById(R.id.imageImageView);
                // Made visible explicitly here, whereas ShowMachine relies on the layout's default
                // visibility.
                imageImageView.setVisibility(View.VISIBLE);

                ArrayList<Machine> machineArrayList = new ArrayList<>();
                MachineTextAdapter machineTextAdapter = new MachineTextAdapter(getApplicationContext(), machineArrayList);
                MachineImageAdapter machineImageAdapter = new MachineImageAdapter(getApplicationContext(), machineArrayList, programpath);
                final RecyclerView recyclerViewDialog = dialog.findViewById(R.id.recyclerViewDialog);
                recyclerViewDialog.setLayoutManager(new GridLayoutManager(JobStartBegin.this.getApplicationContext(), 1));
                recyclerViewDialog.setItemAnimator(new DefaultItemAnimator());
                // Resets the same shared toggle as ShowMachine, so each dialog opens in text mode.
                isClicked = false;
                recyclerViewDialog.setAdapter(machineTextAdapter);

                imageImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClicked) {
                            isClicked = false;
                            imageImageView.setImageResource(R.drawable.icon_image);
                            recyclerViewDialog.setLayoutManager(new GridLayoutManager(JobStartBegin.this.getApplicationContext(), 1));
                            recyclerViewDialog.setAdapter(machineTextAdapter);
                        } else {
                            isClicked = true;
                            imageImageView.setImageResource(R.drawable.icon_text);
                            recyclerViewDialog.setLayoutManager(new GridLayoutManager(JobStartBegin.this.getApplicationContext(), 2));
                            recyclerViewDialog.setAdapter(machineImageAdapter);

                        }
                    }
                });
                recyclerViewDialog.addOnItemTouchListener(new RecyclerItemClickListener(JobStartBegin.this.getApplicationContext(), recyclerViewDialog, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only the new-machine pick changes here; the three earlier levels keep
                        // their values.
                        machine_new_code = machineArrayList.get(position).getCode();
                        machine_new_name = machineArrayList.get(position).getNameth();
                        dialog.dismiss();
                        machineTextView.setText(machine_new_name);
                        dialog.dismiss();

                    }
                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));
                // Parsed the same way as in ShowMachine. A reply without "data" leaves the list
                // empty, and the dialog still opens.
                try {
                    JSONObject json = new JSONObject(jsonString);
                    JSONArray sub = json.getJSONArray("data");
                    if (sub != null) {
                        int len = sub.length();
                        Gson gson = new Gson();
                        for (int j = 0; j < len; j++) {
                            Machine machine = gson.fromJson(sub.get(j).toString(), Machine.class);
                            machineArrayList.add(
                                    new Machine(machine.getCode(), machine.getNameth(), machine.getNameen(), machine.getMc_type(),  machine.getPicfi_loca())

                            );

                        }
                        machineTextAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {

                }
                dialog.show();
            }
            else
            {
                Toast.makeText(JobStartBegin.this, "การเชื่อมต่อขัดข้อง", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
