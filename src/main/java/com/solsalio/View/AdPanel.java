package com.solsalio.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.DownloadAgent;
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

/**
 * The Class AdPanel.
 */
public class AdPanel implements AnimatedPanel.AnimationListener {
    /** The context. */
    Context context;

    /** The parent group. */
    public ViewGroup parentGroup;

    /** The content view. */
    public View contentView;

    /** The toggle button. */
    public View toggleButton;

    /** The panel side. */
    public int panelSide;

    /** The panel. */
    public AnimatedPanel panel;

    /** The max items. */
    public int max_items;

    /** The data service. */
    private ExchangeDataService dataService;

    /** The layout of the panel content. */
    public int contentLayout;

    /** The display style. */
    public int displayStyle;

    /** The grid view. */
    private GridView gridView;

    /** The items. */
    private List<AdItem> items;

    /** The Constant MAX_ITEMS. */
    private static final int MAX_ITEMS = 7;


/**
     * Instantiates a new ad panel.
     *
     * @param context the context
     * @param group the group
     * @param displayStyle the display style
     * @param service the service
     */
    public AdPanel(final Context context, final ViewGroup group, final int displayStyle, final ExchangeDataService service) {

        // Fields are stored before initDimensions, which reads context and displayStyle. The panel
        // is not built here. It is built only when the asynchronous request reports a nonzero
        // result, so panel, contentView and toggleButton stay null until then.
        this.context = context;
        this.parentGroup = group;
        this.displayStyle = displayStyle;
        this.max_items = MAX_ITEMS;
        this.dataService = service;

        // This must run before the request can answer, because buildPanel is passed contentLayout
        // and panelSide.
        this.initDimensions();

        ExchangeDataRequestListener listener = new ExchangeDataRequestListener(){
            public void dataReceived(int result, List<AdItem> result_items){
                // On a failed request nothing is built and items stays null, so the adapter and the
                // expand report are never reached.
                if(result == STATUS_FAIL){
                        return;
                }

                items = result_items;

                int size = items.size();
                // Caps max_items at the received count. With 7 configured, 4 received gives 4 and
                // 10 received gives 7. onPanelExpanded uses it as a subList end, so it must not
                // exceed items.size().
                max_items = max_items > size ? size : max_items;

                // items is already assigned, which the grid adapter created inside buildPanel
                // relies on.
                AdPanel.this.buildPanel(parentGroup, contentLayout, panelSide);
            }
        };
        this.dataService.requestDataAsyn(this.context, listener);

    }/*end public AdPanel(final Context context, final ViewGroup group, final int displayStyle,
                          final ExchangeDataService service)*/


