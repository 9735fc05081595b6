// Stand-in for the VK API client utilities: an attachment picked for a post, comment or message.
package com.perm.utils;

public class Attach extends com.quavoto.views.Attach {
    public String path;
}
