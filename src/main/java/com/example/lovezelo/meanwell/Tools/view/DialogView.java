package com.example.lovezelo.meanwell.Tools.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme that shows the layout it is given.
 */
public class DialogView extends Dialog {
    public DialogView(Context context, int themeResId) {
        super(context, themeResId);
    }
}
