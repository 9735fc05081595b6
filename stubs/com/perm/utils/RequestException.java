// Stand-in for the VK API client utilities: RequestException.
package com.perm.utils;

public class RequestException extends java.io.IOException {
    public RequestException(String message) {
        super(message);
    }
}