    /**
     * Inits the dimensions.
     */
    public void initDimensions(){
        this.contentLayout = LayoutRes.panelLayout(context);

        // Only style 42 maps to POSITION_START; every other style maps to POSITION_TOP.
        // AnimatedPanel lays out both sides vertically.
        switch(displayStyle){
            case 42://top
                this.panelSide = AnimatedPanel.POSITION_START;
                break;
            default://bottom
                this.panelSide = AnimatedPanel.POSITION_TOP;
        }
    }/*end public void initDimensions()*/

    
    /**
     * Builds the panel.
     *
     * @param parentGroup the parent group
     * @param contentLayout the layout of the panel content
     * @param panelSide the panel side
     */
    protected void buildPanel(final ViewGroup parentGroup, int contentLayout, int panelSide) {
        // POSITION_START anchors the panel to the parent top; any other side anchors it to the
        // bottom.
        int iGravity;
        if(panelSide == AnimatedPanel.POSITION_START){
                iGravity = RelativeLayout.ALIGN_PARENT_TOP;
        } else {
            iGravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }

        // With clickMode false the handle is dragged through the touch listener, and setSide loads
        // the open and closed handle backgrounds.
        final AnimatedPanel panel = new AnimatedPanel(context, panelSide, false, dataService);
        this.panel = panel;
        // Every panel built here gets id 0, so the id checks in onPanelCollapsed and
        // onPanelExpanded take their POSITION_START branch.
        panel.setId(AnimatedPanel.POSITION_START);

        final RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(iGravity);

        panel.setListener(AdPanel.this);
        // This is the first interpolator; the collapse and expand callbacks replace it after every
        // animation.
        panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1.0F, 1.0F));

        // This drawable only holds until the first finishAnimation, which swaps in the panel's
        // open or closed background.
        final Button handleView = new Button(context);
        handleView.setBackgroundDrawable(
                        context.getResources().getDrawable(panelSide == AnimatedPanel.POSITION_START ?
                                DrawableRes.openHandle(context) : DrawableRes.openHandleBottom(context)));

        // The handle either wraps its content or gets a fixed height in dip, depending on
        // ExchangeConstants.
        final RelativeLayout.LayoutParams handleParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, ExchangeConstants.TAG_HEIGHT_WRAP ?
                        RelativeLayout.LayoutParams.WRAP_CONTENT :
                                AppUtils.dipToPx(ExchangeConstants.TAG_HEIGHT, context));

        // handleView and contentView must be set before bindTouchListeners, which dereferences
        // both.
        panel.handleView = handleView;
        toggleButton = handleView;

        final View contentView = View.inflate(context,
                        contentLayout, null);
        this.contentView = contentView;

        // The adapter captures the items reference at construction, so items must already hold the
        // received list.
        gridView = (GridView) contentView.findViewById(ViewIds.gridView(context));
        gridView.setAdapter(new GridItemAdapter(context));

        // Content starts GONE, so bindTouchListeners reports a collapsed panel and the first
        // gesture opens it.
        contentView.setVisibility(View.GONE);
        panel.contentView = contentView;

        final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(iGravity);

        // In the vertical layout, START puts the content above the handle and other sides put the
        // handle above the content. This keeps the handle on the edge facing the screen.
        if (panelSide == AnimatedPanel.POSITION_START) {
            panel.addView(contentView, contentParams);
            panel.addView(handleView, handleParams);
        } else {
            panel.addView(handleView, handleParams);
            panel.addView(contentView, contentParams);
        }
        
        // This must follow both addView calls and setListener: it calls onPanelCollapsed or
        // onPanelExpanded right away, based on content visibility.
        panel.bindTouchListeners();

        //rlLayout layer holds the panel and the optional blur layer
        final int bgColor = Color.alpha(0);
        RelativeLayout rlLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rlLayout.setLayoutParams(layerParam);
        rlLayout.setBackgroundColor(bgColor);
        parentGroup.addView(rlLayout);

        // The blur layer is added before the panel, so the panel is drawn above it.
        if(ExchangeConstants.blur_switcher){
            panel.overlayView = createBlurLayer(rlLayout);
        }

        //panel layer
        rlLayout.addView(panel, panelParams);

    }/*end protected void buildPanel(final ViewGroup parentGroup, int contentLayout, int panelSide)*/


    /* (non-Javadoc)
     * @see com.solsalio.View.AnimatedPanel.AnimationListener#onPanelCollapsed(com.solsalio.View.AnimatedPanel)
     */
    @Override
    public void onPanelCollapsed(final AnimatedPanel panel) {		
            if (panel.getId() == AnimatedPanel.POSITION_START) {
                    panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1.0F, 1.0F));
            } else {
                    panel.setInterpolator(new SimpleTransition(AnimationBase.AnimationDirection.OUT));
            }
            panel.handleView.setVisibility(View.VISIBLE);
    }/*end public void onPanelCollapsed(final AnimatedPanel panel)*/


    /* (non-Javadoc)
     * @see com.solsalio.View.AnimatedPanel.AnimationListener#onPanelExpanded(com.solsalio.View.AnimatedPanel, android.view.View)
     */
    @Override
    public void onPanelExpanded(final AnimatedPanel panel, final View clickableView) {
        // finishAnimation calls bindTouchListeners after every animation, so this runs after each
        // expansion and sends a new report each time.
        if (panel.getId() == AnimatedPanel.POSITION_START) {
                panel.setInterpolator(new SimpleTransition(AnimationBase.AnimationDirection.OUT));
        } else {
                panel.setInterpolator(new ScaleFadeAnimation(AnimationBase.AnimationDirection.OUT, 1.0F, 1.0F));
        }

        panel.handleView.setVisibility(View.VISIBLE);

        //显示blur_overlay，点击blur_overlay则panel关闭
        panel.showOverlay();

        //报点
        // Reports the first max_items items. This runs only after dataReceived, which set items
        // and capped max_items at items.size().
        new ReportTask(0,
                context, this.items.subList(0, this.max_items),
                this.displayStyle, 2,
                0,
                this.dataService.displayStyle).start();
    }/*end public void onPanelExpanded(final AnimatedPanel panel, final View clickableView)*/


    /**
     * The Class GridItemAdapter.
     */
    public class GridItemAdapter extends BaseAdapter{
        
        /** The Constant MAX_VISIBLE. */
        private static final int MAX_VISIBLE = 8;

        /** The context. */
        private Context context;

        /** The items. */
        List<AdItem> items;

        /**
         * Instantiates a new grid item adapter.
         *
         * @param context the context
         */
        public GridItemAdapter(Context context){
            // Shares the outer list reference rather than copying its elements.
            this.items = AdPanel.this.items;
			this.context = context;
		}/*end public GridItemAdapter(Context context)*/

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
        @Override
        public int getCount() {
            // Adds one trailing "more" tile and caps the total at 8. 3 items give 4 tiles; 10
            // items give 8 tiles, that is 7 items plus "more".
            return this.items.size() + 1 > MAX_VISIBLE ?
                    MAX_VISIBLE :this.items.size() + 1;

        }/*end public int getCount()*/

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return null;
        }/*end public Object getItem(int position)*/

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }/*end public long getItemId(int position)*/

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final int position = i;
                    
            // A new row is inflated on every call; the recycled view argument is not used.
            LinearLayout itemsLL = (LinearLayout) 
                LinearLayout.inflate(context, LayoutRes.gridItemLayout(context), null);
            ImageView iv = (ImageView)itemsLL.findViewById(ViewIds.itemIcon(context));
            TextView tv = (TextView)itemsLL.findViewById(ViewIds.itemName(context));
            
            View.OnClickListener clickListener = new View.OnClickListener(){
            	public void onClick(View v){
            		final AdItem item = items.get(position);
            		
            		// Styles 7 and 9 map to 2, style 8 to 1, and every other style, listed or not,
            		// to 3.
            		int pageLevel = 3;
            		switch(AdPanel.this.displayStyle){
            		case 0:
            		case 1:
                		pageLevel = 3;
                		break;
            		case 4:
            		case 5:
                		pageLevel = 3;
                		break;
            		case 6:
                		pageLevel = 3;
                		break;
            		case 7:
                		pageLevel = 2;
                		break;
            		case 8:
                		pageLevel = 1;
                		break;
            		case 9:
                		pageLevel = 2;
                		break;
            		}
            		
            		// An installed app is reported with code 4 and launched, and the landingType
            		// switch below is skipped.
            		if(AppUtils.isAppInstalled(item.packageName, context)){//package exists
                		Logger.info(ExchangeConstants.LOG_TAG, "already installed:" + item.packageName);
            			//报点
            			new ReportTask(4,
            					context, item, displayStyle, pageLevel, position,
            					dataService.displayStyle).start();
            			
                        AppUtils.launchApp(context, item.packageName);
                        return;
            		}
    		
            		Logger.info(ExchangeConstants.LOG_TAG, "landing type:" + item.landingType);
            		// Type 1 reports code 3 and starts a download. Types 2 and 4 open the in-app
            		// web dialog, type 3 opens the default browser, and any other type opens an
            		// app dialog. Every type except 1 reports code 2.
            		switch(item.landingType){
	                	case 1:
	                	    //报点
			                new ReportTask(3,
					            context, item, displayStyle, pageLevel, position,
					            dataService.displayStyle).start();

	                		new DownloadAgent(context, item, displayStyle, position);
	                		break;
	                	case 2:
	                	case 4:
	                		//报点
	                		new ReportTask(2,
	        						context, item, displayStyle, pageLevel, position,
	        						dataService.displayStyle).start();

	                		new LandingWebViewDialog(context, item.landingUrl).show();
	                		break;
	                	case 3:
	                	    //报点
		                	new ReportTask(2,
									context, item, displayStyle, pageLevel, position,
									dataService.displayStyle).start();

	                		Uri page = Uri.parse(item.landingUrl);
	                		Intent it = new Intent(Intent.ACTION_VIEW, page);    
	                		context.startActivity(it);//跳到默认浏览器
	                		break;
	                	default:
	                		//报点
		                	new ReportTask(2,
									context, item, displayStyle, pageLevel, position,
									dataService.displayStyle).start();

	                		if(ExchangeConstants.USE_SIMPLE_DIALOG){
	                            new SimpleAppDialog(context, item, displayStyle, position, dataService.displayStyle)
	                                .show();
	                		} else {
	                			//相当于应用的详情页面
                                new AppDetailDialog(context, item, displayStyle, position, dataService.displayStyle)
                                    .show();
		                	}
	                		break;
	            	}
            	}
            };
            
            // The last tile always opens ExchangeDialog. With 3 items, index 3 is "more"; with 10
            // items, index 7 is "more" and indices 0 to 6 show items.
            if(i == getCount() - 1){
        		iv.setImageResource(DrawableRes.moreIcon(context));
                tv.setText("查看更多");
                itemsLL.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        new ExchangeDialog(context, dataService).show();
                    }
                });
            } else {
                // The icon loads asynchronously into iv after the row is returned.
                if(i < items.size()){
                    tv.setText(items.get(i).appName);
                    //get the icon image  
                    new ImageLoadTask(context, iv, items
                        .get(i).iconUrl, true).start();
                }
                itemsLL.setOnClickListener(clickListener);
            }//end else
            
            return itemsLL;
        }/*end public View getView(int i, View view, ViewGroup viewGroup)*/
        
    }/*end public class GridItemAdapter extends BaseAdapter*/


    /**
     * Creates the blur layer.
     *
     * @param parentView the parent view
     * @return the relative layout
     */
    public RelativeLayout createBlurLayer(final ViewGroup parentView) {
        // Id 100 and GONE until AnimatedPanel.showOverlay makes it visible.
        RelativeLayout blurRl = new RelativeLayout(context);
        blurRl.setId(100);
        blurRl.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        blurRl.setLayoutParams(layerParam);

        // Alpha 200 of 255 gives black at about 78% opacity.
        blurRl.setBackgroundColor(Color.argb(200, 0, 0, 0));//透明度0～255
        // This is added to parentView before AdPanel adds the panel, so it is drawn beneath the
        // panel.
        parentView.addView(blurRl);

        return blurRl;
    }/*end public RelativeLayout createBlurLayer(final ViewGroup parentView)*/


}/*end public class AdPanel*/
