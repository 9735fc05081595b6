// Stand-in for the VK API client: a contact person of a community.
package com.perm.kate.api;

public class GroupContact implements java.io.Serializable {
    public long uid;
    public String desc;
}
