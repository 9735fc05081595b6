/*
 * Supplies the app's palette and the rules tied to it. These cover the base colors, the extra
 * shades offered for each base color, a replacement for each extra shade, which exact colors count
 * as light, the theme style for a color and a darkened variant. Every lookup matches exact ARGB
 * ints, so a color that differs in any bit, alpha included, falls to the default branch.
 */
package com.quavoto.inhaler;

import android.graphics.Color;

import java.util.ArrayList;

public class ThemeColors {

	/**
	 * Nineteen base colors; each has its own case in getColorShades.
	 */
	public static final int[] colors={0xFFF44336,
		0xFFE91E63,
		0xFF9C27B0,
		0xFF673AB7,
		0xFF3F51B5,
		0xFF567CA4,
		0xFF2196F3,
		0xFF03A9F4,
		0xFF00BCD4,
		0xFF009688,
		0xFF5DC1A7,
		0xFF4CAF50,
		0xFF689F39,
		0xFF8BC24A,
		0xFFFF9700,
		0xFFEF6C00,
		0xFFFE5722,
		0xFF795547,
		0xFF616161};

	// Maps an accent color to its lighter variant; other colors are returned unchanged.
	public static int normalizeColor(int color) {
			// The ten mapped inputs are exactly the shades that getColorShades offers from outside
			// the colors array. For example, 0xFFFF9100 yields 0xFFFFAB40.
			if (color==0xFF00B0FF) return 0xFF40C4FF;
			else if (color==0xFF18FFFF) return 0xFF84FFFF;
			else if (color==0xFF1DE9B6) return 0xFF64FFDA;
			else if (color==0xFF2979FF) return 0xFF448AFF;
			else if (color==0xFF651FFF) return 0xFF7C4DFF;
			else if (color==0xFFC6FF00) return 0xFFEEFF41;
			else if (color==0xFFFF1744) return 0xFFFF5252;
			else if (color==0xFFFF4081) return 0xFFFF80AB;
			else if (color==0xFFFF9100) return 0xFFFFAB40;
			else if (color==0xFFFFFF00) return 0xFFFFFF8D;
			else return color;
		
	}
	
	public static boolean isLightColor(int color) {
		// Only these five exact values return true, so a normalizeColor result such as 0xFF84FFFF
		// returns false even though its input 0xFF18FFFF returns true.
		switch(color) {
		case 0xFF18FFFF:
		case 0xFF1DE9B6:
		case 0xFFC6FF00:
		case 0xFFFFFF00:
		case 0xFFFFFFFF:
		return true;
		default: return false;
		}
	}
	
	public static ArrayList getColorShades(int color){
		
        // A new list on each call, so callers may change it freely; a color with no case returns
        // it empty.
        ArrayList colors=new ArrayList();
		
        // Lists hold boxed Integers, and each non-empty list starts with the input itself, so
        // index 0 is the base color and later entries are the extra shades.
        switch(color) {
        case 0xFF009688:
        	colors.add(0xFF009688);
        	colors.add(0xFFFF9100);
        	colors.add(0xFFFF1744);
        	colors.add(0xFF18FFFF);
        	break;
        	
        case 0xFF00BCD4:
        	colors.add(0xFF00BCD4);
        	colors.add(0xFFFFFF00);
        	colors.add(0xFFC6FF00);
        	colors.add(0xFFFF9100);
        	colors.add(0xFFFF1744);
        	break;
        	
        case 0xFF03A9F4:
        	colors.add(0xFF03A9F4);
        	colors.add(0xFF1DE9B6);
        	colors.add(0xFFFF4081);
        	colors.add(0xFF18FFFF);
        	colors.add(0xFFFF9100);
        	colors.add(0xFFFFFF00);
        	colors.add(0xFFC6FF00);
        	break;
        	
        // 0xFF2196F3 and 0xFF03A9F4 offer the same six extra shades in the same order.
        case 0xFF2196F3:
        	colors.add(0xFF2196F3);
        	colors.add(0xFF1DE9B6);
        	colors.add(0xFFFF4081);
        	colors.add(0xFF18FFFF);
        	colors.add(0xFFFF9100);
        	colors.add(0xFFFFFF00);
        	colors.add(0xFFC6FF00);
        	break;
        	
        case 0xFF3F51B5:
        	colors.add(0xFF3F51B5);
        	colors.add(0xFF00B0FF);
        	colors.add(0xFFFF4081);
        	colors.add(0xFF18FFFF);
        	colors.add(0xFFFF9100);
        	colors.add(0xFFFFFF00);
        	colors.add(0xFFC6FF00);
        	break;
        	
        case 0xFF4CAF50:
        	colors.add(0xFF4CAF50);
        	colors.add(0xFFFF1744);
        	colors.add(0xFF18FFFF);
        	break;
        	
        // 0xFF567CA4 and 0xFF795547 offer no extra shades, so their lists have one entry.
        case 0xFF567CA4:
        	colors.add(0xFF567CA4);
        	break;
        	
        case 0xFF5DC1A7:
        	colors.add(0xFF5DC1A7);
        	colors.add(0xFFFF1744);
        	colors.add(0xFF18FFFF);
        	break;
        	
        case 0xFF616161:
        	colors.add(0xFF616161);
        	colors.add(0xFFFF4081);
        	colors.add(0xFF18FFFF);
        	colors.add(0xFFFF9100);
        	colors.add(0xFFFFFF00);
        	colors.add(0xFFC6FF00);
        	colors.add(0xFF00B0FF);
        	colors.add(0xFF651FFF);
        	colors.add(0xFF2979FF);
        	colors.add(0xFF1DE9B6);
        	colors.add(0xFFFF1744);
        	break;
        	
        case 0xFF673AB7:
        	colors.add(0xFF673AB7);
        	colors.add(0xFF1DE9B6);
        	colors.add(0xFF18FFFF);
        	colors.add(0xFFC6FF00);
        	colors.add(0xFFFF9100);
        	break;
        
        case 0xFF689F39:
        	colors.add(0xFF689F39);
        	colors.add(0xFFFF9100);
        	colors.add(0xFFFF1744);
        	colors.add(0xFF18FFFF);
        	break;
        	
        case 0xFF795547:
        	colors.add(0xFF795547);
        	break;
        	
        case 0xFF8BC24A:
        	colors.add(0xFF8BC24A);
        	colors.add(0xFFFF1744);
        	colors.add(0xFF18FFFF);
        	break;
        
        case 0xFF9C27B0:
        	colors.add(0xFF9C27B0);
        	colors.add(0xFF1DE9B6);
        	colors.add(0xFF18FFFF);
        	colors.add(0xFFFFFF00);
        	colors.add(0xFFC6FF00);
        	colors.add(0xFFFF9100);
        	break;

        case 0xFFE91E63:
            colors.add(0xFFE91E63);
            colors.add(0xFF18FFFF);
            colors.add(0xFFFFFF00);
            colors.add(0xFFFF9700);
        	break;
        	
        // 0xFFEF6C00 and 0xFFFF9700 offer the same seven extra shades in the same order.
        case 0xFFEF6C00:
        	colors.add(0xFFEF6C00);
        	colors.add(0xFFF44336);
            colors.add(0xFF689F39);
            colors.add(0xFF651FFF);
            colors.add(0xFF3F51B5);
            colors.add(0xFF2979FF);
            colors.add(0xFF2196F3);
            colors.add(0xFF00B0FF);
        	break;
        	
        case 0xFFF44336:
        	colors.add(0xFFF44336);
        	colors.add(0xFFFF9700);
        	colors.add(0xFF2979FF);
        	colors.add(0xFF00B0FF);
        	break;
        	
        case 0xFFFE5722:
        	colors.add(0xFFFE5722);
        	colors.add(0xFF651FFF);
        	colors.add(0xFF3F51B5);
        	colors.add(0xFF2979FF);
        	colors.add(0xFF2196F3);
        	colors.add(0xFF00B0FF);
        	break;
        
        case 0xFFFF9700:
        	colors.add(0xFFFF9700);
        	colors.add(0xFFF44336);
        	colors.add(0xFF689F39);
        	colors.add(0xFF651FFF);
        	colors.add(0xFF3F51B5);
        	colors.add(0xFF2979FF);
        	colors.add(0xFF2196F3);
        	colors.add(0xFF00B0FF);
        	break;
        	
		}
		
		return colors;
		}
        
