/*
 * Full-window dialog that shows one ad item in detail above a list of up to mItemCount entries: a
 * blank header slot, then the items after the selected one, wrapping to the start of the list. The
 * constructor fixes the window, inflates the layout, picks the count for the orientation and calls
 * bindViews, which fills the detail views, builds the list, starts a report and sets the button
 * handlers. Tapping a list entry calls selectItem, which finds the item by name, moves position
 * there and runs bindViews again, so each rebind reloads the icon, rebuilds the list and starts a
 * new report.
 */
package com.solsalio.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsalio.Controller.PromoterListener;
import com.solsalio.Controller.ReportTask;
import com.solsalio.Public.AppUtils;
import com.solsalio.Public.DownloadAgent;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageLoadTask;
import com.solsalio.View.res.LayoutRes;
import com.solsalio.View.res.ViewIds;
import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class PearlCurtainDialog extends Dialog {

    public ViewGroup view;

    private Context context;
    /**
     * Index into items of the item shown in detail; must lie within items.
     */
    private int position;
    public int mType;
    /**
     * Entries the curtain covers, header slot included: the item count capped by the limit for the
     * current orientation.
     */
    public int mItemCount;
    private List<AdItem> items;

    ListView listView;
    AppListAdapter adapter;
    boolean changed;

    public PearlCurtainDialog(Context context, int position,
            List<AdItem> items) {
        super(context, ExchangeConstants.full_screen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar);
        
        LayoutParams p = getWindow().getAttributes();
        p.height = LayoutParams.FILL_PARENT;
        p.width = LayoutParams.FILL_PARENT;
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        
        int id = LayoutRes.pearlCurtainLayout(context);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(id, null);
        getWindow().setContentView(layout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.position = position;
        mType = 9;
        view = layout;
        this.context = context;
        this.items = items;
        if( AppUtils.isPortrait(this.context)){
            // E.g. 3 items against a vertical limit of 5 give 3, while 10 items give 5.
            mItemCount = items.size() < ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL? items.size():ExchangeConstants.CURTAIN_PEARL_COUNT_VERTICAL;
        }
        else {
            mItemCount = items.size() < ExchangeConstants.CURTAIN_PEARL_COUNT_HORIZEN? items.size():ExchangeConstants.CURTAIN_PEARL_COUNT_HORIZEN;
        }
        bindViews();
    }

    private void bindViews() {
        listView = (ListView)this.view.findViewById(ViewIds.listView(context));
        // A fully transparent cache color hint keeps the list from painting a solid color behind
        // its rows while scrolling.
        listView.setCacheColorHint(Color.argb(0, 255, 255, 255));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
        // Fixes the list at 130 dip tall in portrait or 80 dip in landscape.
        int height = 130;
        if (!AppUtils.isPortrait(this.context)){
            height = 80;
        }
        params.height = AppUtils.dipToPx(height, context);
        listView.setLayoutParams(params);
        
        final AdItem item = items.get(position);
        
        ImageView image = (ImageView) this.view.findViewById(ViewIds
                .appIcon(context));
        new ImageLoadTask(context, image, item.iconUrl).start();

        TextView title = (TextView) this.view.findViewById(ViewIds
                .titleText(context));
        title.setText(item.name);

        TextView feature = (TextView) this.view.findViewById(ViewIds
                .featureText(context));
        feature.setText(AppUtils.getFeatureText(context, item.features));

        TextView desc = (TextView) this.view.findViewById(ViewIds.descriptionText(context));
        desc.setText(item.description);

        TextView developer = (TextView) this.view.findViewById(ViewIds
                .developerText(context));
        developer.setText("开发："+item.developer);

        TextView name = (TextView) this.view.findViewById(ViewIds
                .nameText(context));
        name.setText("名称："+item.name);

        TextView update = (TextView) this.view.findViewById(ViewIds
                .updateText(context));
        update.setText(item.updateInfo);
        
        List<AdItem> list = new ArrayList<AdItem>();
        // A blank AdItem takes the first slot as the header.
        list.add(new AdItem());
        // Trace with 10 items, mItemCount 5, position 8: count 4, start 9, end 12 clamped to 9, so
        // firstCount 1 and nextEnd 2 add items 0 to 2, giving header plus four entries; at
        // position 0, end is 4 and nextEnd is -1, so nothing wraps. Since count is at most
        // items.size() - 1, the wrap always stops before position, so the selected item never
        // appears in the list.
        int count = mItemCount -1;
        int start = position + 1;
        int end = position + count;
        if( end > items.size() - 1 ){
            end = items.size() - 1;
        }
        int firstCount = end - start + 1;
        int nextStart = 0;
        int nextEnd = count - firstCount -1;
        
        for(int j= start; j <= end; j++){
            list.add(items.get(j));
        }
        for(int j= nextStart; j <= nextEnd; j++){
            list.add(items.get(j));
        }
        
        // Reports the first mItemCount items of the full list with this dialog's type code.
        new ReportTask(context, 0, items.subList(0, mItemCount), mType, 2,0).start();
        boolean hasHeader = true;
        // When mItemCount is 1 only the header is left; it is dropped and the binder is told there
        // is no header, so the list shows nothing.
        if (list.size() == 1){
            hasHeader = false;
            list.remove(0);// remove header show normal list
        }
        // Row taps come back through onPromoterClick and rebind the whole dialog around the tapped
        // item.
        new ListBinder(listView, context, LayoutRes.pearlCurtainItemLayout(context), hasHeader, list, mType).setItemListener(new PromoterListener() {
            
            @Override
            public void onPromoterClick(AdItem item) {
                PearlCurtainDialog.this.selectItem(item);
            }
        });
        
        Button cancel = (Button) this.view
                .findViewById(ViewIds.closeButton(context));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PearlCurtainDialog.this.dismiss();
            }
        });

        Button exchange = (Button) this.view
                .findViewById(ViewIds.exchangeButton(context));
        exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a separate exchange dialog on top; this one stays open.
                ExchangeDialog dialog = new ExchangeDialog(PearlCurtainDialog.this.context, null);
                dialog.show();
            }
        });

        Button exchangeDetail = (Button) this.view
                .findViewById(ViewIds.detailButton(context));
        exchangeDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the item shown in detail, then passes it to DownloadAgent, both with
                // this dialog's type code.
                new ReportTask(3, context, item, mType, 2, 0).start();
                new DownloadAgent(context, item, mType, 0);
            }
        });

    }

    /**
     * Matches by name and takes the first equal entry; if none matches, position falls back to 0.
     */
    void selectItem(AdItem item) {
        int j = 0;
        for (int i = 0; i < items.size(); i++) {
            if (item.name.equals(items.get(i).name)) {
                j = i;
                break;
            }
        }
        position = j;
        // Rebinding also sets every button listener and the list binder again on the same views.
        bindViews();
    }
    

}
