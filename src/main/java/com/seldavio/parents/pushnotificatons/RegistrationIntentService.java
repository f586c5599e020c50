package com.seldavio.parents.pushnotificatons;

import android.app.IntentService;
import android.content.Intent;

import com.seldavio.parents.util.Util;

import org.json.JSONException;

/**
 * Started by Util.updateDeviceInfo for a signed-in parent: registers this device and its push
 * token for the current profile's authorization key.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    /**
     * The registration itself runs asynchronously and outlives this service, so it is given the
     * application context.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Util.sendRegistrationToServer(getApplicationContext(), Util.getAuthorizationKey(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
