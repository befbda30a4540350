/*
 * Shows one AdItem in a full-height AlertDialog, with a portrait or landscape layout chosen by the
 * current orientation. It fills the text fields, hides the size unless ExchangeConstants.show_size
 * is set, and starts an asynchronous icon load. The download button starts a ReportTask using the
 * page level from getPageLevel, creates a DownloadAgent and then cancels the dialog. The cancel
 * button only cancels it.
 */
package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.DownloadAgent;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageLoadTask;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;

public class AppDetailDialog extends AlertDialog 
{
	/**
	 * Static, so it is shared by every instance and overwritten by each construction; it holds the
	 * layout chosen by the most recent dialog.
	 */
	static int dialogLayoutId;
    private Context context;
    private int displayStyle;

	/**
	 * The page level of the reports, derived from displayStyle: styles 4, 5 and 7 give 3, and all
	 * others give 2.
	 */
	int getPageLevel(Context context)
	{
    	int pageLevel = 2;
    	switch(displayStyle) {
    	case 0:
    	case 1:
    		pageLevel = 2;
    		break;
    	case 4:
    	case 5:
    		pageLevel = 3;
    		break;
    	case 6:
    		pageLevel = 2;
    		break;
    	case 7:
    		pageLevel = 3;
    		break;
    	case 8:
    		pageLevel = 2;
    		break;
    	case 9:
    		pageLevel = 2;
    		break;
    	}

    	return pageLevel;
    }
    
    public AppDetailDialog(Context context, final AdItem item, final int displayStyle, final int position, final int listType) {
        super(context);
        this.context = context;
        this.displayStyle = displayStyle;
       
        this.setInverseBackgroundForced(true);

        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        // The layout is picked once, at construction, from the orientation at that moment.
        if(!AppUtils.isLandscape(context))
        {
        	dialogLayoutId=LayoutRes.detailDialogPortrait(context);
    	}
    	else
    	{
        	dialogLayoutId=LayoutRes.detailDialogLandscape(context);
		}
         
        View convertView = inflater.inflate(dialogLayoutId, null);
        // Zero spacing on all four sides lets the inflated layout reach the dialog's edges.
        this.setView(convertView, 0, 0, 0, 0);
        
        TextView summaryView = (TextView)convertView.findViewById(ViewIds.detailSummary(context));
        summaryView.setText(item.summary);
        
        TextView developerView = (TextView)convertView.findViewById(ViewIds.detailDeveloper(context));
        developerView.setText("开发：" + item.developer);
        
        TextView nameView = (TextView)convertView.findViewById(ViewIds.detailName(context));
        nameView.setText("名称：" + item.name);
        
        TextView sizeView = (TextView)convertView.findViewById(ViewIds.detailSize(context));
        // The global show_size switch decides between writing a formatted size and removing the
        // field with GONE.
        if(ExchangeConstants.show_size==true)
        	sizeView.setText(AppUtils.formatSize(context, item.size));
        else
        	sizeView.setVisibility(View.GONE);
        
        TextView descriptionView = (TextView)convertView.findViewById(ViewIds.detailDescription(context));
        descriptionView.setText(item.description);

        ImageView iconView = (ImageView)convertView.findViewById(ViewIds.detailIcon(context));
        // The icon load is started and not awaited, so the dialog can appear before the image
        // arrives.
        new ImageLoadTask(context, iconView, item.iconUrl).start();
        
        Button downloadButton = (Button)convertView.findViewById(ViewIds.detailDownloadButton(context));
        downloadButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The page level is computed at click time from the displayStyle given to the
				// constructor.
				int pageLevel = getPageLevel(AppDetailDialog.this.context); 
				// The report is started before the DownloadAgent is created, and the dialog is
				// cancelled last, so both are under way before it closes.
				new ReportTask(3, AppDetailDialog.this.context, item, AppDetailDialog.this.displayStyle, pageLevel, position, listType).start();
                new DownloadAgent(AppDetailDialog.this.context, item, displayStyle, position);
                AppDetailDialog.this.cancel();
			}});
        
        Button cancelButton = (Button)convertView.findViewById(ViewIds.detailCancelButton(context));
        cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                AppDetailDialog.this.cancel();
			}});
        
        // Changing the fetched attributes alone does not resize the window; writing them back with
        // setAttributes applies the full-parent height.
        WindowManager.LayoutParams attrib = this.getWindow().getAttributes();
		attrib.height=ViewGroup.LayoutParams.FILL_PARENT;
        this.getWindow().setAttributes(attrib);
        
        }
    
}
