/*
 * Reads and writes boolean and string values in one private preferences file named after the app,
 * so every caller using the same key sees the same stored value.
 */
package com.valvivia.zhijia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference
 *
 */
public class SharedPreUtils
{
	public static final String sharePreName = "preferences_"+Constants.APPNAME;

	public static SharedPreferences getSharedPre(Context context)
	{
		return context.getSharedPreferences(sharePreName, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String pname) {
			// A key that was never set reads as false.
			return getSharedPre(context).getBoolean(pname, false);
	}
	
	
    static public void setBoolean(Context context, String pname, boolean pvalue)
    {
        SharedPreferences.Editor edit = getSharedPre(context).edit();
        edit.putBoolean(pname, pvalue);
        // commit() writes synchronously and blocks until the value is saved.
        edit.commit();
    }

	static public void setInfo(Context context, String pname, String pvalue){
		SharedPreferences.Editor edit = getSharedPre(context).edit();
		edit.putString(pname, pvalue);
		edit.commit();
	}

	static public String getInfo(Context context,String pname){
		// A missing key reads as the empty string, never null.
		return getSharedPre(context).getString(pname,"");
	}
}
