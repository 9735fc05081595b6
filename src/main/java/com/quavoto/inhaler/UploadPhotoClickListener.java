/*
 * Shows the upload-photo dialog with four choices, handled by UploadChoiceListener, and schedules
 * the drawer to close.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;

class UploadPhotoClickListener implements View.OnClickListener {
    final DrawerMenu menu;

    UploadPhotoClickListener(DrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.context);
        // UploadChoiceListener switches on these positions 0 to 3, so reordering this array
        // changes which screen each entry opens.
        String[] items= new String[]{menu.context.getResources().getString(R.string.add_to_album_n),menu.context.getResources().getString(R.string.publish_on_my_wall),menu.context.getResources().getString(R.string.update_my_photo),menu.context.getResources().getString(R.string.send_to_friend)};


        builder.setItems(items, new UploadChoiceListener(this));
        builder.setTitle(menu.context.getString(R.string.upload_photo));
        builder.show();
        // Called after show, so the drawer closes one second after the dialog appears.
        menu.scheduleDrawerClose();
    }
}
