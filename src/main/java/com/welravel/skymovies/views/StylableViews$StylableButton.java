package com.welravel.skymovies.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class StylableViews$StylableButton extends Button {

    private TransitionDrawable transition;

    public StylableViews$StylableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StylableViews.applyStyle(this, context, attrs);
        // The button must have a background; getCurrent() gives the drawable for the current
        // state.
        Drawable bg = getBackground().getCurrent();
        if (bg instanceof TransitionDrawable) {
            //Reset the transition while the button is hidden
            setVisibility(View.INVISIBLE);
            transition = (TransitionDrawable)bg;
            // Duration 0 completes the transition at once, done while the button is invisible.
            transition.startTransition(0);
            setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean performClick() {
        if (transition != null) {
            // Plays a 400 ms transition before the click is handled.
            transition.startTransition(400);
        }
        return super.performClick();
    }
}
