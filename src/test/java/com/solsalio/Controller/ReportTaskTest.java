package com.solsalio.Controller;

import static org.junit.Assert.assertEquals;

import com.solsalio.model.AdItem;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

	@Test
	public void buildRequestJsonNumbersItemsByPositionAndASingleItemByTheGivenIndex() throws Exception {
		AdItem a = new AdItem();
		a.promoter = "a";
		AdItem b = new AdItem();
		b.promoter = "b";
		JSONArray several = new JSONObject(ReportTask.buildRequestJson(RuntimeEnvironment.getApplication(), 0, 7, 2, 8,
				Arrays.asList(a, b), 0)).getJSONArray("promoters");
		assertEquals(0, several.getJSONObject(0).getInt("action_index"));
		assertEquals(1, several.getJSONObject(1).getInt("action_index"));
		assertEquals("b", several.getJSONObject(1).getString("promoter"));

		JSONObject single = new JSONObject(ReportTask.buildRequestJson(RuntimeEnvironment.getApplication(), 3, 7, 2, 8,
				Collections.singletonList(a), 0)).getJSONArray("promoters").getJSONObject(0);
		assertEquals(7, single.getInt("action_index"));
		assertEquals(3, single.getInt("action"));
	}
}
