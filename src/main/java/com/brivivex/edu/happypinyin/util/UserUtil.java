/*
 * Adds iScore to both the UserScore and UserLocalScore int preferences through Tools, each as a
 * read then a write, and always returns true.
 */
package com.brivivex.edu.happypinyin.util;

import android.content.Context;

public class UserUtil {

	public static boolean setUserScoreByLocal(Context context, int iScore) {
    	Tools.setLocalPrefByInt(context, "UserScore", Tools.getLocalPrefByInt(context, "UserScore") + iScore);
    	Tools.setLocalPrefByInt(context, "UserLocalScore", Tools.getLocalPrefByInt(context, "UserLocalScore") + iScore);
    	return true;
	}
	
}
