// Stand-in for the VK API client: the video page of a user (own videos, albums, uploaded and tagged videos).
package com.perm.kate.api;

import java.util.ArrayList;

public class VideoCatalog {
    public int count;
    public ArrayList<Video> videos, uploaded, tags;
    public ArrayList<Album> albums;
}
