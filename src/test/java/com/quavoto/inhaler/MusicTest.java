package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.AbsSpinner;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.perm.kate.api.Api;
import com.perm.kate.api.Audio;
import com.perm.kate.api.AudioAlbum;

import fm.lastfm.stub.LastfmStubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowAlertDialog;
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


    /** Taps the side menu item of the given type: the main screen it shows. */
    Fragment openSideMenu(String type) throws Exception {
        TestApp.sideMenu(main, type);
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
        TestApp.until(() -> music.songsFragment.listView.getAdapter() != null);
        assertEquals("[Train on Fire, Blood Type, Autumn]", titles(music.songsFragment.listView.getAdapter()).toString());
        assertEquals(3, music.artistsFragment.listView.getAdapter().getCount());
        // Aquarium, the first track's artist, has one song; the one genre holds all three
        assertEquals(1, ((com.perm.kate.api.Artist) music.artistsFragment.listView.getAdapter().getItem(0)).songsCount);
        assertEquals(3, ((com.perm.kate.api.Genre) music.genresFragment.listView.getAdapter().getItem(0)).count);
        assertEquals("[Russian rock]", titles(music.playlistsFragment.listView.getAdapter()).toString());
    }

    ServiceController<AudioPlaybackService> service;
    MainFragmentActivity playerScreen;

    /** Taps the track at position in my audio: the player screen opens and the service gets the queue. */
    void play(int position) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        final VkMusicMainPagerFragment music = (VkMusicMainPagerFragment) openSideMenu("music");
        TestApp.until(() -> music.songsFragment.listView.getAdapter() != null);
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
        for (Intent i; (i = TestApp.nextService(app, AudioPlaybackService.class)) != null; )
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
    public void deletingThePlayingTrackFromMyAudioThenSkippingOnTakesOnlyThatTrackOutOfTheQueue() throws Exception {
        play(0);
        try {
            playerFragment().mAddButton.performClick(); // my own track: the button offers to delete it
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            service.withIntent(new Intent(app, AudioPlaybackService.class).setAction(AudioPlaybackService.ACTION_NEXT)).startCommand(0, 3);
            TestApp.settle();
            deliver();
            assertEquals("[Blood Type, Autumn]", AudioPlaybackService.queue.stream().map(a -> a.title).collect(java.util.stream.Collectors.toList()).toString());
            assertEquals("Blood Type", current().title);
            assertTrue(player(service.get()).isPlaying());
        } finally {
            TestApp.seedNetwork(); // the other music tests play from the seed's own audio
        }
    }

    @Test
    public void lyricsFromThePlayerMenuShowTheTracksText() throws Exception {
        play(0);
        playerFragment().onOptionsItemSelected(new RoboMenuItem(R.id.lyrics));
        Intent lyrics = shadowOf(app).getNextStartedActivity();
        assertEquals(43, lyrics.getIntExtra("fragment", 0));
        MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, lyrics).setup().get();
        final LyricsFragment f = (LyricsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> f.mLyricsTextView.getVisibility() == android.view.View.VISIBLE);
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
        TestApp.until(() -> db.exists(1, 1));
        assertTrue(new AudioHelper(app).getCacheFolder(1L, 1L).length() > 0);
    }

    @Test
    public void anArtistsSavedTracksStillRefreshAfterTheScreenTurns() throws Exception {
        play(0);
        playerFragment().onOptionsItemSelected(new RoboMenuItem(R.id.musicPlayerDownload));
        Robolectric.buildService(UploaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestApp.until(() -> new MusicCacheDBHelper(app).exists(1, 1));
        // saved music -> artists -> Aquarium, as the artist row opens it; then the screen turns
        Intent artist = new Intent(app, MainFragmentActivity.class).putExtra("fragment", 44).putExtra("artist", "Aquarium");
        MainFragmentActivity page = Robolectric.buildActivity(MainFragmentActivity.class, artist).setup().recreate().get();
        CachedMusicByArtistFragment f = (CachedMusicByArtistFragment) page.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        final ListView tracks = f.getChildFragmentManager().getFragments().stream().filter(c -> c instanceof CachedMusicByArtistFragment.AudioFragment)
                .map(c -> ((CachedMusicByArtistFragment.AudioFragment) c).listView).findFirst().get();
        TestApp.until(() -> tracks.getAdapter() != null && tracks.getAdapter().getCount() == 1);
        // the track leaves the cache from the player, then a pull refreshes the page
        new AudioHelper(app).removeFromCache(current());
        f.onRefreshStarted(null);
        TestApp.until(() -> tracks.getAdapter().getCount() == 0);
    }

    @Test
    public void similarTracksFromThePlayerListOtherTracksOfTheArtist() throws Exception {
        play(0);
        playerFragment().onOptionsItemSelected(new RoboMenuItem(R.id.similar));
        Intent similar = shadowOf(app).getNextStartedActivity();
        assertEquals(39, similar.getIntExtra("fragment", 0));
        MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, similar).setup().get();
        final RecommendedTracksFragment f = (RecommendedTracksFragment) screen.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        TestApp.until(() -> f.listView.getAdapter() != null && f.listView.getAdapter().getCount() > 0);
        assertEquals("[City of Gold]", titles(f.listView.getAdapter()).toString());

        f.listView.performItemClick(null, 0, 0); // play it, then add it to my audio from the player
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        playerScreen = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        deliver();
        android.os.Parcel p = android.os.Parcel.obtain(); // on a device the service holds its own copy of the track
        current().writeToParcel(p, 0);
        p.setDataPosition(0);
        AudioPlaybackService.queue.set(service.get().currentPlayingPosition, Audio.CREATOR.createFromParcel(p));
        playerFragment().mAddButton.performClick();
        TestApp.settle();
        deliver();
        Audio added = TestApp.api().getAudio(Account.user_id, null, false, 100, 0, null).stream().filter(a -> "City of Gold".equals(a.title)).findFirst().get();
        assertEquals(added.aid, current().aid);
        assertEquals(Account.user_id, current().owner_id);
    }

    @Test
    public void exploreFromTheMusicMenuShowsLastfmTopAndHypedArtists() throws Exception {
        openSideMenu("music");
        main.getActionBar().setSelectedNavigationItem(2);
        idle();
        final ExploreMusicFragment explore = (ExploreMusicFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainfrag);
        TestApp.until(() -> explore.topArtistsFragment.gridView.getAdapter() != null && explore.hypedArtistsFragment.gridView.getAdapter() != null);
        assertEquals("Northern Static", ((com.quavoto.inhaler.LastfmApi.Artist) explore.topArtistsFragment.gridView.getAdapter().getItem(0)).name);
        assertEquals("The Paper Lanterns", ((com.quavoto.inhaler.LastfmApi.Artist) explore.hypedArtistsFragment.gridView.getAdapter().getItem(0)).name);
        // the artist's page: its section headers name what they open
        explore.topArtistsFragment.gridView.performItemClick(null, 0, 0);
        MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ArtistInfoFragment artist = (ArtistInfoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.somefrag);
        assertEquals("Top tracks|Top albums|Similar artists", artist.moreSongs.getText() + "|" + artist.moreAlbums.getText() + "|" + artist.similarArtists.getText());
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
        TestApp.until(() -> "Aquarium - Train on Fire".equals(api.getUser(null, null).status));
    }

    @Test
    public void aLinkedLastfmAccountGetsThePlayingTrackAsNowPlayingAndItsScrobbleAtHalfTheTrack() throws Exception {
        LastfmStubServer.nowPlaying.clear();
        LastfmStubServer.scrobbles.clear();
        Preferences.AccountsPrefsFragment accounts = SettingsTest.settings(main, Preferences.AccountsPrefsFragment.class);
        ListView list = (ListView) accounts.getView().findViewById(R.id.accountsFragmentAllListView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.addLastAccButton).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.login)).setText(LastfmStubServer.USER);
        ((EditText) login.findViewById(R.id.password)).setText(LastfmStubServer.PASSWORD);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.until(() -> Account.mLastFMAccount != null);
        assertEquals(LastfmStubServer.USER, Account.mLastFMAccount.getName());

        play(0);
        TestApp.until(() -> !LastfmStubServer.nowPlaying.isEmpty()); // the service's timer: its 5th tick, a second apart
        assertEquals("[tester, Aquarium, Train on Fire]", Arrays.toString(Arrays.copyOf(LastfmStubServer.nowPlaying.get(0), 3)));
        service.withIntent(new Intent(app, AudioPlaybackService.class).setAction(AudioPlaybackService.ACTION_PAUSE)).startCommand(0, 3);
        int left = ReflectionHelpers.getField(service.get(), "mScrobbleTime"), played = ReflectionHelpers.getField(service.get(), "mScrobbleIncrement");
        assertEquals(245 / 2, left + played);
        assertTrue(LastfmStubServer.scrobbles.isEmpty());
        ReflectionHelpers.setField(service.get(), "mScrobbleTime", 1); // skip to the last second before that point, then play on
        service.withIntent(new Intent(app, AudioPlaybackService.class).setAction(AudioPlaybackService.ACTION_PLAY)).startCommand(0, 4);
        TestApp.until(() -> !LastfmStubServer.scrobbles.isEmpty());
        assertEquals("[tester, Aquarium, Train on Fire]", Arrays.toString(Arrays.copyOf(LastfmStubServer.scrobbles.get(0), 3)));
    }

    @Test
    public void anAudioFilePickedFromMyAudioIsUploadedIntoIt() throws Exception {
        ContentValues song = new ContentValues(); // a song in the device's media store
        song.put(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3");
        song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        Uri picked = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        try (Cursor c = app.getContentResolver().query(picked, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) { out.write(new byte[4096]); }
        }
        final VkMusicMainPagerFragment music = (VkMusicMainPagerFragment) openSideMenu("music");
        TestApp.until(() -> music.songsFragment.listView.getAdapter() != null);
        shadowOf(main).clickMenuItem(R.id.upload);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AlertDialog upload = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) upload.findViewById(R.id.artist)).setText("Kino");
        ((EditText) upload.findViewById(R.id.title)).setText("Cuckoo");
        shadowOf(app).clearStartedServices();
        upload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(4, task.getIntExtra("task", 0));
        Robolectric.buildService(UploaderService.class, task).create().startCommand(0, 1);
        TestApp.until(() -> TestApp.api().getAudio(Account.user_id, null, false, 100, 0, null).stream().anyMatch(a -> "Kino".equals(a.artist) && "Cuckoo".equals(a.title)));
    }

    @Test
    public void aStickerPackDownloadedFromTheEmojiKeyboardShowsItsStickers() throws Exception {
        VkExtendedPostFragment post = FeedTest.open("First post on my wall");
        post.getView().findViewById(R.id.emoButton).performClick();
        post.emojiKeyboard.findViewById(R.id.switchers).findViewWithTag(1).performClick(); // the pack of Account.products
        shadowOf(app).clearStartedServices();
        post.emojiKeyboard.findViewById(R.id.download_button).performClick();
        Intent task = shadowOf(app).getNextStartedService();
        assertEquals(8, task.getIntExtra("task", 0));
        Robolectric.buildService(UploaderService.class, task).create().startCommand(0, 1);
        TestApp.until(() -> post.emojiKeyboard.getStickersAdapter() != null);
        assertEquals(5, post.emojiKeyboard.getStickersGridView().getAdapter().getCount());
        assertEquals(5, new File(app.getExternalFilesDir(null), "stickers/1").list().length);
    }
}
