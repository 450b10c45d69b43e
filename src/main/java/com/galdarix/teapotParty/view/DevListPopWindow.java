/*
 * A PopupWindow subclass with no members of its own, so it behaves exactly like PopupWindow.
 */
package com.galdarix.teapotParty.view;

import android.widget.PopupWindow;

public class DevListPopWindow extends PopupWindow{

}
