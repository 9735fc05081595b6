// Stand-in for the VK API client: Attachments.
package com.perm.kate.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class Attachments implements java.io.Serializable {
    public ArrayList<Audio> audios;
    public ArrayList<Photo> photos;
    public ArrayList<Document> documents;
    public ArrayList<Video> videos;
    public Link link;
    public VkPoll poll;
    public Page note, page;
    public Geo geo;
    public WallMessage wallMessage;
    public Album album;
    static Attachments of(ArrayList<Attachment> list) { Attachments r = new Attachments(); r.audios = new ArrayList<Audio>(); r.photos = new ArrayList<Photo>(); r.documents = new ArrayList<Document>(); r.videos = new ArrayList<Video>(); if (list != null) for (Attachment a : list) { if (a.audio != null) r.audios.add(a.audio); if (a.photo != null) r.photos.add(a.photo); if (a.document != null) r.documents.add(a.document); if (a.video != null) r.videos.add(a.video); if (a.link != null) r.link = a.link; if (a.poll != null) r.poll = a.poll; if (a.note != null) r.note = a.note; if (a.page != null) r.page = a.page; if (a.geo != null) r.geo = a.geo; if (a.wallMessage != null) r.wallMessage = a.wallMessage; if (a.album != null) r.album = a.album; } return r; }
}
