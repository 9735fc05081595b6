package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import fm.lastfm.stub.LastfmStubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicTest.FrameworkSpinner.class)
public class MusicTest {
    /** Robolectric's own AbsSpinner shadow calls the listener at once on setSelection, on top of the framework's
     *  later call; the music screens' action bar spinners swallow one call only, as on a device. */
    @Implements(AbsSpinner.class)
    public static class FrameworkSpinner extends ShadowAdapterView<SpinnerAdapter> {}

    MainActivity main;
    Application app;

    @Before
    public void startSignedIn() throws Exception {
        System.setProperty("lastfm.base_url", LastfmStubServer.start());
        app = RuntimeEnvironment.getApplication();
        Account.musicGet = false;
        Account.mCurrentAudiosMode = 26;
        main = TestApp.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the screens' AsyncTasks (real background threads) finish until the condition holds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Taps the side menu item of the given type; the screen changes once the drawer has closed. */
    Fragment openSideMenu(String type) throws Exception {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.LEFT, false);
        TestApp.sideMenu(main, type);
        // Robolectric draws no frames: run the drawer's closing animation, whose end switches the screen
        for (int i = 0; i < 100 && drawer.isDrawerVisible(Gravity.LEFT); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.mainfrag);
    }

    static ArrayList<String> titles(ListAdapter adapter) {
        ArrayList<String> r = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            r.add(o instanceof Audio ? ((Audio) o).title : o instanceof AudioAlbum ? ((AudioAlbum) o).title : String.valueOf(o));
        }
        return r;
    }

    static MediaPlayer player(AudioPlaybackService service) {
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }

    @Test
    public void musicFromTheSideMenuListsMyAudioArtistsAndPlaylists() throws Exception {
        final VkMusicMainPagerFragment music = (VkMusicMainPagerFragment) openSideMenu("music");
        waitFor(() -> music.songsFragment.listView.getAdapter() != null);
        assertEquals("[Train on Fire, Blood Type, Autumn]", titles(music.songsFragment.listView.getAdapter()).toString());
        assertEquals(3, music.artistsFragment.listView.getAdapter().getCount());
        assertEquals("[Russian rock]", titles(music.playlistsFragment.listView.getAdapter()).toString());
    }

    ServiceController<AudioPlaybackService> service;
    MainFragmentActivity playerScreen;

    /** Taps the track at position in my audio: the player screen opens and the service gets the queue. */
    void play(int position) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        final VkMusicMainPagerFragment music = (VkMusicMainPagerFragment) openSideMenu("music");
        waitFor(() -> music.songsFragment.listView.getAdapter() != null);
        shadowOf(app).clearStartedServices();
        music.songsFragment.listView.performItemClick(null, position, position);
        Intent player = shadowOf(app).getNextStartedActivity();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(27, player.getIntExtra("fragment", 0));
        assertEquals(AudioPlaybackService.ACTION_NEW_QUEUE, play.getAction());
        service = Robolectric.buildService(AudioPlaybackService.class, play).create().startCommand(0, 1);
        playerScreen = Robolectric.buildActivity(MainFragmentActivity.class, player).setup().get();
        deliver();
    }

    /** Hands the playback service the intents the screens sent it, as the system would. */
    void deliver() {
        idle();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (AudioPlaybackService.class.getName().equals(i.getComponent().getClassName()))
                service.withIntent(i).startCommand(0, 2);
        idle();
    }

    Audio current() {
        return AudioPlaybackService.queue.get(service.get().currentPlayingPosition);
    }

    VkMusicPlayerFragment playerFragment() {
        return (VkMusicPlayerFragment) playerScreen.getSupportFragmentManager().findFragmentById(R.id.somefrag);
    }

    @Test
    public void aTrackTapPlaysTheQueueInTheServiceAndThePlayerFollowsIt() throws Exception {
        play(1);
        assertTrue(player(service.get()).isPlaying());
        assertEquals("Blood Type", current().title);
        assertEquals("Blood Type", playerFragment().titleTextView.getText().toString());

        service.withIntent(new Intent(app, AudioPlaybackService.class).setAction(AudioPlaybackService.ACTION_NEXT)).startCommand(0, 2);
        idle();
        assertEquals("Autumn", current().title);
        assertTrue(player(service.get()).isPlaying());
        assertEquals("Autumn", playerFragment().titleTextView.getText().toString());
    }

    @Test
    public void lyricsFromThePlayerMenuShowTheTracksText() throws Exception {
        play(0);
        playerFragment().onOptionsItemSelected(new RoboMenuItem(R.id.lyrics));
        Intent lyrics = shadowOf(app).getNextStartedActivity();
        assertEquals(43, lyrics.getIntExtra("fragment", 0));
        MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, lyrics).setup().get();
        final LyricsFragment f = (LyricsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        waitFor(() -> f.mLyricsTextView.getVisibility() == android.view.View.VISIBLE);
        assertEquals("A train on fire is coming home", f.mLyricsTextView.getText().toString());
    }

    @Test
    public void downloadingThePlayingTrackCachesItForOfflineUse() throws Exception {
        play(0);
        playerFragment().onOptionsItemSelected(new RoboMenuItem(R.id.musicPlayerDownload));
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(5, task.getIntExtra("task", 0));
        Robolectric.buildService(UploaderService.class, task).create().startCommand(0, 1);
        final MusicCacheDBHelper db = new MusicCacheDBHelper(app);
        waitFor(() -> db.exists(1, 1));
        assertTrue(new AudioHelper(app).getCacheFolder(1L, 1L).length() > 0);
    }

    @Test
    public void similarTracksFromThePlayerListOtherTracksOfTheArtist() throws Exception {
        play(0);
        playerFragment().onOptionsItemSelected(new RoboMenuItem(R.id.similar));
        Intent similar = shadowOf(app).getNextStartedActivity();
        assertEquals(39, similar.getIntExtra("fragment", 0));
        MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, similar).setup().get();
        final RecommendedTracksFragment f = (RecommendedTracksFragment) screen.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        waitFor(() -> f.listView.getAdapter() != null && f.listView.getAdapter().getCount() > 0);
        assertEquals("[City of Gold]", titles(f.listView.getAdapter()).toString());
    }

    @Test
    public void exploreFromTheMusicMenuShowsLastfmTopAndHypedArtists() throws Exception {
        openSideMenu("music");
        main.getActionBar().setSelectedNavigationItem(2);
        idle();
        final ExploreMusicFragment explore = (ExploreMusicFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainfrag);
        waitFor(() -> explore.topArtistsFragment.gridView.getAdapter() != null && explore.hypedArtistsFragment.gridView.getAdapter() != null);
        assertEquals("Northern Static", ((com.quavoto.inhaler.LastfmApi.Artist) explore.topArtistsFragment.gridView.getAdapter().getItem(0)).name);
        assertEquals("The Paper Lanterns", ((com.quavoto.inhaler.LastfmApi.Artist) explore.hypedArtistsFragment.gridView.getAdapter().getItem(0)).name);
    }

    @Test
    public void broadcastingThePlayingTrackPutsItIntoMyStatus() throws Exception {
        play(0);
        playerFragment().onOptionsItemSelected(new RoboMenuItem(R.id.stream));
        Intent manager = shadowOf(app).getNextStartedActivity();
        AudioStreamManagerActivity streams = Robolectric.buildActivity(AudioStreamManagerActivity.class, manager).setup().get();
        idle();
        ListView list = (ListView) streams.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        streams.findViewById(R.id.button).performClick();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlaybackService.ACTION_UPDATE_STREAM_SETTINGS, update.getAction());
        service.withIntent(update).startCommand(0, 3);
        final Api api = new Api(Account.access_token, Const.API_ID);
        waitFor(() -> "Aquarium - Train on Fire".equals(api.getUser(null, null).status));
    }
}
