/*
 * Provides the screen that edits a group's settings and sends them all in one api.editGroup call.
 * Each text box and spinner copies its value into a matching field as the user changes it, so the
 * fields, not the views, are the single source for saving state and for the request. onCreate
 * fills the fields from the arguments and then lets saved state override them. The done button
 * starts EditGroupTask, which shows a progress dialog and sets running while it works. A captcha
 * error sends control through showCaptcha, which starts a new task carrying the captcha sid and
 * the typed answer; success opens the group and finishes the activity, and any other failure shows
 * a toast.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Api;
import com.perm.kate.api.Group;
import com.perm.kate.api.KException;

import java.io.IOException;

import org.json.JSONException;

public class GroupEditorFragment extends Fragment{
    /**
     * Boxed id of the group being edited, taken from the "id" argument (default 0) or from saved
     * state, and passed both to editGroup and to helper.launchGroupActivity.
     */
    Long mGroupID;
    String mName;
    String mDescription;
    String mShortAddress;
    String mWebsite;
    /**
     * Each int below is the selected position of the matching spinner, and that index is sent
     * as-is as the request value. Reordering a spinner's entries therefore changes what is
     * submitted.
     */
    int mGroupType = 0;
    int mGroupSubjectType = 0;
    int mWall = 0;
    int mTopics = 0;
    int mPhotos = 0;
    int mVideos = 0;
    int mAudios = 0;
    int mLinks = 0;
    int mEvents = 0;
    int mPlaces = 0;
    int mContacts = 0;
    int mDocs = 0;
    int mWiki = 0;
    String mEmail;
    String mPhone;

    /**
     * True from onPreExecute until onPostExecute. onCreateView reads it to show the progress
     * dialog again and keep the done button disabled. It is not written to the saved-state bundle.
     */
    boolean running = false;
    /**
     * When true, the cancel button and a successful save both open the group screen before
     * finishing, and the name and description arguments are used as starting values.
     */
    boolean mStartedFromCreator = false;//if editor was called from Group Creator
    EditText mNameEditText;
    EditText mDescriptionEditText;
    EditText mShortAddressEditText;
    EditText mWebsiteEditText;
    EditText mEmailEditText;
    EditText mPhoneEditText;
    Spinner mGroupTypeSpinner;
    Spinner mGroupSubjectSpinner;
    Spinner mWallSpinner;
    Spinner mTopicsSpinner;
    Spinner mPhotosSpinner;
    Spinner mVideosSpinner;
    Spinner mAudiosSpinner;
    Spinner mLinksSpinner;
    Spinner mEventsSpinner;
    Spinner mPlacesSpinner;
    Spinner mContactsSpinner;
    Spinner mDocsSpinner;
    Spinner mWikiSpinner;

    Button mButton;
    Button mCancelButton;
    /**
     * Shared between onCreateView and EditGroupTask, so onPostExecute cancels whichever dialog was
     * assigned last.
     */
    ProgressDialog dialog;
    Context context;

    Api api;

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        toSave.putString("name", mName);
        toSave.putString("description", mDescription);
        toSave.putString("short_address", mShortAddress);
        toSave.putString("website", mWebsite);
        toSave.putString("email", mEmail);
        toSave.putString("phone", mPhone);
        toSave.putInt("group_type", mGroupType);
		toSave.putInt("group_subject", mGroupSubjectType);
        toSave.putInt("wall", mWall);
        toSave.putInt("topics", mTopics);
        toSave.putInt("photos", mPhotos);
		toSave.putInt("videos", mVideos);
		toSave.putInt("audios", mAudios);
		toSave.putInt("links", mLinks);
		toSave.putInt("events", mEvents);
		toSave.putInt("places", mPlaces);
		toSave.putInt("contacts", mContacts);
		toSave.putInt("docs", mDocs);
		toSave.putInt("wiki", mWiki);
        toSave.putLong("id", mGroupID);
        toSave.putBoolean("from_creator", mStartedFromCreator);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity to rebuild its options menu for this screen.
        getActivity().invalidateOptionsMenu();

        // Arguments are read first and saved state afterwards, so after recreation the user's
        // edits win. Example: started from the creator with name "A", the user types "AB" and
        // rotates; the saved "AB" replaces the argument "A".
        Bundle bundle = this.getArguments();
        if (bundle!=null) {
            mGroupID = bundle.getLong("id", 0);
            mStartedFromCreator = bundle.getBoolean("from_creator",false);
            // Only the creator path supplies a name and description. Otherwise every field starts
            // null and the text boxes start empty.
            if (mStartedFromCreator){
                mName = bundle.getString("name");
                mDescription = bundle.getString("description");
            }
        }

        // getInt returns 0 for a missing key, which is also each spinner field's initial value.
        if (savedInstanceState!=null) {
            mName = savedInstanceState.getString("name");
            mDescription = savedInstanceState.getString("description");
            mShortAddress = savedInstanceState.getString("short_address");
            mWebsite = savedInstanceState.getString("website");
            mEmail = savedInstanceState.getString("email");
            mPhone = savedInstanceState.getString("phone");
            mGroupType = savedInstanceState.getInt("group_type");
            mGroupSubjectType = savedInstanceState.getInt("group_subject");
            mWall = savedInstanceState.getInt("wall");
            mTopics = savedInstanceState.getInt("topics");
            mPhotos = savedInstanceState.getInt("photos");
            mVideos = savedInstanceState.getInt("videos");
            mAudios = savedInstanceState.getInt("audios");
            mLinks = savedInstanceState.getInt("links");
            mEvents = savedInstanceState.getInt("events");
            mPlaces = savedInstanceState.getInt("places");
            mContacts = savedInstanceState.getInt("contacts");
            mDocs = savedInstanceState.getInt("docs");
            mWiki = savedInstanceState.getInt("wiki");
            mGroupID = savedInstanceState.getLong("id");
            mStartedFromCreator = savedInstanceState.getBoolean("from_creator");
        }
        // When no token exists, api stays null. The editGroup call then lands in the
        // NullPointerException branch of doInBackground and is reported as a failure.
        if(Account.access_token!=null)
            api = new Api(Account.access_token, Const.API_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group_editor_fragment, null);

        context = getActivity();

        // Recreates the progress dialog when the view is rebuilt while a task is still running. A
        // dialog that is still referenced is kept and no second one is made.
        if(dialog==null&&running){
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
            dialog.setCancelable(true);
            dialog.show();
        }

        mButton = (Button) v.findViewById(R.id.done_button);
        // Blocks a second concurrent edit while a task is in flight.
        mButton.setEnabled(!running);

        mCancelButton = (Button) v.findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the creator there is no group screen to return to, so one is opened before
                // the activity finishes.
                if (mStartedFromCreator) // if started from creator, we have to call group view
                    helper.launchGroupActivity(getActivity(), mGroupID);
                getActivity().finish();
            }
        });

        mNameEditText = (EditText) v.findViewById(R.id.title_edit_text);
        // The text is set before the watcher is attached, so the watcher only sees later changes.
        if (mName!=null) mNameEditText.setText(mName);
        mNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole text on every change. Clearing the box leaves "" rather than
                // null, so the done button's null check still lets an empty name through.
                mName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        // The description, address, website, email and phone boxes below follow the same pattern
        // of prefill then mirror.
        mDescriptionEditText = (EditText) v.findViewById(R.id.description_edit_text);
        if (mDescription!=null) mDescriptionEditText.setText(mDescription);
        mDescriptionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDescription = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mShortAddressEditText = (EditText) v.findViewById(R.id.address_edit_text);
        if (mShortAddress!=null) mShortAddressEditText.setText(mShortAddress);
        mShortAddressEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mShortAddress = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mWebsiteEditText = (EditText) v.findViewById(R.id.website_edit_text);
        if (mWebsite!=null) mWebsiteEditText.setText(mWebsite);
        mWebsiteEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mWebsite = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mEmailEditText = (EditText) v.findViewById(R.id.email_edit_text);
        if (mEmail!=null) mEmailEditText.setText(mEmail);
        mEmailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEmail = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mPhoneEditText = (EditText) v.findViewById(R.id.phone_edit_text);
        if (mPhone!=null) mPhoneEditText.setText(mPhone);
        mPhoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhone = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        mGroupTypeSpinner = (Spinner) v.findViewById(R.id.group_type_spinner);
        // Shows the restored position. The listener then keeps mGroupType equal to whatever
        // position is selected.
        mGroupTypeSpinner.setSelection(mGroupType);
        mGroupTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
               // The position index is what doInBackground sends as "access".
               mGroupType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mGroupSubjectSpinner = (Spinner) v.findViewById(R.id.group_subject_spinner);
        mGroupSubjectSpinner.setSelection(mGroupSubjectType);
        mGroupSubjectSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Sent as "subject".
                mGroupSubjectType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mWallSpinner = (Spinner) v.findViewById(R.id.wall_spinner);
        mWallSpinner.setSelection(mWall);
        mWallSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The wall through wiki spinners below each store their position index in the same
                // way.
                mWall = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mTopicsSpinner = (Spinner) v.findViewById(R.id.topics_spinner);
        mTopicsSpinner.setSelection(mTopics);
        mTopicsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mTopics = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mPhotosSpinner = (Spinner) v.findViewById(R.id.photos_spinner);
        mPhotosSpinner.setSelection(mPhotos);
        mPhotosSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mPhotos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mVideosSpinner = (Spinner) v.findViewById(R.id.videos_spinner);
        mVideosSpinner.setSelection(mVideos);
        mVideosSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mVideos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mAudiosSpinner = (Spinner) v.findViewById(R.id.audios_spinner);
        mAudiosSpinner.setSelection(mAudios);
        mAudiosSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mAudios = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mLinksSpinner = (Spinner) v.findViewById(R.id.links_spinner);
        mLinksSpinner.setSelection(mLinks);
        mLinksSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mLinks = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mEventsSpinner = (Spinner) v.findViewById(R.id.events_spinner);
        mEventsSpinner.setSelection(mEvents);
        mEventsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mEvents = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mPlacesSpinner = (Spinner) v.findViewById(R.id.places_spinner);
        mPlacesSpinner.setSelection(mPlaces);
        mPlacesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mPlaces = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mContactsSpinner = (Spinner) v.findViewById(R.id.contacts_spinner);
        mContactsSpinner.setSelection(mContacts);
        mContactsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mContacts = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mDocsSpinner = (Spinner) v.findViewById(R.id.docs_spinner);
        mDocsSpinner.setSelection(mDocs);
        mDocsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mDocs = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mWikiSpinner = (Spinner) v.findViewById(R.id.wiki_spinner);
        mWikiSpinner.setSelection(mWiki);
        mWikiSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                mWiki = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Nothing happens only while mName is still null, meaning no name was supplied and
                // nothing was ever typed.
                if (mName!=null)
                {
                    EditGroupTask task = new EditGroupTask();
                    // The two nulls fill the captcha sid and key slots for a first attempt.
                    // THREAD_POOL_EXECUTOR runs the task without waiting behind other AsyncTasks
                    // on the serial default executor.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object) null, (Object) null);

                }
            }

        });
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // vkDocumentsAddMenu is consumed with no action; every other item goes to the superclass.
        boolean result = false;
        switch(item.getItemId()) {
            case R.id.vkDocumentsAddMenu:
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    /**
     * Builds a dialog showing the captcha image from e.captcha_img with a box for the answer. OK
     * starts a fresh EditGroupTask with e.captcha_sid and the typed text, resubmitting the current
     * field values. Cancel leaves the form as it is, with the done button already re-enabled by
     * onPostExecute.
     */
    public void showCaptcha(final KException e){
        if(e!=null){
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            View layout=View.inflate(getActivity(), R.layout.captcha, null);
            final EditText t = (EditText)layout.findViewById(R.id.textView);
            ImageView i = (ImageView) layout.findViewById(R.id.imageView);
            ImageLoader.getInstance().displayImage(e.captcha_img, i);
            dialog.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    EditGroupTask task = new EditGroupTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, e.captcha_sid, t.getText().toString());
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            dialog.setView(layout);
            dialog.show();
        }
    }

    /**
     * Single-use task: params[0] is the captcha sid and params[1] is the captcha answer, both null
     * on a first attempt. doInBackground records its outcome in these fields and onPostExecute
     * reads them on the UI thread.
     */
    class EditGroupTask extends AsyncTask<Object, Void, Void>{

        Group group;
        boolean success = false;
        /**
         * Set only for a KException that carries a captcha sid; exc then holds that exception for
         * showCaptcha.
         */
        boolean captcha = false;
        KException exc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
            // Replaces the shared dialog field on every run, so onPostExecute cancels the one
            // created here.
            dialog = new ProgressDialog(getActivity());
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getActivity().getResources().getString(R.string.plasewait));
            dialog.setCancelable(true);
            dialog.show();
            mButton.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Object... params) {
            String c_sid = (String) params[0];
            String c_key = (String) params[1];
            try {
                // The request keys differ from the saved-state keys: group type goes as "access",
                // and videos and audios as "video" and "audio".
                Bundle pars = new Bundle();
                pars.putString("title", mName);
                pars.putString("description", mDescription);
                pars.putString("address", mShortAddress);
                pars.putString("website", mWebsite);
                pars.putInt("access", mGroupType);
                pars.putInt("subject", mGroupSubjectType);
                pars.putString("email", mEmail);
                pars.putString("phone", mPhone);
                pars.putInt("wall", mWall);
                pars.putInt("topics", mTopics);
                pars.putInt("photos", mPhotos);
                pars.putInt("video", mVideos);
                pars.putInt("audio", mAudios);
                pars.putInt("links", mLinks);
                pars.putInt("events", mEvents);
                pars.putInt("places", mPlaces);
                pars.putInt("contacts", mContacts);
                pars.putInt("docs", mDocs);
                pars.putInt("wiki", mWiki);                                                
                // The boolean returned here decides between opening the group and showing the
                // error toast.
                success = api.editGroup(mGroupID, pars, c_sid, c_key);
            } catch (NullPointerException e){
                success = false;
                helper.WriteError("Can't send message. " + e.getMessage());
            } catch (IOException e) {
                success = false;
                e.printStackTrace();
            } catch (JSONException e) {
                success = false;
                e.printStackTrace();
            } catch (KException e){
                if(e.captcha_sid!=null){
                    success = false;
                    captcha = true;
                    exc = e;
                }
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Cleared before any UI work, so a view built after this point starts with no dialog
            // and an enabled button.
            running = false;
            // Wraps every UI call so that an exception here, such as when the fragment is no
            // longer attached to an activity, is only logged.
            try{
                // Runs first, so the spinner is dismissed even when a later call fails.
                dialog.cancel();
                mButton.setEnabled(true);
                // Captcha is checked before success, so a captcha error is never treated as a
                // failure.
                if(captcha)
                    showCaptcha(exc);
                else if(success) {
                    helper.launchGroupActivity(getActivity(), mGroupID);
                    getActivity().finish();
                } else
                    Toast.makeText(getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
