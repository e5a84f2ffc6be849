/*
 * A Dialog that builds its content in code rather than from a layout. The constructor only passes
 * the theme on, and onCreate puts a centred ProgressBar on a tinted frame, then makes the window
 * transparent and full-size so the tint covers the whole screen. GetFing_Detail in UtilMethods
 * dismisses it when a reply or failure comes back.
 */
package aeps.roundpay.solutions.com.mylibrary.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-screen wait indicator: a spinning progress bar over a dimmed screen, shown while a
 * request to the host backend runs.
 */
public class CustomLoader extends Dialog {

    public CustomLoader(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        // #66000000 is ARGB: black at alpha 0x66, about 40% opacity, which dims the screen behind
        // the spinner.
        root.setBackgroundColor(Color.parseColor("#66000000"));
        ProgressBar progressBar = new ProgressBar(getContext());
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background keeps the theme's own frame from showing around the
            // tinted root, and MATCH_PARENT on both axes stretches the window so the tint reaches
            // every edge.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
