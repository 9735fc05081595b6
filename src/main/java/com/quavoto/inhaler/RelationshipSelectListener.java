/*
 * Shows or hides the partner controls as the relationship spinner changes. Positions 2, 3, 4, 5
 * and 7 show the pick-partner button, and also the partner layout when a partner is set. Every
 * other position hides both.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class RelationshipSelectListener implements AdapterView.OnItemSelectedListener {

	private final ProfileEditorFragment fragment;

	RelationshipSelectListener(ProfileEditorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView,
			View selectedItemView, int position, long id) {
		// These are spinner positions, the same values showProfile passes in from
		// settings.relation. For example, position 6 falls to default and hides both views.
		switch(position){
		case 2: 
		case 3: 
		case 4: 
		case 5: 
		case 7:
			fragment.relationshipButton.setVisibility(View.VISIBLE);
			// With no partner chosen yet, only the button appears and the partner layout keeps its
			// current visibility.
			if(fragment.partner!=null)
				fragment.partnerLayout.setVisibility(View.VISIBLE);
			break;
		default:
			fragment.partnerLayout.setVisibility(View.GONE);
			fragment.relationshipButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}
}
