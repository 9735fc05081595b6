/*
 * Saves a chosen preview as the local drawer background. The bitmap is written as
 * drawer_background.png under AppConfig.getStoragePath(), the use-local preference is set to true,
 * the shared reload flags are raised and the picker closes. Any exception shows a toast instead
 * and leaves the picker open.
 */
package com.quavoto.views;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.GroupActivity;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.ProfileActivity;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.VkDialogActivity;

import java.io.File;
import java.io.FileOutputStream;

class SaveBackgroundClickListener implements View.OnClickListener {

    final Bitmap bitmap;
    final PreviewHandler previewHandler;

    SaveBackgroundClickListener(PreviewHandler previewHandler, Bitmap bitmap) {
        this.previewHandler = previewHandler;
        this.bitmap = bitmap;
    }

    public void onClick(View view) {
        try {
            String filename = AppConfig.getStoragePath();
            File dir = new File (filename);
            // Creates any missing folders; if that fails, opening the stream below throws and the
            // catch reports it.
            dir.mkdirs();
            File file = new File (dir, "drawer_background.png");
            // Any earlier background image is removed before the new one is written.
            if (file.exists())
                file.delete();
            FileOutputStream fos =
                new FileOutputStream(file);
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality value 100 for this
                // format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Recycled only after the stream is closed, because compress still needs the pixel
            // data until then.
            bitmap.recycle();

            PreferenceManager.getDefaultSharedPreferences(previewHandler.activity.getApplicationContext()).
                edit().
                putBoolean("drawer_background_use_local", true).
                commit();
            Lounge.mSideMenuSettingsChanged = true;
            MainFragmentActivity.backgroundChanged = true;
            ProfileActivity.needsReload = true;
            GroupActivity.needsReload = true;
            VkDialogActivity.needsReload = true;
            Lounge.drawerBackgroundLocal = true;

            Toast.makeText(previewHandler.activity.context, R.string.done, Toast.LENGTH_SHORT).show();
            previewHandler.activity.finish();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(previewHandler.activity.context, "Could not save the image", Toast.LENGTH_SHORT).show();
        }
    }
}
