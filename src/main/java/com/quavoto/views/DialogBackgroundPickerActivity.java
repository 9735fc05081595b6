/*
 * Lets the user choose a dialog background. Two radio options are stored as 0 or 1 under
 * "dialog_background_mode", and a custom image is stored as 2. onCreate reads the stored mode to
 * check the radios, and Close writes the checked option back before finishing. Results with
 * Const.REQUEST_CODE_PHOTO_SELECTOR go to saveBackgroundFromPath, which writes the image file and
 * sets mode 2. onStart and onStop raise and lower the shared Counter.ACTIVITIES_COUNT.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.PhotoSelectorFragment;
import com.quavoto.inhaler.BucketItem;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.Counter;
import com.quavoto.inhaler.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DialogBackgroundPickerActivity extends Activity {

	/**
	 * Assigned to this near the end of onCreate and used for the toasts in saveBackgroundFromPath.
	 */
	Context context;
	RadioButton radioOption1;
	RadioButton radioOption2;

    /**
     * Decodes the image, fits it to the longer screen side and writes it as dialog_background.jpg
     * in the storage path. It then stores mode 2 and closes. Any exception, including a null
     * decode, is logged and reported in a toast, and the activity stays open.
     */
    private void saveBackgroundFromPath(String path) {
        try
        {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig= Bitmap.Config.ARGB_8888;
            Bitmap bitmap=BitmapFactory.decodeFile(path, options);
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            Pair<Integer,Integer> size;
            // Bounds the longer image side by the longer screen side. For a 4000x3000 image on a
            // 1080x1920 display, the width is bounded and 1920 is passed as the width limit. A
            // square or portrait image has its height bounded instead.
            if(originalWidth > originalHeight)
                size=helper.getResizedDimensions(originalWidth,originalHeight,Math.max(metrics.widthPixels,metrics.heightPixels),0, true);
            else
                size=helper.getResizedDimensions(originalWidth,originalHeight,0, Math.max(metrics.widthPixels,metrics.heightPixels), false);

            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size.first, size.second, false);
            // The full-size decode is freed as soon as the scaled copy exists, so both are not
            // held longer than needed.
            bitmap.recycle();

            String extr= AppConfig.getStoragePath();
            File f=new File(extr);
            f.mkdirs();
            File file = new File(f, "dialog_background.jpg");

            // Any earlier background is removed first, so the stream starts on a fresh file.
            if(file.exists())
                file.delete();
            FileOutputStream ostream = new FileOutputStream(file);
            // The finally block closes the stream even if compress throws, and the exception still
            // reaches the outer catch, which keeps the activity open.
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG,
                        100, ostream);
                ostream.flush();
            } finally {
                ostream.close();
            }
            scaled.recycle();
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor=shared.edit();
            // Mode 2 matches neither radio, so when the activity is reopened both options start
            // unchecked.
            editor.putInt("dialog_background_mode",2);
            editor.commit();
            Toast.makeText(context, R.string.done, Toast.LENGTH_SHORT).show();
            finish();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Toast.makeText(context, "Could not save the image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	Uri selectedImage;
    	switch (requestCode)
        {
		    case Const.REQUEST_CODE_PHOTO_SELECTOR:
		        if (data != null)
		        {
		        	switch (resultCode)
                    {
                        case PhotoSelectorFragment.RESULT_PHOTOS_SELECTED:
                            ArrayList<BucketItem> selected = data.getParcelableArrayListExtra("selected_bucket_items");
                            // Only the first selected item is used, and a missing list is ignored
                            // without a message.
                            if(selected==null)
                                break;
                            saveBackgroundFromPath(selected.get(0).path);
                            break;
		        		case PhotoSelectorFragment.RESULT_IMAGE_CAPTURED:
		        			// The captured image arrives as a URI string, and its path part is
		        			// what gets decoded. notifyChange lets observers of that URI know
		        			// about the new file.
		        			selectedImage=Uri.parse(data.getStringExtra("image_path"));
	        				getContentResolver().notifyChange(selectedImage, null);
		        			saveBackgroundFromPath(selectedImage.getPath());
		        			break;
		        	}
		        }
		        break;
		}
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bkg_picker);
        Button btnClose = (Button) findViewById(R.id.close);
        final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to 1 when nothing has been stored yet, so radio 2 starts checked.
        int value=shared.getInt("dialog_background_mode",1);
        radioOption1=(RadioButton) findViewById(R.id.radio1);
        radioOption1.setChecked(value == 0);
        radioOption2=(RadioButton) findViewById(R.id.radio2);
        radioOption2.setChecked(value == 1);
        btnClose.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {     
            	SharedPreferences.Editor editor=shared.edit();
            	// If neither radio is checked, for example when the stored mode was 2, nothing is
            	// written and the stored mode is kept.
            	if(radioOption1.isChecked())
            		editor.putInt("dialog_background_mode",0);
            	else if (radioOption2.isChecked())
            		editor.putInt("dialog_background_mode",1);
            	editor.commit();
        		finish();
            }
        });
        
        Button btnChoose = (Button) findViewById(R.id.choose);
        btnChoose.setOnClickListener(new DialogBackgroundPickListener(this));
        context = this;
        setTitle(getString(R.string.dialog_background));
    }

    @Override
    public void onStart() {
        super.onStart();
        Counter.ACTIVITIES_COUNT++;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lowers the count raised in onStart, then records the time through helper with the shared
        // Lounge.context.
        Counter.ACTIVITIES_COUNT--;
        helper.saveBackgroundEnteringTime(Lounge.context);
    }
}
