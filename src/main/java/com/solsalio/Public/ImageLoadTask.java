/*
 * Downloads a drawable on a background thread and hands it to a Handler, which puts it on the
 * given ImageView as its image or as its background. The result travels inside a Message as a
 * DrawableResult, so the view is only touched in handleMessage, on the Handler's thread.
 */
package com.solsalio.Public;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.solsalio.View.res.DrawableRes;

public class ImageLoadTask extends Thread {

	ImageView imageView;
	Boolean setAsImage = false;
	String url;
	Context context;
	public ImageLoadTask(Context context,ImageView imgeView, String url,Boolean setAsImage) {
		super();		
		this.context = context;
		this.imageView = imgeView;
		this.url = url;
		this.setAsImage = setAsImage;
	}
	
	public ImageLoadTask(Context context,ImageView imgeView, String url) {
		this(context,imgeView,url,false);		
	}
	
	public class DrawableResult {
		ImageView imageView;
		Drawable drawable;
		public DrawableResult(ImageView imageView, Drawable drawable) {
			super();
			this.imageView = imageView;
			this.drawable = drawable;
		}
	}
	
	public void run() {
		Drawable drawable = NetworkHelper.downloadDrawable(context,url);
		Message message = new Message();
		
		if(drawable == null) {
			message.obj = new DrawableResult(imageView, context.getResources().getDrawable(DrawableRes.defaultIcon(context)));
		} else {
			message.obj = new DrawableResult(imageView, drawable);
		}
		
		handler.sendMessage(message);
	}
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * task. Construct the task on the UI thread so the view updates run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DrawableResult dResult = (DrawableResult) msg.obj;
			if(dResult != null) {
				// When setAsImage is true the drawable goes through setImageDrawable; when it is
				// false it goes through setBackgroundDrawable.
				if(setAsImage)
					dResult.imageView.setImageDrawable(dResult.drawable);					
				else
					dResult.imageView.setBackgroundDrawable(dResult.drawable);					
			}
		};
	};
	
}
