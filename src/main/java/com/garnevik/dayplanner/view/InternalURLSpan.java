/*
 * Clickable text span drawn in a given colour, optionally underlined and fake-bold, that passes
 * its clicks to a View.OnClickListener.
 */
package com.garnevik.dayplanner.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class InternalURLSpan extends ClickableSpan {
    
    View.OnClickListener mListener;
    int mColor;
    boolean mUnderline;
    private boolean mBoldText;

    public InternalURLSpan(View.OnClickListener listener, int color, boolean underline, boolean boldText) {
        mListener = listener;
        mColor = color;
        this.mUnderline = underline;
		this.mBoldText = boldText;
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
        ds.setFakeBoldText(mBoldText);
    }
    @Override
	public void onClick(View widget) {
    	// The underline flag also acts as the on switch: a span drawn without underline ignores
    	// clicks.
    	if (this.mUnderline) {
    		mListener.onClick(widget);
    	}
    }
}
