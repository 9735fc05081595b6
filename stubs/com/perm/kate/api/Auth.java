// Stand-in for the VK API client: reading the result of an OAuth redirect.
package com.perm.kate.api;

public class Auth {
    public static String getScope() { return "notify,friends,photos,audio,video,docs,notes,pages,status,wall,groups,messages,notifications,stats,offline"; }

    /** {access_token, user_id} from a redirect URL such as ...#access_token=T&expires_in=0&user_id=1; throws when the URL carries an error. */
    public static String[] parseRedirectUrl(String url) throws Exception {
        String token = null, uid = null;
        for (String p : url.substring(url.indexOf(url.contains("#") ? '#' : '?') + 1).split("&")) {
            if (p.startsWith("access_token=")) token = p.substring(13);
            if (p.startsWith("user_id=")) uid = p.substring(8);
        }
        if (token == null || uid == null) throw new Exception("Failed to parse redirect url " + url);
        return new String[] {token, uid};
    }
}
