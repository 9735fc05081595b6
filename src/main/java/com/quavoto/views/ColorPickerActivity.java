/*
 * Shows a grid of colour swatches, four per row, and hands the tapped colour back to the caller as
 * an activity result under the key COLOR_PICKER_COLOR. The candidate list, the colour to
 * pre-select and a window title all arrive as intent extras. When Lounge.isPremium is false, each
 * colour except the three Lounge defaults is locked. Tapping a locked swatch opens the
 * PremiumUnlocker dialog instead of returning a value. Results from that purchase flow come back
 * through onActivityResult and are passed on to PremiumUnlocker.
 */
package com.quavoto.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.PremiumUnlocker;
import com.quavoto.inhaler.R;

import java.util.ArrayList;

public class ColorPickerActivity extends Activity {
    /* constants for use with intent */
    public static final String COLOR_PICKER_CURRENT_COLOR = "current_color";
    /**
     * Result extra that carries the chosen colour as an int back to the caller.
     */
    public static final String COLOR_PICKER_COLOR = "color";
    /**
     * Extra that carries the Integer list of colours to offer.
     */
    public static final String COLOR_PICKER_COLORS = "colors";

    ArrayList<Integer> mColors;
    /**
     * Read with a default of 0, so when the extra is missing, any colour in the list whose int
     * value is 0 would be shown as selected.
     */
    Integer mCurrentColor;
    Context mContext;

    /**
     * Does nothing when colors is null. It sends only the list, so the activity falls back to
     * current colour 0 and a null title.
     */
    public static void start(Context context, ArrayList<Integer> colors){
        if(colors != null){
            Intent intent = new Intent(context, ColorPickerActivity.class);
            intent.putIntegerArrayListExtra(COLOR_PICKER_COLORS, colors);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_activity);
        mContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            // May stay null. The grid is then left empty, but the activity still opens.
            this.mColors = intent.getIntegerArrayListExtra(COLOR_PICKER_COLORS);
            this.mCurrentColor = intent.getIntExtra(COLOR_PICKER_CURRENT_COLOR, 0);
            setTitle(intent.getStringExtra("title"));
        }

        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        LinearLayout secondaryLayout = null;

        if (mColors != null){

            // A new row starts at every index divisible by 4. For example, 10 colours give rows of
            // 4, 4 and 2 swatches.
            for (int i=0; i < mColors.size(); i++){
                if (i % 4 == 0) {
                    secondaryLayout = new LinearLayout(ColorPickerActivity.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    secondaryLayout.setLayoutParams(lp);
                    // Index 0 always takes this branch, so secondaryLayout is non-null by the time
                    // each element is added.
                    mainLayout.addView(secondaryLayout);
                }

                int col = mColors.get(i);
                final ColorElement element = new ColorElement(ColorPickerActivity.this, col);

                //select current color
                if(col == mCurrentColor) element.setSelected(true);
                //if not premium and color not default then lock it
                if((!Lounge.isPremium)
                        && (col != Lounge.DEFAULT_BLUE_COLOR)
                        && (col != Lounge.DEFAULT_COLOR)
                        && (col != Lounge.DEFAULT_LED_COLOR)) element.setLocked(true);

                // Copied into a final local so the anonymous listener can read this loop index
                // later.
                final int finalI = i;

                element.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks the lock state at tap time rather than when the grid was built.
                        if(element.isLocked()) PremiumUnlocker.showUnlockDialog(mContext);
                        else{
                            Intent intent = new Intent();
                            // Returns the colour at this swatch's index, read from the same list
                            // that built the grid.
                            intent.putExtra(COLOR_PICKER_COLOR, mColors.get(finalI));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });

                secondaryLayout.addView(element);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on so PremiumUnlocker can finish a purchase started from the unlock
        // dialog.
        PremiumUnlocker.onPurchaseResult(this, requestCode, resultCode, data);
    }
}
