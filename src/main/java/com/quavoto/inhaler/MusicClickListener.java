/*
 * Opens the music dialog from the drawer. It offers three list choices, handled by
 * MusicChoiceListener, with a shuffle checkbox placed as the custom title, and then schedules the
 * drawer to close.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

class MusicClickListener implements View.OnClickListener {
    final DrawerMenu menu;

    MusicClickListener(DrawerMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.context);

        // MusicChoiceListener switches on these positions 0, 1 and 2, so the order here decides
        // which action each entry triggers.
        String[] items=new String[]{
                menu.context.getResources().getString(R.string.my_vk_music),
                menu.context.getResources().getString(R.string.music_from_cache),
                menu.context.getResources().getString(R.string.random)
        };

        final CheckBox shufflebox = new CheckBox(menu.context);
        shufflebox.setText(menu.context.getString(R.string.shuffle));
        // helper.dipToPixels converts 16 dp into pixels, which then pad the checkbox row on every
        // side.
        int pixels=helper.dipToPixels(Lounge.context, 16.0f);
        LinearLayout shuffleLayout = new LinearLayout(menu.context);
        shuffleLayout.setPadding(pixels,pixels,pixels,pixels);
        shuffleLayout.addView(shufflebox);
        builder.setCustomTitle(shuffleLayout);


        // The checkbox itself is handed over, not its state, so the tick as it stands at the
        // moment of choosing is what counts.
        builder.setItems(items, new MusicChoiceListener(this,shufflebox));

        builder.show();
        // Runs right after show, so the drawer closes one second after the dialog opens.
        menu.scheduleDrawerClose();
    }
}
