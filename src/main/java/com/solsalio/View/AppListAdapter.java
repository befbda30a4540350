/*
 * Binds a list of AdItems to rows and, when hasHeader is set, returns a lazily inflated header
 * view at position 0. Rows are recycled through a tagged ViewHolder, and every holder field is
 * null-checked because a row layout may lack any of them. On each bind the row gets its icon,
 * cached if available and loaded otherwise, plus labels chosen from install state and landingType.
 * Click listeners are attached to the buttons and the whole row. Each click starts a ReportTask
 * carrying the row position and listType, then opens the app, starts a download, or shows a dialog
 * or landing page.
 */
package com.solsalio.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.Controller.PromoterListener;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.DownloadAgent;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageLoadTask;
import com.solsalio.Public.Logger;
import com.solsalio.Public.NetworkHelper;
import com.solsalio.View.res.DrawableRes;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.StringRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<AdItem>
{
	private Context context;
	private int itemLayout;
	/**
	 * When true, position 0 shows the header view instead of an item row.
	 */
	private boolean hasHeader;
	/**
	 * Inflated on first request by getHeaderView and returned again on later calls.
	 */
	private View headerView;
	private int displayStyle;
	/**
	 * Passed to every ReportTask this adapter starts; the shorter constructor leaves it at 0.
	 */
	int listType;
	
	/**
	 * When set, it handles row clicks for items that are not installed, before any landingType
	 * handling.
	 */
	public PromoterListener itemClickListener = null;
    /**
     * Keeps the views found in a row so a recycled row skips the lookups; a field stays null when
     * the row layout has no view with that id.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView nameText;
        TextView descriptionText;
        TextView sizeText;
        ImageButton installButton;
        Button actionButton;
    }
	
	boolean enabled=false;
	
	/**
	 * Returns the AdItem's own id rather than the position.
	 */
	public long getItemId(int position)
	{
		return getItem(position).getId();
	}
	
	public AppListAdapter(Context context, int resource, List<AdItem> apps, int itemLayout, boolean hasHeader, int displayStyle) {
        super(context, resource, apps);
        this.context = context;
        this.itemLayout = itemLayout;
        this.hasHeader = hasHeader;
        this.displayStyle = displayStyle;
        
        listType = 0;
	}
	
	public AppListAdapter(Context context, int resource, List<AdItem> apps, int itemLayout, boolean hasHeader, int displayStyle, int listType) {
		super(context, resource, apps);
        this.context = context;
        this.itemLayout = itemLayout;
        this.hasHeader = hasHeader;
        this.displayStyle = displayStyle;
        this.listType = listType;
	}
	
    /**
     * Returns null when there is no header; otherwise inflates once, with no parent, and caches
     * the result.
     */
    public View getHeaderView()
    {
    	if(!hasHeader) return null;
    	if(headerView==null) {	    	
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        headerView = vi.inflate(LayoutRes.listHeader(context), null);
    	}
    	return headerView;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(hasHeader) {
        	if(position==0) return getHeaderView();
        }
        ViewHolder holder = null;
        // A recycled view is reused only when it carries a holder tag; getView never tags the
        // header, so the header is never rebound as an item row.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            // Inflating against the parent with attachToRoot false gives the row the list's layout
            // params without adding it; the list adds the returned view itself.
            convertView = vi.inflate(itemLayout, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ViewIds.appIcon(context));
        	holder.title = (TextView) convertView.findViewById(ViewIds.title(context));
        	holder.nameText = (TextView) convertView.findViewById(ViewIds.appName(context));
        	holder.descriptionText = (TextView) convertView.findViewById(ViewIds.summary(context));        	
            holder.sizeText = (TextView) convertView.findViewById(ViewIds.size(context));
            holder.installButton = (ImageButton) convertView.findViewById(ViewIds.installButton(context));
            holder.actionButton = (Button) convertView.findViewById(ViewIds.actionButton(context));
            
            convertView.setTag(holder);
        }

        final AdItem item = getItem(position);
        
        if(holder.icon!=null)
        {
        	// The default icon is set first so a recycled row does not briefly show the previous
        	// item's icon.
        	holder.icon.setImageDrawable(context.getResources().getDrawable(DrawableRes.defaultIcon(context)));
        	// A cached drawable is shown at once; only on a cache miss is a background load
        	// started into the same ImageView.
        	Drawable d = NetworkHelper.loadCachedDrawable(context, item.iconUrl);
        	if(d!=null) {
            	holder.icon.setImageDrawable(d);      		
        	}
        	else {
        		new ImageLoadTask(context, holder.icon, item.iconUrl, true).start();
        	}

        }
        
        if (holder.title != null) {
        	// An installed item reads open, landingType 2, 3 or 4 reads view, and anything else
        	// reads download. A non-empty buttonText then replaces the label on items that are not
        	// installed: an uninstalled landingType 1 item with buttonText set shows that text.
        	if(item.installed) holder.title.setText(StringRes.openText(context));
        	else if(item.landingType==3||item.landingType==2||item.landingType==4) {
        		holder.title.setText(StringRes.viewText(context));
        	}
        	else holder.title.setText(StringRes.downloadText(context));
        	
        	if(!item.installed && item.buttonText!=null && !item.buttonText.equals("")) holder.title.setText(item.buttonText);
        }
        
        if (holder.nameText != null)
            holder.nameText.setText(item.name);
        
        if (holder.descriptionText != null)
            holder.descriptionText.setText(item.summary);
        
        // With show_size off the size view is hidden; with it on the formatted size is written.
        if(ExchangeConstants.show_size==true) {
	        if(holder.sizeText!=null) {
	        	holder.sizeText.setText(AppUtils.formatSize(context, item.size));
	        }
        }
        else {
        	if(holder.sizeText!=null) {
	        	holder.sizeText.setVisibility(View.GONE);
	        }
        }
        
        if (holder.actionButton != null)
        {
        	holder.descriptionText.setText(item.summary);
        }
        
        
        // Shared by the install and action buttons. landingType 2 or 4 opens a
        // LandingWebViewDialog, and 3 sends an ACTION_VIEW intent for landingUrl. Otherwise an
        // installed app is launched and a missing one downloaded. These reports pass style 8 and
        // page level 1, except the launch report, which uses the adapter's displayStyle.
        View.OnClickListener listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                if(item.landingType==2 || item.landingType==4) 
                {
                	new ReportTask(2, context, item, 8, 1, position, listType).start();
                	LandingWebViewDialog dialog= new LandingWebViewDialog(context, item.landingUrl);
                	dialog.show();
                }
                else if(item.landingType==3)
                {
                	new ReportTask(2, context, item, 8, 1, position, listType).start();

                	Uri uri = Uri.parse(item.landingUrl);
		        	Intent intent  = new  Intent(Intent.ACTION_VIEW, uri);

		        	context.startActivity(intent);
                }
                else {
                    if(AppUtils.isAppInstalled(item.packageName, context)) {
                    	new ReportTask(5, context, item, displayStyle, 1, position, listType).start();	
                    	// A non-empty launchUrl takes priority over launching by package name.
                    	if(AppUtils.isNullOrEmpty(item.launchUrl)==false) 
                    	{
                    		AppUtils.openUrl(AppListAdapter.this.context, item.launchUrl);
                    	}
                    	else
                    	{
                    		AppUtils.launchApp(AppListAdapter.this.context, item.packageName);	
                    	}
                	}
                	else {
                		new ReportTask(3, context, item, 8, 1, position, listType).start();
                		new DownloadAgent(context, item, 8, position);
                	}
                }
			}};
        
        if (holder.installButton != null)
        {
            // The buttons check AppUtils.isAppInstalled on every bind, while the title above reads
            // the item's installed field.
            if (AppUtils.isAppInstalled(item.packageName, context)) {
            	holder.installButton.setImageResource(DrawableRes.openButton(context));
            } else {
            	if(item.landingType==3 || item.landingType==2 || item.landingType==4)
            	{
            		holder.installButton.setImageResource(DrawableRes.viewButton(context));
            	}
            	else holder.installButton.setImageResource(DrawableRes.downloadButton(context));
            }
            holder.installButton.setOnClickListener(listener);
        }

        // The action button's text follows the same rule as the install button's image.
        if (holder.actionButton != null)
        {
            if (AppUtils.isAppInstalled(item.packageName, context)) {
                holder.actionButton.setText(StringRes.openText(context));
            } else {
            	if(item.landingType==3 || item.landingType==2 || item.landingType==4)
            	{
            		holder.actionButton.setText(StringRes.viewText(context));            		
            	}
            	else holder.actionButton.setText(StringRes.downloadText(context));
            }
            
            holder.actionButton.setOnClickListener(listener);
        }
        
        // The page level is worked out once per bind and captured by the row click listener for
        // its reports.
        final int pageLevel = getPageLevel(displayStyle);
        
        // Installation is checked first, so an installed app is opened whatever its landingType,
        // even when itemClickListener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
                if(AppUtils.isAppInstalled(item.packageName, context)) {
                	Logger.info(ExchangeConstants.LOG_TAG, "already installed:" + item.packageName);
                	new ReportTask(5, context, item, displayStyle, pageLevel, position, listType).start();
                	if(AppUtils.isNullOrEmpty(item.launchUrl)==false) 
                	{
                		AppUtils.openUrl(AppListAdapter.this.context, item.launchUrl);
                	}
                	else
                	{
                		AppUtils.launchApp(AppListAdapter.this.context, item.packageName);	
                	}
                    return;
                }
                
                if(itemClickListener!=null) {
                	itemClickListener.onPromoterClick(item);
                	return;
                }
                
                // Each case reports with the adapter's style and the captured page level before
                // acting. landingType 0 opens a detail dialog, 1 downloads straight away, 2 and 4
                // open the web dialog, and 3 hands landingUrl to another activity; values outside
                // 0 to 4 do nothing.
                switch(item.landingType) {
                case 0:
                	new ReportTask(2, context, item, displayStyle, pageLevel, position, listType).start();
                	// USE_SIMPLE_DIALOG picks SimpleAppDialog over AppDetailDialog; both receive
                	// the row position and listType.
                	if(ExchangeConstants.USE_SIMPLE_DIALOG)
                	{
                		SimpleAppDialog dialog = new SimpleAppDialog(context, item, displayStyle, position, listType);
                		dialog.show();
                	}
                	else
                	{
	                	AppDetailDialog dialog= new AppDetailDialog(context, item, displayStyle, position, listType);
	                	dialog.show();
                	}
	            	
                    break;
                case 1:
                	new ReportTask(3, context, item, displayStyle, pageLevel, position, listType).start();
                	new DownloadAgent(context, item, displayStyle, position);
                	
                	break;
                case 2:
                case 4:
                	new ReportTask(2, context, item, displayStyle, pageLevel, position, listType).start();

                	LandingWebViewDialog dialog= new LandingWebViewDialog(context, item.landingUrl);
                	dialog.show();
                	
                    break;
                case 3:
                	new ReportTask(2, context, item, displayStyle, pageLevel, position, listType).start();
                	Uri uri = Uri.parse(item.landingUrl);
		        	Intent intent  = new  Intent(Intent.ACTION_VIEW, uri);

		        	context.startActivity(intent);
		        	
		        	break;
                }
        	}
        });
        
        return convertView;
    }
    
	/**
	 * Maps a display style to the page level of the reports: 7 and 9 give 2, 8 gives 1, and every
	 * other style, including unlisted ones, gives 3.
	 */
	private static int getPageLevel(int displayStyle)
	{
       	// This mapping differs from AppDetailDialog.getPageLevel: style 6 gives 3 here but 2
       	// there, and style 8 gives 1 here but 2 there.
       	int pageLevel = 3;
        
        switch(displayStyle)
        {
        case 0:
        case 1:
        	pageLevel=3;
        	break;
        case 4:
		case 5:
		case 6:
        	pageLevel=3;
        	break;
        case 7:
        	pageLevel=2;
        	break;
        case 8:
        	pageLevel=1;
        	break;
        case 9:
        	pageLevel=2;
        	break;
        }
        
        return pageLevel;
	}
    
}
