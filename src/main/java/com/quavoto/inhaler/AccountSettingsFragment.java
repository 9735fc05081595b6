/*
 * Shows the Lastfm account stored for the host activity's userId and lets the user add, change or
 * remove it. onCreateView binds the views and attaches the remove, add and edit listeners, which
 * call back into this fragment. Add and edit both go through showAccountPicker. The layout fields
 * are package-visible so the removal listener can switch back to the no-account view. The host
 * activity must be a ProfileManagerActivity.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavoto.inhaler.LastfmApi.LastfmAccount;

public class AccountSettingsFragment extends Fragment {
    private ImageButton removeButton;
    private ImageButton editButton;
    private Button actionButton;
    private TextView nameText;


    /**
     * Puts the section number into the arguments bundle under the key section_number.
     */
    public static AccountSettingsFragment newInstance(int sectionNumber) {
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    ViewGroup noAccountLayout;
    ViewGroup mainLayout;
    private ViewGroup warningLayout;

    /**
     * Switches to the account view; onCreateView must have run first, since the view fields are
     * null until then.
     */
    void showLastfmAccount(LastfmAccount account) {
        nameText.setText(account.getName());
        mainLayout.setVisibility(View.VISIBLE);
        noAccountLayout.setVisibility(View.GONE);
    }

    public void showAccountPicker() {
        LoginDialogHelper loginDialogHelper = new LoginDialogHelper(getActivity());
        // The chosen account comes back through AccountSelectedCallback.
        loginDialogHelper.setCallback(new AccountSelectedCallback(this));
        loginDialogHelper.showLoginDialog(Long.valueOf(((ProfileManagerActivity) getActivity()).userId), null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lastfm_settings_page, container, false);
        removeButton = (ImageButton) rootView.findViewById(R.id.remove);
        editButton = (ImageButton) rootView.findViewById(R.id.edit);
        actionButton = (Button) rootView.findViewById(R.id.button);
        nameText = (TextView) rootView.findViewById(R.id.name);
        mainLayout = (ViewGroup) rootView.findViewById(R.id.main);
        noAccountLayout = (ViewGroup) rootView.findViewById(R.id.noacclayout);
        warningLayout = (ViewGroup) rootView.findViewById(R.id.warning);

        removeButton.setOnClickListener(new RemoveAccountClickListener(this));
        actionButton.setOnClickListener(new AddAccountClickListener(this));
        editButton.setOnClickListener(new EditAccountClickListener(this));

        // Three outcomes: with Lastfm disabled the warning shows; enabled with a stored account,
        // the main view shows; enabled without one, the no-account view shows.
        if (Lounge.lastfmEnabled) {
            UserNameResolver db = new UserNameResolver(getActivity(), null);
            final LastfmAccount account = db.loadAccount(((ProfileManagerActivity) getActivity()).userId);
            if (account != null)
                showLastfmAccount(account);
            else
                noAccountLayout.setVisibility(View.VISIBLE);
        }
        else warningLayout.setVisibility(View.VISIBLE);

        return rootView;
    }
}
