/*
 * Stands in for avast android-styled-dialogs' IDateDialogListener (com.avast.android.dialogs.iface),
 * which no registry serves: told the date when the date picker's buttons are pressed.
 */
package com.avast.android.dialogs.iface;

import java.util.Date;

public interface IDateDialogListener {
    void onNegativeButtonClicked(int requestCode, Date date);

    void onPositiveButtonClicked(int requestCode, Date date);
}
