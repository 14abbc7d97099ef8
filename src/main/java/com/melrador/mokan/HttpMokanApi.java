/*
 * Retrofit interface for camera endpoints, where each serial number fills a path segment. The two
 * form-encoded calls return HttpLiveData, which starts its request on first observation. The two
 * multipart calls return plain Calls that the caller must execute or enqueue itself.
 */
package com.melrador.mokan;

import com.melrador.mokan.model.HttpLiveData;
import com.melrador.mokan.model.Response;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface HttpMokanApi {

    @FormUrlEncoded
    @POST("client/v1/camera/{sn}/camera-message")
    public HttpLiveData<Response> ptz(@Path("sn") String sn, @Field("action")String json);

    @FormUrlEncoded
    @POST("client/v1/camera/{sn}/camera-audio-message")
    public HttpLiveData<Response> sendAudio(@Path("sn") String sn, @Field("audio_text")String text);

    /**
     * Same endpoint as ptz, but sent as a multipart part whose body the caller builds, and the raw
     * body comes back unparsed.
     */
    @Multipart
    @POST("client/v1/camera/{serialnumber}/camera-message")
    public Call<ResponseBody> cameraMessage(@Path("serialnumber")String cmd, @Part("action")RequestBody json);

    @Multipart
    @POST("client/v1/camera/streaming-address")
    public Call<ResponseBody> live(@Part("camer_serial_numbers")RequestBody camera_serial_numbers);
}
