/*
 * Shows a URL in a full-window translucent dialog holding a web view, a spinning loading image and
 * a close button. The constructor sizes the window and inflates the layout, then, given a non-null
 * URL, starts the loading animation, hooks progress, error and download handlers, loads the page
 * and wires the close button. The loading image goes away either when its animation ends or when
 * page progress reaches 100, whichever comes first; both paths go through hideLoading. With a null
 * URL the bare layout is shown and no handlers are set.
 */
package com.solsalio.View;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.Logger;
import com.solsalio.View.res.AnimationIds;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.ViewIds;

public class LandingWebViewDialog extends Dialog {

    private Context context;
    
    /**
     * Looks views up through the dialog, so it must run after the content view is set, as the
     * constructor does.
     */
    private void showLoading(){
        ImageView imageView = (ImageView)findViewById(ViewIds.loadingImage(context));
        imageView.setVisibility(View.VISIBLE);
        // The animation is loaded once and kept in the field; later calls reuse it but replace its
        // interpolator and listener.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(context, AnimationIds.loading(context));
        }
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
                hideLoading();
            }
        });
        imageView.startAnimation(animation);
    }
    
    private void hideLoading(){
        ImageView imageView = (ImageView)findViewById(ViewIds.loadingImage(context));
        // Clearing the animation stops the spin when progress reaches 100 before the animation has
        // ended on its own.
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
    }
    
    Animation animation;
    
    public LandingWebViewDialog(Context context, String url) {
        // The full_screen flag picks the theme: with it the status bar is hidden as well, without
        // it only the title bar.
        super(context, ExchangeConstants.full_screen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // Window attributes are set to fill the screen and center before any content is attached.
        LayoutParams p = getWindow().getAttributes();
        p.height = LayoutParams.FILL_PARENT;
        p.width = LayoutParams.FILL_PARENT;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        
        int id = LayoutRes.landingDialogLayout(context);
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(id, null);
        // Explicit fill-parent params make the inflated layout cover the window, since inflating
        // with a null parent gave it none.
        getWindow().setContentView(layout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        Logger.info(ExchangeConstants.LOG_TAG, url);
        if(url != null){
            showLoading();
            WebView webview = (WebView)findViewById(ViewIds.webView(this.context));
            webview.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    Logger.info(ExchangeConstants.LOG_TAG, "Webview loading progress: " + newProgress);
                    // Progress hits 100 once the page has loaded, which hides the loading image
                    // early.
                    if( newProgress == 100){
                        hideLoading();
                    }
                }
            });
            webview.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    // Load errors only raise a short toast with the web view's description; the
                    // dialog stays open.
                    Toast.makeText(LandingWebViewDialog.this.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }
            });
            webview.setDownloadListener(new DownloadListener() {
                
                @Override
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype,
                        long contentLength) {
                    // The web view does not fetch downloads itself; the link is sent out as a VIEW
                    // intent for another app to handle.
                    Uri uri = Uri.parse(url);  
                    Intent intent = new Intent(Intent. ACTION_VIEW , uri );  
                    LandingWebViewDialog.this.context.startActivity(intent) ;
                }
            });
            
            webview.loadUrl(url);
            
            this.findViewById(ViewIds.closeButton(this.context)).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // cancel rather than dismiss, so a cancel listener set on the dialog also
                    // fires.
                    LandingWebViewDialog.this.cancel();
                }
            });
        }
        
    }

}
