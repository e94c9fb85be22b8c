package com.drarevio.utils;

import android.content.Context;

/**
 * Resolves names written like the R class, "R.<type>.<name>" (e.g. "R.layout.youyun_web_view_loading"),
 * to ids in the application's package, so this library needs no generated R class. Unknown names give 0.
 */
public class ResourceHelper {

	public static int getId(Context context, String name) {
		String typeAndName = name.substring(name.indexOf('.') + 1);
		int dot = typeAndName.indexOf('.');
		return context.getResources().getIdentifier(typeAndName.substring(dot + 1),
				typeAndName.substring(0, dot), context.getPackageName());
	}
}
