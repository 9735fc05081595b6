// Stand-in for the VK API client: two feeds answered by one call.
package com.perm.kate.api;

public class NewsfeedPair {
    public Newsfeed mainNews, cachedNews;
}
