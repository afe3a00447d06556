// Stand-in for Fast Android Networking's ANError (com.androidnetworking.error): the failure handed
// to onError, carrying what went wrong (connection, HTTP status or JSON) as its cause.
package com.androidnetworking.error;

public final class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
