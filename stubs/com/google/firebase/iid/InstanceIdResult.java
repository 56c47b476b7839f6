package com.google.firebase.iid;

/** Stand-in for firebase-iid's InstanceIdResult (see FirebaseInstanceId): the installation's token. */
public interface InstanceIdResult {
    String getToken();
}
