/*
 * Acts on the entry picked in the music dialog built by MusicClickListener. It creates the menu's
 * AudioPlaylistManager on first use, then starts the chosen playback mode.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.CheckBox;

class MusicChoiceListener implements DialogInterface.OnClickListener {
    final MusicClickListener musicMenu;
    final CheckBox shufflebox;

    MusicChoiceListener(MusicClickListener musicMenu, CheckBox shufflebox) {
        this.musicMenu = musicMenu;
        this.shufflebox = shufflebox;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Creating the player lazily keeps one player on the DrawerMenu across picks.
        if(musicMenu.menu.musicPlayer ==null)
            musicMenu.menu. musicPlayer =new AudioPlaylistManager(musicMenu.menu.context);
        // Indices follow the order of the items array in MusicClickListener. The shuffle box is
        // read at click time and used only by entries 0 and 1; entry 2 ignores it, and any other
        // index does nothing.
        switch(i){
            //this user's music
            case 0:
                musicMenu.menu. musicPlayer.playUserAudios(shufflebox.isChecked());
                break;
            case 1:
                musicMenu.menu.musicPlayer.loadCachedAudios(shufflebox.isChecked());
                break;
            case 2:
                musicMenu.menu.musicPlayer.playAllAudios();
                break;
        }
    }
}
