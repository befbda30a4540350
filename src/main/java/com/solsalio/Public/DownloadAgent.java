/*
 * Starts DownloadingService for one ad item, passing the item's name and URL plus a report body
 * built up front with action 1, which the service sends once the download completes. getPageLevel
 * maps the promotion type to the page level stored in that body.
 */
package com.solsalio.Public;

import static com.solsalio.Public.ExchangeConstants.LOG_TAG;

import android.content.Context;
import android.content.Intent;

import com.solsalio.Controller.ReportTask;
import com.solsalio.model.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 下载服务
 *
 */
public class DownloadAgent {

	/**
	 * Types not listed, such as 2 or 3, keep the default level 2; for example, 7 gives 5 and 8
	 * gives 0.
	 */
	public int getPageLevel(Context context, int promotionType) {
		int level = 2;
		switch (promotionType) {
		case 0:
		case 1:
			level = 2;
			break;
		case 4:
		case 5:
			level = 3;
			break;
		case 6:
			level = 2;
			break;
		case 7:
			level = 5;
			break;
		case 8:
			level = 0;
			break;
		case 9:
			level = 2;
			break;
		}
		return level;
	}

	public DownloadAgent(Context context, AdItem promoter, int promotionType,
			int mainActionIndex) {
		this.context = context;
		Intent intent = new Intent(this.context.getApplicationContext(),
				DownloadingService.class);
		intent.putExtra("adName", promoter.adName);
		intent.putExtra("adUrl", promoter.adUrl);
		List<AdItem> listResult = new ArrayList<AdItem>();
		listResult.add(promoter);
		// The service replaces date and time in this body when the download finishes, so the
		// timestamp taken here does not reach the report.
		String reportLog = ReportTask.buildRequestJson(this.context, 1, mainActionIndex, 
				getPageLevel(this.context, promotionType), promotionType, listResult, 0).toString();
		intent.putExtra("reportLog", reportLog);
		Logger.debug(
				LOG_TAG,
				String.format(
						"Kick off Service Start'ing: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s",
						promoter.adName, promoter.adUrl, reportLog));
		context.startService(intent);
	}

	private Context context;

}
