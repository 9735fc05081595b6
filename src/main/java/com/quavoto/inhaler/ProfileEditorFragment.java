/*
 * Profile editing screen. onCreateView binds the views, attaches listeners, starts the async
 * profile request with ProfileCallback and registers a receiver for photo updates. When the
 * response arrives, showProfile fills the form, builds the country spinner with a placeholder at
 * position 0, restores the country and city, and shows the partner. onActivityResult turns a
 * picked or captured photo into an upload confirmation, and a picked friend into the partner. The
 * helper listener classes share state through this class's package-private fields.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileEditorFragment extends Fragment {

	/**
	 * Filled by ProfileCallback. Entry i appears at country spinner position i+1, because position
	 * 0 is the placeholder.
	 */
	ArrayList<com.perm.kate.api.Country> countries;
	User partner;
	Button birthdateButton;
	EditText addressEdit;
	EditText lastNameEdit;
	EditText maidenNameEdit;
	EditText hometownEdit;
	Button cityButton;
	Spinner sexSpinner;
	ProgressBar progressBar;
	TextView pageIdTextView;
	TextView newNameComment;
	TextView newNameText;
	Button newNameButton;
	Button relationshipButton;
	BroadcastReceiver photoReceiver;
	ScrollView scrollView;
	EditText firstNameEdit;
	Spinner countrySpinner;
	/**
	 * Reset to null by CountrySelectListener on every country selection, together with cityChoice.
	 */
	com.perm.kate.api.City cityChoiceResult;
	CityPickerDialog cityChoice;
	Spinner relationshipSpinner;
	ViewGroup newNameLayout;
	ViewGroup partnerLayout;
	ImageView avatarView;
	TextView partnerNameView;
	ImageButton removeButton;
	/**
	 * Null until ProfileCallback succeeds; showProfile, restoreCountrySelection and loadCity all
	 * read it.
	 */
	com.perm.kate.api.ProfileInfo settings;
	Button avatarButton;
	ImageView partnerAvatarView;
	User me;
	/**
	 * Zero year, month -1 and zero day mean "unset", and BirthdateClickListener then falls back to
	 * today. The month is zero-based, as in Calendar.
	 */
	int birthYear = 0;
	int birthMonth = -1;
	int birthDay = 0;
	Spinner birthdateSpinner;
			
	/**
	 * The listener is removed before the selection changes and set again afterwards, because
	 * CountrySelectListener clears the city choice on every selection. If no entry matches
	 * settings.country_id, the listener stays off here until showProfile sets it again.
	 */
	private void restoreCountrySelection() {
		// Before the profile loads, countries is null and the spinner is left alone.
		if(countries!=null){
			countrySpinner.setOnItemSelectedListener(null);
			// Linear scan; the first country whose cid equals settings.country_id wins.
			for(int i=0; i<countries.size(); i++){
				if(countries.get(i).cid == settings.country_id){
					// position 0 of the spinner is the "country" placeholder
					int position = i+1;
					countrySpinner.setSelection(position);
					setCountryListener();
					break;
				}
			}
		}
	}
	
	private void setCountryListener(){
		countrySpinner.setOnItemSelectedListener(new CountrySelectListener(this));
	}
	
	/**
	 * The Handler binds to the calling thread's looper, so it must be created on the UI thread.
	 * The TimerTask runs 500 ms later on the Timer's own thread. When settings.city_id is 0, only the
	 * placeholder text is shown.
	 */
	private void loadCity() {
		if(settings.city_id!=0){
			Handler h = new Handler(new TextUpdateHandler(this));
			// Each call makes its own Timer, and so its own background thread, for this single
			// delayed run.
			final Timer t = new Timer();
			final TimerTask task = new LoadProfileTask(this, h);
			// The wrapper cancels the Timer in finally, so its thread ends after the one run even
			// if the task throws.
			t.schedule(new TimerTask(){
				@Override
				public void run(){
					try{
						task.run();
					} finally {
						t.cancel();
					}
				}
			}, 500);
		}
		else
			cityButton.setText(getString(R.string.city));
	}
	
	/**
	 * Only shows the partner views; it never hides them. Hiding is done by
	 * RelationshipSelectListener.
	 */
	public void showPartner(){
		if(partner!=null){
			partnerLayout.setVisibility(View.VISIBLE);
			partnerNameView.setText(partner.first_name+" "+partner.last_name);
			removeButton.setVisibility(View.VISIBLE);
			// Loaded with the shared rounded display options from Lounge, unlike the plain avatar
			// load in showProfile.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(partner.photo_100, partnerAvatarView,  Lounge.roundedOptions);
		}
	}
	
	/**
	 * Called from ProfileCallback.onSuccess. It needs settings, countries and me to be non-null
	 * and the views bound by onCreateView.
	 */
	public void showProfile(){
		
	    firstNameEdit.setText(settings.first_name);
	    lastNameEdit.setText(settings.last_name);
	    maidenNameEdit.setText(settings.maiden_name);
	    addressEdit.setText(settings.address);
	    hometownEdit.setText(settings.home_town);
	    birthdateButton.setText(settings.bdate);
	    // settings.sex counts from 1 relative to the spinner: a value of 1 selects position 0.
	    sexSpinner.setSelection(settings.sex-1);
	    // The host activity must be ProfileManagerActivity, or this cast throws
	    // ClassCastException.
	    pageIdTextView.setText(String.valueOf(((ProfileManagerActivity) getActivity()).userId));
	    // bdate_visibility and relation are used as spinner positions directly, with no offset,
	    // unlike sex.
	    birthdateSpinner.setSelection(settings.bdate_visibility);
	    relationshipSpinner.setSelection(settings.relation);
	    
	    // When settings.name_request_id is -1, the new-name section is left as it is.
	    if(settings.name_request_id != -1){
			newNameLayout.setVisibility(View.VISIBLE);
			newNameText.setText(settings.name_request_first_name);
			newNameComment.setText(settings.name_request_last_name);
			final ProgressDialog pd = new ProgressDialog(getActivity());
			// A declined request gets a Done button that hides the section. Any other status gets
			// a cancel-request handler that uses the progress dialog above.
			if(settings.name_request_status.equals("declined")){
				newNameButton.setText(getString(R.string.done));
				newNameButton.setOnClickListener(new HideViewClickListener(this));			    				
			}
			else
				newNameButton.setOnClickListener(new CancelRequestClickListener(this, pd));
		}
	    
	    // Position 0 is the placeholder and the countries follow in list order. With three
	    // countries, the spinner has four entries and position 2 maps to countries.get(1).
	    ArrayList<String> list = new ArrayList<String>();
	    list.add(getString(R.string.country));
	    for (int i=0; i<countries.size(); i++){
	    	list.add(countries.get(i).name);
	    }
	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    countrySpinner.setAdapter(adapter);
	    
	    // Runs after the adapter is set, because setSelection needs the entries to exist.
	    restoreCountrySelection();
	    loadCity();
	    showPartner();
	    // Set last so the listener is attached even when restoreCountrySelection found no match
	    // and left it off.
	    setCountryListener();

		// Shown only after the whole form is filled; me comes from the "me" array in the response.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(me.photo_100, avatarView);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 switch (requestCode) {
	    case Const.REQUEST_CODE_PHOTO_SELECTOR:
	    	 // A cancelled picker can return no Intent; that case does nothing.
	    	 if(data==null)
		            break;
		    switch (resultCode) {
		    	case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
		    		// Only the first item is used. The picker was opened with attach_limit 1.
		    		ArrayList<BucketItem> selected = data.getParcelableArrayListExtra("selected_bucket_items");
					if(selected!=null){
						BucketItem item = selected.get(0);
						AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
						b.setMessage(getString(R.string.confirm_start_uploading));
						b.setPositiveButton("OK", new BucketUploadClickListener(this, item));
						b.setNegativeButton(getString(R.string.cancel), new CancelClickListener17(this));
						b.show();		    			
					}
		    		break;
		    	case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
		    		try{
		    			// Any exception while parsing the path or building the dialog shows the
		    			// cantloadimage toast instead of the dialog.
		    			Uri imageUri = Uri.parse(data.getStringExtra("image_path"));		    			
		    			ContentResolver cr = getActivity().getContentResolver();
		    			// Notifies observers of this URI that its content changed, so views
		    			// watching it can pick up the newly captured image.
		    			cr.notifyChange(imageUri, null);
			    		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
						b.setMessage(getString(R.string.confirm_start_uploading));
						b.setPositiveButton("OK", new UriUploadClickListener(this, imageUri));
						b.setNegativeButton(getString(R.string.cancel), new DialogNoOpListener(this));
						b.show();		    						    			
		    		}
		    		catch(Exception ex){
		    			Toast.makeText(getActivity(), R.string.cantloadimage, Toast.LENGTH_SHORT).show();
		    		}
		    		break;
		    }
		    break;
	    case Const.RESULT_FRIEND_PICK:
	    	// Needs both RESULT_OK and extras. uid defaults to 0 when the extra is absent.
	    	if (resultCode == Activity.RESULT_OK && data!=null) {
	    		// A new User replaces any previous partner; only name, uid and photo are filled.
	    		partner = new User();
				partner.first_name = data.getStringExtra("first_name");
				partner.uid = data.getLongExtra("uid", 0);
				partner.last_name = data.getStringExtra("last_name");
				partner.photo_100 = data.getStringExtra("photo");
				showPartner();
			}
	    	break;
	 }	  
	}

	/**
	 * The argument Bundle is kept by the framework and restored when it recreates the fragment.
	 */
	public static ProfileEditorFragment newInstance(int sectionNumber) {
		        ProfileEditorFragment fragment = new ProfileEditorFragment();
		        Bundle args = new Bundle();
		        args.putInt("section_number", sectionNumber);
		        fragment.setArguments(args);
		        return fragment;
		    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
	        // attachToRoot is false because the framework adds the returned view to the container
	        // itself.
	        View rootView = inflater.inflate(
	                R.layout.profile_editor_fragment, container, false);
	        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
	        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
	        firstNameEdit = (EditText)rootView.findViewById(R.id.first_name);
	        lastNameEdit = (EditText)rootView.findViewById(R.id.last_name);
	        maidenNameEdit = (EditText)rootView.findViewById(R.id.maiden_name);
	        addressEdit = (EditText)rootView.findViewById(R.id.address_edit_text);
	        birthdateButton = (Button)rootView.findViewById(R.id.birthdate_button);
	        hometownEdit = (EditText)rootView.findViewById(R.id.hometown);
	        birthdateSpinner = (Spinner)rootView.findViewById(R.id.birthdate_spinner);
	        sexSpinner = (Spinner)rootView.findViewById(R.id.sex_spinner);
		    countrySpinner =(Spinner)rootView.findViewById(R.id.country_spinner);
		    cityButton = (Button)rootView.findViewById(R.id.city_fake_spinner);
		    pageIdTextView = (TextView)rootView.findViewById(R.id.page_id_text_view);
			avatarView = (ImageView)rootView.findViewById(R.id.avatar);
			avatarButton = (Button)rootView.findViewById(R.id.ava_button);
			newNameLayout = (ViewGroup)rootView.findViewById(R.id.new_name_layout);
		    newNameComment = (TextView)rootView.findViewById(R.id.new_name_comment);
		    newNameText = (TextView)rootView.findViewById(R.id.new_name_text);
		    newNameButton = (Button)rootView.findViewById(R.id.new_name_button);			
		    relationshipButton = (Button)rootView.findViewById(R.id.relationship_button);
		    relationshipSpinner = (Spinner)rootView.findViewById(R.id.relationship_spinner);
			partnerAvatarView = (ImageView)rootView.findViewById(R.id.partner_avatar);
			partnerLayout = (ViewGroup)rootView.findViewById(R.id.partner_layout);		    
			partnerNameView = (TextView)rootView.findViewById(R.id.partner_name);
			removeButton = (ImageButton)rootView.findViewById(R.id.remove);
			removeButton.setOnClickListener(new ClearSelectionClickListener(this));
				    	
		    // The new-name section takes the accent color of the current theme from Lounge.
		    newNameLayout.setBackgroundColor(Lounge.mTheme.mAccentColor);
		    cityButton.setOnClickListener(new LoadSelectedClickListener(this));
		    relationshipButton.setOnClickListener(new PickUserClickListener(this));
		    
		    // One date listener instance is built here and passed to BirthdateClickListener, which
		    // hands it to each dialog it opens.
		    DatePickerDialog.OnDateSetListener onDateSetListener = new DateSetHandler(this);					
		    birthdateButton.setOnClickListener(new BirthdateClickListener(this, onDateSetListener));
		    avatarButton.setOnClickListener(new PhotoPickClickListener2(this));
				    
		    relationshipSpinner.setOnItemSelectedListener(new RelationshipSelectListener(this));
		    
		    com.perm.kate.api.RequestCallback profileCallback = new ProfileCallback(this);
		    ((ProfileManagerActivity)getActivity()).api.getProfileInfoAsync().execute(profileCallback);
		    // If the view is recreated, the old receiver is unregistered first, so only one
		    // registration stays active. A failure is only printed.
		    if(photoReceiver!=null){
		    	try{
		    		getActivity().unregisterReceiver(photoReceiver);
		    	} catch(Exception ex){
		    		ex.printStackTrace();
		    	}
		    }
		    photoReceiver = new PhotoUpdateReceiver(this);
		    
	        try{
		        // This action must match the action of the broadcast that carries the new photo in
		        // "src".
		        IntentFilter filter = new IntentFilter(
						"com.quavoto.inhaler.UPDATE_PROFILE_PHOTO");
				getActivity().registerReceiver(photoReceiver, filter);
		    } catch(Exception ex){
		    	ex.printStackTrace();
		    }
	        return rootView;
	}
		   
	@Override
		public void onDestroy(){ 
			super.onDestroy();
			// Pairs with the registration in onCreateView; the receiver is unregistered when the
			// fragment is destroyed.
			getActivity().unregisterReceiver(photoReceiver);
		}
}
