/*
 * Runs the update check off the UI thread. It asks the API for update info, fills version,
 * siteUrl, avId and fileSize on UpdateCheckerActivity, and then reports through the handler:
 * message 0 on success, message 1 on any exception. UpdateMessageCallback reads these activity
 * fields after the message arrives.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.os.Handler;

import com.perm.kate.api.Document;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateCheckRunnable implements Runnable{
	final UpdateCheckerActivity activity;
	final Handler handler;

	UpdateCheckRunnable(UpdateCheckerActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
			String appPackageName = activity.getPackageName();
			int versionCode = activity.getPackageManager().getPackageInfo(appPackageName, 0).versionCode;
            // The response keys "av", "site", "av_id" and "package" drive everything below; a
            // missing key leaves the matching activity field unchanged.
            JSONObject jo = api.executeSync(false, false, null, Build.MODEL, Build.VERSION.RELEASE, 0, "msg,friend,call,reply,mention,group,like", null, false, false, 0, versionCode, null, null, null, null);
			if(jo.has("av"))
                activity.version = jo.optInt("av", 0);
            if(jo.has("site"))
                activity.siteUrl = jo.optString("site");

            // A valid site URL takes priority over av_id: the size comes from the server's
            // Content-Length, which is -1 when unknown, and avId becomes an empty string, which is
            // still non-null for the callback.
            if(activity.siteUrl != null && activity.siteUrl.length() > 0 && UpdateCheckerActivity.isValidUrl(activity.siteUrl))
            {
                URL url = new URL(activity.siteUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                activity.fileSize = urlConnection.getContentLength();
                if (urlConnection instanceof HttpURLConnection)
                    ((HttpURLConnection) urlConnection).disconnect();
                activity.avId = "";

                helper.WriteInfo("File exists on server");
            }
            else if(jo.has("av_id"))
            {
                // Otherwise the size comes from the first document the API returns for this id.
                activity.avId = jo.optString("av_id");
                Document doc = (Document) api.getDocsById(activity.avId).get(0);
                activity.fileSize = doc.size;
            }

            if (jo.has("package")) {
				JSONArray jarr = jo.optJSONArray("package");
				String packageName = activity.getApplicationContext().getPackageName();
				// No update is offered unless this package is in the server's list
				boolean match = false;
				for (int i = 0; i < jarr.length(); ++i) {
					if (packageName.equals(jarr.optString(i)))
						match = true;
				}
				if(!match)
					activity.version = 0;
			}
			// Message 0 is sent whether or not the response has a package list.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
            // Any failure, such as an API error, an empty document list or a bad URL, reports
            // message 1.
            handler.sendEmptyMessage(1);
            e.printStackTrace();
		}
	}
}
