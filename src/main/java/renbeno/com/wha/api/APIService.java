/*
 * Declares the HTTP endpoints the app calls through Retrofit; each method returns a Call that the
 * caller executes or enqueues, and the body is converted into the model type named in it. Most are
 * form-encoded POSTs whose @Field names are the keys the server scripts read. Paths beginning with
 * "/" resolve from the host root of the base URL, and the others resolve relative to the base
 * URL's path. Calls typed Void ignore the response body, so only success or failure matters.
 */
package renbeno.com.wha.api;

import java.util.List;

import renbeno.com.wha.model.Inventory;
import renbeno.com.wha.model.ListPm;
import renbeno.com.wha.model.Login;
import renbeno.com.wha.model.McDept;
import renbeno.com.wha.model.NewWo;
import renbeno.com.wha.model.News;
import renbeno.com.wha.model.Overfound;
import renbeno.com.wha.model.Post;
import renbeno.com.wha.model.SelectLocation;
import renbeno.com.wha.model.ShowDepartment;
import renbeno.com.wha.model.Status;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIService {

    /**
     * Sends the username and password as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("login_mobile.php")
    Call<Login> login(@Field("username") String username,
                      @Field("password") String password);

    /**
     * The absolute path bypasses any directory in the base URL; tags and loca are sent together.
     */
    @FormUrlEncoded
    @POST("/pmii_barcode_vt/post_machine.php")
    Call<Post> getOrder(@Field("tags") String strText,
                        @Field("loca") String locaString);

    @FormUrlEncoded
    @POST("/pmii_barcode_vt/post_machine_select.php")
    Call<SelectLocation> getLocation(@Field("code") String strText );

    @FormUrlEncoded
    @POST("/test/dayu.php")
    Call<News> getFeed(@Field("code") String category);

    /**
     * A Call<String> needs the Retrofit instance to have a converter that can produce a plain
     * String.
     */
    @GET("check_update.php")
    Call< String > checkUpdate();

    @FormUrlEncoded
    @POST("get_status.php")
    Call<Status> getStatus(@Field("username") String username );

    @GET("/vt_get_json/json_pm.php")
    Call<ListPm> getListPm();

    @FormUrlEncoded
    @POST("get_inv_code_from_barcode.php")
    Call<Inventory> getInvCodeFromBarcode(@Field("inv_barcode") String invBarcode);

    /**
     * Shares the ShowDepartment response type with getMachineList and getItemYet, so that model
     * must fit all three replies.
     */
    @FormUrlEncoded
    @POST("showdepartment.php")
    Call< ShowDepartment > getDepartment(@Field("user_id") String user_id,
                                         @Field("factory") String factory);

    /**
     * Records an image name against a work order; the server reply body is discarded.
     */
    @FormUrlEncoded
    @POST("insert_wo_request_file.php")
    Call<Void> insert_wo_request_file(@Field("wono") String wo,
                                      @Field("image_name") String image_name);

    @FormUrlEncoded
    @POST("showmachine.php")
    Call< ShowDepartment > getMachineList(@Field("user_id") String user_id,
                                          @Field("department") String department);

    //for take photo
    @Multipart
    @POST("upload_image.php")
    Call<List<Inventory>> uploadImage(@Part MultipartBody.Part file,
                                      @Part("name") RequestBody name);


    /**
     * A GET with no parameters on an absolute path outside the base URL's directory.
     */
    @GET("/PMII_2017_standard/mobile_service/dept_all.php")
    Call<McDept> getDept();

    @FormUrlEncoded
    @POST("get_mc.php")
    Call< SelectLocation > getMachine( @Field( "code" ) String mcID );


    @FormUrlEncoded
    @POST("checkitem_notfound.php")
    Call< ShowDepartment > getItemYet(@Field("department") String department,
                                      @Field("string_mac") String string_mac);

    @FormUrlEncoded
    @POST("checkitem_overfound.php")
    Call<Overfound> getItemOver(@Field("department") String department,
                                @Field("string_mac") String string_mac);

    /**
     * The reply must be a JSON array, which is mapped element by element to NewWo.
     */
    @FormUrlEncoded
    @POST("get_wo_approve.php")
    Call<List<NewWo>> getWoApprove( @Field("userid") String userid );

    /**
     * Values such as wono are sent as strings, exactly as the caller passes them.
     */
    @FormUrlEncoded
    @POST("update_wo_negative.php")
    Call<Void> updateWoNegative( @Field("userid") String userid,
                                  @Field("wono") String wono,
                                  @Field("cause") String cause);

    /**
     * The score is sent as a string field; no numeric check happens on this side.
     */
    @FormUrlEncoded
    @POST("update_wo_comment.php")
    Call<Void> updateWoComment( @Field("userid") String userid,
                                  @Field("wono") String wono,
                                  @Field("score") String score,
                                  @Field("details") String details);

    /**
     * Sends seven form fields in one request; any null argument is left out of the form body.
     */
    @FormUrlEncoded
    @POST("update_wo_positive.php")
    Call<Void> updateWoPositive( @Field("userid") String userid,
                                 @Field("wono") String wono,
                                 @Field("machine") String machine,
                                 @Field("equip") String equip,
                                 @Field("symptom") String symptom,
                                 @Field("etc") String etc,
                                 @Field("responsibled") String responsibled);

}
