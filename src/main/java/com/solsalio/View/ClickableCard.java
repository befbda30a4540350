/*
 * Wraps a view inflated from a layout id, lets callers attach a click handler to it or fetch it,
 * and can play a loading animation on an image inside it. The constructor does all inflation, so
 * the view exists before any other method runs. playAnimation and hideImage each look the image up
 * again by id and return quietly if the layout has none.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.solsalio.View.res.AnimationIds;
import com.solsalio.View.res.ViewIds;

public class ClickableCard {

    private View view;
    private Context context;
    private int layoutId;
    
    /**
     * Throws when inflation yields null or the inflater itself fails; the caught exception is
     * passed on unchanged, so callers see the original error.
     */
    public ClickableCard(Context context, int layoutId) throws Exception {
        this.context = context;
        this.layoutId = layoutId;
        LayoutInflater inflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        try {
            // With no parent given, the root's own layout attributes from the XML are not turned
            // into layout params here.
            view = inflator.inflate(this.layoutId, null);
            if( view == null ){
                throw new Exception("Failed to inflate " + this.layoutId);
            }
        } catch(Exception exp){
            throw exp;
        }
    }
    
    public void setClickListener(View.OnClickListener listener){
        view.setOnClickListener(listener);
    }
    
    public View getView(){
        return this.view;
    }
    
    /*
     * Shows the loading image and hides it again when the animation ends.
     */
    public void playAnimation(){
        final ImageView imageView = (ImageView) view
                .findViewById(ViewIds.loadingImage(context));
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context,
                AnimationIds.loading(context));
        animation.setInterpolator(new LinearInterpolator());
        // Only the end callback acts: it sets the image to GONE, so it stops taking space once one
        // run of the animation finishes.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideImage();
            }
        });
        imageView.startAnimation(animation);
    }
    
    /**
     * Returns quietly when the layout has no loading image, the same way playAnimation does.
     */
    void hideImage() {
        final ImageView imageView = (ImageView) view
                .findViewById(ViewIds.loadingImage(context));
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(View.GONE);
    }

}
