package com.quavoto.inhaler;

import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

/**
 * Base of the toolbar screens. Each screen returns the parts of its own layout; a screen that
 * lacks a part returns null and ignores the calls about it.
 */
public class AwesomeActivity extends AppCompatActivity {

	public void setLoading(boolean isLoading) {
	}

	public Toolbar getToolbar() {
		return null;
	}

	public Spinner getSpinner() {
		return null;
	}

	public ViewGroup getContentContainer() {
		return null;
	}

	public View getTopView() {
		return null;
	}

	public View getCustomView() {
		return null;
	}

	public ViewGroup getViewContainer() {
		return null;
	}

	// The parts the fragments ask for by other names.
	public View getHeaderView() { return getTopView(); }
	public View getCardsView() { return getTopView(); }
	public View getFloatingView() { return getTopView(); }
	public View getToolbarView() { return getTopView(); }
	public View e() { return getTopView(); }
	public View getCardsShadow() { return null; }
	public View getContentView() { return getContentContainer(); }
	public View getScrollableContent() { return getContentContainer(); }
	public ViewGroup getToolbarContainer() { return getViewContainer(); }
	public ViewGroup getActionBarContainer() { return getViewContainer(); }
	public ViewGroup getFloatingActionBar() { return getViewContainer(); }
	public ViewGroup getToolbarBackground() { return getViewContainer(); }
	public Spinner getNavigationSpinner() { return getSpinner(); }
	public Spinner getTabSpinner() { return getSpinner(); }
	public Spinner getModeSpinner() { return getSpinner(); }
	public ActionBar getActionBarCompat() { return getSupportActionBar(); }
	public ActionBar c() { return getSupportActionBar(); }

	private static void show(View view, boolean visible) {
		if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setToolbarVisible(boolean visible) { show(getToolbar(), visible); }
	public void showToolbar(boolean visible) { show(getToolbar(), visible); }
	public void setActionBarVisible(boolean visible) { show(getToolbar(), visible); }
	public void setToolbarShown(boolean visible) { show(getToolbar(), visible); }
	public void setToolbarEnabled(boolean enabled) { show(getToolbar(), enabled); }
	public void setToolbarMode(boolean enabled) { show(getToolbar(), enabled); }
	public void setupToolbar(boolean visible) { show(getToolbar(), visible); }
	public void setHeaderVisible(boolean visible) { show(getTopView(), visible); }
	public void setDefaultHeaderEnabled(boolean enabled) { show(getTopView(), enabled); }
	public void setNavigationEnabled(boolean enabled) { show(getSpinner(), enabled); }

	/** Sub-pages show the back arrow in place of the drawer button. */
	public void setHomeAsUp(boolean up) {
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(up);
	}
	public void a(boolean up) { setHomeAsUp(up); }
	public void setHomeAsUpEnabled(boolean up) { setHomeAsUp(up); }
	public void setBackNavigation(boolean up) { setHomeAsUp(up); }
	public void showBackButton(boolean up) { setHomeAsUp(up); }
	public void setBackButtonVisible(boolean up) { setHomeAsUp(up); }
	public void setSubPage(boolean up) { setHomeAsUp(up); }
	public void setSubScreen(boolean up) { setHomeAsUp(up); }
	public void setChildMode(boolean up) { setHomeAsUp(up); }
	public void setHomeButtonEnabled(boolean enabled) {
		if (getSupportActionBar() != null) getSupportActionBar().setHomeButtonEnabled(enabled);
	}
	public void setCustomTitleEnabled(boolean enabled) {
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowCustomEnabled(enabled);
	}

	/** The toolbar's shadow is its elevation. */
	public void setToolbarShadowVisible(boolean visible) {
		if (getToolbar() != null) ViewCompat.setElevation(getToolbar(), visible ? 4 * getResources().getDisplayMetrics().density : 0);
	}
	public void setToolbarShadow(boolean visible) { setToolbarShadowVisible(visible); }
	public void setShadowEnabled(boolean visible) { setToolbarShadowVisible(visible); }

	/** Content under the toolbar (overlay) has no top padding; otherwise it starts below it. */
	public void setActionBarOverlay(boolean overlay) {
		ViewGroup content = getContentContainer();
		if (content != null && getToolbar() != null)
			content.setPadding(content.getPaddingLeft(), overlay ? 0 : getToolbar().getHeight(), content.getPaddingRight(), content.getPaddingBottom());
	}
	public void setCollapsible(boolean collapsible) { setActionBarOverlay(collapsible); }

	/** Screens without a side menu have no drawer to lock. */
	public void setDrawerEnabled(boolean enabled) {
	}
}
