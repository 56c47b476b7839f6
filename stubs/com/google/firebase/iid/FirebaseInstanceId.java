package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import dk.taltatix.beboerapp.MainApplication;
import java.util.UUID;

/**
 * Stand-in for Firebase's instance-id service (firebase-iid), a push service that needs a real Firebase
 * project: it hands out one local token per installation, kept in the app's preferences, as a completed task.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = MainApplication.applicationContext.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        String id = token;
        return Tasks.forResult(() -> id);
    }
}
