/*
 * View model that sends ptz actions and audio text to a camera. Each call builds a fresh API
 * carrying the given token, then observes the returned HttpLiveData forever, and that observation
 * is what starts the request. The response callbacks have empty bodies.
 */
package com.melrador.mokan;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.melrador.mokan.model.HttpApiFactory;
import com.melrador.mokan.model.HttpReqeustCallback;
import com.melrador.mokan.model.Response;

public class MokanLiveViewModel extends AndroidViewModel {

    private HttpMokanApi mHttpMokanApi;
    public MokanLiveViewModel(Application application) {
        super(application);
    }

    public void ptz(String sn, String token, String action) {
        // Observing forever rather than with a lifecycle owner activates the data at once, so no
        // Activity is needed to start the request.
        HttpApiFactory.createMokanApi(token).ptz(sn,action).observeForever(new HttpReqeustCallback<Response>() {
            @Override
            public void onRespose(Response response) {

            }
        });
    }

    public void sendAudio(String sn, String token, String audio_text) {
        HttpApiFactory.createMokanApi(token).sendAudio(sn, audio_text).observeForever(new HttpReqeustCallback<Response>() {
            @Override
            public void onRespose(Response response) {

            }
        });
    }
}
