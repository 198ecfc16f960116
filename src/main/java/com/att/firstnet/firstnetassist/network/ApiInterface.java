/*
 * Declares the Retrofit endpoints as paths relative to a base URL. Which backend a call reaches
 * depends on which ApiClient service created the proxy. Every method returns Call<String>, so the
 * String converter hands back the raw response body and callers parse it themselves. Request
 * objects go out as Gson JSON bodies, the token call sends a form-encoded body, and the authorize
 * call puts its values in the query string.
 */
package com.att.firstnet.firstnetassist.network;

import com.att.firstnet.firstnetassist.model.Incident.request.IncidentRequest;
import com.att.firstnet.firstnetassist.model.Incident.request.UpliftCtnRequest;
import com.att.firstnet.firstnetassist.model.ctn.AddCtnRequest;
import com.att.firstnet.firstnetassist.model.ctn.ValidateCtnRequest;
import com.att.firstnet.firstnetassist.model.feedback.FeedbackRequest;
import com.att.firstnet.firstnetassist.model.gtoc.GTOCRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

  @POST("fnmobileservices/feedbackService/v1/sendFeedback")
  Call<String> sendFeedback(@Header(value = "Authorization") String authorizationHeader,
                           @Header(value = "fn_lang") String fnLang, @Header(value = "fn_userid") String fnUserID,
                           @Header(value = "fn_deviceId") String fnDeviceID,
                           @Body FeedbackRequest feedbackRequest);

 /**
  * Same four headers as sendFeedback; the IncidentRequest body goes through Gson because it is not
  * a String.
  */
 @POST("fnmobileservices/dashboardService/v1/dashboardDetails")
 Call<String> dashboardDetails(@Header(value = "Authorization") String authorizationHeader,
                              @Header(value = "fn_lang") String fnLang, @Header(value = "fn_userid") String fnUserID,
                              @Header(value = "fn_deviceId") String fnDeviceID,
                              @Body IncidentRequest incidentRequest);

 /**
  * Checks a line against the server and returns the verdict as raw text. It sends the same header
  * set as the other service calls.
  */
 @POST("fnmobileservices/CTNService/v1/validateCTN")
 Call<String> validateCTN(@Header(value = "Authorization") String authorizationHeader,
                              @Header(value = "fn_lang") String fnLang, @Header(value = "fn_userid") String fnUserID,
                              @Header(value = "fn_deviceId") String fnDeviceID,
                              @Body ValidateCtnRequest validateCtnRequest);

 @POST("fnmobileservices/CTNService/v1/addCTN")
 Call<String> addCTN(@Header(value = "Authorization") String authorizationHeader,
                         @Header(value = "fn_lang") String fnLang, @Header(value = "fn_userid") String fnUserID,
                         @Header(value = "fn_deviceId") String fnDeviceID,
                         @Body AddCtnRequest addCtnRequest);

 /**
  * Same header pattern, with the line details carried in the UpliftCtnRequest body.
  */
 @POST("fnmobileservices/dashboardService/v1/upliftFNCTN")
    Call<String> upliftFNCTN(@Header(value = "Authorization") String authorizationHeader,
                            @Header(value = "fn_lang") String fnLang, @Header(value = "fn_userid") String fnUserID,
                            @Header(value = "fn_deviceId") String fnDeviceID,
                            @Body UpliftCtnRequest upliftCtnRequest);
    /**
     * Sends only the Authorization and language headers; the line and device details travel in the
     * GTOCRequest JSON body.
     */
    @POST("fnmobileservices/GTOCService/v1/deviceDetails")
    Call<String> updateDeviceToken(@Header(value = "Authorization") String authorizationHeader,
                                  @Header(value = "fn_lang") String fnLang,
                                  @Body GTOCRequest gtocRequest);

    /**
     * POST with only the Authorization header and no request body.
     */
    @POST("fnAMAPI/htrs/V1/AMLogoutUser")
    Call<String> logoutUpdated(
            @Header(value = "Authorization") String authHeader
    );

    @FormUrlEncoded
    @POST("mga/sps/oauth/oauth20/token")
    Call<String> getATStat(@Header(value = "Content-Type") String contestType,
                          @Field("grant_type") String grant_type,
                          @Field("code") String code,
                          @Field("client_id") String client_id,
                          @Field("redirect_uri") String redirect_uri);

    @POST("mga/sps/oauth/oauth20/authorize")
    Call<String> getAuthzCode(@Header(value = "Content-Type") String contestType,
                             @Header(value = "Authorization") String authorizationHeader,
                             @Query("response_type") String response_type,
                             @Query("client_id") String client_id,
                             @Query("redirect_uri") String redirect_uri,
                             @Query("scope") String scope,
                             @Query("response_mode") String response_mode,
                             @Query("state") String state,
                             @Query("nonce") String nonce);

}
