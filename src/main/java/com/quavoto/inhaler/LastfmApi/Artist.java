/*
 * Models an artist built from a JSON object and passes it between Android components as a
 * Parcelable. parse fills the fields from the JSON. It calls itself for each similar artist and
 * joins tag names into one comma-separated string. writeToParcel and the Parcel constructor must
 * write and read fields in exactly the same order, because a Parcel carries no field names.
 * CREATOR is the entry point the platform uses to rebuild an instance.
 */
package com.quavoto.inhaler.LastfmApi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Artist implements Parcelable {
	public String name;
	public String mbid;
	public String url;
	public String image_small;
	public String image_medium;
	public String image_large;
	public String image_extralarge;
	public String image_mega;
	public boolean streamable;
	public boolean ontour;
	public long listeners_count;
	public long play_count;
	
	/**
	 * Starts tags as an empty string so that parse can append names with += and use length() to
	 * decide whether a separator is needed.
	 */
	public Artist()
	{ 
		this.tags = ""; 		
	}
	public String summary;
	public String content;
	public String placeformed;
	public String tags;
	/**
	 * parse never sets yearformed or yearto, so both stay 0 unless they are restored from a
	 * Parcel.
	 */
	public int yearformed;
	public int yearto;
	
	/**
	 * Stays null when the JSON has no similar artists. After a Parcel round trip it is an empty
	 * list instead.
	 */
	public ArrayList<Artist> similar_artists;
	public ArrayList<String> bandmembers;

	/**
	 * Missing keys fall back to the optString, optInt and optLong defaults (an empty string or 0),
	 * so absent data does not throw. A JSONException can come from getJSONObject when a similar
	 * "artist" value is neither an array nor an object.
	 */
	public static Artist parse(JSONObject object) throws NumberFormatException, JSONException {
		Artist artist = new Artist();
		artist.name = object.optString("name");
		// mbid stays null, not an empty string, when the key is absent.
		if (object.has("mbid"))
			artist.mbid = object.optString("mbid");
		artist.url = object.optString("url");
		if (object.has("image")) {
			JSONArray images = object.optJSONArray("image");
			if (images != null) {
				int count = images.length();
				for (int i = 0; i < count; i++) {
					// Each image entry is cast to JSONObject, so an entry of any other type raises
					// ClassCastException. Entries with an unknown size are skipped, and a repeated
					// size keeps the last URL.
					JSONObject item = (JSONObject) images.get(i);
					String url = item.optString("#text");
					String size = item.optString("size");
					if (size.equals("small"))
						artist.image_small = url;
					else if (size.equals("medium"))
						artist.image_medium = url;
					else if (size.equals("large"))
						artist.image_large = url;
					else if (size.equals("extralarge"))
						artist.image_extralarge = url;
					else if (size.equals("mega"))
						artist.image_mega = url;
				}
			}
		}
		// optInt yields 0 for a missing or non-numeric value, so only 1 (or the string "1") marks
		// the artist as streamable or on tour.
		artist.streamable = object.optInt("streamable") == 1;
		artist.ontour = object.optInt("ontour") == 1;
		
		if (object.has("stats")) {
			JSONObject stats = object.optJSONObject("stats");
			artist.listeners_count = stats.optLong("listeners");
			artist.play_count = stats.optLong("playcount"); 
		}

		if (object.has("similar")) {
			JSONObject similar = object.optJSONObject("similar");

			if (similar != null)
			if (similar.has("artist")) {				
				JSONArray list = similar.optJSONArray("artist");
				// A single similar artist can arrive as an object rather than an array.
				// optJSONArray then returns null, and the object is wrapped in a one-element
				// array. For example, {"artist":{"name":"A"}} gives one entry named A.
				if (list == null)
					list = new JSONArray().put(similar.getJSONObject("artist"));
				
				int count = list.length();
				artist.similar_artists = new ArrayList<Artist>();
				for (int i = 0; i < count; i++) {
					JSONObject item = (JSONObject) list.get(i);
					// The recursive parse lets each similar artist carry its own images, tags and
					// nested similar artists.
					Artist art = Artist.parse(item);
					artist.similar_artists.add(art);
				}
			}					
		}
				
		if (object.has("bio")) {
			JSONObject bio = object.optJSONObject("bio");
			artist.summary = bio.optString("summary");
			artist.content = bio.optString("content");
			artist.placeformed = bio.optString("placeformed");
		}
		
		if (object.has("tags")) {
			
			JSONObject tags_object = object.optJSONObject("tags");
			
			if (tags_object != null) {
			
			// Tag names are joined with ", ", so [{"name":"rock"},{"name":"indie"}] produces
			// "rock, indie". A lone tag object in place of an array is handled by the else branch.
			JSONArray tags_array = tags_object.optJSONArray("tag");
			
				if (tags_array != null) {
					int count = tags_array.length();
					for (int i = 0; i < count; i++) {
						JSONObject item = (JSONObject) tags_array.get(i);				
						if (artist.tags.length() > 0)
							artist.tags += ", ";
						artist.tags += item.optString("name");
					}
				}
				else
				{
					JSONObject single_tag_object = tags_object.optJSONObject("tag");
					if (single_tag_object != null)
					{
						if (artist.tags.length() > 0)
							artist.tags += ", ";
						artist.tags += single_tag_object.optString("name");
					}
				}
			}
		}
		
		if (object.has("bandmembers")) {
		JSONObject bandmembers = object.optJSONObject("bandmembers");
		if (bandmembers != null) {
			JSONArray bandmember = bandmembers.optJSONArray("member");
			
			// The list is created as soon as a bandmembers object exists, so it can be empty but
			// not null then. With no bandmembers key it stays null.
			artist.bandmembers = new ArrayList<String>();
			
			if (bandmember != null) {
				int count = bandmember.length();
				for (int i = 0; i < count; i++) {
					
					JSONObject item = (JSONObject) bandmember.get(i);
					String bandmember_name = item.optString("name");
					
					artist.bandmembers.add(bandmember_name);
				}
			}
			else
			{
				JSONObject bandmember_single = bandmembers.optJSONObject("member");
				if (bandmember_single != null) {
					String bandmember_name = bandmember_single.optString("name");
					
					artist.bandmembers.add(bandmember_name);
				}
			}
		}
		}
	    return artist;
	}
		

	/**
	 * Returns 0 because no file descriptors are among the written contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * This write order is the wire format that Artist(Parcel) reads back, so adding or moving a
	 * field needs the same change there. Images are written largest first.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(mbid);
		dest.writeString(url);
		
		dest.writeString(image_mega);
		dest.writeString(image_extralarge);
		dest.writeString(image_large);
		dest.writeString(image_medium);
		dest.writeString(image_small);
		dest.writeString(summary);
		dest.writeString(content);
		dest.writeString(this.placeformed);
		dest.writeString(this.tags);
		dest.writeInt(this.yearformed);
		dest.writeInt(this.yearto);
		
		dest.writeInt(streamable ? 1 : 0);
		dest.writeInt(ontour ? 1 : 0);		
		dest.writeLong(this.listeners_count);
		dest.writeLong(this.play_count);
		
		// Each list is preceded by its size. A null list is written as size 0, so the reader
		// always finds a count.
		if (this.similar_artists != null)
		{			
			dest.writeInt(this.similar_artists.size());
			for (int i = 0; i < this.similar_artists.size(); i++)
			{
				// writeParcelable records the class name ahead of each nested Artist.
				// readParcelable uses that name with Artist's class loader to reach CREATOR.
				dest.writeParcelable(this.similar_artists.get(i), flags);
			}			
		}		
		else
			dest.writeInt(0);	
		if (this.bandmembers != null)
		{			
			dest.writeInt(this.bandmembers.size());
			for (int i = 0; i < this.bandmembers.size(); i++)
			{
				dest.writeString(this.bandmembers.get(i));
			}			
		}		
		else
			dest.writeInt(0);
	}

	/**
	 * Reads values in the same sequence that writeToParcel wrote them. Any mismatch shifts every
	 * later read.
	 */
	Artist(Parcel in) {
		this.tags = "";
		
		name = in.readString();
		mbid = in.readString();
		url = in.readString();
		
		image_mega = in.readString();
		image_extralarge = in.readString();
		image_large = in.readString();
		image_medium = in.readString();
		image_small = in.readString();
		
		this.summary = in.readString();
		this.content = in.readString();
		this.placeformed = in.readString();
		this.tags = in.readString();
		this.yearformed = in.readInt();
		this.yearto = in.readInt();
		
		streamable = (in.readInt() == 1);
		ontour = (in.readInt() == 1);
		this.listeners_count = in.readLong();
		this.play_count = in.readLong();
		
		//сначала читаем количество параметров
		int artist_count = in.readInt();
		//Читаем сохранения
		similar_artists = new ArrayList<Artist>();
		// Both lists are built even when their count is 0, so a rebuilt Artist never has null
		// lists.
		for (int i = 0; i < artist_count; i++)
		{
			Artist artist = in.readParcelable(Artist.class.getClassLoader());
			similar_artists.add(artist);
		}		
		
		int bandmember_count = in.readInt();
		bandmembers = new ArrayList<String>();
		for (int i = 0; i < bandmember_count; i++)
		{
			String member = in.readString();
			bandmembers.add(member);			
		}
	}
	
	/**
	 * The platform needs this to create Artist instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
	    public Artist createFromParcel(Parcel in) {
	        return new Artist(in);
	    }

	    public Artist[] newArray(int size) {
	        return new Artist[size];
	    }
	};
	
	
}
