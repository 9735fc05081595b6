/*
 * Builds the drawer's action buttons and holds the shared state that their click listeners reach
 * back into: the context, the DrawerLayout, the container and a lazily created
 * AudioPlaylistManager. populate fills the container with four RightDrawerView buttons, each wired
 * to a listener that holds this menu. Each of those listeners shows a dialog or starts an activity
 * and then calls scheduleDrawerClose. showOnlineFriends opens a list dialog at once and fills its
 * backing list from a background thread through a Handler.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.quavoto.views.RightDrawerView;
import com.perm.kate.api.User;

import java.util.ArrayList;

public class DrawerMenu {
    Context context;
    com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();


    DrawerLayout drawerLayout;
    ViewGroup container;

    public DrawerMenu(Context context, ViewGroup container, DrawerLayout drawerLayout){
        this.context=context;
        this.drawerLayout=drawerLayout;
        this.container=container;
    }



    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one; the click listeners call it on the UI thread. The drawers close 1000 ms later rather
     * than at once, and a null DrawerLayout skips the close entirely.
     */
    final void scheduleDrawerClose(){
        if(drawerLayout!=null) {
            Handler handler = new Handler();
            handler.postDelayed(new CloseDrawerRunnable(this), 1000);
        }
    }


    /**
     * MusicChoiceListener creates this on the first music choice and keeps it here, so later
     * choices reuse the same player.
     */
    AudioPlaylistManager musicPlayer;

    final void showOnlineFriends(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The same list object goes to the adapter and to OnlineUsersHandler, so users the handler
        // adds land in the list the adapter was built over; the dialog is shown while that list is
        // still empty.
        final ArrayList<User> onlineUsers = new ArrayList<User>();

        final FriendsAdapter adapter = new FriendsAdapter(context, onlineUsers, false, false, false, null, true, false);
        builder.setAdapter(adapter, new OnlineFriendClickListener(this,adapter));
        builder.setTitle(context.getString(R.string.online_friends));
        builder.setCancelable(true);
        builder.show();

        // The handler is created on the calling thread, so handleMessage, and with it every add to
        // the list, runs on that thread rather than on the collector thread.
        final Handler handler = new OnlineUsersHandler(this,onlineUsers);

        // OnlineUsersCollector walks Session2.users on its own thread and sends one message for
        // each online user.
        new Thread(new OnlineUsersCollector(this,handler)).start();


    }

    /**
     * Calling removeAllViews first means a repeated call rebuilds the four buttons instead of
     * duplicating them; with a null container, nothing happens.
     */
    public void populate() {
        if(container!=null){
            container.removeAllViews();
            RightDrawerView button=new RightDrawerView(context);
            button.setText(context.getString(R.string.newpost));
            button.setImageResource(R.drawable.pencil_roundbutton_white);
            button.setOnClickListener(new NewPostClickListener(this));
            container.addView(button);

            RightDrawerView uploadButton=new RightDrawerView(context);
            uploadButton.setText(context.getString(R.string.upload_photo));
            uploadButton.setImageResource(R.drawable.device_access_camera);
            uploadButton.setOnClickListener(new UploadPhotoClickListener(this));
            container.addView(uploadButton);

            RightDrawerView artistsButton=new RightDrawerView(context);
            artistsButton.setText(context.getString(R.string.play_music));
            artistsButton.setImageResource(R.drawable.ic_action_music);
            artistsButton.setOnClickListener(new MusicClickListener(this));
            container.addView(artistsButton);

            RightDrawerView onlineFriendsButton=new RightDrawerView(context);
            onlineFriendsButton.setText(context.getString(R.string.online_friends));
            onlineFriendsButton.setImageResource(R.drawable.ic_action_people_two);
            onlineFriendsButton.setOnClickListener(new OnlineFriendsClickListener(this));
            container.addView(onlineFriendsButton);


        }
    }

}
