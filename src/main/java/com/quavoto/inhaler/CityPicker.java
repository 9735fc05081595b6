/*
 * Lets the user pick a city from a searchable single-choice list in a dialog, and writes the
 * choice into a shared City object and onto a button's label. Each keystroke in the dialog's
 * search field goes to executeTimer, which cancels any pending timer and fetch and schedules a
 * GetCities task 600 ms later. That task asks the Api for cities of mCountryID that match the
 * query. Its onPostExecute fills the adapter with a placeholder row followed by the city names.
 * The OK handler maps the checked row back into mCities with a one-row offset.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.perm.kate.api.Api;
import com.perm.kate.api.City;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CityPicker {

    public Context mContext;
    /**
     * Owned by the caller and changed in place on OK; a cid of -1 with an empty name means no city
     * is chosen.
     */
    public City mPublicCity;
    private long mCountryID;
    private Api mApi;
    public Button mFakeSpinnerButton;

    /**
     * Latest fetched results; the city at index i appears at list row i + 1.
     */
    private ArrayList<City> mCities;

    /**
     * At most one pending timer and one running fetch are kept; executeTimer cancels both before
     * starting new ones.
     */
    private Timer mTimer;
    private GetCities mGetCities;

    private AlertDialog.Builder mDialog;
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;

    /**
     * List row last confirmed with OK, or -1 for none; row 0 is the placeholder.
     */
    private int mCurrentSelectedItem = -1;

    public CityPicker()
    {
    }

    /**
     * Shares the references of the country id, city list, Api and adapter, so showChooser on the
     * new object shows the earlier results without a new request.
     */
    public CityPicker(CityPicker fromObject, Context context, City city)
    {
        this.mCountryID = fromObject.mCountryID;
        this.mCities = fromObject.mCities;
        this.mApi = fromObject.mApi;
        this.mContext = context;
        this.mPublicCity = city;
        this.mAdapter = fromObject.mAdapter;
    }

    /**
     * The adapter starts null, so the first showChooser call runs a search with an empty query.
     */
    public CityPicker(Long id, Context context, Button btn, City city)
    {
        this.mCountryID = id;
        mApi = new Api(Account.access_token, Const.API_ID);
        this.mContext = context;
        this.mFakeSpinnerButton = btn;
        this.mPublicCity = city;
    }

    // Debounces searches: restarts the city lookup 600 ms after the last call
    private void executeTimer(final String q)
    {
        helper.WriteError("TIMER");
        if (mGetCities != null)
        {
            // A cancelled AsyncTask does not run onPostExecute, so results for an older query
            // never replace the list.
            mGetCities.cancel(true);
            mGetCities = null;
        }

        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        // The task cancels this local timer, not mTimer, so it ends its own thread even after
        // mTimer has been replaced. Typing "Mo" then "Mos" within 600 ms cancels the first timer,
        // so only "Mos" is fetched.
        final Timer timer = new Timer();
        mTimer = timer;
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                mGetCities = new GetCities();
                // Runs on the thread pool, so a new fetch does not wait behind one still running.
                mGetCities.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, q);
            }
        }, 600);
    }
    /**
     * Builds a new dialog, search field and list on each call; only the adapter and the selection
     * survive between calls.
     */
    public void showChooser()
    {
        mDialog = new AlertDialog.Builder(mContext);

        RelativeLayout dialogView = new RelativeLayout(mContext);

        final EditText editTxt = new EditText(mContext);
        // The id lets the RelativeLayout.BELOW rule place the list under the search field.
        editTxt.setId(12341);
        editTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                executeTimer(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView = new ListView(mContext);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checking the row explicitly makes getCheckedItemPosition in the OK handler
                // return it.
                mListView.setItemChecked(position, true);
            }
        });

        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        editTxt.setLayoutParams(editParams);
        dialogView.addView(editTxt);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.BELOW, editTxt.getId());

        dialogView.addView(mListView, listParams);

        RelativeLayout.LayoutParams prgrParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prgrParams.addRule(RelativeLayout.BELOW, editTxt.getId());
        prgrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mDialog.setView(dialogView);

        mDialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentSelectedItem = mListView.getCheckedItemPosition();
                // Item 0 is the "city" placeholder, so list positions are offset by one
                if (mCities != null && mCurrentSelectedItem != 0)
                {
                    try
                    {
                        // Row 3, for example, maps to mCities.get(2).
                        mPublicCity.name = mCities.get(mCurrentSelectedItem - 1).name;
                        mPublicCity.cid = mCities.get(mCurrentSelectedItem - 1).cid;
                        mFakeSpinnerButton.setText(mPublicCity.name);
                    }
                    catch (Exception ex)
                    {
                        mFakeSpinnerButton.setText(mContext.getText(R.string.city));
                        mPublicCity.cid = -1;
                        mPublicCity.name = "";
                        mCurrentSelectedItem = 0;
                    }
                }
                else if (mCurrentSelectedItem == 0)
                {
                    mFakeSpinnerButton.setText(mContext.getText(R.string.city));
                    mPublicCity.cid = -1;
                    mPublicCity.name = "";
                }
            }
        });

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog = null;
            }
        });

        // Builder.setOnDismissListener exists only from API 17, which is why the check is strictly
        // above JELLY_BEAN (16).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
        }

        // The dialog is shown before the list gets data, so a search started below fills it while
        // it is open.
        mDialog.show();

        if (mAdapter != null)
        {
            mListView.setAdapter(mAdapter);
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

            // Restores the row confirmed last time, because this call created a new list.
            if (mCurrentSelectedItem >= 0) mListView.setItemChecked(mCurrentSelectedItem, true);
        }
        else
        {
            // With no adapter, there are no results yet, so an empty query loads the first list.
            executeTimer("");
        }
    }

    class GetCities extends AsyncTask<Object, Void, Void>
    {
        /**
         * Set on the background thread and read in onPostExecute; it stays null when the request
         * throws.
         */
        private ArrayList<City> mResult;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params)
        {
            String q = (String)params[0];
            try
            {
                // On failure mResult stays null, and onPostExecute leaves mCities and the list
                // as they were.
                mResult = mApi.getDatabaseCities(mCountryID, q);
            }
            catch (Exception ex)
            {
                helper.WriteError("Can't get user data. " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // A failed request keeps the previous cities and rows.
            if (mResult == null) return;
            mCities = mResult;

                try {
                    ArrayList<String> names = new ArrayList<String>();
                    // The placeholder row goes first, which creates the one-row offset used by the
                    // OK handler.
                    names.add(mContext.getString(R.string.city));
                    for (int i = 0; i < mCities.size(); i++) {
                        names.add(mCities.get(i).name);
                    }

                    // The first result creates the adapter and binds it to the current list. Later
                    // results refill the same adapter in place, and clear and addAll notify the
                    // list.
                    if (mAdapter == null) {
                        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, names);

                        mListView.setAdapter(mAdapter);

                        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    } else {
                        mAdapter.clear();
                        mAdapter.addAll(names);
                    }

                    // New results shift every row, so the old check and selection are cleared.
                    if (mCurrentSelectedItem >= 0)
                        mListView.setItemChecked(mCurrentSelectedItem, false);
                    mCurrentSelectedItem = -1;

                }
                catch (Exception ex){}
        }
    }
}
