// Stand-in for Firebase Instance ID: with no messaging server no token is ever issued, so getToken() is null.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return null;
    }
}
