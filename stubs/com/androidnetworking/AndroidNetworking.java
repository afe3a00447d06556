// Stand-in for Fast Android Networking's AndroidNetworking entry point (com.androidnetworking),
// which no registry reachable here serves. Only the members the app calls.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    // Starts a form POST to url; see ANRequest for how it is sent.
    public static ANRequest.PostRequestBuilder<?> post(String url) {
        return new ANRequest.PostRequestBuilder<>(url);
    }
}
