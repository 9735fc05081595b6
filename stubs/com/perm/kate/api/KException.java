// Stand-in for the VK API client: an error answered by the VK API, with VK's error code.
package com.perm.kate.api;

public class KException extends Exception {
    public int error_code;
    public String captcha_img, captcha_sid, url;

    public KException(int code, String message, String url) {
        super(message);
        this.error_code = code;
        this.url = url;
    }
}
