package uk.co.senab.actionbarpulltorefresh.library;

public final class R {
	public static final class array {
		public static final int colors=0x7f080004;
		public static final int gplus_colors=0x7f08000a;
	}
	public static final class attr {
		/** Outer View background, usually a color or Drawable
*/
        public static final int ptrHeaderBackground=0x7f010055;
		/** Height of the PTR View
*/
        public static final int ptrHeaderHeight=0x7f010056;
		/** Inner content TextAppearance, same for both states
*/
        public static final int ptrHeaderTitleTextAppearance=0x7f010057;
		/** Color for the ProgressBar
*/
        public static final int ptrProgressBarColor=0x7f010058;
		/** Text shown when the View has been pulled
*/
        public static final int ptrPullText=0x7f010059;
		/** Text shown when the View is refreshing
*/
        public static final int ptrRefreshingText=0x7f01005a;
		/** Text shown when the View can be released
*/
        public static final int ptrReleaseText=0x7f01005b;
		/** Header default style
*/
        public static final int ptrHeaderStyle=0x7f010006;
        public static final int spb_color=0x7f010068;
		/** Width of the board stroke
*/
        public static final int spb_stroke_width=0x7f010069;
		/** Length of stroke separator
*/
        public static final int spb_stroke_separator_length=0x7f01006a;
		/** Number of parts of progress bar
*/
        public static final int spb_sections_count=0x7f01006b;
		/** Speed
*/
        public static final int spb_speed=0x7f01006c;
		/** Interpolator
*/
        public static final int spb_interpolator=0x7f01006d;
		/** Enabled/Disabled
*/
        public static final int spb_reversed=0x7f01006e;
		/** Enabled/Disabled
*/
        public static final int spb_mirror_mode=0x7f01006f;
		/** Color references
*/
        public static final int spb_colors=0x7f010070;
		/** progress bar style
*/
        public static final int spbStyle=0x7f010067;
	}
	public static final class bool {
		public static final int spb_default_mirror_mode=0x7f0a0006;
		public static final int spb_default_reversed=0x7f0a0007;
	}
	public static final class color {
		public static final int gplus_color_1=0x7f0b0023;
		public static final int gplus_color_2=0x7f0b0024;
		public static final int gplus_color_3=0x7f0b0025;
		public static final int gplus_color_4=0x7f0b0026;
		public static final int holo_blue_dark=0x7f0b0035;
		public static final int holo_green_dark=0x7f0b0036;
		public static final int holo_purple_dark=0x7f0b0037;
		public static final int holo_red_dark=0x7f0b0038;
		public static final int holo_yellow_dark=0x7f0b0039;
		public static final int spb_default_color=0x7f0b0068;
	}
	public static final class dimen {
		/**  Default progress bar dimensions.
 */
        public static final int spb_default_stroke_separator_length=0x7f0c004e;
		public static final int spb_default_stroke_width=0x7f0c004f;
	}
	public static final class drawable {
		public static final int ptr_progress_horizontal_holo_center=0x7f0204bb;
		public static final int ptr_progress_indeterminate_horizontal_holo=0x7f0204bc;
		public static final int ptr_progress_primary_holo=0x7f0204bd;
		public static final int ptr_progressbar_indeterminate_holo1=0x7f0204be;
		public static final int ptr_progressbar_indeterminate_holo2=0x7f0204bf;
		public static final int ptr_progressbar_indeterminate_holo3=0x7f0204c0;
		public static final int ptr_progressbar_indeterminate_holo4=0x7f0204c1;
		public static final int ptr_progressbar_indeterminate_holo5=0x7f0204c2;
		public static final int ptr_progressbar_indeterminate_holo6=0x7f0204c3;
		public static final int ptr_progressbar_indeterminate_holo7=0x7f0204c4;
		public static final int ptr_progressbar_indeterminate_holo8=0x7f0204c5;
	}
	public static final class id {
		public static final int spb_interpolator_accelerate=0x7f090024;
		public static final int spb_interpolator_acceleratedecelerate=0x7f090026;
		public static final int spb_interpolator_decelerate=0x7f090027;
		public static final int spb_interpolator_linear=0x7f090025;
		public static final int ptr_content=0x7f09003a;
		/**  Layout IDs
 */
        public static final int ptr_progress=0x7f09003b;
		public static final int ptr_text=0x7f09003c;
	}
	public static final class integer {
		public static final int spb_default_interpolator=0x7f0d0009;
		public static final int spb_default_sections_count=0x7f0d000a;
	}
	public static final class layout {
		public static final int default_header=0x7f030037;
	}
	public static final class string {
		/*  Default strings. Should be overriden in your own app  */
        public static final int pull_to_refresh_pull_label=0x7f0e0218;
		public static final int pull_to_refresh_refreshing_label=0x7f0e0219;
		public static final int pull_to_refresh_release_label=0x7f0e021a;
		public static final int spb_default_speed=0x7f0e02a9;
	}
	public static final class style {
		public static final int SmoothProgressBar=0x7f0f0094;
		/**   Base theme for the library.
 */
        public static final int Theme_SmoothProgressBarDefaults=0x7f0f00d1;
		public static final int Widget_PullToRefresh_ProgressBar_Horizontal_Center=0x7f0f010d;
	}
	public static final class styleable {
		/** Attributes that can be used with a PullToRefreshHeader.
 */
        public static final int[] PullToRefreshHeader={ 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b };
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#ptrHeaderBackground}
      attribute's value can be found in the {@link #PullToRefreshHeader} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:ptrHeaderBackground
    */
        public static final int PullToRefreshHeader_ptrHeaderBackground=0;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#ptrHeaderHeight}
      attribute's value can be found in the {@link #PullToRefreshHeader} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:ptrHeaderHeight
    */
        public static final int PullToRefreshHeader_ptrHeaderHeight=1;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#ptrHeaderTitleTextAppearance}
      attribute's value can be found in the {@link #PullToRefreshHeader} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:ptrHeaderTitleTextAppearance
    */
        public static final int PullToRefreshHeader_ptrHeaderTitleTextAppearance=2;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#ptrProgressBarColor}
      attribute's value can be found in the {@link #PullToRefreshHeader} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:ptrProgressBarColor
    */
        public static final int PullToRefreshHeader_ptrProgressBarColor=3;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#ptrPullText}
      attribute's value can be found in the {@link #PullToRefreshHeader} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:ptrPullText
    */
        public static final int PullToRefreshHeader_ptrPullText=4;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#ptrRefreshingText}
      attribute's value can be found in the {@link #PullToRefreshHeader} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:ptrRefreshingText
    */
        public static final int PullToRefreshHeader_ptrRefreshingText=5;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#ptrReleaseText}
      attribute's value can be found in the {@link #PullToRefreshHeader} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:ptrReleaseText
    */
        public static final int PullToRefreshHeader_ptrReleaseText=6;
		/**    Smooth Progres Bar attributes .
 */
        public static final int[] SmoothProgressBar={ 0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070 };
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spbStyle}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spbStyle
    */
        public static final int SmoothProgressBar_spbStyle=0;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_color}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_color
    */
        public static final int SmoothProgressBar_spb_color=1;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_stroke_width}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_stroke_width
    */
        public static final int SmoothProgressBar_spb_stroke_width=2;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_stroke_separator_length}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_stroke_separator_length
    */
        public static final int SmoothProgressBar_spb_stroke_separator_length=3;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_sections_count}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_sections_count
    */
        public static final int SmoothProgressBar_spb_sections_count=4;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_speed}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_speed
    */
        public static final int SmoothProgressBar_spb_speed=5;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_interpolator}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_interpolator
    */
        public static final int SmoothProgressBar_spb_interpolator=6;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_reversed}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_reversed
    */
        public static final int SmoothProgressBar_spb_reversed=7;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_mirror_mode}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_mirror_mode
    */
        public static final int SmoothProgressBar_spb_mirror_mode=8;
		/**
      <p>This symbol is the offset where the {@link uk.co.senab.actionbarpulltorefresh.library.R.attr#spb_colors}
      attribute's value can be found in the {@link #SmoothProgressBar} array.


      @attr name uk.co.senab.actionbarpulltorefresh.library:spb_colors
    */
        public static final int SmoothProgressBar_spb_colors=9;
	};
}
