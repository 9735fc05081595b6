/*
 * Runs one search for whichever tab of a SearchFragment2 pager is showing, then fills that tab's
 * views with the results. onPreExecute, on the main thread, records the tab index and swaps the
 * tab's results view for its progress bar. doInBackground calls loadData, which builds that tab's
 * request, keeps the response in the matching field and clears success on failure. onPostExecute
 * calls showResults, which reads those fields back to build adapters; the fields are the only link
 * between the steps, since the background step returns null. Tabs 0 to 4 cover users, groups,
 * music, videos and wall or news posts.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Audio;
import com.perm.kate.api.Group;
import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchTask extends AsyncTask<Void, Void, Void> {

    /**
     * Read once in onPreExecute, so loadData and showResults act on the tab that was showing when
     * the task started, even if the pager moves meanwhile. Values other than 0 to 4 fall through
     * every switch and the task does nothing.
     */
    int tabIndex;

    /**
     * Each result field is set only by the loadData case for its tab and stays null otherwise;
     * showResults hands the lists to adapters as they are.
     */
    ArrayList userResults;
    ArrayList groupResults;
    ArrayList audioResults;
    ArrayList artistResults;
    ArrayList albumResults;
    ArrayList videoResults;
    final SearchFragment2 parentFragment;
    /**
     * Starts true; loadData clears it on any exception and when the alternate track search returns
     * null.
     */
    boolean success = true;
    /**
     * Holds items plus the profiles and groups they refer to; loadData copies names and photos
     * from the latter two into each item.
     */
    com.perm.kate.api.Newsfeed peopleResult;

    public SearchTask(SearchFragment2 fragment) {
        parentFragment = fragment;
    }

    /**
     * Runs on the main thread before loadData, so the tab shows only its progress bar while the
     * request is in flight.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        tabIndex = parentFragment.viewPager.getCurrentItem();


        // Any exception from these view calls is caught and ignored, so the background search
        // still runs.
        try {
            switch (tabIndex)
            {
                case 0:
                    // The list stays hidden behind the progress bar until showResults makes it
                    // visible again, which it does only on success.
                    parentFragment.firstPage.listView.setVisibility(View.GONE);
                    parentFragment.firstPage.progressBar.setVisibility(View.VISIBLE);
                    // Tabs 0, 2 and 3 also close their parameters panel before searching.
                    parentFragment.firstPage.hideParams();
                    break;
                case 1:
                    parentFragment.secondPage.gridView.setVisibility(View.GONE);
                    parentFragment.secondPage.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    parentFragment.thirdPage.listView.setVisibility(View.GONE);
                    parentFragment.thirdPage.gridView.setVisibility(View.GONE);
                    parentFragment.thirdPage.progressBar.setVisibility(View.VISIBLE);
                    parentFragment.thirdPage.hideParams();
                    // Empty text and button left from an earlier failed search are hidden;
                    // showResults reshows only the text, and only on failure.
                    parentFragment.thirdPage.emptyText.setVisibility(View.GONE);
                    parentFragment.thirdPage.emptyButton.setVisibility(View.GONE);
                    break;
                case 3:
                    // The video list stays hidden until showResults finds a non-null result.
                    parentFragment.fourthPage.videoList.setVisibility(View.GONE);
                    parentFragment.fourthPage.progressBar.setVisibility(View.VISIBLE);
                    parentFragment.fourthPage.hideParams();
                    break;
                case 4:
                    parentFragment.fifthPage.listView.setVisibility(View.GONE);
                    parentFragment.fifthPage.progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Runs on the background thread through doInBackground. Each case calls the API once for its
     * tab and keeps the response in a field; any exception lands in the catch below, which clears
     * success.
     */
    protected Void loadData(Void... params) {
        try {
            switch (tabIndex)
            {
                case 0:
                    // User search parameters, all held as strings; count asks for up to 1000
                    // results.
                    HashMap par = new OrderedValueMap();
                    par.put("q", parentFragment.lastQuery);
                    par.put("count", "1000");
                    // Spinner position 0 means no country. Position p maps to countries index p -
                    // 1, so position 3 sends countries.get(2).cid. The country is only added when
                    // countryAdapter has been set.
                    if (parentFragment.firstPage.countryAdapter != null && parentFragment.firstPage.countrySpinner.getSelectedItemPosition() > 0)
                        par.put("country", String.valueOf(((com.perm.kate.api.Country) parentFragment.firstPage.countries.get(parentFragment.firstPage.countrySpinner.getSelectedItemPosition() - 1)).cid));
                    // Defaults to "0"; the male radio sends "2" and the female radio "1", tested
                    // in that order.
                    String sex = "0";
                    if (parentFragment.firstPage.maleRadio.isChecked())
                        sex = "2";
                    else if (parentFragment.firstPage.femaleRadio.isChecked())
                        sex = "1";
                    else if (parentFragment.firstPage.anyRadio.isChecked())
                        sex = "0";
                    par.put("sex", sex);
                    // Spinner position 0 leaves status out; any other position is sent as is, so
                    // position 3 sends status "3".
                    if (parentFragment.firstPage.relationshipSpinner.getSelectedItemPosition() > 0)
                        par.put("status", String.valueOf(parentFragment.firstPage.relationshipSpinner.getSelectedItemPosition()));
                    // Position 0 means no bound. Position p sends p + 14, so position 4 sends age
                    // 18; the same mapping applies to age_to below.
                    if (parentFragment.firstPage.ageFromSpinner.getSelectedItemPosition() > 0)
                        par.put("age_from", String.valueOf(parentFragment.firstPage.ageFromSpinner.getSelectedItemPosition()+14));
                    if (parentFragment.firstPage.ageToSpinner.getSelectedItemPosition() > 0)
                        par.put("age_to", String.valueOf(parentFragment.firstPage.ageToSpinner.getSelectedItemPosition()+14));
                    // online is always sent, as "1" or "0"; has_photo is sent only when its box is
                    // checked.
                    if (parentFragment.firstPage.onlineCheckBox.isChecked())
                        par.put("online", "1");
                    else
                        par.put("online", "0");
                    if (parentFragment.firstPage.photoCheckBox.isChecked())
                        par.put("has_photo", "1");
                    // city is only sent when cityParams exists and its cid is zero or more.
                    if (parentFragment.firstPage.cityParams != null && parentFragment.firstPage.cityParams.cid >= 0)
                        par.put("city", String.valueOf(parentFragment.firstPage.cityParams.cid));
                    userResults = parentFragment.api.searchUser(par);
                    break;
                case 1:
                    // Asks for up to 1000 groups starting at offset 0, using the query saved in
                    // lastQuery.
                    groupResults = parentFragment.api.searchGroup(parentFragment.lastQuery, Long.valueOf(1000), Long.valueOf(0));
                    break;
                case 2:
                    // viewMode picks the music search: 0 tracks, 1 artists, 2 albums. Any other
                    // value leaves all three result fields null.
                    if (parentFragment.thirdPage.viewMode == 0)
                    {
                        // With alternateSort, up to 200 tracks come from lastfmApi and are turned
                        // into Audio items; otherwise up to 300 come straight from
                        // api.searchAudio.
                        if (parentFragment.thirdPage.alternateSort)
                        {
                            ArrayList<Track> lfmResponses;
                            lfmResponses = parentFragment.lastfmApi.searchTracks(parentFragment.lastQuery, 200, null);
                            if (lfmResponses != null)
                            {
                                audioResults = new ArrayList<>();
                                for (int i = 0; i < lfmResponses.size(); i++)
                                {
                                    Audio convertTo;
                                    convertTo = new Audio();
                                    Track lfmTrack = lfmResponses.get(i);
                                    convertTo.artist = lfmTrack.artist.name;
                                    convertTo.title = lfmTrack.name;
                                    // Each converted Audio carries only artist, title and
                                    // duration, with needSearch set to true; no other Audio field
                                    // is filled here.
                                    convertTo.needSearch = true;
                                    convertTo.duration = lfmTrack.duration;
                                    audioResults.add(convertTo);
                                }
                            }
                            else
                                success = false;
                        }
                        else
                            audioResults = parentFragment.api.searchAudio(parentFragment.lastQuery, "0", false, false, Long.valueOf(300), Long.valueOf(0));
                    }
                    else if (parentFragment.thirdPage.viewMode == 1)
                        artistResults = parentFragment.thirdPage.alternateSort
                                ? parentFragment.lastfmApi.searchArtists(parentFragment.lastQuery)
                                : parentFragment.lastfmApi.searchArtists(parentFragment.lastQuery);
                    // Albums: up to 200 from page 1 with alternateSort, otherwise the one-argument
                    // searchAlbums call.
                    if (parentFragment.thirdPage.viewMode == 2)
                        albumResults = parentFragment.thirdPage.alternateSort
                                ? parentFragment.lastfmApi.searchAlbums(parentFragment.lastQuery, 200, 1)
                                : parentFragment.lastfmApi.searchAlbums(parentFragment.lastQuery);
                    break;
                case 3:
                    // sortMode 0 sends null, 1 sends "short", 2 sends "long"; any other value also
                    // leaves null.
                    String sortMode = null;
                    switch (parentFragment.fourthPage.sortMode)
                    {
                        case 0:
                            sortMode = null;
                            break;
                        case 1:
                            sortMode = "short";
                            break;
                        case 2:
                            sortMode = "long";
                            break;
                    }
                    // secondChecked is passed negated, so a checked second option sends false;
                    // results are capped at 200 from offset 0.
                    videoResults = parentFragment.api.searchVideo(parentFragment.lastQuery, 2, parentFragment.fourthPage.firstChecked,
                            !parentFragment.fourthPage.secondChecked, sortMode, Long.valueOf(200), Long.valueOf(0));
                    break;
                case 4:
                    // wallSearch chooses between searching one user's wall, by userId, and the
                    // news search; either result is stored as a Newsfeed.
                    if (parentFragment.wallSearch)
                        peopleResult = parentFragment.api.searchWall(parentFragment.userId, parentFragment.lastQuery, null, null);
                    else
                        peopleResult = parentFragment.api.searchNews(parentFragment.lastQuery, null, null);
                    // For each entry in peopleResult.items, a negative from_id sets isGroup. Fields are then
                    // copied from peopleResult.profiles, matching from_id == profiles.uid but only while isGroup is false.
                    // Fields are also copied from peopleResult.groups, matching from_id == -(groups.gid) but only
                    // while isGroup is true. For example, from_id = -5 matches the entry in peopleResult.groups
                    // whose gid is 5. The cost is size(items) × (size(profiles) + size(groups)).
                    for (int i = 0; i < peopleResult.items.size(); i++)
                    {
                        if (peopleResult.items.get(i).from_id < 0)
                            peopleResult.items.get(i).isGroup = true;
                        // Logs the profile and group counts once per item.
                        helper.WriteDebug(peopleResult.profiles.size() + " " + peopleResult.groups.size());
                        // The profile pass can match author, signer and copy owner independently,
                        // so one item may take fields from several profiles.
                        for (int j = 0; j < peopleResult.profiles.size(); j++)
                        {
                            if (!peopleResult.items.get(i).isGroup &&
                                    peopleResult.items.get(i).from_id == peopleResult.profiles.get(j).uid)
                            {
                                peopleResult.items.get(i).first_name = peopleResult.profiles.get(j).first_name;
                                peopleResult.items.get(i).last_name = peopleResult.profiles.get(j).last_name;
                                peopleResult.items.get(i).photo_medium_rec = peopleResult.profiles.get(j).photo_100;
                                peopleResult.items.get(i).mainUserOnline = peopleResult.profiles.get(j).online;
                            }

                            // Matched against profiles whatever isGroup is. signerName gets profiles' first_name and last_name joined by one
                            // space.
                            if (peopleResult.items.get(i).signer_id == peopleResult.profiles.get(j).uid)
                                peopleResult.items.get(i).signerName = peopleResult.profiles.get(j).first_name + " " + peopleResult.profiles.get(j).last_name;
                            // A positive copy_owner_id is looked up in profiles. A negative one is looked up in groups
                            // by its negated gid, in the loop below. Zero matches neither.
                            if (peopleResult.items.get(i).copy_owner_id > 0 && peopleResult.items.get(i).copy_owner_id == peopleResult.profiles.get(j).uid)
                            {
                                peopleResult.items.get(i).copy_owner_name = peopleResult.profiles.get(j).first_name + " " + peopleResult.profiles.get(j).last_name;
                                peopleResult.items.get(i).copy_photo = peopleResult.profiles.get(j).photo_100;
                            }
                        }
                        // In both passes a later match overwrites an earlier one, so duplicate
                        // uids or gids leave the last entry's fields.
                        for (int j = 0; j < peopleResult.groups.size(); j++)
                        {
                            if (peopleResult.items.get(i).isGroup &&
                                    peopleResult.items.get(i).from_id == peopleResult.groups.get(j).gid * -1)
                            {
                                peopleResult.items.get(i).first_name = peopleResult.groups.get(j).name;
                                peopleResult.items.get(i).photo_medium_rec = peopleResult.groups.get(j).photo;
                            }

                            if (peopleResult.items.get(i).copy_owner_id < 0  && peopleResult.items.get(i).copy_owner_id == peopleResult.groups.get(j).gid * -1)
                            {
                                peopleResult.items.get(i).group_name = peopleResult.groups.get(j).name;
                                peopleResult.items.get(i).copy_photo = peopleResult.groups.get(j).photo;
                            }
                        }
                    }
                    break;
            }
        }
        catch (Exception ex) {
            // Any failure in any tab ends here; whatever was already stored in the fields stays.
            success = false;
            helper.WriteDebug("ne mogu poluchit " + ex.getMessage());
        }
        // The return value is unused; showResults reads the fields instead.
        return null;
    }

    /**
     * Tabs 0 to 2 bind results only on success and always hide the progress bar. Tabs 3 and 4 bind
     * without checking success, but only a non-null result. Any exception is swallowed.
     */
    protected void showResults(Void result) {
        // Calls the base onPostExecute directly, since this method is what onPostExecute forwards
        // to.
        super.onPostExecute(result);
        try {
            switch (tabIndex)
            {
                case 0:
                    // On failure only the progress bar is hidden, so the list stays gone from
                    // onPreExecute and the tab shows neither results nor an error.
                    if (success)
                    {
                        // Each search builds a new adapter over the new list rather than
                        // refreshing the old one.
                        parentFragment.firstPage.peopleList = userResults;
                        parentFragment.firstPage.adapter = new FriendsAdapter(parentFragment.getActivity(), parentFragment.firstPage.peopleList, false, false, false, null, false, false);
                        parentFragment.firstPage.listView.setAdapter(parentFragment.firstPage.adapter);
                        parentFragment.firstPage.listView.setVisibility(View.VISIBLE);
                        // Each successful bind fades the view in with the fragment's shared
                        // fadeInAnimation.
                        parentFragment.firstPage.listView.startAnimation(parentFragment.fadeInAnimation);
                    }
                    parentFragment.firstPage.progressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    if (success)
                    {
                        parentFragment.secondPage.groupList = groupResults;
                        // gridView is passed into the adapter as well as receiving it.
                        parentFragment.secondPage.adapter = new GroupListAdapter2(parentFragment.getActivity(), parentFragment.secondPage.groupList, true, false, parentFragment.secondPage.gridView);
                        parentFragment.secondPage.gridView.setAdapter(parentFragment.secondPage.adapter);
                        parentFragment.secondPage.gridView.setVisibility(View.VISIBLE);
                        parentFragment.secondPage.gridView.startAnimation(parentFragment.fadeInAnimation);
                    }
                    parentFragment.secondPage.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    if (success)
                    {
                        // Tracks go to the list view; artists go to the grid through albumCache
                        // and albumAdapter, albums through playlistCache and playlistAdapter.
                        if (parentFragment.thirdPage.viewMode == 0)
                        {
                            parentFragment.thirdPage.audioCache = audioResults;
                            parentFragment.thirdPage.audioAdapter = new AudioAdapter(parentFragment.getActivity(), parentFragment.thirdPage.audioCache, false);
                            parentFragment.thirdPage.listView.setAdapter(parentFragment.thirdPage.audioAdapter);
                            parentFragment.thirdPage.listView.setVisibility(View.VISIBLE);
                            parentFragment.thirdPage.listView.startAnimation(parentFragment.fadeInAnimation);
                        }
                        else if (parentFragment.thirdPage.viewMode == 1)
                        {
                            parentFragment.thirdPage.albumCache = artistResults;
                            parentFragment.thirdPage.albumAdapter = new ArtistListAdapter(parentFragment.getActivity(), parentFragment.thirdPage.albumCache);
                            parentFragment.thirdPage.gridView.setAdapter(parentFragment.thirdPage.albumAdapter);
                            parentFragment.thirdPage.gridView.setVisibility(View.VISIBLE);
                            parentFragment.thirdPage.gridView.startAnimation(parentFragment.fadeInAnimation);
                        }
                        else if (parentFragment.thirdPage.viewMode == 2)
                        {
                            parentFragment.thirdPage.playlistCache = albumResults;
                            parentFragment.thirdPage.playlistAdapter = new AlbumListAdapter(parentFragment.getActivity(), parentFragment.thirdPage.playlistCache, true);
                            parentFragment.thirdPage.gridView.setAdapter(parentFragment.thirdPage.playlistAdapter);
                            parentFragment.thirdPage.gridView.setVisibility(View.VISIBLE);
                            parentFragment.thirdPage.gridView.startAnimation(parentFragment.fadeInAnimation);
                        }
                    }
                    else
                    {
                        // The failure text depends on alternateSort: use_only_latin after an
                        // alternate search, nothing_was_found otherwise.
                        if (parentFragment.thirdPage.alternateSort)
                            parentFragment.thirdPage.emptyText.setText(parentFragment.getString(R.string.use_only_latin));
                        else
                            parentFragment.thirdPage.emptyText.setText(parentFragment.getString(R.string.nothing_was_found));
                        parentFragment.thirdPage.emptyText.setVisibility(View.VISIBLE);
                    }
                    parentFragment.thirdPage.progressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    // A null list leaves the video list gone; an empty but non-null list is still
                    // bound and shown.
                    if (videoResults != null)
                    {
                        parentFragment.fourthPage.videos = videoResults;
                        parentFragment.fourthPage.videoAdapter = new VideoListAdapter(parentFragment.getActivity(), parentFragment.fourthPage.videos);
                        parentFragment.fourthPage.videoList.setAdapter(parentFragment.fourthPage.videoAdapter);
                        parentFragment.fourthPage.videoList.setVisibility(View.VISIBLE);
                        parentFragment.fourthPage.videoList.startAnimation(parentFragment.fadeInAnimation);
                    }
                    parentFragment.fourthPage.progressBar.setVisibility(View.GONE);
                    break;
                case 4:
                    // peopleResult can be non-null even when success is false, if the failure came
                    // after searchWall or searchNews returned; its items are then bound as far as
                    // they were filled.
                    if (peopleResult != null)
                    {
                        parentFragment.fifthPage.feedSource = peopleResult;
                        // The adapter takes items, the posts whose names and photos loadData
                        // filled in, plus parentFragment.self.
                        parentFragment.fifthPage.adapter = new WallPostAdapter(parentFragment.getActivity(), peopleResult.items, false, true, parentFragment.self);
                        parentFragment.fifthPage.listView.setAdapter(parentFragment.fifthPage.adapter);
                        parentFragment.fifthPage.listView.setVisibility(View.VISIBLE);
                        parentFragment.fifthPage.listView.startAnimation(parentFragment.fadeInAnimation);
                    }
                    parentFragment.fifthPage.progressBar.setVisibility(View.GONE);
                    break;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * AsyncTask runs this on a worker thread; it only forwards to loadData.
     */
    @Override
    protected Void doInBackground(Void... params) {
        return loadData(params);
    }

    /**
     * Runs on the main thread after doInBackground returns and forwards to showResults.
     */
    @Override
    protected void onPostExecute(Void result) {
        showResults(result);
    }
}
