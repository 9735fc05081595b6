/*
 * Runs a five-page search screen (people, groups, music, videos, news) inside a tabbed view pager.
 * A query typed in the action bar is searched only on the page that is current when the search
 * starts. performSearch captures the query and starts one Search task, which reads that page's
 * filters, calls the Api client or the LastfmApi client on a worker thread, and then binds fresh
 * adapters to that page's views. The child pages reach the parent through getParentFragment() to
 * honour a preset tab and pick mode, and the parent keeps typed references to each child taken
 * from the pager adapter. Sharing a news post goes through a dialog and, for community or message
 * targets, an activity result, and ends in a RepostMessage or SendMessage task.
 */
package com.quavoto.inhaler;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.LastfmApi.Artist;
import com.quavoto.inhaler.LastfmApi.Track;
import com.quavoto.views.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.City;
import com.perm.kate.api.Country;
import com.perm.kate.api.Group;
import com.perm.kate.api.NewsItem;
import com.perm.kate.api.Newsfeed;
import com.perm.kate.api.User;
import com.perm.kate.api.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Parent fragment that owns the pager, the action-bar search box, the shared Api clients and the
 * background tasks that fill the child pages.
 */
public class VkSearchFragment extends Fragment {
    /**
     * Built once in onViewCreated and kept afterwards. Because the instance is retained, the same
     * five child fragments and the results they hold are reused when the view is recreated.
     */
    PagerAdapter adapter;
    MyViewPager pager;

    /**
     * Typed handles to pager positions 0 to 4, assigned in onViewCreated. Search reads filters
     * from them and writes results into their lists and views directly.
     */
    PeopleFragment peopleFragment;
    GroupsFragment groupsFragment;
    AudiosFragment audiosFragment;
    VideosFragment videosFragment;
    NewsFragment newsFragment;
    private PagerSlidingTabStrip tabs;
    Context context;
    EditText queryET;
    ImageButton searchButton;

    /**
     * Snapshot of the query text, taken by performSearch before Search starts. The background step
     * reads this field instead of the EditText.
     */
    String searchQuery;
    Api api;
    Animation fade;
    com.quavoto.inhaler.LastfmApi.Api lastApi;

