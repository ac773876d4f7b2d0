package com.app.sticki;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Firebase calls this when the instance ID token is generated or refreshed. The token is only read
 * here and not sent anywhere.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseInstanceIDService";
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token itself is not written to the log.
        Log.d(TAG, "Token Value: " + (refreshedToken != null ? "[received]" : "null"));
    }
}
