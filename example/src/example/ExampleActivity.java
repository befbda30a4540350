/*
 * Builds a host screen in code and wires it to the library. It points the library's request and
 * report URL lists at the server address from the launching intent. It then stacks a button above
 * a ListView held in a RelativeLayout. One ExchangeDataService is shared by the EmbededContainer,
 * which is given that container and list, and by each ExchangeDialog the button opens.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsalio.Controller.ExchangeDataService;
import com.solsalio.Public.ExchangeConstants;
import com.solsalio.View.EmbededContainer;
import com.solsalio.View.ExchangeDialog;

/**
 * A host app's screen: its promoted apps in a list of its own, and a button that opens them all.
 */
public class ExampleActivity extends Activity {

	/** The ad server's address, e.g. http://127.0.0.1:8080. */
	public static final String EXTRA_SERVER = "server";
	ListView list;
	Button more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String server = getIntent().getStringExtra(EXTRA_SERVER);
		// The static URL lists are assigned before the service and views are created; each holds
		// one URL, the server address with a path appended.
		ExchangeConstants.REQUEST_URL_LIST = new String[] { server + "/request" };
		ExchangeConstants.REPORT_URL_LIST = new String[] { server + "/report" };
		ExchangeDataService service = new ExchangeDataService();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		more = new Button(this);
		more.setText("更多应用");
		more.setOnClickListener(v -> new ExchangeDialog(this, service).show());
		root.addView(more);
		RelativeLayout container = new RelativeLayout(this);
		list = new ListView(this);
		container.addView(list);
		root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		new EmbededContainer(this, container, list, service);
	}
}
