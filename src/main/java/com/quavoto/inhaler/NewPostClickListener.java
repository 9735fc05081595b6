/*
 * Starts fragment code 3 for the current account, in FloatingActivity on tablets and
 * MainFragmentActivity otherwise, then schedules the drawer to close.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class NewPostClickListener implements View.OnClickListener {
    final DrawerMenu menu;

    NewPostClickListener(DrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        Intent intent;

        if(helper.isTablet(Lounge.context)){
            intent = new Intent(menu.context.getApplicationContext(), FloatingActivity.class);
        }else{
            intent = new Intent(menu.context.getApplicationContext(), MainFragmentActivity.class);
        }


        // The same fragment code 3 and owner_id pair appears in ShareChoiceListener,
        // ShareTextChoiceListener and UploadChoiceListener, which add shared, uri, text or
        // upload_photo extras to it.
        intent.putExtra("fragment", 3);
        intent.putExtra("owner_id", Account.user_id);
        menu.context.startActivity(intent);
        menu.scheduleDrawerClose();
    }
}
