/*
 * Builds an android.resource URI addressing a raw resource by package name and numeric id.
 */
package com.belvator.piraceandroid.helpers;

import android.net.Uri;

public class SoundHelper {

    public Uri getSoundtrackUri(String packageName, int resource) {
        return Uri.parse("android.resource://" + packageName + "/"+ resource);
    }
}
