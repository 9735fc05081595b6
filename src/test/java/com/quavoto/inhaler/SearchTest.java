package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.perm.kate.api.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Global search from the side menu, and vk.com links opening their screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Side menu "search" -> MainFragmentActivity code 10 -> VkSearchFragment. */
    static VkSearchFragment openSearch() throws Exception {
        TestApp.signIn();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        int row = 0;
        while (!"search".equals(a.sidemenuAdapter.getItem(row).type)) row++;
        ((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(10, i.getIntExtra("fragment", 0));
        MainFragmentActivity m = Robolectric.buildActivity(MainFragmentActivity.class, i).setup().get();
        TestApp.settle();
        return (VkSearchFragment) m.getSupportFragmentManager().findFragmentById(R.id.somefrag);
    }

    static void search(VkSearchFragment s, int page, String q) throws Exception {
        s.pager.setCurrentItem(page);
        s.queryET.setText(q);
        s.searchButton.performClick();
        TestApp.settle();
    }

    static List<Long> uids(List<User> users) {
        List<Long> r = new ArrayList<>();
        for (User u : users) r.add(u.uid);
        return r;
    }

    @Test
    public void peopleSearchFiltersByCountryAndCityPickedFromTheList() throws Exception {
        VkSearchFragment s = openSearch();
        VkSearchFragment.PeopleFragment p = s.peopleFragment;
        p.mCountrySpinner.setSelection(1); // Russia
        TestApp.settle();
        p.mFakeCitySpinner.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView cities = (ListView) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1);
        for (int i = 0; i < 100 && (cities.getAdapter() == null || cities.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            TestApp.settle();
        }
        assertEquals("Moscow", cities.getAdapter().getItem(2));
        cities.performItemClick(null, 2, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertEquals("Moscow", p.mFakeCitySpinner.getText().toString());
        search(s, 0, "a");
        assertEquals(java.util.Arrays.asList(2L, 4L), uids(p.users));
    }

    @Test
    public void otherTabsSearchTheirOwnKindAndAnEmptyQuerySearchesNothing() throws Exception {
        VkSearchFragment s = openSearch();
        assertTrue(s.queryET.getWidth() > s.searchButton.getWidth()); // the query field takes the bar's room, not squeezed to nothing
        search(s, 1, "");
        assertTrue(s.groupsFragment.groups.isEmpty());
        search(s, 1, "hikers");
        assertEquals("Kama Hikers", s.groupsFragment.groups.get(0).name);
        search(s, 2, "kino");
        assertEquals(2, s.audiosFragment.audios.size());
        search(s, 3, "piano");
        assertEquals("Cat plays piano", s.videosFragment.vids.get(0).title);
        search(s, 4, "concert");
        assertEquals("Concert on Friday at the Philharmonic", s.newsFragment.newsfeed.items.get(0).text);
    }

    @Test
    public void vkLinksOpenTheirScreenOrHandTheRestToTheHelper() throws Exception {
        TestApp.signIn();
        MainFragmentActivity fave = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/fave"))).setup().get();
        TestApp.settle();
        assertTrue(fave.getSupportFragmentManager().findFragmentById(R.id.somefrag) instanceof VkBookmarksFragment);
        MainFragmentActivity profile = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/id2"))).setup().get();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(2L, next.getLongExtra("uid", 0));
        assertEquals(2, next.getIntExtra("fragment", 0));
        assertTrue(profile.isFinishing());
    }
}
