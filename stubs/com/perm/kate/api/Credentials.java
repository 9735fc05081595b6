// Stand-in for the VK API client: the app's OAuth client id and secret, as the stand-in's sign-in server expects them.
package com.perm.kate.api;

public class Credentials {
    public static String clientId = "2274003", clientSecret = "local-stand-in-secret";
}
