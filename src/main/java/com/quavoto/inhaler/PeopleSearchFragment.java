/*
 * Builds the people search page: a results list over the static peopleList, and a filter panel
 * with age, country, city, relationship, gender, online and photo controls that slides over the
 * list behind a shade. CountryLoadTask loads the countries once. countryAdapter, cityLoader and
 * cityParams are kept on the fragment and reattached when the view is rebuilt, so choices carry
 * over. The listener classes share this fragment's fields: the country spinner resets the city,
 * and the city button builds a picker from countries.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;

public class PeopleSearchFragment extends Fragment {
	FriendsAdapter adapter;
	/**
	 * Static, so the results are shared by every instance and outlive the view.
	 */
	static ArrayList peopleList=new ArrayList();
	public ProgressBar progressBar;
	ListView listView;
	ViewGroup paramLayout;
	Button paramButton;
	Animation paramShowAnim, paramHideAnim, shadeShowAnim, shadeHideAnim;
	public View shade;
    public ArrayList countries;
	public Spinner countrySpinner;
    public Spinner ageFromSpinner, ageToSpinner;
    public Spinner relationshipSpinner;
    public RadioButton anyRadio, maleRadio, femaleRadio;
    public CheckBox onlineCheckBox, photoCheckBox;
    Button cityButton;
    com.perm.kate.api.City cityParams;
    public ArrayAdapter<String> countryAdapter;
    CityPickerDialog cityLoader;
    /**
     * Tracks whether the filter panel is open; onCreateView restores the panel from it without
     * animation.
     */
    boolean paramsVisible = false;
    /**
     * Starts at -1, which no spinner position equals.
     */
    int lastCountryPosition = -1;

    /**
     * Flips the panel. Opening shows it and the shade with their animations and disables the list
     * so rows can't be tapped underneath; closing reverses each step.
     */
    void toggleParams() {
		if (paramsVisible) {
			paramLayout.setVisibility(View.GONE);
			paramLayout.startAnimation(paramHideAnim);
			shade.setVisibility(View.GONE);
			shade.startAnimation(shadeHideAnim);
			listView.setEnabled(true);
		}
		else {
			paramLayout.setVisibility(View.VISIBLE);
			paramLayout.startAnimation(paramShowAnim);
			shade.setVisibility(View.VISIBLE);
			shade.startAnimation(shadeShowAnim);
			listView.setEnabled(false);			
		}
		paramsVisible = !paramsVisible;		
    }
    
    public void hideParams() {
		// The flag is cleared even when the panel is already hidden, and the hide animations run
		// only if it was visible, so a second call does nothing more.
		paramsVisible = false;
		if (paramLayout.getVisibility() == View.VISIBLE) {		
			paramLayout.setVisibility(View.GONE);
			paramLayout.startAnimation(paramHideAnim);
			shade.setVisibility(View.GONE);
			shade.startAnimation(shadeHideAnim);
			listView.setEnabled(true);
		}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_page_people, null);

        listView = (ListView) view.findViewById(R.id.lvContacts);
		adapter = new FriendsAdapter(getActivity(), peopleList, false, false,false,null,false,false);
        ageFromSpinner = (Spinner)view.findViewById(R.id.age_from_spinner);
        ageToSpinner = (Spinner)view.findViewById(R.id.age_to_spinner);
        countrySpinner = (Spinner)view.findViewById(R.id.country_spinner);
        relationshipSpinner = (Spinner)view.findViewById(R.id.relationship_spinner);
        anyRadio = (RadioButton)view.findViewById(R.id.any_radio);
        femaleRadio = (RadioButton)view.findViewById(R.id.female_radio);
        maleRadio = (RadioButton)view.findViewById(R.id.male_radio);
        onlineCheckBox = (CheckBox)view.findViewById(R.id.only_online_checkbox);
        photoCheckBox = (CheckBox)view.findViewById(R.id.has_photo_checkbox);
        cityButton = (Button)view.findViewById(R.id.city_fake_spinner);
        cityButton.setOnClickListener(new CityButtonClickListener(this));

        ArrayList <String> ageFromArray = new ArrayList<String>();
        ArrayList <String> ageToArray = new ArrayList<String>();

        String fromString = getString(R.string.from);
        String toString = getString(R.string.to);

        // Each age spinner starts with a bare label at position 0, followed by ages 14 to 99, so a
        // position p above 0 means age p + 13. For example, position 1 is 14 and position 86 is
        // 99.
        ageFromArray.add(fromString);
        ageToArray.add(toString);

        for (int i=14; i<100; i++) {
            ageFromArray.add(fromString + " " + String.valueOf(i));
            ageToArray.add(toString + " " + String.valueOf(i));
        }

        ArrayAdapter<String> ageFromAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ageFromArray);
        ageFromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		ArrayAdapter<String>  ageToAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ageToArray);
		ageToAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
        ageFromSpinner.setAdapter(ageFromAdapter);
        ageToSpinner.setAdapter(ageToAdapter);
        
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PeopleItemClickListener2(this));

		paramHideAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_down);
		paramShowAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_up);
		shadeShowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_without_scale);
		shadeHideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		paramButton = (Button)view.findViewById(R.id.paramButton);
		paramLayout = (ViewGroup)view.findViewById(R.id.paramLayout);
		shade = view.findViewById(R.id.shade);
		if (paramsVisible)
		{
		paramLayout.setVisibility(View.VISIBLE);
		shade.setVisibility(View.VISIBLE);
		listView.setEnabled(false);					
		}
		else
		{
		paramLayout.setVisibility(View.GONE);
		shade.setVisibility(View.GONE);	
		listView.setEnabled(true);					
		}

        paramButton.setOnClickListener(new ParamButtonClickListener(this));

        // The first creation starts CountryLoadTask on the thread pool. Later views reuse the
        // loaded adapter, so countries are fetched once per fragment instance.
        if (countryAdapter == null)
            new CountryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        else {
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);
        }

        if (cityLoader != null) {
            // A picker kept from an earlier view is pointed at the current activity and button, so
            // it no longer refers to the old ones.
            cityLoader.context = getActivity();
            cityLoader.cityButton = cityButton;
        }
        if (cityParams != null) {
            // Restores the chosen city's name on the new button.
            cityButton.setText(cityParams.name);
        }

        countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this));

		return view;
	}

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent must be a SearchFragment2. When it was opened on the people tab, this selects
        // pager page 0 and starts the search.
        if (((SearchFragment2)getParentFragment()).tabCode == Const.TAB_CODE_PEOPLE) {
            ((SearchFragment2) getParentFragment()).viewPager.setCurrentItem(0);
            ((SearchFragment2) getParentFragment()).performSearch();
        }
        helper.WriteDebug("EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE "+String.valueOf(adapter.getCount()));
    }

}
