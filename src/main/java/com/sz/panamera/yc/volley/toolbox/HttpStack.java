/*
 * Contract for running a Volley Request with extra headers, returning an Apache HttpResponse or
 * throwing IOException or AuthFailureError.
 */
package com.sz.panamera.yc.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError;

}