	public static int getThemeStyle(int color) {
		int style;
			// Covers 28 colors: the base colors except 0xFFEF6C00, plus the ten extra shades that
			// normalizeColor maps. 0xFFEF6C00, normalizeColor outputs and any other value get
			// Theme_LoungeOrange.
			switch(color) {
			case 0xFF009688: style=R.style.Theme_Teal;break;
			case 0xFF00B0FF: style=R.style.Theme_LightBlueA;break;
			case 0xFF00BCD4: style=R.style.Theme_Cyan;break;
			case 0xFF03A9F4: style=R.style.Theme_LightBlue;break;
			case 0xFF18FFFF: style=R.style.Theme_CyanA;break;
			case 0xFF1DE9B6: style=R.style.Theme_TealA;break;
			case 0xFF2196F3: style=R.style.Theme_Blue;break;
			case 0xFF2979FF: style=R.style.Theme_BlueA;break;
			case 0xFF3F51B5: style=R.style.Theme_Indigo;break;
			case 0xFF4CAF50: style=R.style.Theme_Green;break;
			case 0xFF567CA4: style=R.style.Theme_VKblue;break;
			case 0xFF5DC1A7: style=R.style.Theme_Mint;break;
			case 0xFF616161: style=R.style.Theme_DeepGray;break;
			case 0xFF651FFF: style=R.style.Theme_DeepPurpleA;break;
			case 0xFF673AB7: style=R.style.Theme_DeepPurple;break;
			case 0xFF689F39: style=R.style.Theme_DeepGreen;break;
			case 0xFF795547: style=R.style.Theme_Brown;break;
			case 0xFF8BC24A: style=R.style.Theme_LightGreen;break;
			case 0xFF9C27B0: style=R.style.Theme_Purple;break;
			case 0xFFC6FF00: style=R.style.Theme_LimeA;break;
			case 0xFFE91E63: style=R.style.Theme_Pink;break;
			case 0xFFF44336: style=R.style.Theme_Red;break;
			case 0xFFFE5722: style=R.style.Theme_DeepOrange;break;
			case 0xFFFF1744: style=R.style.Theme_RedA;break;
			case 0xFFFF4081: style=R.style.Theme_PinkA;break;
			case 0xFFFF9100: style=R.style.Theme_OrangeA;break;
			case 0xFFFF9700: style=R.style.Theme_LightOrange;break;
			case 0xFFFFFF00: style=R.style.Theme_YellowA;break;
			
			default: style=R.style.Theme_LoungeOrange;
			}
		return style;
		}
	

	
	/**
	 * Scales only the HSV value by 0.87 and keeps hue and saturation, so a value of 1.0 becomes
	 * 0.87 and black stays black. HSVToColor(float[]) returns a fully opaque color, so any input
	 * alpha is dropped.
	 */
	public static int darkenColor(int color){
			    float[] hsv = new float[3];
			    Color.colorToHSV(color, hsv);
			    hsv[2] *= 0.87f;
			    return Color.HSVToColor(hsv);
			}
	
}
