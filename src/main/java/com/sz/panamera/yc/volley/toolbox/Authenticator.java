/*
 * Contract for fetching an auth token and invalidating a given token.
 */
package com.sz.panamera.yc.volley.toolbox;

import com.android.volley.AuthFailureError;

public interface Authenticator {

    public String getAuthToken() throws AuthFailureError;

    public void invalidateAuthToken(String authToken);
}
