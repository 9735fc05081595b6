// Stand-in for the VK API client utilities: WrongResponseCodeException.
package com.perm.utils;

public class WrongResponseCodeException extends java.io.IOException {
    public WrongResponseCodeException(String message) {
        super(message);
    }
}
