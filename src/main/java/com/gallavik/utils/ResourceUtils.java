/*
 * Looks up mipmap and string resource ids by name in the app's own package; getIdentifier returns
 * 0 when no resource has that name.
 */
package com.gallavik.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getMipmapIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getStringIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
