package com.quavoto.inhaler;

import android.app.Activity;

/**
 * The screen that the intro's skip button and AudioSearchFragment's empty-results button open.
 */
public class StepperActivity extends Activity {
}