    public boolean tabletMode = false;
    /**
     * Post coordinates saved by shareItem before the community picker opens. onActivityResult
     * reads them once a group comes back, because the dialog that knew them is gone by then.
     */
    long mPostIDShare,mOwnerIDShare;
    int mPositionShare;
    /**
     * Set from the "pick" argument. When true the tab strip is hidden and swiping is disabled, and
     * tapping an audio or video returns it to the caller instead of opening it.
     */
    public boolean mPickSomething = false;
    /**
     * Attachment string for the message share, built as "wall" + owner + "_" + post. For example,
     * owner -5 and post 12 give "wall-5_12". SendMessage sends it as the only attachment.
     */
    String stringToSend;
    /**
     * The two request codes let onActivityResult tell a picked chat or user apart from a picked
     * community.
     */
    final int REQUEST_CODE_PICK_USER = 1000;
    final int REQUEST_CODE_PICK_GROUP = 2000;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Offers three share targets for a post. Option 0 goes straight to performRepost for the
     * user's own wall. Option 1 saves the post in fields and opens a community picker. Option 2
     * prepares the attachment string and opens a conversation picker. Options 1 and 2 finish in
     * onActivityResult.
     */
    public void shareItem(final long post_id, final long owner_id, final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.share_post));
        String[] items = {getString(R.string.on_my_wall), getString(R.string.to_my_community), getString(R.string.send_via_message)};

        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        performRepost(post_id, owner_id, position, false);
                        break;
                    case 1:
                        // These fields must be set before the picker starts. The
                        // REQUEST_CODE_PICK_GROUP branch reposts using them, not values passed
                        // back in the result.
                        mPostIDShare = post_id;
                        mOwnerIDShare = owner_id;
                        mPositionShare = position;
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        // "pick" true asks the groups screen to return a choice. onActivityResult
                        // then reads a "group_id" extra from the result.
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
                        intent.putExtra("pick", true);
                        startForRes(intent, REQUEST_CODE_PICK_GROUP);
                        break;
                    case 2:
                        Intent intents = new Intent(getActivity(), MainFragmentActivity.class);
                        // "select" true opens the messages screen as a chooser. Its result is
                        // expected to carry "chat_id" or "user_id".
                        intents.putExtra("fragment", Const.FRAGMENT_CODE_MESSAGES);
                        intents.putExtra("select", true);
                        stringToSend = "wall" + String.valueOf(owner_id) + "_" + String.valueOf(post_id);
                        startForRes(intents, REQUEST_CODE_PICK_USER);
                        break;
                }
            }
        });
        dialog.show();
    }
    /**
     * Wrapper so the anonymous dialog listener can start an activity for a result on this
     * fragment. The answer arrives in this fragment's onActivityResult.
     */
    public void startForRes(Intent intent, int code) {
        startActivityForResult(intent, code);
    }
    /**
     * Asks for an optional comment and then starts RepostMessage with group id 0L. The argument
     * order (owner, post, position, message, toGroup, group id) must match the index-based casts
     * in RepostMessage.doInBackground.
     */
    public void performRepost(final long post_id, final long owner_id, final int position, final boolean toGroup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reposttitle);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        final EditText input = new EditText(getActivity());
        layout.setPadding(20, 20, 20, 5);
        input.setHint(R.string.addcomment);
        layout.addView(input);
        builder.setView(layout);

        builder.setPositiveButton(R.string.repost, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String repostMessage = input.getText().toString();
                // The varargs are Objects, so each value is boxed by its static type. owner_id and
                // post_id become Long, position becomes Integer, and 0L becomes Long. A plain 0
                // would box to Integer and fail the (Long) cast on params[5].
                new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner_id, post_id, position, repostMessage, toGroup, 0L);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act only on RESULT_OK with non-null data. Any other outcome, such as a
        // cancelled picker, falls through to break without any dialog.
        switch (requestCode) {
            case REQUEST_CODE_PICK_USER:
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    final long chat_id = data.getLongExtra("chat_id", 0);
                    final long user_id = data.getLongExtra("user_id", 0);
                    // Both extras default to 0, so a result that names neither a chat nor a user
                    // is treated as no choice and nothing is sent.
                    if ((chat_id == 0) && (user_id == 0)) break;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.newmessage);
                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    final EditText input = new EditText(getActivity());
                    layout.setPadding(20, 20, 20, 5);
                    input.setHint(R.string.composemessage);
                    layout.addView(input);
                    builder.setView(layout);
                    builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The argument order is message text, attachment, user id, chat id,
                            // matching SendMessage's casts. user_id and chat_id are long locals,
                            // so they box to Long as those casts need.
                            new SendMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), stringToSend, user_id, chat_id);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                break;
            case REQUEST_CODE_PICK_GROUP:
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    final long group_id = data.getLongExtra("group_id", 0L);
                    helper.WriteError(String.valueOf(group_id));
                    // 0L is the default when the extra is absent, so a result without a community
                    // sends nothing.
                    if (group_id == 0L) break;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.reposttitle);

                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    final EditText input = new EditText(getActivity());
                    layout.setPadding(20, 20, 20, 5);
                    input.setHint(R.string.composemessage);
                    layout.addView(input);
                    builder.setView(layout);

                    builder.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Reposts the post saved in shareItem to the chosen community. toGroup
                            // is true, so RepostMessage.onPostExecute leaves the news item's
                            // counters unchanged.
                            new RepostMessage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOwnerIDShare, mPostIDShare, mPositionShare, input.getText().toString(), true, group_id);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    /**
     * Query handed in through the arguments. performSearch uses it once in place of the typed text
     * and then resets it to null.
     */
    String tempQuery = null;
    /**
     * Tab code from the arguments. Each child page compares it in onViewCreated with its own
     * Const.TAB_CODE_* value, and on a match selects itself and runs performSearch. It is set to
     * -1 after the first search so a recreated page does not search again.
     */
    int TAB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the pager adapter, the child fragments, tempQuery and TAB
        // across configuration changes. onViewCreated relies on that when adapter is already
        // non-null.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        // Without arguments, tempQuery stays null, TAB stays 0 and mPickSomething stays false.
        if(bundle != null) {
            tempQuery = bundle.getString("query");
            TAB = bundle.getInt("tabCode");
            mPickSomething = bundle.getBoolean("pick", false);
        }
        // Kept so Search.onPostExecute can hand this outer fragment to VkNewsfeedAdapter. Inside
        // the task, `this` would refer to the task.
        mFragment = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vk_search_fragment, null);
        context = getActivity();
        pager = (MyViewPager) v.findViewById(R.id.vkSearchViewPager);
        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.vkSearchTabStrip);

        // Both clients are created per view, from the current Account.access_token and the Const
        // keys. Tasks started later use whichever instance is current.
        api = new Api(Account.access_token, Const.API_ID);
        lastApi = new com.quavoto.inhaler.LastfmApi.Api(Const.LASTFM_API_KEY, getActivity(), null);

        fade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        // With Lounge.mAllowLStyle the tab strip gets the helper style, plus a shadow when shadows
        // are enabled. Otherwise the indicator and tab background come from the current theme
        // colours.
        if(Lounge.mAllowLStyle){
            helper.setTabStripStyle(tabs, getActivity(), false);
            View shadow = v.findViewById(R.id.shadow);
            if(Lounge.mShowShadows && shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }
        else {
            tabs.setIndicatorColor(Lounge.mTheme.mLightenColor);
            tabs.setTabBackgroundColor(Lounge.mTheme.mTransparentColor);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The search box replaces the action-bar title. The title is set and then hidden, and the
        // custom view inflated below is shown in its place.
        ActionBar bar = getActivity().getActionBar();
        super.onViewCreated(view, savedInstanceState);
        bar.setTitle(getActivity().getResources().getString(R.string.search));
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.search_layout_actionbar, null);
        searchButton = (ImageButton) v.findViewById(R.id.actionbarSearchImageButton);
        queryET = (EditText) v.findViewById(R.id.actionbarSearchEditText);
        // Only IME_ACTION_SEARCH is handled and reported as handled. Other editor actions return
        // false and keep their default behaviour.
        queryET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });


        getActivity().getActionBar().setCustomView(v);

        // On a recreated view of the retained fragment the existing adapter and child instances
        // are reused. Creating new ones would discard earlier results and break the typed
        // references below.
        if (adapter == null) {
            List<Fragment> fragments = new Vector<>();
            fragments.add(Fragment.instantiate(getActivity(), PeopleFragment.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), GroupsFragment.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), AudiosFragment.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), VideosFragment.class.getName()));
            fragments.add(Fragment.instantiate(getActivity(), NewsFragment.class.getName()));


            adapter = new PagerAdapter(getChildFragmentManager(), fragments);
        }
        pager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every page's view alive. Search can then touch the
        // views of whichever page is current without them being destroyed by a swipe.
        pager.setOffscreenPageLimit(4);

        // In pick mode the user stays on the page chosen by the tab code, so swiping and the tabs
        // are turned off.
        if(mPickSomething) {
            pager.setSwipable(false);
            tabs.setVisibility(View.GONE);
        }

        tabs.setViewPager(pager);

        // These casts depend on the order in which the fragments were added to the list above.
        // Reordering that list requires changing positions here, in getPageTitle, in Search and in
        // each child's setCurrentItem call.
        peopleFragment = (PeopleFragment) adapter.getItem(0);
        groupsFragment = (GroupsFragment) adapter.getItem(1);
        audiosFragment = (AudiosFragment) adapter.getItem(2);
        videosFragment = (VideosFragment) adapter.getItem(3);
        newsFragment = (NewsFragment) adapter.getItem(4);


        // With no preset query, the focus goes to the search box and the soft keyboard is
        // requested so the user can type at once.
        if (tempQuery == null) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInputFromInputMethod(queryET.getWindowToken(), 0);
            queryET.requestFocus();
        }
    }

    /**
     * Serves a fixed list of already-built fragments. getItem returns the stored instance rather
     * than creating one, so the parent's typed references point at the pages actually shown.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public String getPageTitle(int position) {
            // Positions 0 to 4 map to upper-cased titles in the same order as the fragment list.
            // Any other position returns null.
            String s = null;
            switch (position) {
                case 0:
                    s = getActivity().getResources().getString(R.string.people).toUpperCase();
                    break;
                case 1:
                    s = getActivity().getResources().getString(R.string.groups).toUpperCase();
                    break;
                case 2:
                    s = getActivity().getResources().getString(R.string.music).toUpperCase();
                    break;
                case 3:
                    s = getActivity().getResources().getString(R.string.videos).toUpperCase();
                    break;
                case 4:
                    s = getActivity().getResources().getString(R.string.newsfeed).toUpperCase();
                    break;
            }
            return s;
        }
    }


    /**
     * People page: a result list plus a filter panel (age range, country, city, gender,
     * relationship, online, has photo) that Search reads when building its request.
     */
    public static class PeopleFragment extends Fragment {
        ListView listView;
        ContactsArrayAdapter adapter;
        ArrayList<User> users = new ArrayList<>();
        Animation fade_down, fade_up, fade_in, fade_out;
        Button button;
        ViewGroup paramsLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.search_page_people, null);

            listView = (ListView) v.findViewById(R.id.lvContacts);
            // The adapter wraps this page's users list, so results stored in that field reappear
            // when the view is rebuilt.
            adapter = new ContactsArrayAdapter(getActivity(), users, false, false, false, null, false, false);

            mAgeFromSpinner = (Spinner) v.findViewById(R.id.age_from_spinner);
            mAgeToSpinner = (Spinner) v.findViewById(R.id.age_to_spinner);
            mCountrySpinner = (Spinner) v.findViewById(R.id.country_spinner);
            mRelationsSpinner = (Spinner) v.findViewById(R.id.relationship_spinner);
            mGenderAnyRadio = (RadioButton) v.findViewById(R.id.any_radio);
            mGenderFemaleRadio = (RadioButton) v.findViewById(R.id.female_radio);
            mGenderMaleRadio = (RadioButton) v.findViewById(R.id.male_radio);
            mOnlineCheckbox = (CheckBox) v.findViewById(R.id.only_online_checkbox);
            mHasPhotoCheckbox = (CheckBox) v.findViewById(R.id.has_photo_checkbox);
            mFakeCitySpinner = (Button) v.findViewById(R.id.city_fake_spinner);

            // Opens a CityPicker for the chosen country. The picker is created lazily, only after
            // countries have loaded and a real country is selected (position > 0, since position 0
            // is the label). For example, spinner position 3 uses mCountries.get(2).cid. Until
            // then a tap does nothing.
            mFakeCitySpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty City is created first so the picker has an object to fill and
                    // Search has one to read.
                    if (mCity == null) mCity = new City();
                    if (mCityPicker == null && mCountries != null && mCountrySpinner.getSelectedItemPosition() > 0) {
                        mCityPicker = new CityPicker(mCountries.get(mCountrySpinner.getSelectedItemPosition() - 1).cid, getActivity(), mFakeCitySpinner, mCity);
                    }
                    if (mCityPicker != null) {
                        mCityPicker.showChooser();
                    }
                }
            });

            ArrayList<String> fromArray = new ArrayList<>();
            ArrayList<String> toArray = new ArrayList<>();
            String from = getString(R.string.from);
            String to = getString(R.string.to);
            fromArray.add(from);
            toArray.add(to);
            // Ages 14 to 99 inclusive follow the label, giving 87 items. Spinner position p
            // therefore stands for age p + 13, which Search uses when it reads the spinners.
            for (int i = 14; i < 100; i++) {
                fromArray.add(from + " " + String.valueOf(i));
                toArray.add(to + " " + String.valueOf(i));
            }

            ArrayAdapter fromAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, fromArray);
            fromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            ArrayAdapter toAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, toArray);
            toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mAgeFromSpinner.setAdapter(fromAdapter);
            mAgeToSpinner.setAdapter(toAdapter);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the profile of the tapped user by uid.
                    User us = (User) listView.getItemAtPosition(position);
                    helper.launchProfileActivity(getActivity(), us.uid);
                }
            });

            fade_down = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_down);
            fade_up = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_up);
            fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
            fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            button = (Button) v.findViewById(R.id.paramButton);
            paramsLayout = (ViewGroup) v.findViewById(R.id.paramLayout);
            shade = v.findViewById(R.id.shade);

            // The panel's open or closed state lives in paramsShowing, which outlives the view.
            // The new view is set to match, and the list is disabled while the panel covers it.
            if (paramsShowing) {
                paramsLayout.setVisibility(View.VISIBLE);
                shade.setVisibility(View.VISIBLE);
                listView.setEnabled(false);
            } else {
                paramsLayout.setVisibility(View.GONE);
                shade.setVisibility(View.GONE);
                listView.setEnabled(true);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideParams();
                }
            });

            // Countries are fetched only once. A later view creation reuses mCountryAdapter and
            // only attaches it to the new spinner.
            if (mCountryAdapter == null) {
                new GetCountries().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCountrySpinner.setAdapter(mCountryAdapter);
            }
            // The picker and the chosen city survive view recreation, so the picker is pointed at
            // the new activity and button, and the button text is restored from the city name.
            if (mCityPicker != null) {
                mCityPicker.mContext = getActivity();
                mCityPicker.mFakeSpinnerButton = mFakeCitySpinner;
            }
            if (mCity != null) {
                mFakeCitySpinner.setText(mCity.name);
            }
            // A change of country clears the picker and the city, because a city belongs to the
            // country it was picked under. Comparing with mCurrentCountyPosition means a repeated
            // selection of the same position keeps the city.
            mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mCurrentCountyPosition != position) {
                        mCityPicker = null;
                        mCity = null;
                        mFakeCitySpinner.setText(getString(R.string.city));
                        mCurrentCountyPosition = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            return v;
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // If the parent was opened on this tab, the page selects itself and runs the search.
            // This waits until the view exists, because Search touches this page's views.
            if(((VkSearchFragment)getParentFragment()).TAB == Const.TAB_CODE_PEOPLE) {
                ((VkSearchFragment)getParentFragment()).pager.setCurrentItem(0);
                ((VkSearchFragment)getParentFragment()).performSearch();
            }

        }
        /**
         * Toggles the filter panel with fade animations. The list is disabled while the panel and
         * shade are visible and re-enabled when they close. The flag flips last so each branch
         * sees the old state.
         */
        void showHideParams() {
            if (paramsShowing) {
                paramsLayout.setVisibility(View.GONE);
                paramsLayout.startAnimation(fade_down);

                shade.setVisibility(View.GONE);
                shade.startAnimation(fade_out);

                listView.setEnabled(true);
            } else {
                paramsLayout.setVisibility(View.VISIBLE);
                paramsLayout.startAnimation(fade_up);

                shade.setVisibility(View.VISIBLE);
                shade.startAnimation(fade_in);

                listView.setEnabled(false);
            }
            paramsShowing = !paramsShowing;
        }
        /**
         * Forces the panel closed. Search calls it before a request. The flag is always cleared,
         * but the animations and list re-enabling run only if the panel is currently visible, so
         * calling it on a closed panel does nothing visible.
         */
        public void hideParams() {
            paramsShowing = false;

            if (paramsLayout.getVisibility() == View.VISIBLE) {
                paramsLayout.setVisibility(View.GONE);
                paramsLayout.startAnimation(fade_down);

                shade.setVisibility(View.GONE);
                shade.startAnimation(fade_out);

                listView.setEnabled(true);
            }

        }
        public ProgressBar progressBar;
        public View shade;
        /**
         * Persists across view recreation and is read by onCreateView to restore the panel.
         */
        boolean paramsShowing = false;

        public RadioButton mGenderFemaleRadio, mGenderMaleRadio, mGenderAnyRadio;
        public Spinner mCountrySpinner;
        public ArrayAdapter mCountryAdapter;
        public Spinner mAgeFromSpinner, mAgeToSpinner;
        public Spinner mRelationsSpinner;
        public CheckBox mOnlineCheckbox, mHasPhotoCheckbox;

        /**
         * Filled by GetCountries. Index i corresponds to spinner position i + 1.
         */
        public ArrayList<Country> mCountries;
        City mCity;
        CityPicker mCityPicker;
        Button mFakeCitySpinner;
        /**
         * Starts at -1, so the first selection callback always counts as a change.
         */
        private int mCurrentCountyPosition = -1;

        /**
         * Loads the country list once and installs it in the country spinner. The city button
         * stays disabled until this succeeds.
         */
        class GetCountries extends AsyncTask<Object, Void, Void> {
            Api api;
            Boolean success = true;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs before the request, so the city button cannot open a picker while countries
                // are loading.
                mFakeCitySpinner.setEnabled(false);
            }

            @Override
            protected Void doInBackground(Object... params) {
                api = new Api(Account.access_token, Const.API_ID);
                try {
                    // On an exception mCountries keeps its old value and success becomes false, so
                    // onPostExecute installs nothing.
                    mCountries = api.getAllCountries();
                } catch (Exception ex) {
                    helper.WriteError("Can't send message. " + ex.getMessage());
                    success = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    if (success) {
                        // A label goes at position 0 and the countries follow in order. This
                        // one-item offset is why the city picker and Search subtract 1 from the
                        // spinner position.
                        ArrayList<String> cnts = new ArrayList<>();
                        cnts.add(getString(R.string.country));
                        for (int i = 0; i < mCountries.size(); i++)
                            cnts.add(mCountries.get(i).name);

                        mCountryAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cnts);
                        mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mCountrySpinner.setAdapter(mCountryAdapter);
                        // Any earlier picker is dropped because it belonged to the previous
                        // spinner contents.
                        mCityPicker = null;
                        mFakeCitySpinner.setEnabled(true);
                    }
                } catch (Exception ex) {
                }
            }
        }

        /**
         * The args bundle is not read. Each call returns a new PeopleFragment with no arguments.
         */
        public static PeopleFragment newInstance(Bundle args) {
            PeopleFragment fragment = new PeopleFragment();
            return fragment;
        }
    }
    /**
     * Groups page: a grid of communities. Tapping one opens that community by gid.
     */
    public static class GroupsFragment extends Fragment {
        GridView listView;
        VkGroupsAdapter adapter;
        ArrayList<Group> groups = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.grid_view_page, null);

            listView = (GridView) v.findViewById(R.id.lvContacts);
            // The adapter wraps this page's groups list, so earlier results are shown again on
            // view recreation.
            adapter = new VkGroupsAdapter(getActivity(), groups, true, false, listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Group group = (Group) listView.getItemAtPosition(position);
                    helper.launchGroupActivity(getActivity(), group.gid);
                }
            });
            final ImageLoader imageLoader = ImageLoader.getInstance();
            // Image loading is paused while the grid is touch-scrolled or flung and resumed when
            // scrolling goes idle. onScroll is overridden with an empty body, so scroll position
            // events are ignored.
            PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true) {
                @Override
                public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {

                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            imageLoader.resume();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            imageLoader.pause();
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            imageLoader.pause();
                            break;
                    }
                }
            };
            listView.setOnScrollListener(listener);

            return v;
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Same preset-tab check as the other pages. On a match the page selects position 1 and
            // starts the search.
            if(((VkSearchFragment)getParentFragment()).TAB == Const.TAB_CODE_GROUPS) {
                ((VkSearchFragment)getParentFragment()).pager.setCurrentItem(1);
                ((VkSearchFragment)getParentFragment()).performSearch();
            }

        }

        public static PeopleFragment newInstance(Bundle args) {
            PeopleFragment fragment = new PeopleFragment();
            return fragment;
        }
    }
    /**
     * Music page with three result modes: mode 0 lists tracks in listView, mode 1 shows artists in
     * gridView and mode 2 shows albums in gridView. Radio buttons set mode and mSearchByKeyword,
     * and Search reads both.
     */
    public static class AudiosFragment extends Fragment {
        ListView listView;
        GridView gridView;
        ArrayList<Audio> audios = new ArrayList<>();
        ArrayList<Artist> artists = new ArrayList<>();
        ArrayList<Album> albums = new ArrayList<>();
        Button button;
        ViewGroup paramsLayout;
        TextView text;

        RadioButton audioRadio, artistRadio, nameRadio, keywordRadio, albumsRadio;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.search_page_audios, null);
            // The fades are loaded per view because the animations are started on this view's
            // panel and shade.
            fade_down = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_down);
            fade_up = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_up);
            fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
            fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);


            listView = (ListView) v.findViewById(R.id.listView);
            gridView = (GridView) v.findViewById(R.id.gridView);

            // With Lounge.mAllowLStyle the grid gets a white background and a column count from
            // the groups_col_num_material resource.
            if(Lounge.mAllowLStyle) {
                gridView.setBackgroundColor(Color.WHITE);
                gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.groups_col_num_material));
            }


            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            button = (Button) v.findViewById(R.id.paramButton);
            audioRadio = (RadioButton) v.findViewById(R.id.radioButton1);
            artistRadio = (RadioButton) v.findViewById(R.id.radioButton2);
            nameRadio = (RadioButton) v.findViewById(R.id.radioButton3);
            keywordRadio = (RadioButton) v.findViewById(R.id.radioButton4);
            albumsRadio = (RadioButton) v.findViewById(R.id.radioButton5);
            paramsLayout = (ViewGroup) v.findViewById(R.id.paramLayout);


            // Adapters are rebuilt over the lists held by the fragment, so earlier track and
            // artist results reappear after view recreation.
            vkMusicAdapter = new VkMusicAdapter(getActivity(), audios, false);
            vkArtistsAdapter = new SimilarArtistsAdapter(getActivity(), artists);
            shade = v.findViewById(R.id.shade);

            text = (TextView)v.findViewById(R.id.text);

            // Before any result exists the page shows a warning text. Search hides it when a
            // search starts and may reuse it for a failure message.
            if(albums.size()==0 && artists.size() == 0 && audios.size() == 0) {
                text.setVisibility(View.VISIBLE);
                text.setText(getString(R.string.audio_search_warning1));
            }

            listView.setAdapter(vkMusicAdapter);
            // Uses the library's default pause-on-scroll listener on the grid, with both pause
            // flags set to true.
            gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

            // Restores the panel's open or closed state, disabling both result views while the
            // panel is open.
            if (paramsShowing) {
                paramsLayout.setVisibility(View.VISIBLE);
                shade.setVisibility(View.VISIBLE);
                listView.setEnabled(false);
                gridView.setEnabled(false);
            } else {
                paramsLayout.setVisibility(View.GONE);
                shade.setVisibility(View.GONE);
                listView.setEnabled(true);
                gridView.setEnabled(true);
            }

            // Each mode radio sets mode only when it becomes checked, so the uncheck event of the
            // previous radio does not overwrite it. Mode 0 is tracks, 1 is artists and 2 is
            // albums.
            artistRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        mode = 1;
                }
            });
            audioRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b)
                        mode = 0;
                }
            });
            albumsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b)
                        mode = 2;
                }
            });
            nameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Keyword search is the inverse of the name radio. While nameRadio is checked
                    // the search goes by name, and otherwise it goes by keyword or tag.
                    mSearchByKeyword = !b;
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHideParams();
                }
            });

            // Shows the view and checks the radio for the saved mode. vkAlbumsAdapter is assigned
            // only by Search.onPostExecute, so before any album search the grid in mode 2 gets a
            // null adapter and shows nothing.
            if(mode == 0) {
                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                audioRadio.setChecked(true);
            }
            else if(mode == 1){
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                artistRadio.setChecked(true);
                gridView.setAdapter(vkArtistsAdapter);
            }
            else if(mode == 2){
                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                albumsRadio.setChecked(true);
                gridView.setAdapter(vkAlbumsAdapter);
            }

            // Checking one of the two radios here also fires nameRadio's listener, which sets
            // mSearchByKeyword to match.
            if (mSearchByKeyword) keywordRadio.setChecked(true);
            else nameRadio.setChecked(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Audio audio = (Audio) listView.getItemAtPosition(position);
                    // In pick mode the tapped track is returned to the calling activity. Otherwise
                    // the whole result list and the position go to the audio service, so playback
                    // can continue through the results, and the player screen opens.
                    if (((VkSearchFragment) getParentFragment()).mPickSomething) {
                        ((VkSearchFragment) getParentFragment()).performResultAudio(audio);
                    } else {
                        Intent intent = new Intent(getActivity().getApplicationContext(), MainFragmentActivity.class);
                        helper.startAudioService(getActivity(), audios, position);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
                        startActivity(intent);
                    }
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Long press opens a menu for one track. Items 0 to 4 are artist info, search
                    // by artist, similar tracks, cache or uncache, and add to queue.
                    final Audio au = vkMusicAdapter.getItem(position);

                    MusicCacheDBHelper dbHelper = new MusicCacheDBHelper(getActivity());
                    // The cache state is read once when the menu opens. It sets both the label of
                    // item 3 and whether item 3 caches or removes.
                    final boolean audioCached = dbHelper.exists(au.aid, au.owner_id);

                    final AudioHelper audioHelper = new AudioHelper(getActivity());
                    String[] items = new String[]{getString(R.string.performer_info), getString(R.string.goToSearch), getString(R.string.similar_tracks), getString(audioCached ? R.string.remove_from_cache : R.string.cache_it), getString(R.string.add_to_queue)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (au != null) {
                                Intent intent;
                                switch (which) {
                                    case 0:
                                        intent = new Intent(getActivity(), MainFragmentActivity.class);
                                        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                                        intent.putExtra("name", au.artist);
                                        getActivity().startActivity(intent);
                                        break;
                                    case 1:
                                        // Opens a new search screen with the artist as preset
                                        // query and the music tab code, so that screen's music
                                        // page searches on creation.
                                        Intent in = new Intent(getActivity(), MainFragmentActivity.class);
                                        in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                                        in.putExtra("query", au.artist);
                                        in.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                                        getActivity().startActivity(in);
                                        break;
                                    case 2:
                                        Intent ii;
                                        if (!helper.isTablet(getActivity()))
                                            ii = new Intent(getActivity(), MainFragmentActivity.class);
                                        else ii = new Intent(getActivity(), FloatingActivity.class);
                                        ii.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                                        ii.putExtra("new", true);
                                        // The target is owner_id + "_" + aid, for example owner 7
                                        // and aid 300 give "7_300".
                                        ii.putExtra("target", String.valueOf(au.owner_id) + "_" + String.valueOf(au.aid));
                                        ii.putExtra("title", au.artist + " - " + au.title);
                                        getActivity().startActivity(ii);
                                        break;
                                    case 3:
                                        if (!audioCached)
                                            audioHelper.cacheAudio(au);
                                        else {
                                            // The cached flag is cleared and the list refreshed
                                            // only when removal reports success.
                                            if (audioHelper.removeFromCache(au)) {
                                                au.cached = false;
                                                vkMusicAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        break;
                                    case 4:
                                        helper.audioServiceAddAudio(getActivity(), au);
                                        break;
                                }
                            }
                        }
                    });
                    builder.setTitle(au.artist + " - " + au.title);
                    builder.show();
                    // Returning true consumes the long press so the normal item click does not
                    // also fire.
                    return true;
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The grid click is read by the mode at tap time. Mode 1 opens artist info by
                    // name, and mode 2 opens album info by album and artist name.
                    if (mode == 1) {
                        Artist art = vkArtistsAdapter.getItem(i);
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                        intent.putExtra("name", art.name);
                        getActivity().startActivity(intent);
                    } else if (mode == 2) {
                        Album album = vkAlbumsAdapter.getItem(i);
                        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
                        intent.putExtra("albumName", album.name);
                        intent.putExtra("artistName", album.artist.name);
                        getActivity().startActivity(intent);
                    }
                }
            });

            return v;
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Same preset-tab check as the other pages, selecting position 2.
            if(((VkSearchFragment)getParentFragment()).TAB == Const.TAB_CODE_MUSIC) {
                ((VkSearchFragment)getParentFragment()).pager.setCurrentItem(2);
                ((VkSearchFragment)getParentFragment()).performSearch();
            }

        }


        public VkMusicAdapter vkMusicAdapter;
        public SimilarArtistsAdapter vkArtistsAdapter;
        public TopAlbumsAdapter vkAlbumsAdapter;
        Animation fade_down, fade_up, fade_in, fade_out;
        public ProgressBar progressBar;
        View shade;
        boolean paramsShowing = false;
        /**
         * Read by Search in both the background step and onPostExecute. If the radio changes
         * mid-request, the result can be bound under a different mode than the one searched.
         */
        public int mode = 0;
        boolean mSearchByKeyword = false;

        /**
         * Same toggle as the people page, but it enables or disables both the list and the grid.
         */
        void showHideParams() {
            if (paramsShowing) {
                paramsLayout.setVisibility(View.GONE);
                paramsLayout.startAnimation(fade_down);

                shade.setVisibility(View.GONE);
                shade.startAnimation(fade_out);

                listView.setEnabled(true);
                gridView.setEnabled(true);
            } else {
                paramsLayout.setVisibility(View.VISIBLE);
                paramsLayout.startAnimation(fade_up);

                shade.setVisibility(View.VISIBLE);
                shade.startAnimation(fade_in);

                listView.setEnabled(false);
                gridView.setEnabled(false);
            }
            paramsShowing = !paramsShowing;
        }
        /**
         * Forces the panel closed before a search. The visual change runs only if the panel is
         * showing.
         */
        public void hideParams() {
            paramsShowing = false;

            if (paramsLayout.getVisibility() == View.VISIBLE) {
                paramsLayout.setVisibility(View.GONE);
                paramsLayout.startAnimation(fade_down);

                shade.setVisibility(View.GONE);
                shade.startAnimation(fade_out);

                listView.setEnabled(true);
                gridView.setEnabled(true);
            }

        }

        /**
         * The args bundle is not read. Each call returns a new PeopleFragment with no arguments.
         */
        public static PeopleFragment newInstance(Bundle args) {
            PeopleFragment fragment = new PeopleFragment();
            return fragment;
        }
    }
    /**
     * Videos page: a grid of videos that opens a video screen, or returns the video to the caller
     * in pick mode.
     */
    public static class VideosFragment extends Fragment {
        GridView listView;
        VkVideosAdapter adapter;
        ArrayList<Video> vids = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.vk_videos_fragment, null);
            listView = (GridView) v.findViewById(R.id.videosListView);

            adapter = new VkVideosAdapter(getActivity(), vids);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Video video = (Video) listView.getItemAtPosition(position);
                    // Tablets open the video in FloatingActivity and phones in
                    // MainFragmentActivity. The Video object goes in the intent as an extra.
                    if (!((VkSearchFragment) getParentFragment()).mPickSomething) {
                        Intent intent;
                        if (!helper.isTablet(getActivity())) {
                            intent = new Intent(getActivity(), MainFragmentActivity.class);
                        } else {
                            intent = new Intent(getActivity(), FloatingActivity.class);

                        }
                        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
                        intent.putExtra("is_admin", false);
                        intent.putExtra("video", video);
                        startActivity(intent);
                    } else {
                        ((VkSearchFragment) getParentFragment()).performResult(video);
                    }
                }
            });
            return v;
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Same preset-tab check as the other pages, selecting position 3.
            if(((VkSearchFragment)getParentFragment()).TAB == Const.TAB_CODE_VIDEOS) {
                ((VkSearchFragment)getParentFragment()).pager.setCurrentItem(3);
                ((VkSearchFragment)getParentFragment()).performSearch();
            }

        }

        public static VideosFragment newInstance(Bundle args) {
            VideosFragment fragment = new VideosFragment();
            return fragment;
        }
    }
    /**
     * News page: posts found by search. Tapping one opens the post screen with the display fields
     * already resolved by Search.
     */
    public static class NewsFragment extends Fragment {
        ListView listView;
        Newsfeed newsfeed = new Newsfeed();
        VkNewsfeedAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.vknewsfeedfrag, null);
            listView = (ListView) v.findViewById(R.id.vkNewsfeedListView);
            // Bound to newsfeed.items. Search replaces both the newsfeed and the adapter rather
            // than changing this list in place.
            adapter = new VkNewsfeedAdapter(getActivity(), newsfeed.items, false, false, this);
            listView.setAdapter(adapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // Passes every display field the item carries, including the unparsed JSON, so the
            // post screen need not fetch the author again. The result comes back to this child
            // fragment under REQUEST_CODE_REFRESH_NEWS.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewsItem wm = (NewsItem) listView.getItemAtPosition(position);
                    Intent intent;
                    if(helper.isTablet(getActivity())) {
                        intent = new Intent(getActivity(), FloatingActivity.class);
                    }
                    else {
                        intent = new Intent(getActivity(), MainFragmentActivity.class);
                    }
                    intent.putExtra("fragment", 4);
                    intent.putExtra("owner_id", wm.owner_id);
                    intent.putExtra("post_id", wm.post_id);
                    intent.putExtra("first_name", wm.first_name);
                    intent.putExtra("last_name", wm.last_name);
                    intent.putExtra("copy_owner_name", wm.copy_owner_name);
                    intent.putExtra("group_name", wm.group_name);
                    intent.putExtra("photo_medium_rec", wm.photo_medium_rec);
                    intent.putExtra("copy_owner_id", wm.copy_owner_id);
                    intent.putExtra("unparsed", wm.unparsedJSON);
                    intent.putExtra("copy_photo", wm.copy_photo);
                    intent.putExtra("from_news", true);
                    intent.putExtra("signer_name", wm.signerName);
                    startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
                }
            });
            return v;
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Same preset-tab check as the other pages, selecting position 4.
            if(((VkSearchFragment)getParentFragment()).TAB == Const.TAB_CODE_NEWS) {
                ((VkSearchFragment)getParentFragment()).pager.setCurrentItem(4);
                ((VkSearchFragment)getParentFragment()).performSearch();
            }

        }

        public static NewsFragment newInstance(Bundle args) {
            NewsFragment fragment = new NewsFragment();
            return fragment;
        }
    }

    VkSearchFragment mFragment;

    /**
     * Searches only when the box has text or a preset query is waiting. A preset query is copied
     * into the box first, so it takes priority over typed text. The keyboard is hidden before the
     * task starts, and focus is cleared on every call, including calls that do not search.
     */
    public void performSearch() {
        if (queryET.getText().length() > 0 || tempQuery != null) {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(queryET.getWindowToken(), 0);
            if (tempQuery != null) {
                queryET.setText(tempQuery);
            }
            searchQuery = queryET.getText().toString();
            // The starting page is captured by Search itself in onPreExecute, which runs during
            // this call on the main thread.
            new Search().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            // The preset query and tab are consumed after one search, so later searches use the
            // typed text and a recreated page does not search again.
            tempQuery = null;
            TAB = -1;
        }
        queryET.clearFocus();
    }
    /**
     * One search for one page. The page index is captured in onPreExecute, so results go to the
     * page that started the request even if the user swipes meanwhile. Each case fills only its
     * own result field, and onPostExecute binds only that one.
     */
    public class Search extends AsyncTask<Void, Void, Void> {
        ArrayList<User> us;
        ArrayList<Group> groups;
        ArrayList<Video> vids;
        ArrayList<Audio> audios;
        ArrayList<Artist> artists;
        ArrayList<Album> albums;
        Newsfeed newsfeed;

        int page;
        boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            page = pager.getCurrentItem();
            try {
                // Hides the previous results and shows a progress bar on the pages that have one.
                // Exceptions are swallowed, so a page whose views are not ready simply keeps its
                // old state.
                switch (page) {
                    case 0:
                        peopleFragment.listView.setVisibility(View.GONE);
                        peopleFragment.progressBar.setVisibility(View.VISIBLE);
                        peopleFragment.hideParams();
                        break;
                    case 1:
                        groupsFragment.listView.setVisibility(View.GONE);
                        break;
                    case 2:
                        audiosFragment.listView.setVisibility(View.GONE);
                        audiosFragment.gridView.setVisibility(View.GONE);
                        audiosFragment.progressBar.setVisibility(View.VISIBLE);
                        audiosFragment.hideParams();
                        audiosFragment.text.setVisibility(View.GONE);
                        break;
                    case 3:
                        videosFragment.listView.setVisibility(View.GONE);
                        break;
                    case 4:
                        newsFragment.listView.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                switch (page) {
                    case 0:
                        // Builds the user-search parameters from the people page's filter widgets.
                        // Optional filters are added only when something other than the label item
                        // is chosen.
                        HashMap<String, String> ps = new Utils.HashMapArrayList<>();
                        ps.put("q", searchQuery);
                        ps.put("count", "1000");
                        // The selected spinner position minus 1 indexes mCountries. The check on
                        // mCountryAdapter makes sure the list has loaded.
                        if(peopleFragment.mCountryAdapter != null && peopleFragment.mCountrySpinner.getSelectedItemPosition() > 0) {
                            ps.put("country", String.valueOf(peopleFragment.mCountries.get(
                                    peopleFragment.mCountrySpinner.getSelectedItemPosition() - 1).cid));
                        }
                        // Gender codes: "2" for the male radio, "1" for the female radio and "0"
                        // otherwise, including when no radio is checked.
                        String sex = "0";

                        if (peopleFragment.mGenderMaleRadio.isChecked()) sex = "2";
                        else if (peopleFragment.mGenderFemaleRadio.isChecked()) sex = "1";
                        else if(peopleFragment.mGenderAnyRadio.isChecked()) sex = "0";
                        ps.put("sex", sex);

                        if(peopleFragment.mRelationsSpinner.getSelectedItemPosition() > 0) {
                            // The relationship value is the spinner position itself, so the first
                            // entry after the label sends "1".
                            ps.put("status", String.valueOf(peopleFragment.mRelationsSpinner.getSelectedItemPosition()));
                        }
                        // Age spinners start with a label item followed by ages from 14
                        if(peopleFragment.mAgeFromSpinner.getSelectedItemPosition() > 0) {
                            // Position 1 ("from 14") gives 1 + 13 = 14, and the last position, 86,
                            // gives 99.
                            ps.put("age_from", String.valueOf(peopleFragment.mAgeFromSpinner.getSelectedItemPosition() + 13));
                        }
                        if(peopleFragment.mAgeToSpinner.getSelectedItemPosition() > 0) {
                            ps.put("age_to", String.valueOf(peopleFragment.mAgeToSpinner.getSelectedItemPosition() + 13));
                        }

                        // online is always sent, as "1" or "0". has_photo is added only when its
                        // box is checked.
                        if(peopleFragment.mOnlineCheckbox.isChecked())
                            ps.put("online", "1");
                        else ps.put("online", "0");
                        if(peopleFragment.mHasPhotoCheckbox.isChecked()) ps.put("has_photo", "1");

                        // A city is sent only after the city button has created mCity and its cid
                        // is not negative.
                        if(peopleFragment.mCity != null && peopleFragment.mCity.cid >= 0) {
                            ps.put("city", String.valueOf(peopleFragment.mCity.cid));
                        }

                        us = api.searchUser(ps);
                        break;
                    case 1:
                        groups = api.searchGroup(searchQuery, 1000L, 0L);
                        break;
                    case 2:
                        if(audiosFragment.mode == 0) {
                            if(audiosFragment.mSearchByKeyword) {
                                // Keyword track search asks the LastfmApi client for up to 200 top
                                // tracks of the tag. Each track becomes an Audio with artist,
                                // title and duration but no Api ids, and needSearch is set true. A
                                // null reply marks the search failed.
                                ArrayList<Track> tracks = lastApi.getTopTracksByTag(searchQuery, 200, null);
                                if(tracks != null) {
                                    audios = new ArrayList<>();
                                    for(int i = 0; i < tracks.size(); i++) {
                                        Audio audio = new Audio();
                                        Track track = tracks.get(i);
                                        audio.artist = track.artist.name;
                                        audio.title = track.name;
                                        audio.needSearch = true;
                                        audio.duration = track.duration;
                                        audios.add(audio);
                                    }
                                }
                                else {
                                    success = false;
                                }
                            }
                            else audios = api.searchAudio(searchQuery, "0", false, false, 300L, 0L);
                        }
                        else if(audiosFragment.mode == 1) {
                            // Artist mode uses tag-based top artists for keyword search and an
                            // artist-name search otherwise.
                            if(audiosFragment.mSearchByKeyword) {
                                artists = lastApi.getTopArtistsByTag(searchQuery);
                            }
                            else artists = lastApi.searchArtists(searchQuery);
                        }
                        if(audiosFragment.mode == 2) {
                            // Album mode asks for up to 200 top albums of the tag for keyword
                            // search, and an album-name search otherwise.
                            if(audiosFragment.mSearchByKeyword) {
                                albums = lastApi.getTopAlbumsByTag(searchQuery, 200, 1);
                            }
                            else albums = lastApi.searchAlbums(searchQuery);
                        }
                        break;
                    case 3:
                        // Video search with a limit of 200.
                        vids = api.searchVideo(searchQuery, 0, true, false, null, 200L, 0L);
                        break;
                    case 4:
                        // After the news search, each item is resolved against the profiles and
                        // groups lists that came with it, filling in the author, signer and
                        // repost-source names and photos that the post screen expects.
                        newsfeed = api.searchNews(searchQuery, null, null);
                        for (int i = 0; i < newsfeed.items.size(); i++) {
                            // A negative from_id marks an item posted by a community. This flag
                            // decides which list below the author is matched against.
                            if (newsfeed.items.get(i).from_id < 0L) {
                                newsfeed.items.get(i).isGroup = true;
                            }
                            helper.WriteError(String.valueOf(newsfeed.profiles.size()) + " " + String.valueOf(newsfeed.groups.size()));
                            int b;
                            for (b = 0; b < newsfeed.profiles.size(); b++) {
                                // A user author is matched by uid. The signer and a positive
                                // copy_owner_id are matched against the same profiles even for
                                // community posts.
                                if (newsfeed.items.get(i).isGroup != true && newsfeed.items.get(i).from_id == newsfeed.profiles.get(b).uid) {
                                    newsfeed.items.get(i).first_name = newsfeed.profiles.get(b).first_name;
                                    newsfeed.items.get(i).last_name = newsfeed.profiles.get(b).last_name;
                                    newsfeed.items.get(i).photo_medium_rec = newsfeed.profiles.get(b).photo_100;
                                    newsfeed.items.get(i).mainUserOnline = newsfeed.profiles.get(b).online;
                                }
                                if (newsfeed.items.get(i).signer_id == newsfeed.profiles.get(b).uid) {
                                    newsfeed.items.get(i).signerName = newsfeed.profiles.get(b).first_name + " " + newsfeed.profiles.get(b).last_name;
                                }
                                if (newsfeed.items.get(i).copy_owner_id > 0L && newsfeed.items.get(i).copy_owner_id == newsfeed.profiles.get(b).uid) {
                                    newsfeed.items.get(i).copy_owner_name = newsfeed.profiles.get(b).first_name + " " + newsfeed.profiles.get(b).last_name;
                                    newsfeed.items.get(i).copy_photo = newsfeed.profiles.get(b).photo_100;
                                }

                            }
                            for (b = 0; b < newsfeed.groups.size(); b++) {
                                // Community ids are stored positive while item owner ids are
                                // negative. For example, gid 42 matches from_id -42.
                                if (newsfeed.items.get(i).isGroup == true && newsfeed.items.get(i).from_id == newsfeed.groups.get(b).gid * -1) {
                                    newsfeed.items.get(i).first_name = newsfeed.groups.get(b).name;
                                    newsfeed.items.get(i).photo_medium_rec = newsfeed.groups.get(b).photo;
                                }
                                // A negative copy_owner_id means the reposted original came from a
                                // community. Its name goes to group_name rather than
                                // copy_owner_name.
                                if (newsfeed.items.get(i).copy_owner_id < 0L && newsfeed.items.get(i).copy_owner_id == newsfeed.groups.get(b).gid * -1) {
                                    newsfeed.items.get(i).group_name = newsfeed.groups.get(b).name;
                                    newsfeed.items.get(i).copy_photo = newsfeed.groups.get(b).photo;
                                }
                            }

                        }
                        break;
                }
            } catch (Exception ex) {
                // Any failure in any case marks the search failed. How onPostExecute reacts
                // depends on the page.
                success = false;
                helper.WriteError("ne mogu poluchit "+ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Binds results by installing a new adapter over the new list and fading the view in.
            // Exceptions are swallowed, so a view that cannot be updated keeps its hidden state.
            super.onPostExecute(result);
            try {
                switch (page) {
                    case 0:
                        // On failure the list stays hidden from onPreExecute, but the progress bar
                        // is still removed.
                        if (success) {
                            peopleFragment.users = us;
                            peopleFragment.adapter = new ContactsArrayAdapter(getActivity(), peopleFragment.users, false, false, false, null, false, false);
                            peopleFragment.listView.setAdapter(peopleFragment.adapter);
                            peopleFragment.listView.setVisibility(View.VISIBLE);
                            peopleFragment.listView.startAnimation(fade);
                        }
                        peopleFragment.progressBar.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (success) {
                            groupsFragment.groups = groups;
                            groupsFragment.adapter = new VkGroupsAdapter(getActivity(), groupsFragment.groups, true, false, groupsFragment.listView);
                            groupsFragment.listView.setAdapter(groupsFragment.adapter);
                            groupsFragment.listView.setVisibility(View.VISIBLE);
                            groupsFragment.listView.startAnimation(fade);
                        }
                        break;
                    case 2:
                        // On success the mode picks the view and adapter. On failure the keyword
                        // mode shows the use_only_latin text and name mode shows
                        // nothing_was_found.
                        if(success) {
                            if (audiosFragment.mode == 0) {
                                audiosFragment.audios = audios;
                                audiosFragment.vkMusicAdapter = new VkMusicAdapter(getActivity(), audiosFragment.audios, false);
                                audiosFragment.listView.setAdapter(audiosFragment.vkMusicAdapter);
                                audiosFragment.listView.setVisibility(View.VISIBLE);
                                audiosFragment.listView.startAnimation(fade);
                            } else if (audiosFragment.mode == 1) {
                                audiosFragment.artists = artists;
                                audiosFragment.vkArtistsAdapter = new SimilarArtistsAdapter(getActivity(), audiosFragment.artists);
                                audiosFragment.gridView.setAdapter(audiosFragment.vkArtistsAdapter);
                                audiosFragment.gridView.setVisibility(View.VISIBLE);
                                audiosFragment.gridView.startAnimation(fade);
                            } else if (audiosFragment.mode == 2) {
                                audiosFragment.albums = albums;
                                audiosFragment.vkAlbumsAdapter = new TopAlbumsAdapter(getActivity(), audiosFragment.albums, true);
                                audiosFragment.gridView.setAdapter(audiosFragment.vkAlbumsAdapter);
                                audiosFragment.gridView.setVisibility(View.VISIBLE);
                                audiosFragment.gridView.startAnimation(fade);
                            }
                        }
                        else {
                            if(audiosFragment.mSearchByKeyword) {
                                audiosFragment.text.setText(getString(R.string.use_only_latin));
                            }
                            else audiosFragment.text.setText(getString(R.string.nothing_was_found));
                            audiosFragment.text.setVisibility(View.VISIBLE);
                        }
                        audiosFragment.progressBar.setVisibility(View.GONE);
                        break;
                    case 3:
                        // Cases 3 and 4 bind without reading success. If the background step
                        // failed before setting the result, the exception from binding is caught
                        // below and the list stays hidden.
                        videosFragment.vids = vids;
                        videosFragment.adapter = new VkVideosAdapter(getActivity(), videosFragment.vids);
                        videosFragment.listView.setAdapter(videosFragment.adapter);
                        videosFragment.listView.setVisibility(View.VISIBLE);
                        videosFragment.listView.startAnimation(fade);
                        break;
                    case 4:
                        newsFragment.newsfeed = newsfeed;
                        // mFragment is passed because `this` inside the task is not the fragment.
                        newsFragment.adapter = new VkNewsfeedAdapter(getActivity(), newsfeed.items, false, true, mFragment);
                        newsFragment.listView.setAdapter(newsFragment.adapter);
                        newsFragment.listView.setVisibility(View.VISIBLE);
                        newsFragment.listView.startAnimation(fade);
                        break;
                }
            } catch (Exception ex) {
            }
        }
    }
    /**
     * Sends one message with a single attachment string. Params must be message, attachment, user
     * id and chat id, in that order and with those boxed types.
     */
    class SendMessage extends AsyncTask<Object, Void, Void> {
        String message;
        ArrayList<String> attach;
        String photo_url;
        Long uid;
        Long chat_id;
        Boolean success = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Object... params) {
            message = (String) params[0];
            photo_url = (String) params[1];
            uid = (Long) params[2];
            chat_id = (Long) params[3];

            try {
                attach = new ArrayList<>();
                // The attachment is always sent as a one-item list, here the wall reference built
                // in shareItem.
                attach.add(photo_url);
                api.sendMessage(uid, chat_id, message, null, null, attach, null, null, null, null, null);
            } catch (Exception ex) {
                helper.WriteError("Can't send message. " + ex.getMessage());
                success = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            try {
                // Only a successful send gives feedback. A failure is only logged.
                if (success) {
                    Toast.makeText(getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                helper.WriteDebug("lol");
            }
        }
    }


    /**
     * Pick-mode exit: returns the chosen video as an extra with RESULT_OK and finishes the host
     * activity.
     */
    public void performResult(Video video) {
        Intent intent = new Intent();
        intent.putExtra("video", video);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
    /**
     * Same pick-mode exit for an audio, under the "audio" extra.
     */
    public void performResultAudio(Audio audio) {
        Intent intent = new Intent();
        intent.putExtra("audio", audio);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
    /**
     * Reposts a wall post, optionally with a comment and to a community. After a successful repost
     * to the user's own wall it updates the counters of the news item at the given adapter
     * position, without reloading.
     */
    class RepostMessage extends AsyncTask<Object, Integer, Void>{

        Long repostResult;
        private Long ui;
        private Long pi;
        int itnmbr;
        String msg;
        boolean to_group;
        private Long group_id;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Object... params) {

            // Casts follow the fixed argument order used by performRepost and onActivityResult.
            // params[2] must be an Integer and the others Long or Boolean as shown.
            ui = (Long)params[0];
            pi = (Long)params[1];
            itnmbr = (Integer)params[2];
            msg = (String)params[3];
            to_group = (Boolean)params[4];
            group_id = (Long)params[5];
            try {
                // group_id is always passed. It is 0L for the own-wall repost from performRepost
                // and the picked id for a community repost.
                repostResult = api.repostWall(ui, pi, group_id, true, msg, null, null);
            } catch (Exception ex){
                // On failure repostResult stays null, so onPostExecute changes nothing.
                helper.WriteError("Can't set like. "+ex.getMessage());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            try {
                // The item is updated only when the repost returned a result and the news page and
                // its adapter exist. Community reposts leave the item untouched.
                if((newsFragment != null) && (repostResult != null) && (newsFragment.adapter != null)){
                    if(!to_group) {
                        // Counters rise only when the flag was not already set, so repeating the
                        // repost does not double count. For example, repost_count 5 with
                        // user_reposted false becomes 6 and the flag is set. A second repost
                        // leaves it at 6. Likes are counted the same way.
                        if (!newsFragment.adapter.getItem(itnmbr).user_reposted) {
                            newsFragment.adapter.getItem(itnmbr).repost_count++;
                        }
                        if (!newsFragment.adapter.getItem(itnmbr).user_like) {
                            newsFragment.adapter.getItem(itnmbr).like_count++;
                        }
                        newsFragment.adapter.getItem(itnmbr).user_reposted = true;
                        newsFragment.adapter.getItem(itnmbr).user_like = true;
                        newsFragment.adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex){
            }
        }
    }

}
