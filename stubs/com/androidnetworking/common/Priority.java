// Stand-in for Fast Android Networking's Priority (com.androidnetworking.common). The stand-in
// keeps the value on the request; requests are not reordered by it.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
