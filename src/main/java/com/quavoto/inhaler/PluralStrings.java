/*
 * Loads ten string resources named by a key plus a digit 0 to 9, and fills a TextView with the one
 * chosen by the number's last digit, formatted with that number.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

public class PluralStrings 
{
	/**
	 * Every one of key0 to key9 must exist: getIdentifier returns 0 for a missing name, and
	 * getString(0) throws Resources.NotFoundException, so construction fails.
	 */
	public PluralStrings(Context m_context, String key)
	{
        context = m_context;

    	Resources rs = context.getResources();
    	String packageName = context.getPackageName();
    	
    	pluralForm0 = rs.getString(rs.getIdentifier(key + "0", "string", packageName));
    	pluralForm1 = rs.getString(rs.getIdentifier(key + "1", "string", packageName));
    	pluralForm2 = rs.getString(rs.getIdentifier(key + "2", "string", packageName));
    	pluralForm3 = rs.getString(rs.getIdentifier(key + "3", "string", packageName));
    	pluralForm4 = rs.getString(rs.getIdentifier(key + "4", "string", packageName));
    	pluralForm5 = rs.getString(rs.getIdentifier(key + "5", "string", packageName));
    	pluralForm6 = rs.getString(rs.getIdentifier(key + "6", "string", packageName));
    	pluralForm7 = rs.getString(rs.getIdentifier(key + "7", "string", packageName));
    	pluralForm8 = rs.getString(rs.getIdentifier(key + "8", "string", packageName));
    	pluralForm9 = rs.getString(rs.getIdentifier(key + "9", "string", packageName));
	}
	
	private String pluralForm0;
	private String pluralForm1;
	private String pluralForm2;
	private String pluralForm3;
	private String pluralForm4;
	private String pluralForm5;
	private String pluralForm6;
	private String pluralForm7;
	private String pluralForm8;
	private String pluralForm9;
	private Context context;
	
	public void setPluralText(TextView text, int number)
	{
		// 10 to 19 use form 0. Otherwise the last digit picks the form: 21 gives 1, 5 gives 5, 112
		// gives 2, because only the range 10 to 19 is checked, not the last two digits. A negative
		// number gives a negative remainder, matches no case and leaves string null.
		int index = (number>=10 && number<20) ? 0 : number%10;
		String string = null;
		
		switch (index)
		{
		case 0: string = pluralForm0; break;
		case 1: string = pluralForm1; break;
		case 2: string = pluralForm2; break;
		case 3: string = pluralForm3; break;
		case 4: string = pluralForm4; break;
		case 5: string = pluralForm5; break;
		case 6: string = pluralForm6; break;
		case 7: string = pluralForm7; break;
		case 8: string = pluralForm8; break;
		case 9: string = pluralForm9; break;
		}
		
		// The chosen resource must hold a format specifier that accepts an int, such as %d.
		text.setText(String.format(string, number));
	}
}
