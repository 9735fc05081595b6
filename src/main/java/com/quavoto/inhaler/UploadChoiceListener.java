/*
 * Acts on the choice picked in the drawer's upload-photo dialog by opening one of four screens for
 * the current account. Index i matches the position of the strings in UploadPhotoClickListener's
 * items array.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class UploadChoiceListener implements DialogInterface.OnClickListener {
    final UploadPhotoClickListener uploadMenu;

    UploadChoiceListener(UploadPhotoClickListener uploadMenu) {
        this.uploadMenu = uploadMenu;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The intent declared under case 0 is in scope for the whole switch, and each later case
        // assigns it first; an index outside 0 to 3 does nothing.
        switch (i) {
            case 0:
                Intent intent = new Intent(uploadMenu.menu.context.getApplicationContext(), MainFragmentActivity.class);
                intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
                intent.putExtra("uid", Account.user_id);
                intent.putExtra("upload_photos", true);
                uploadMenu.menu.context.startActivity(intent);
                break;
            case 1:
                // Same tablet split as NewPostClickListener, with upload_photo=true added to
                // fragment code 3.
                if(helper.isTablet(Lounge.context)){
                    intent = new Intent(uploadMenu.menu.context.getApplicationContext(), FloatingActivity.class);
                }else{
                    intent = new Intent(uploadMenu.menu.context.getApplicationContext(), MainFragmentActivity.class);
                }
                intent.putExtra("fragment", 3);
                intent.putExtra("owner_id", Account.user_id);
                intent.putExtra("upload_photo", true);
                uploadMenu.menu.context.startActivity(intent);
                break;
            case 2:
                intent = new Intent(uploadMenu.menu.context, MainFragmentActivity.class);
                // The picker is opened standalone and gallery-only, with no images already held
                // (temp_images_count 0) and an attach_limit of 1.
                intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_PICKER);
                intent.putExtra("temp_images_count", 0);
                intent.putExtra("only_gallery", true);
                intent.putExtra("standalone", true);
                intent.putExtra("attach_limit", 1);
                uploadMenu.menu.context.startActivity(intent);
                break;
            case 3:
                // Opens VkConversationManagerActivity in pick-user mode with send_photo set.
                intent = new Intent(uploadMenu.menu.context.getApplicationContext(), VkConversationManagerActivity.class);
                intent.putExtra("pickUser", true);
                intent.putExtra("send_photo", true);
                uploadMenu.menu.context.startActivity(intent);
                break;
        }
    }
}
