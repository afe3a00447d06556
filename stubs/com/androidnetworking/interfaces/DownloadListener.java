// Stand-in for Fast Android Networking's DownloadListener (com.androidnetworking.interfaces). Both
// methods are called on the main thread; a listener that only handles completion may leave
// onError out.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    void onDownloadComplete();

    /**
     * Unlike the library, where onError is abstract, this stub gives it an empty default.
     */
    default void onError(ANError anError) {
    }
}
