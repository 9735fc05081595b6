// Stand-in for the VK API client: a place attached to a post.
package com.perm.kate.api;

public class Geo implements java.io.Serializable {
    public String type, coordinates, title;
}
