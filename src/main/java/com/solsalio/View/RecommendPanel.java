/*
 * Builds a sliding recommendation panel for display style 10. The constructor requests AdItems
 * asynchronously, and only a successful reply triggers buildPanel. buildPanel creates an
 * AnimatedPanel holding a handle button and a hidden row of item tiles, then wraps it in a
 * transparent RelativeLayout, with a dimming overlay when blur_switcher is on, and adds that to
 * the container. Releasing a tile opens a detail dialog. As the panel's AnimationListener, this
 * class swaps the panel's interpolator after every expand and collapse and reports the shown items
 * on each expand.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageLoadTask;
import com.solsalio.Public.Logger;
import com.solsalio.View.res.DrawableRes;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.animation.AnimationBase;
import com.solsalio.animation.ScaleFadeAnimation;
import com.solsalio.animation.SimpleTransition;
import com.solsalio.model.AdItem;

import java.util.List;

public class RecommendPanel implements AnimatedPanel.AnimationListener{

	Context context;	
	ListView listView;
	AppListAdapter adapter;
	
	public AnimatedPanel panel;
	public View triggerButton;
	public View contentView;
	/**
	 * 0 aligns the panel and its content to the parent's top and any other value to its bottom;
	 * style 10 sets 1.
	 */
	public int position;
	/**
	 * Assigned only when a request succeeds; buildPanel and onPanelExpanded read it.
	 */
	private List<AdItem> items;
	public int listLayoutId;
	public int displayStyle;
	
	/**
	 * Size of the received list, used as the end of the reported sublist, so every received item
	 * is reported.
	 */
	public int itemCount;
	private ExchangeDataService dataService;
	public ViewGroup container;

	
	public RecommendPanel(Context context, ViewGroup container, int displayStyle, ExchangeDataService dataService)
	{
		this.context = context;
		this.container = container;
		this.displayStyle = displayStyle;
		this.dataService = dataService;
		
		// Only style 10 is handled; for any other style no request is made and panel stays null.
		switch(this.displayStyle) {
		case 10:
			this.position = 1;
			listLayoutId = LayoutRes.bottomPanel(context);
			ExchangeDataRequestListener listener = new ExchangeDataRequestListener() {
				@Override
				public void dataReceived(int result, List<AdItem> list) {
					// No panel is built when the request failed, so panel and items stay null.
					if(result==STATUS_FAIL) {			         		
		        	    Logger.info(ExchangeConstants.LOG_TAG, "failed to get request data");
		            }
		            else  {
		            	itemCount = list.size();
		            	items = list;
		            	buildPanel(RecommendPanel.this.container, listLayoutId, position);
		            }
				}
			};
		    
			// The panel is built inside the callback, so panel, triggerButton and contentView stay
			// null until data arrives.
			this.dataService.requestDataAsyn(context, listener);
			break;
		}
	}
	
	void buildPanel(ViewGroup container, int listLayoutId, int position)
	{
		// The same rule aligns the content inside the panel and the panel inside its wrapper.
		int rule = 0;
		if(position==0) rule = RelativeLayout.ALIGN_PARENT_TOP;
		else rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
		
		panel = new AnimatedPanel(context, position, false, dataService);
		
		// onPanelCollapsed and onPanelExpanded test for id 0. With that id and this starting
		// interpolator, ScaleFadeAnimation is set before every expand and SimpleTransition before
		// every collapse.
		panel.setId(0);
		panel.setListener(this);
		panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1, 1));

		Button trigger = new Button(context);
		trigger.setBackgroundDrawable(context.getResources().getDrawable(position==0 ? DrawableRes.handleTop(context) : DrawableRes.handleBottom(context)));
		
		// The handle spans the width when handler_auto_expand is on and otherwise wraps its
		// content; its height is TAG_HEIGHT converted from dip to pixels.
		int width = ExchangeConstants.handler_auto_expand==true ? RelativeLayout.LayoutParams.FILL_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, AppUtils.dipToPx(ExchangeConstants.TAG_HEIGHT, context));		
		
		panel.handleView = trigger;
		triggerButton = trigger;			

		contentView = View.inflate(context, listLayoutId, null);
		
        LinearLayout layout = (LinearLayout)contentView.findViewById(ViewIds.panelItemContainer(context));
        
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One tile per item, added in list order; an empty list leaves the row empty, but the
        // panel is still built.
        for(final AdItem item : items) 
        {        	
        	LinearLayout item_layout = (LinearLayout) vi.inflate(LayoutRes.panelItem(context), null);
        	item_layout.setOrientation(LinearLayout.VERTICAL);

        	ImageView iv = (ImageView) item_layout.findViewById(ViewIds.panelItemIcon(context));
        	new ImageLoadTask(context, iv, item.iconUrl, true).start();
        	
            // Always reports focus so the marquee keeps scrolling
            TextView tv_name = new TextView(context){

				@Override
				public boolean isFocused() {
					return true;
				}};
		       
		    tv_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		    tv_name.setFocusable(true);
	        tv_name.setSingleLine(true);
	        // A limit of -1 repeats the marquee without end; with the 80-pixel label width below,
	        // longer names keep scrolling.
	        tv_name.setMarqueeRepeatLimit(-1);
		       
	        tv_name.setGravity(Gravity.CENTER);
	        tv_name.setTextColor(Color.rgb(0, 0, 0));
	        tv_name.setTypeface(Typeface.DEFAULT_BOLD);
	        tv_name.setText(item.name);
	        
	        tv_name.setPadding(0, 0, 0, 5);
	        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT);
	        nameParams.gravity = Gravity.CENTER_HORIZONTAL;
	        item_layout.addView(tv_name, nameParams);
	        
	        item_layout.setBackgroundResource(DrawableRes.panelItemFrame(context));
	        
	        item_layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
                	// The pressed state is drawn on a child found by id; if a tile has no such
                	// child, no event does anything, and the dialog does not open either.
                	View background = v.findViewById(ViewIds.panelItemBackground(context));
		            
		            if(background!=null) {
		            	switch(event.getAction()) {
		            	case MotionEvent.ACTION_DOWN:
		            		background.setBackgroundResource(DrawableRes.panelItemPressed(context));
		            		break;
		            	case MotionEvent.ACTION_UP:
		            		// The dialog opens on ACTION_UP with row position 0 and the data
		            		// service's displayStyle as listType, and the normal background is
		            		// then restored.
		            		if (ExchangeConstants.USE_SIMPLE_DIALOG) {
		            			SimpleAppDialog dialog = new SimpleAppDialog(context, item, displayStyle, 0, dataService.displayStyle);
		            			dialog.show();
		            		} else {
		            			AppDetailDialog dialog = new AppDetailDialog(context, item, displayStyle, 0, dataService.displayStyle);
		            			dialog.show();
		            		}
		            		background.setBackgroundResource(DrawableRes.panelItemNormal(context));
		            		break;
		            	case MotionEvent.ACTION_CANCEL:
		            	case MotionEvent.ACTION_OUTSIDE:
		            		background.setBackgroundResource(DrawableRes.panelItemNormal(context));
		            		break;
		            	default:
		            		break;
		            	}
		            }
		            
					// Returning true consumes every event, which keeps the later events of the
					// gesture, including ACTION_UP, coming to this tile.
					return true;
				}});
	        
	        // Tiles are a fixed 120 pixels wide with 5-pixel side margins, in raw pixels rather
	        // than dip.
	        LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT); 
	        tileParams.width = 120;
	        tileParams.setMargins(5, 0, 5, 0);
        	
        	layout.addView(item_layout, tileParams);
        }
        
        // The content starts GONE, so at first only the handle is visible.
        contentView.setVisibility(View.GONE);
        
        panel.contentView = contentView;
        
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(rule);
		
        // The child order follows position: a top panel gets the content before the handle, and a
        // bottom panel gets the handle first.
        if(position==0) {
        	panel.addView(contentView, contentParams);
	        
        	panel.addView(trigger, params);
        }
        else {
        	panel.addView(trigger, params);
        	
	        panel.addView(contentView, contentParams);
        }

        // bindTouchListeners is called only after the trigger and content are both attached.
        panel.bindTouchListeners();
        
        RelativeLayout rl = new RelativeLayout(context);
		RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			
		rl.setLayoutParams(layerParams);
		// Color.alpha(0) is 0, so the wrapper's background is transparent.
		rl.setBackgroundColor(Color.alpha(0));
		
        // The dimming layer, at alpha 200 over black, is created only when blur_switcher is on.
        // Otherwise panel.overlayView is never assigned here.
        if(ExchangeConstants.blur_switcher) {
	        // The overlay is added to the wrapper before the panel, so the panel is drawn above
	        // it.
	        panel.overlayView = createBackgroundLayer(rl);
        }

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);			
        panelParams.addRule(rule);
        rl.addView(panel, panelParams);
		// Every successful build adds a new wrapper to the container.
		container.addView(rl);
	}
	
	@Override
	public void onPanelCollapsed(AnimatedPanel panel) {
		// After a collapse, the id-0 panel gets ScaleFadeAnimation again and any other id gets
		// SimpleTransition.
		if(panel.getId()==0) panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1, 1));
		else panel.setInterpolator(new SimpleTransition(AnimationBase.AnimationDirection.OUT));
		panel.handleView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPanelExpanded(AnimatedPanel panel, View contentView) {
		// The reverse choice from onPanelCollapsed, so each state change switches the
		// interpolator.
		if(panel.getId()==0) panel.setInterpolator(new SimpleTransition(AnimationBase.AnimationDirection.OUT));
		else panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1, 1));
		
	    panel.handleView.setVisibility(View.VISIBLE);
	    panel.showOverlay();
	    
	    // A report with code 0 covering all received items is started on every expand, with page
	    // level 2 and position 0.
	    new ReportTask(0, context, items.subList(0, itemCount), displayStyle, 2, 0, dataService.displayStyle).start();
	}

    /**
     * The layer fills its parent, has id 100, starts hidden with GONE and is attached to the given
     * view; the caller keeps the returned layer so the panel can show it later.
     */
    public RelativeLayout createBackgroundLayer(ViewGroup view) {
        RelativeLayout backgroundLayer = new RelativeLayout(context);
        backgroundLayer.setId(100);
        backgroundLayer.setVisibility(View.GONE);

        RelativeLayout.LayoutParams backgroundLayerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        backgroundLayer.setLayoutParams(backgroundLayerParams);
        backgroundLayer.setBackgroundColor(Color.argb(200, 0, 0, 0));

        view.addView(backgroundLayer);

        return backgroundLayer;
    }
}
