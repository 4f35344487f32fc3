/*
 * Three Crouton styles, info, confirm and alert, all built with the same background colour value
 * and no other settings.
 */
package com.nortebex.android.widget;

import de.keyboardsurfer.android.widget.crouton.Style;

public class CroutonExt {
    public static final Style INFO = new Style.Builder().setBackgroundColorValue(0x87000000).build();
    public static final Style CONFIRM = new Style.Builder().setBackgroundColorValue(0x87000000).build();
    public static final Style ALERT= new Style.Builder().setBackgroundColorValue(0x87000000).build();
}
