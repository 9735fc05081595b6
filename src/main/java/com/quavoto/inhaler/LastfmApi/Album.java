/*
 * Album model that parse fills from a JSON object and that Android can pass between components as
 * a Parcelable. The Parcel constructor reads values in exactly the sequence writeToParcel writes
 * them: album name, a fixed subset of the Artist fields, the album's own strings and counters,
 * then a count-prefixed list of tracks. parse accepts several JSON shapes: title or name, artist
 * as an object or a bare name, and tag or track entries as either an array or a single object.
 */
package com.quavoto.inhaler.LastfmApi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Album implements Parcelable {
    public long id;
    public String name = "";
    public Artist artist;
    public String mbid;
    public String url;
    public String image_small;
    public String image_medium;
    public String image_large;
    public String image_extralarge;
    public String image_mega;
    public String releasedate;
    public String summary;
    public String content;
    /**
     * Comma-separated tag names built up by parse; starting empty lets the first appended tag skip
     * the ", " separator.
     */
    public String tags = "";
    public long listeners_count;
    public long play_count;
    
    public ArrayList<Track> tracks;

    public Album() {
    }

    // read order must match writeToParcel
    Album(Parcel read) {
        this.name = read.readString();
        // A parcelled album always comes back with a non-null artist, even if it was written with
        // none, and only the artist fields written below survive the trip.
        this.artist = new Artist();
        this.artist.name = read.readString();
        this.artist.mbid = read.readString();
        this.artist.url = read.readString();
        this.artist.image_mega = read.readString();
        this.artist.image_extralarge = read.readString();
        this.artist.image_large = read.readString();
        this.artist.image_medium = read.readString();
        this.artist.image_small = read.readString();
        this.artist.summary = read.readString();
        this.artist.content = read.readString();
        this.artist.placeformed = read.readString();
        this.artist.tags = read.readString();
        // The boolean travels as an int, 1 for true and 0 for false.
        this.artist.streamable = read.readInt() == 1;
        this.artist.play_count = read.readLong();
        this.mbid = read.readString();
        this.url = read.readString();
        this.releasedate = read.readString();
        this.image_mega = read.readString();
        this.image_extralarge = read.readString();
        this.image_large = read.readString();
        this.image_medium = read.readString();
        this.image_small = read.readString();
        this.summary = read.readString();
        this.content = read.readString();
        this.tags = read.readString();

        this.id = read.readLong();
        this.listeners_count = read.readLong();
        this.play_count = read.readLong();
        
        // A null track list is written as count 0, so it comes back as an empty list, not null.
        int size = read.readInt();
        this.tracks = new ArrayList<Track>();
        for (int i = 0; i < size; i++) {
            Track track = read.readParcelable(Track.class.getClassLoader());
            this.tracks.add(track);
        }
        
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        // A missing artist is replaced by a blank Artist so the full fixed sequence of artist
        // values is still written and the reader stays aligned.
        Artist artist = this.artist != null ? this.artist : new Artist();
        parcel.writeString(artist.name);
        parcel.writeString(artist.mbid);
        parcel.writeString(artist.url);
        parcel.writeString(artist.image_mega);
        parcel.writeString(artist.image_extralarge);
        parcel.writeString(artist.image_large);
        parcel.writeString(artist.image_medium);
        parcel.writeString(artist.image_small);
        parcel.writeString(artist.summary);
        parcel.writeString(artist.content);
        parcel.writeString(artist.placeformed);
        parcel.writeString(artist.tags);
        parcel.writeInt(artist.streamable?1:0);
        parcel.writeLong(artist.play_count);
        
        parcel.writeString(this.mbid);
        parcel.writeString(this.url);
        parcel.writeString(this.releasedate);
        parcel.writeString(this.image_mega);
        parcel.writeString(this.image_extralarge);
        parcel.writeString(this.image_large);
        parcel.writeString(this.image_medium);
        parcel.writeString(this.image_small);
        parcel.writeString(this.summary);
        parcel.writeString(this.content);
        parcel.writeString(this.tags);

        parcel.writeLong(this.id);
        parcel.writeLong(this.listeners_count);
        parcel.writeLong(this.play_count);

        // Each track is written with writeParcelable, matching readParcelable on the read side,
        // after its count.
        if (this.tracks != null) {
            parcel.writeInt(this.tracks.size());
            for (int j = 0; j < this.tracks.size(); j++) {
            	parcel.writeParcelable(this.tracks.get(j), i);
            }
        }else
        	parcel.writeInt(0);
        
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild albums and arrays of albums from a Parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {

        public Album createFromParcel(Parcel parcel) {
            return new Album(parcel);
        }

        public Album[] newArray(int i) {
            return new Album[i];
        }
    };

    /**
     * Missing keys are read with optString or optLong, so they give "" or 0 rather than an
     * exception; only the explicit casts and get calls on array elements can throw JSONException.
     */
    public static Album parse(JSONObject root) throws NumberFormatException, JSONException {
    	Album a = new Album();

    	// "title" wins when both keys are present.
    	if (root.has("title"))
    		a.name = root.optString("title");
    	else
    		a.name = root.optString("name");

    	if (root.has("mbid"))
    		a.mbid = root.optString("mbid");

    	a.url = root.optString("url");

    	a.releasedate = root.optString("releasedate");

    	// artist comes either as an object or as a plain name
    	if (root.has("artist")){
    		// optJSONObject returns null when "artist" holds a string, so that case falls through
    		// to a name-only Artist.
    		JSONObject artistJson = root.optJSONObject("artist");
    		if (artistJson != null)
    			a.artist = Artist.parse(artistJson);
    		else{
    			a.artist = new Artist();
    			a.artist.name = root.optString("artist");
    		}
    	}

    	a.id = root.optLong("id");

    	if (root.has("image")){
    		JSONArray images = root.optJSONArray("image");
    		if (images != null)
    		{
	    		int len = images.length();
	    		for (int i=0; i<len; i++)
		        {
	    			// Each entry's size label picks the field for its URL; unknown sizes are
	    			// skipped, and if a size repeats, the last URL wins.
	    			JSONObject image = (JSONObject) images.get(i);
		    		String link = image.optString("#text");
		    		String size = image.optString("size");
		    		if (size.equals("small"))
		    			a.image_small = link;
		    		else if (size.equals("medium"))
		    			a.image_medium = link;
		    		else if (size.equals("large"))
		    			a.image_large = link;
		    		else if (size.equals("extralarge"))
		    			a.image_extralarge = link;
		    		else if (size.equals("mega"))
		    			a.image_mega = link;
		        }
    		}
    	}

    	a.listeners_count = root.optLong("listeners");
    	a.play_count = root.optLong("playcount");

    	// The wiki object supplies both the short summary and the full content text.
    	if (root.has("wiki")){
    		JSONObject bio = root.optJSONObject("wiki");
    		a.summary = bio.optString("summary");
    		a.content = bio.optString("content");
    	}

    	// "tag" and "track" may be a single object instead of an array
    	if (root.has("toptags")){
    		JSONObject toptags = root.optJSONObject("toptags");
    		if (toptags != null){
    			JSONArray tags = toptags.optJSONArray("tag");
    			if (tags != null)
    			{
    				// For example, tag entries named "rock" and "indie" give tags = "rock, indie".
    				int len = tags.length();
    				for (int i=0; i<len; i++)
    				{
    					JSONObject tagJson = (JSONObject) tags.get(i);
    					if (a.tags.length() > 0)
    						a.tags += ", ";
    					a.tags += tagJson.optString("name");
    				}
    			}
    			else{
    				// The single-object form adds one tag name with the same separator rule.
    				JSONObject tag = toptags.optJSONObject("tag");
    				if (tag != null)
    				{
    					if (a.tags.length() > 0)
    						a.tags += ", ";
    					a.tags += tag.optString("name");
    				}
    			}
    				
    		}
    	}

    	if (root.has("tracks")){
    		JSONObject tracksObj = root.optJSONObject("tracks");
	    	JSONArray tracks = tracksObj.optJSONArray("track");
	    	// The list is created whenever the "tracks" key exists, so a present but empty key
	    	// gives an empty list, while an absent key leaves tracks null.
	    	a.tracks = new ArrayList<Track>();
	    	if (tracks != null)
	    	{
		    	int len = tracks.length();
		    	for (int i=0; i < len; i++){
	    			JSONObject trackJson = (JSONObject) tracks.get(i);
	    			Track track = Track.parse(trackJson);
	    			a.tracks.add(track);
	    		}
	    	}
	    	else{
	    		// A lone track object, not wrapped in an array, becomes a one-element list.
	    		JSONObject tag = tracksObj.optJSONObject("track");
				if (tag != null)
				{
					Track track = Track.parse(tag);
	    			a.tracks.add(track);
				}
	    	}
    	}
    	
    	return a;
    }
}
