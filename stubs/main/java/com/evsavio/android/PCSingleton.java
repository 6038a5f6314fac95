/*****************************************************
 * Stand-in for the EvsaVio SDK's PCSingleton: the conversions between a JSON object of counts by
 * sku and a map of them.
 ******************************************************/
package com.evsavio.android;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PCSingleton
{
	public static Map<String, Integer> jsonToCountMap(JSONObject oJson) throws JSONException
	{
		Map<String, Integer> oCounts = new HashMap<String, Integer>();
		for (Iterator<String> oKeys = oJson.keys(); oKeys.hasNext();)
		{
			String sKey = oKeys.next();
			oCounts.put(sKey, oJson.getInt(sKey));
		}
		return oCounts;
	}

	public static JSONObject countMapToJson(Map<String, Integer> oCounts) throws JSONException
	{
		JSONObject oJson = new JSONObject();
		for (Map.Entry<String, Integer> oEntry : oCounts.entrySet())
			oJson.put(oEntry.getKey(), oEntry.getValue().intValue());
		return oJson;
	}
}
