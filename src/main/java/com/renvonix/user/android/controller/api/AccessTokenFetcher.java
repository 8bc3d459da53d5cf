/*
 * Asks the backend for a chat user token for this device, sending the cached device UUID and the
 * platform name, and passes the token string or an error message to a listener. The request is
 * enqueued, so the listener is called later from Retrofit's callback, not from within fetch.
 */
package com.renvonix.user.android.controller.api;

import android.util.Log;

import androidx.annotation.NonNull;

import com.renvonix.user.android.common.cache.CachedData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccessTokenFetcher {
    public void fetch(final TaskCompletionListener<String, String> listener) {
        // With no cached UUID, the request goes out with an empty device_uuid.
        String deviceUuid = CachedData.getString(CachedData.kDeviceUUID, "");
        Log.e("Device UUID", deviceUuid);
        Call<String> call = ApiClient.getService().getTwilioToken(deviceUuid, "android");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // An HTTP error status or a null body counts as failure and gets the same message
                // as a network failure.
                if (response.isSuccessful() && response.body() != null) {
                    listener.onSuccess(response.body());
                }
                else
                    listener.onError("Failed to get twilio token");
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                call.cancel();
                listener.onError("Failed to get twilio token");
            }
        });
    }
}
