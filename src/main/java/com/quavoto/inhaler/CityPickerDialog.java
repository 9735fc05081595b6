/*
 * Shows a dialog with a search field over a single-choice city list and writes the chosen city
 * into a caller-supplied City and Button. Searches are debounced by startSearch, run by a
 * background task, and refill the adapter kept on this object. Adapter, cities and checkedPosition
 * outlive the dialog, so showing it again restores the last list and the committed row.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.ArrayList;
import java.util.Timer;

public class CityPickerDialog {

	public Context context;
	
	AlertDialog.Builder dialogBuilder;
	ArrayList cities;
	com.perm.kate.api.Api apiClient;
	
	CitySearchTask searchTask;
	public Button cityButton;
	public com.perm.kate.api.City selectedCity;
	ArrayAdapter cityAdapter;
	ListView listView;
	
	private Timer searchTimer;
	
	/**
	 * Row committed by OK: -1 means none, and 0 means the header row, which clears the selection.
	 */
	int checkedPosition = -1;
	long cityId;
	
	public CityPickerDialog(){}
	
	/**
	 * @param country id of the country to search cities in
	 * @param context Context of the dialog
	 * @param cityBtn Button that shows the selected city
	 * @param city receives the selected city
	 */
	public CityPickerDialog(Long country, Context context, Button cityBtn, com.perm.kate.api.City city) {
		// Holds the country id, which is later passed to getDatabaseCities; unboxing makes a null
		// country throw NullPointerException.
		this.cityId = country;
		this.apiClient = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
		this.context = context;
		this.cityButton = cityBtn;
		this.selectedCity = city;	
	}
	
    final void startSearch(String searchQuery) {
    	helper.WriteDebug("TIMER");
		// Cancelling the old task and timer first leaves only the newest query pending. Three
		// keystrokes 200 ms apart schedule three timers, two are cancelled, and one search runs
		// 600 ms after the last keystroke.
		if (searchTask!=null){
			searchTask.cancel(true);
			searchTask=null;
		}
		
		if (searchTimer!=null){
			searchTimer.cancel();
			searchTimer=null;
		}
		
		searchTimer=new Timer();
		searchTimer.schedule(new CitySearchTimerTask(this, searchQuery), 600);
		
		return;
    }

    
    public void showDialog(){
    	dialogBuilder = new AlertDialog.Builder(context);
    	
		RelativeLayout relLayout = new RelativeLayout(context);
		
		EditText searchText = new EditText(context);
		// The explicit id lets the BELOW rules further down place other views under the search
		// field.
		searchText.setId(12341);
		searchText.addTextChangedListener(new CitySearchWatcher(this));
		
		listView = new ListView(context);
		listView.setOnItemClickListener(new CityItemClickListener(this));

		
		RelativeLayout.LayoutParams rParamsSearch = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rParamsSearch.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		searchText.setLayoutParams(rParamsSearch);
		
		relLayout.addView(searchText);
		
		RelativeLayout.LayoutParams rParamsList = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rParamsList.addRule(RelativeLayout.BELOW, searchText.getId());
		
		relLayout.addView(listView, rParamsList);
		
		LayoutParams rParamsProgress = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParamsProgress.addRule(RelativeLayout.BELOW, searchText.getId());
		rParamsProgress.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		dialogBuilder.setView(relLayout);
		
		dialogBuilder.setNegativeButton(context.getString(R.string.cancel), new NegativeClickListener(this));
		
		dialogBuilder.setPositiveButton("OK", new PositiveClickListener(this));
		
		dialogBuilder.setOnCancelListener(new DialogCancelListener6(this));
		
		// Builder.setOnDismissListener exists only from API 17, the level after JELLY_BEAN.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN){
			dialogBuilder.setOnDismissListener(new DialogDismissListener3(this));}
		
		dialogBuilder.show();
		
		// Only a first show, with no adapter yet, searches with an empty query; later shows reuse
		// the cached list and restore the committed check.
		if (cityAdapter!=null){
			listView.setAdapter(cityAdapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (checkedPosition>=0)
				listView.setItemChecked(checkedPosition, true);
		}
		else {
			startSearch("");
		}
    }
    
}
