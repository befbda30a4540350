package com.solsalio.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.DownloadAgent;
import com.solsalio.model.AdItem;

/**
 * The Class SimpleAppDialog.
 */
public class SimpleAppDialog extends AlertDialog {
    
    /** The context. */
    private Context context;
    
    /** The item. */
    private AdItem item;
    
    /** The display style. */
    private int displayStyle;
    
    /** The position. */
    private int position;

    /**
     * Instantiates a new simple app dialog.
     *
     * @param context the context
     * @param item the item
     * @param displayStyle the display style
     * @param position the position
     * @param dataDisplayStyle the display style of the data service
     */
    public SimpleAppDialog(Context context, AdItem item, int displayStyle, final int position,
    	final int dataDisplayStyle) {
        // position and both display styles are kept only for the report and the download started
        // by the positive button.
        super(context);
        this.context = context;
        this.item = item;
        this.displayStyle = displayStyle;
        this.position = position;

        setMessage("下载 " + this.item.appName);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
			// The page level is resolved when the button is clicked, from the displayStyle given
			// to the constructor.
			int pageLevel = getPageLevel(SimpleAppDialog.this.context);
                
            //对话框中的确定按钮
                //报点
                new ReportTask(3,
                        SimpleAppDialog.this.context, SimpleAppDialog.this.item, SimpleAppDialog.this.displayStyle, pageLevel,
                        SimpleAppDialog.this.position, dataDisplayStyle).start();
                // The download starts right after the report task starts.
                new DownloadAgent(SimpleAppDialog.this.context, SimpleAppDialog.this.item,
                        SimpleAppDialog.this.displayStyle, SimpleAppDialog.this.position);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog without reporting or downloading.
                dialog.cancel();
            }
        });
    }/*end public SimpleAppDialog(Context context, AdItem item, int displayStyle, int position, int dataDisplayStyle)*/

	/**
	 * The page level of the reports: styles 4, 5 and 7 map to 3; every other style, listed or not,
	 * maps to 2.
	 */
	int getPageLevel(Context context) {
		int ret = 2;
        switch(SimpleAppDialog.this.displayStyle){
		case 0:
		case 1:
    		ret = 2;
    		break;
		case 4:
		case 5:
    		ret = 3;
    		break;
		case 6:
    		ret = 2;
    		break;
		case 7:
    		ret = 3;
    		break;
		case 8:
    		ret = 2;
    		break;
		case 9:
    		ret = 2;
    		break;
		}
		return ret;
	}
}/*end public class SimpleAppDialog extends AlertDialog*/
