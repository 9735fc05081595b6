/*
 * Models a track parsed from JSON, together with its artist and album, and carries it across
 * Android components as a Parcelable. parse hands a nested artist object to Artist.parse and the
 * album to Album.parse, joins the top tags into one string, and leaves both vk ids at -1.
 * writeToParcel writes a subset of the artist and album fields inline instead of nesting their
 * Parcelables. The private Parcel constructor must therefore read exactly those fields in the same
 * order.
 */
package com.quavoto.inhaler.LastfmApi;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Track implements Parcelable {
	public String name;
	
	public Artist artist;	
	public Album album;	
	
	public String mbid;
	public String url;
	public int duration;
	public String summary;
	public String content;
	public long id;
	public long listeners_count;
	public long play_count;
	public long date;
	
	public Track()
	{
		this.tags = "";
		// -1 marks the vk ids as unset. parse never assigns them, so they keep -1 until set
		// elsewhere or restored from a Parcel.
		this.vk_owner_id = -1;
		this.vk_audio_id = -1;
	}
	public String tags;
	
	//Код воспроизведения из вконтакта
	public long vk_owner_id;
	public long vk_audio_id;
	
	public static Track parse(JSONObject object) throws NumberFormatException, JSONException {
		Track track = new Track();
		track.name = object.optString("name");
		// mbid stays null when the key is absent.
		if (object.has("mbid"))
		track.mbid = object.optString("mbid");
		track.url = object.optString("url");
		track.duration = object.optInt("duration");
	
		// "artist" may be a full object or just a name string. In the string case, the Artist gets
		// only its name. With no key, artist stays null, and writeToParcel then writes an empty
		// Artist.
		if (object.has("artist"))
		{
		JSONObject json_artist = object.optJSONObject("artist");
		if (json_artist != null)
			track.artist = Artist.parse(json_artist);
		else
		{
			track.artist = new Artist();
			track.artist.name = object.optString("artist");
		}
		}
		

		// optLong returns 0 for any absent number, so id, listeners_count and play_count read 0
		// when missing.
		track.id = object.optLong("id");
		track.listeners_count = object.optLong("listeners");
		track.play_count = object.optLong("playcount");
		// date comes from the uts member of a nested date object. It stays 0 when date is absent
		// or is not an object.
		if (object.optJSONObject("date") != null)
			track.date = object.optJSONObject("date").optLong("uts");
		
		if (object.has("wiki")) {
			JSONObject wiki = object.optJSONObject("wiki");
			track.summary = wiki.optString("summary");
			track.content = wiki.optString("content");
		}

		// Without an album key the track still gets an empty Album, so album is non-null after
		// parse. writeToParcel's 0 flag is reached only if album is set to null afterwards.
		if (object.has("album"))
		{
			JSONObject json_album = object.optJSONObject("album");
			track.album = Album.parse(json_album);
		}
		else
		{
			track.album = new Album();
		}


		// Uses the same join as Artist tags, but under toptags: an array gives "a, b" and a single
		// tag object gives just its name.
		if (object.has("toptags")) {
			
			JSONObject tags_object = object.optJSONObject("toptags");
			
			if (tags_object != null) {
			
			JSONArray tags_array = tags_object.optJSONArray("tag");
			
				if (tags_array != null) {
					int count = tags_array.length();
					for (int i = 0; i < count; i++) {
						JSONObject item = (JSONObject) tags_array.get(i);				
						if (track.tags.length() > 0)
							track.tags += ", ";
						track.tags += item.optString("name");
					}
				}
				else
				{
					JSONObject single_tag_object = tags_object.optJSONObject("tag");
					if (single_tag_object != null)
					{
						if (track.tags.length() > 0)
							track.tags += ", ";
						track.tags += single_tag_object.optString("name");
					}
				}
			}
		}
		
	    return track;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the wire format that Track(Parcel) reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(name);
		
		
		// A null artist is written as an empty Artist, so the reader always finds these fourteen
		// values. Only these artist fields cross the Parcel. ontour, listeners_count, the years,
		// similar artists and band members are not carried.
		Artist artist = this.artist != null ? this.artist : new Artist();
		dest.writeString(artist.name);
		dest.writeString(artist.mbid);
		dest.writeString(artist.url);
		
		dest.writeString(artist.image_mega);
		dest.writeString(artist.image_extralarge);
		dest.writeString(artist.image_large);
		dest.writeString(artist.image_medium);
		dest.writeString(artist.image_small);
		dest.writeString(artist.summary);
		
		dest.writeString(artist.content);
		dest.writeString(artist.placeformed);
		dest.writeString(artist.tags);	
		dest.writeInt(artist.streamable ? 1: 0);
		dest.writeLong(artist.play_count);
		
			// A leading 1 or 0 tells the reader whether the fifteen album values follow.
			if (album != null) {
				dest.writeInt(1);
				dest.writeString(album.name);
				dest.writeString(album.mbid);
				dest.writeString(album.url);
				dest.writeString(album.releasedate);
				dest.writeString(album.image_mega);
				dest.writeString(album.image_extralarge);
				dest.writeString(album.image_large);
				dest.writeString(album.image_medium);
				dest.writeString(album.image_small);
				dest.writeString(album.summary);	
				dest.writeString(album.content);
				dest.writeString(album.tags);					
				dest.writeLong(album.id);		
				dest.writeLong(album.listeners_count);
				dest.writeLong(album.play_count);
		} 
			else
			{
				dest.writeInt(0);
			}
		dest.writeString(mbid);
		dest.writeString(url);
		dest.writeInt(duration);
		
		dest.writeString(summary);
		dest.writeString(content);
		dest.writeString(tags);

		dest.writeLong(id);
		dest.writeLong(listeners_count);
		dest.writeLong(play_count);
		dest.writeLong(date);
		
		// vk_audio_id is written before vk_owner_id. The reader relies on this order, not on the
		// order the fields are declared in.
		dest.writeLong(vk_audio_id);
		dest.writeLong(vk_owner_id);
	}

	/**
	 * Always creates an artist, so a rebuilt Track never has a null artist even if the sender had
	 * none. album stays null when the flag read is 0.
	 */
	private Track(Parcel in) 
	{		
	name = in.readString();
	
	artist = new Artist();
	artist.name = in.readString();
	artist.mbid = in.readString();
	artist.url = in.readString();
		
	artist.image_mega = in.readString();
	artist.image_extralarge = in.readString();
	artist.image_large = in.readString();
	artist.image_medium = in.readString();
	artist.image_small = in.readString();
	artist.summary = in.readString();
	artist.content = in.readString();
	artist.placeformed = in.readString();
	artist.tags = in.readString();
	artist.streamable = (in.readInt() == 1);
	artist.play_count = in.readLong();
			
	if (in.readInt() == 1) { //Есть информация об альбоме
		this.album = new Album();
		album.name = in.readString();
		album.mbid = in.readString();
		album.url = in.readString();
		album.releasedate = in.readString();
		album.image_mega = in.readString();
		album.image_extralarge = in.readString();
		album.image_large = in.readString();
		album.image_medium = in.readString();
		album.image_small = in.readString();
		album.summary = in.readString();
		album.content = in.readString();	
		album.tags = in.readString();
		album.id = in.readLong();		
		album.listeners_count = in.readLong();
		album.play_count = in.readLong();
	}
		
	this.mbid = in.readString();
	this.url = in.readString();		
	this.duration = in.readInt();
	this.summary = in.readString();
	this.content = in.readString();
	this.tags = in.readString();
		
	this.id = in.readLong();		
	this.listeners_count = in.readLong();
	this.play_count = in.readLong();
	this.date = in.readLong();
	
	this.vk_audio_id = in.readLong();
	this.vk_owner_id = in.readLong();
	}

	/**
	 * The platform uses this to rebuild Tracks from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
	    public Track createFromParcel(Parcel in) {
	        return new Track(in);
	    }

	    public Track[] newArray(int size) {
	        return new Track[size];
	    }
	};
	
}
