/*
 * Shows a list of users for one of several modes picked by boolean flags in the fragment
 * arguments: likes or shares, group members, poll voters, photo tags, suggestions, followers,
 * outgoing requests or the ban list. onCreate reads the arguments and builds the API object.
 * onCreateView inflates the list and a load-more footer. onViewCreated sets the title, starts a
 * DataLoadTask when no adapter exists yet, and wires the click handlers. In admin mode a long
 * press leads to a ban dialog through startLoader; in ban-list mode confirmRemoveUser asks before
 * unbanning.
 */
package com.quavoto.inhaler;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.perm.kate.api.User;

import java.util.ArrayList;

public class UserListFragment extends Fragment {
    public static final String TAG = FriendsFragment.class.getSimpleName();
    Fragment selfRef;
    long uid;
    View footerView;
    ListView listView;
    ArrayList users;
    public FriendsAdapter adapter;
    ProgressBar progressBar;
    boolean isBusy;
    long groupId;
    long itemId;
    String type;
    boolean getLikeUsers;
    boolean getGroupUsers;
    boolean loadPollVoters;
    boolean loadPhotoTags;
    boolean loadSuggestions;
    boolean loadFollowers;
    boolean loadOutRequests;
    boolean loadBanList;
    boolean asAdmin;
    long photoId;
    long pollId;
    long answerId;
    Boolean likes;
    Boolean skipTitle;
    int offset;
    TextView emptyText;
    Button loadMoreButton;
    ProgressBar loadMoreProgress;
    Animation fadeOut;
    Animation fadeIn;
    com.perm.kate.api.Api api;
    /**
     * Ban dialog from the latest startLoader call, kept so onCreateView can show it again when the
     * view is rebuilt.
     */
    Banner loader;

    /**
     * i is an adapter position. Nothing happens without an adapter or outside ban-list mode. The
     * null negative listener just closes the dialog, while Yes hands the user to
     * RemoveUserDialogListener.
     */
    public void confirmRemoveUser(int i) {
        if (adapter != null && loadBanList) {
            User user = (User) adapter.getItem(i);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.areYouSure));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.yes), new RemoveUserDialogListener(this, user));
            builder.show();
        }
    }

    /**
     * l is the user id; the group comes from the gid argument.
     */
    public void startLoader(long l) {
        loader = new Banner(getActivity(), Long.valueOf(l), Long.valueOf(groupId));
        loader.showDialog();
    }

    /**
     * executeOnExecutor exists from API 11, hence the target annotation; LoadMoreClickListener7
     * calls this only on Honeycomb and later.
     */
    @TargetApi(11)
    void executeTask(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }

    /**
     * Defaults for fields the arguments may not set; when arguments exist, onCreate overwrites
     * likes and every mode flag.
     */
    public UserListFragment() {
        isBusy = false;
        likes = Boolean.valueOf(true);
        skipTitle = Boolean.valueOf(false);
        offset = 0;
        getLikeUsers = false;
        getGroupUsers = false;
        loadPollVoters = false;
        loadPhotoTags = false;
        loadSuggestions = false;
        loadFollowers = false;
        loadOutRequests = false;
        loadBanList = false;
        asAdmin = false;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without an access token, api stays null.
        if (Account.access_token != null)
            api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
        selfRef = this;

        fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("gid", 0L);
            uid = args.getLong("uid", 0L);
            itemId = args.getLong("itemID", 0L);
            type = args.getString("type", null);
            // getBoolean defaults to false, unlike the constructor's true: arguments without
            // "likes" make a like-list title read whoShared.
            likes = Boolean.valueOf(args.getBoolean("likes"));
            getGroupUsers = args.getBoolean("GET_GROUP_USERS", false);
            getLikeUsers = args.getBoolean("GET_LIKE_USERS", false);
            loadPollVoters = args.getBoolean("LOAD_POLL_VOTERS", false);
            loadPhotoTags = args.getBoolean("LOAD_PHOTO_TAGS", false);
            loadSuggestions = args.getBoolean("LOAD_SUGGESTIONS", false);
            // photo_id is read only in photo-tags mode, and the poll and answer ids only in
            // poll-voters mode; otherwise they stay 0.
            if (loadPhotoTags)
                photoId = args.getLong("photo_id");
            if (loadPollVoters) {
                pollId = args.getLong("poll_id", 0L);
                answerId = args.getLong("answer_id", 0L);
            }
            loadFollowers = args.getBoolean("LOAD_FOLLOWERS", false);
            loadOutRequests = args.getBoolean("LOAD_OUT_REQUESTS", false);
            loadBanList = args.getBoolean("LOAD_BAN_LIST", false);
            asAdmin = args.getBoolean("as_admin", false);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated without a parent; pull-to-refresh is switched off for this list.
        View view = inflater.inflate(R.layout.vk_friends_page, null);
        ((AwesomeActivity) getActivity()).setActionBarVisible(true);
        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_container)).setEnabled(false);
        // The footer holds the load-more button and its progress bar; it is attached to the list
        // in onViewCreated.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.loadmore_view, null);
        loadMoreProgress = (ProgressBar) footerView.findViewById(R.id.loadMoreViewProgressBar);

        listView = (ListView) view.findViewById(R.id.lvContacts);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        loadMoreButton = (Button) footerView.findViewById(R.id.loadMoreViewButton);
        loadMoreButton.setOnClickListener(new LoadMoreClickListener7(this));
        loadMoreButton.setVisibility(View.VISIBLE);

        // In admin mode, a ban dialog whose indicator flag is set is shown again when the view is
        // rebuilt.
        if (loader != null && asAdmin && loader.indicator)
            loader.showDialog();
        emptyText = (TextView) view.findViewById(R.id.textView);

        // Top padding of one action bar height pushes the first row below the action bar.
        int i = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        listView.setPadding(0, i, 0, 0);
        return view;
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Added before any setAdapter call below, which older ListView versions require for
        // footers.
        listView.addFooterView(footerView);
        // The flags are checked in turn, so if several are set, the last matching title wins.
        if (!skipTitle.booleanValue()) {
            if (getLikeUsers) {
                if (likes.booleanValue())
                    ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.whoLiked));
                else
                    ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.whoShared));
            }
            if (getGroupUsers)
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.groupMembers));
            if (loadPollVoters)
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.voters));
            if (loadPhotoTags)
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.tags));
            if (loadFollowers)
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.followers));
            if (loadSuggestions)
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.suggestions));
            if (loadOutRequests)
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.out_requests));
            if (loadBanList)
                ((AwesomeActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.black_list));
        }
        // An existing adapter, left from an earlier view of this fragment, is reused instead of
        // loading again.
        if (adapter == null) {
            new DataLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            listView.setAdapter(adapter);
        }
        // Long press, and with it banning, is wired only in admin mode.
        if (asAdmin) {
            listView.setOnItemLongClickListener(new UserLongClickListener(this));
        }
        listView.setLongClickable(true);
        // Taps open profile or group screens through UserItemClickListener.
        listView.setOnItemClickListener(new UserItemClickListener(this));
    }
}
