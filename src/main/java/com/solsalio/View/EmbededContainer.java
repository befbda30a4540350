/*
 * Fills a list view with ad items fetched through the data service and sizes the surrounding
 * container to fit them. The constructor optionally shows a spinner and starts the request. The
 * callback hides the spinner, stores the list in items and calls setInteraction, which binds the
 * list, starts a report task and sets the container height. Nothing is bound until that callback
 * arrives with a non-failure status.
 */
package com.solsalio.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solsalio.Controller.ExchangeDataRequestListener;
import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.model.AdItem;

import java.util.List;

public class EmbededContainer {

    private Context context;
    
    private View container;
    private ListView listView;
    
    private List<AdItem> items;
    private ExchangeDataService dataService;
    
    /**
     * Type code handed to ReportTask in setInteraction.
     */
    public int mType = 8;
    
    public EmbededContainer(Context context, ViewGroup container, ListView view, ExchangeDataService service) {
        this.container = container;
        this.context = context;
        this.listView = view;
        this.dataService = service;
        
        final LoadingSpinner spinner = new LoadingSpinner(this.context, container);
        if (ExchangeConstants.show_progress_wheel){
            spinner.show();
        }
        
        ExchangeDataRequestListener listener = new ExchangeDataRequestListener() {
            
            @Override
            public void dataReceived(int status, List<AdItem> list) {
                if (spinner != null){
                    spinner.hide();
                }
                // After a failed request nothing is bound, items stays unset and the container keeps
                // its size.
                if (status == STATUS_FAIL)
                    return;
                
                items = list;
                setInteraction(0);
                
            }
        };
        
        // Results come back through the listener above, which does all hiding and binding.
        this.dataService.requestDataAsyn(this.context, listener);
    }
    
    /**
     * Needs items to hold the received list, since the binder, the report and items.size() all
     * read it.
     */
    public void setInteraction(int currentId) {
        new ListBinder(listView, context, LayoutRes.embeddedItemLayout(context) , false, items, 8);
        new ReportTask(context, 0, items, mType, 1, 0).start();
        // Rows to size for: the smaller of the item count and CONTAINER_LIST_COUNT.
        final int viewCount = ExchangeConstants.CONTAINER_LIST_COUNT > items.size()? items.size():ExchangeConstants.CONTAINER_LIST_COUNT;
        if (!ExchangeConstants.CONTAINER_AUTOEXPANDED) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Each row gets CONTAINER_HEIGHT plus one dip; e.g. a height of 60 with 3 items under
            // a cap of 5 gives (60 + 1) * 3 = 183 dip, then converted to pixels. With auto-expand
            // on, the container keeps its own height.
            params.height = AppUtils.dipToPx((ExchangeConstants.CONTAINER_HEIGHT + 1) * viewCount, context);
            container.setLayoutParams(params);
        }
    }
    
    
}
