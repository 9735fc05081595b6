// Stand-in for the VK API client utilities: stream helpers.
package com.perm.utils;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static String convertStreamToString(InputStream in) throws IOException {
        return StreamUtils.readString(in);
    }
}
