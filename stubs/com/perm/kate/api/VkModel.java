// Stand-in for the VK API client: base of the model classes that travel in Intents and Bundles; a Parcel carries their VK JSON form.
package com.perm.kate.api;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

public abstract class VkModel implements Parcelable {
    public int describeContents() { return 0; }

    public void writeToParcel(Parcel out, int flags) { out.writeString(Json.json(this).toString()); }

    static <T> Parcelable.Creator<T> creator(final Class<T> c) {
        return new Parcelable.Creator<T>() {
            public T createFromParcel(Parcel in) {
                try { return Json.parse(c, new JSONObject(in.readString())); } catch (org.json.JSONException e) { throw new RuntimeException(e); }
            }

            public T[] newArray(int size) { return (T[]) java.lang.reflect.Array.newInstance(c, size); }
        };
    }
}
