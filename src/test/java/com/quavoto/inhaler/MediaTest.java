package com.quavoto.inhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.perm.kate.api.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.perm.kate.api.Video;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Photo albums, photos, videos and documents, from the app's start on the VK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void countTasks() throws Exception {
        TestApp.countTasks();
        TestApp.seedNetwork();
    }



    /** The app's start, then the side menu row, as the user taps it. */
    static MainActivity menu(String type) throws Exception {
        MainActivity a = TestApp.start();
        TestApp.sideMenu(a, type);
        return a;
    }

    /** Starts the activity the given intent names (as the app's startActivity would) and settles. */
    static <T extends android.app.Activity> T open(Class<T> c, Intent i) throws Exception {
        T a = Robolectric.buildActivity(c, i).setup().get();
        TestApp.settle();
        return a;
    }

    static Fragment frag(android.support.v4.app.FragmentActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(id);
    }

    @Test
    public void albumsListCreateAndBrowse() throws Exception {
        MainActivity a = menu("photos");
        VkPhotoAlbumsListFragment f = (VkPhotoAlbumsListFragment) frag(a, R.id.mainfrag);
        assertEquals(2, f.adapter.getCount());
        assertEquals(View.VISIBLE, f.mNewFAB.getVisibility()); // my own albums: the add button shows
        f.onOptionsItemSelected(new RoboMenuItem(R.id.addAlbum));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        LinearLayout form = (LinearLayout) ((ScrollView) shadowOf(d).getView()).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Winter");
        TestApp.ok((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(3, f.adapter.getCount());
        assertEquals("Winter", TestApp.api().getAlbums(Account.user_id, null).get(2).title);
        // browse the first album
        f.mainListV.performItemClick(null, 0, 0);
        MainFragmentActivity m = TestApp.follow(a);
        VkPhotoAlbumFragment album = (VkPhotoAlbumFragment) frag(m, R.id.somefrag);
        assertEquals(2, album.adapter.getCount());
        // another user's albums: no add button
        MainFragmentActivity other = open(MainFragmentActivity.class, new Intent(a, MainFragmentActivity.class).putExtra("fragment", 18).putExtra("uid", 2L));
        assertEquals(View.GONE, ((VkPhotoAlbumsListFragment) frag(other, R.id.somefrag)).mNewFAB.getVisibility());
    }

    @Test
    public void uploadPhotosToAnAlbum() throws Exception {
        TestApp.signIn();
        Intent i = new Intent().putExtra("fragment", 19).putExtra("uid", Account.user_id).putExtra("aid", 2L);
        MainFragmentActivity m = open(MainFragmentActivity.class, i);
        VkPhotoAlbumFragment album = (VkPhotoAlbumFragment) frag(m, R.id.somefrag);
        album.onOptionsItemSelected(new RoboMenuItem(R.id.addPhoto));
        MainFragmentActivity up = TestApp.follow(m);
        VkAddPhotoToAlbumFragment add = (VkAddPhotoToAlbumFragment) frag(up, R.id.somefrag);
        // the picker's answer: one gallery image
        File png = new File(up.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        BucketItem item = new BucketItem();
        item.data = png.getPath();
        ArrayList<BucketItem> picked = new ArrayList<BucketItem>();
        picked.add(item);
        add.onActivityResult(4444, 344, new Intent().putParcelableArrayListExtra("selected_bucket_items", picked));
        assertEquals(1, add.adapter.getCount());
        shadowOf(up).clearStartedServices(); // the screens' own start services stand before the upload's
        add.onOptionsItemSelected(new RoboMenuItem(R.id.vkUploadPhotoSendButton));
        Intent task = shadowOf(up).getNextStartedService();
        UploaderService service = Robolectric.buildService(UploaderService.class, task).create().startCommand(0, 1).get();
        TestApp.settle();
        assertTrue(shadowOf(service).isStoppedBySelf()); // the service stops when its uploads end
        assertEquals(2, TestApp.api().getPhotos(Account.user_id, 2L, 0, null).mPhotos.size());
    }

    @Test
    public void photoViewerLikesAndEditsTheCaption() throws Exception {
        TestApp.signIn();
        MainFragmentActivity m = open(MainFragmentActivity.class, new Intent().putExtra("fragment", 19).putExtra("uid", Account.user_id).putExtra("aid", 1L));
        ((VkPhotoAlbumFragment) frag(m, R.id.somefrag)).mainListV.performItemClick(null, 1, 1);
        VkImageViewerActivity v = TestApp.follow(m);
        VkImageViewerFragment f = (VkImageViewerFragment) frag(v, R.id.dialogFrag);
        String id = Account.user_id + "_" + f.photos.get(f.pager.getCurrentItem()).pid;
        f.likesButton.performClick();
        TestApp.settle();
        assertEquals("2", f.likesButton.getText().toString()); // "At the lake" (newest first: the second), liked by a friend before
        assertTrue(TestApp.api().getPhotosById(id).get(0).user_likes);
        f.onOptionsItemSelected(new RoboMenuItem(R.id.photoViewerEdit));
        PeopleTest.answerDialog("At the lake, evening");
        assertEquals("At the lake, evening", TestApp.api().getPhotosById(id).get(0).phototext);
    }

    @Test
    public void photoCommentWithAnUnreadablePhotoIsPostedAndWarns() throws Exception {
        TestApp.signIn();
        MainFragmentActivity m = open(MainFragmentActivity.class, new Intent().putExtra("fragment", 19).putExtra("uid", Account.user_id).putExtra("aid", 1L));
        ((VkPhotoAlbumFragment) frag(m, R.id.somefrag)).mainListV.performItemClick(null, 1, 1);
        VkImageViewerFragment viewer = (VkImageViewerFragment) frag(TestApp.follow(m), R.id.dialogFrag);
        long pid = viewer.photos.get(viewer.pager.getCurrentItem()).pid;
        viewer.commentsButton.performClick();
        VkCommentsFragment f = TestApp.<MainFragmentActivity>follow(viewer.getActivity()).vkCommentsFragment;
        f.onActivityResult(Const.REQUEST_CODE_PHOTO_SELECTOR, PhotoSelectorFragment.RESULT_PHOTOS_SELECTED, goneImagePicked(m));
        f.commentEditText.setText("Lovely light");
        f.sendButton.performClick();
        TestApp.settle();
        java.util.List<com.perm.kate.api.Comment> c = TestApp.api().getPhotoComments(pid, Account.user_id, 0, 100).comments;
        assertEquals("Lovely light", c.get(c.size() - 1).message); // posted without the photo
        assertEquals(m.getString(R.string.some_images_were_not_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videosListOpenAndPlay() throws Exception {
        MainActivity a = menu("videos");
        VkVideosFragment f = a.vkVideosFragment;
        assertEquals(1, f.adapter.getCount());
        View row = f.adapter.getView(0, null, f.mainListV); // views and comments counters have their icons
        assertTrue(((ImageView) row.findViewById(R.id.eye)).getDrawable() != null && ((ImageView) row.findViewById(R.id.comment)).getDrawable() != null);
        f.mainListV.performItemClick(null, 0, 0);
        MainFragmentActivity m = TestApp.follow(a);
        VkVideoFragment v = m.vkVideoFragment;
        v.headerImageView.performClick();
        Intent play = shadowOf(m).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Cat plays piano", ((Video) play.getParcelableExtra("video")).title);
        open(VideoActivity.class, play);
    }

    @Test
    public void moreCommentsOfAVideoShowEveryComment() throws Exception {
        MainActivity a = menu("videos");
        for (int i = 2; i <= 7; i++) TestApp.api().createVideoComment(1, 1, null, "Comment " + i, null, false, null, null); // 7 comments: a first page of 5, then 2 more
        a.vkVideosFragment.mainListV.performItemClick(null, 0, 0);
        VkVideoFragment v = TestApp.<MainFragmentActivity>follow(a).vkVideoFragment;
        TestApp.until(() -> v.adapter != null && v.adapter.getCount() == 5);
        v.getMoreCommentsButton.performClick();
        TestApp.settle();
        assertEquals(7, v.adapter.getCount());
        assertEquals(View.GONE, v.getMoreCommentsButton.getVisibility());
    }

    /** The photo picker's answer (both lists, as its acceptSelections sends): a gallery image whose file is gone, so its upload throws. */
    static Intent goneImagePicked(android.content.Context c) {
        BucketItem item = new BucketItem();
        item.data = new File(c.getCacheDir(), "gone.jpg").getPath();
        ArrayList<BucketItem> picked = new ArrayList<BucketItem>();
        picked.add(item);
        return new Intent().putParcelableArrayListExtra("selected_photos", new ArrayList<com.perm.kate.api.Photo>()).putParcelableArrayListExtra("selected_bucket_items", picked);
    }

    @Test
    public void videoCommentWithAnUnreadablePhotoIsPostedAndWarns() throws Exception {
        MainActivity a = menu("videos");
        a.vkVideosFragment.mainListV.performItemClick(null, 0, 0);
        VkVideoFragment v = TestApp.<MainFragmentActivity>follow(a).vkVideoFragment;
        v.onActivityResult(Const.REQUEST_CODE_PHOTO_SELECTOR, PhotoSelectorFragment.RESULT_PHOTOS_SELECTED, goneImagePicked(a));
        v.vkExtendedPostCommentEditText.setText("Nice one");
        v.vkExtendedPostSendCommentButton.performClick();
        TestApp.settle();
        java.util.List<com.perm.kate.api.Comment> c = TestApp.api().getVideoComments(1, 1, 0, 100).comments;
        assertEquals("Nice one", c.get(c.size() - 1).message); // posted without the photo
        assertEquals(a.getString(R.string.some_images_were_not_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoByLinkIsSavedAndItsUploadEnds() throws Exception {
        MainActivity a = menu("videos");
        a.vkVideosFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkVideosAddMenu));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // upload url
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.title)).setText("River trip");
        ((EditText) d.findViewById(R.id.url)).setText("http://video.example.org/river");
        TestApp.ok(d);
        Robolectric.buildService(UploaderService.class, TestApp.nextService(a, UploaderService.class)).create().startCommand(0, 1);
        TestApp.settle();
        java.util.List<android.app.Notification> n = shadowOf((android.app.NotificationManager) a.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(a.getString(R.string.video_uploaded), String.valueOf(n.get(n.size() - 1).extras.getCharSequence(android.app.Notification.EXTRA_TEXT))); // not "Error uploading"
        ArrayList<Video> mine = TestApp.api().getVideo(null, Account.user_id, null, null, null, null, null);
        assertEquals("http://video.example.org/river", mine.get(mine.size() - 1).player); // saved, and the link stays its player
    }

    @Test
    public void videoPickedWithoutAFilePathStartsNoUpload() throws Exception {
        MainActivity a = menu("videos");
        a.vkVideosFragment.onOptionsItemSelected(new RoboMenuItem(R.id.vkVideosAddMenu));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // choose video
        a.vkVideosFragment.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.cloud/video/7")));
        assertEquals(null, a.vkVideosFragment.videoUploader);
    }

    @Test
    public void documentsListUploadOpenAndDelete() throws Exception {
        MainActivity a = menu("documents");
        DocumentsFragment f = a.vkDocumentsFragment;
        assertEquals(1, f.adapter.getCount());
        assertEquals("tickets.pdf", f.adapter.getItem(0).title);
        // upload: the picked file, the title dialog, then the stand-in's upload server
        File file = new File(a.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write("hello".getBytes()); }
        f.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestApp.ok((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(2, f.adapter.getCount());
        ArrayList<Document> mine = TestApp.api().getDocs(null, null, 0);
        assertEquals("notes.txt", mine.get(1).title);
        assertEquals(5, mine.get(1).size);
        // open
        f.gridView.performItemClick(null, 1, 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(mine.get(1).url, view.getDataString());
        // delete
        f.gridView.getOnItemLongClickListener().onItemLongClick(f.gridView, null, 0, 0);
        TestApp.ok((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(1, f.adapter.getCount());
        assertEquals("notes.txt", TestApp.api().getDocs(null, null, 0).get(0).title);
        // a vk.com/docs link without an owner lists my documents
        MainFragmentActivity link = open(MainFragmentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/docs")).setClass(a, MainFragmentActivity.class));
        DocumentsFragment docs = (DocumentsFragment) frag(link, R.id.somefrag);
        assertEquals(1, docs.adapter.getCount());
        assertEquals("notes.txt", docs.adapter.getItem(0).title);
    }
}
