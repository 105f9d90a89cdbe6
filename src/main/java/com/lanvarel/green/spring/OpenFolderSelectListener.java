/*
 * Preference click handler on the SetPhoto screen that starts the SelectFolder activity with an
 * explicit intent and returns true so the click is treated as handled.
 */
package com.lanvarel.green.spring;

import android.content.Intent;
import android.preference.Preference;

final class OpenFolderSelectListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final SetPhoto setPhoto;

    OpenFolderSelectListener(SetPhoto setphoto)
    {
        setPhoto = setphoto;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(setPhoto, SelectFolder.class);
        setPhoto.startActivity(intent);
        return true;
    }
}
