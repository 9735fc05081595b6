/*
 * Background task that fetches one page of attachment history for the fragment's user and chat and
 * sorts each message's attachments into four local lists. It shares state with
 * WallMessagesFragment: it reads api, userId, chatId and offset, and writes totalCount, offset,
 * skipNextLoad and isLoading. onPreExecute marks the fragment as loading and shows its progress
 * bar. doInBackground delegates to fetchMessages, and onPostExecute delegates to showResult, which
 * hides the progress bar and appends the lists to the fragment's static lists only on success.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadWallTask3 extends AsyncTask<Void, Void, Void> {
    /**
     * The four lists are per-task buffers filled on the background thread and handed to the
     * fragment in showResult.
     */
    final WallMessagesFragment fragment;
    ArrayList photos = new ArrayList();
    ArrayList videos = new ArrayList();
    ArrayList audio = new ArrayList();
    ArrayList documents = new ArrayList();
    /**
     * Stays true unless the response carries an error key or an exception escapes the outer try; a
     * parse failure caught by the inner catch leaves it true.
     */
    boolean success = true;

    LoadWallTask3(WallMessagesFragment fragment) {
        this.fragment = fragment;
    }

    protected Void fetchMessages(Void... params) {
        try {
            //Short delay before each request
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Requests the page that starts at the fragment's current offset, which is advanced
            // below by the offset the response reports.
            JSONObject r = fragment.api.executeGetHistoryAttachments(fragment.userId, fragment.chatId, fragment.offset);

            if (r != null) {
                try {
                    // An error response returns before the offset is advanced and sets
                    // skipNextLoad, so the fragment's next loadNextPage call only clears that flag
                    // instead of starting another task.
                    if (r.has("error")) {
                        fragment.skipNextLoad = true;
                        success = false;

                        return null;
                    }

                    // The messages value is read as a string and then parsed again into an object
                    // before count and items are read from it.
                    JSONObject messages = new JSONObject(r.getString("messages"));

                    fragment.totalCount = messages.getInt("count");

                    JSONArray entries = messages.optJSONArray("items");

                    // If items is missing, optJSONArray gives null and this throws; the catch
                    // below logs it, and the offset is still advanced afterwards.
                    int size = entries.length();
                    if (size >= 0) {
                        for (int i = 0; i < size; ++i) {
                            // Each item has its own try, so one bad item is logged and skipped
                            // while the rest are still sorted.
                            try {
                                JSONObject wallMessage = (JSONObject) entries.get(i);

                                // The single parsed message is wrapped in a list because
                                // collectWallItems takes a list and also walks forwarded messages.
                                ArrayList messageList = new ArrayList();
                                messageList.add(com.perm.kate.api.Message.parse(wallMessage, false, 0, false, Account.user_id));

                                fragment.collectWallItems(messageList, photos, videos, documents, audio);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    helper.WriteDebug("EERROR");
                    e.printStackTrace();
                }

                // This runs in its own try even when item parsing failed, so paging still moves
                // on; for example, offset 0 plus a reported 200 makes the next request start at
                // 200.
                try {
                    int offsetAditon = r.getInt("offset");

                    fragment.offset+= offsetAditon;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            success = false;

            helper.WriteDebug("Can't get wall messages. " + e.getMessage());
        }

        return null;
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);

        try {
            // The progress bar is hidden and isLoading cleared whether or not the load succeeded,
            // so loadNextPage can start another task.
            fragment.progressBar.setVisibility(View.INVISIBLE);
            fragment.isLoading = false;

            if (success) {
                // Only non-empty lists are appended, and only their tab's adapter is notified.
                if (photos.size() > 0) {
                    WallMessagesFragment.photoMessages.addAll(photos);
                    fragment.photosTab.adapter.notifyDataSetChanged();
                }

                if (videos.size() > 0) {
                    WallMessagesFragment.videoMessages.addAll(videos);
                    fragment.videosTab.adapter.notifyDataSetChanged();
                }

                if (audio.size() > 0) {
                    WallMessagesFragment.audioMessages.addAll(audio);
                    fragment.audioTab.adapter.notifyDataSetChanged();
                }

                if (documents.size() > 0) {
                    WallMessagesFragment.documentMessages.addAll(documents);
                    fragment.documentsTab.adapter.notifyDataSetChanged();
                }

                // The subtitle is recomputed from the updated offset and totalCount, then the
                // visible tab is asked whether it needs more items.
                fragment.updateSubtitle();

                fragment.refreshCurrentTab();
            }
        } catch (Exception e) {
            helper.WriteDebug("Can't set wall messages. " + e.getMessage());
        }
    }

    @Override

    protected Void doInBackground(Void... params) {
        return fetchMessages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set on the UI thread before the background work starts, so loadNextPage will not start a
        // second task while this one runs.
        fragment.isLoading = true;
        fragment.progressBar.setVisibility(View.VISIBLE);
    }
}
