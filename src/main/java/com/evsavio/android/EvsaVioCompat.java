/*
 * Reads purchase state kept in the app's private "PCPrefs" preferences: an unlocked flag and
 * per-sku item counts. isUnlocked parses the stored token data on every call, while getItemCount
 * builds an InventoryCache from the stored item data once and keeps it in a static field for later
 * calls. The cache holds total and used counts per sku and reports their difference, never below
 * zero.
 */
package com.evsavio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvsaVioCompat
{
    /**
     * Built lazily by getItemCount on first use and never rebuilt here, so later changes to the
     * stored "itemData" are not picked up.
     */
    private static InventoryCache inventory = null;

    /*
        Returns the stored unlocked state, read from the token data if present, otherwise from the "isUnlocked" preference.
    */
    public static boolean isUnlocked(Context context)
    {
        boolean unlocked = false;
        SharedPreferences preferences = getPreferences(context);

        // When "tokenData" exists, it alone decides the result: a token without an "unlocked" key
        // gives false and does not fall back to the "isUnlocked" preference.
        if (preferences.contains("tokenData"))
        {
            String tokenData = preferences.getString("tokenData", null);
            try
            {
                JSONObject obj = new JSONObject(tokenData);

                if (obj.has("unlocked"))
                {
                    unlocked = obj.getBoolean("unlocked");
                }
            }
            catch (Throwable t)
            {
                // An unparsable token is logged and the method returns false rather than throwing.
                Log.e("EvsaVioCompat", "Error reading token data from persistent storage", t);
            }
        }
        else
        {
            unlocked = preferences.getBoolean("isUnlocked", false);
        }

        return unlocked;
    }

    /*
        Gets the number of available items matching the given sku.
    */
    public static int getItemCount(Context context, String sku)
    {
        // Double-checked locking: the outer test skips the lock once the cache exists, and the
        // inner test stops two racing threads from both loading it.
        if (inventory == null)
        {
            synchronized (EvsaVioCompat.class)
            {
                if (inventory == null)
                {
                    SharedPreferences preferences = getPreferences(context);
                    String itemData = preferences.getString("itemData", null);
                    InventoryCache _inventory = new InventoryCache();

                    if (itemData != null)
                    {
                        try
                        {
                            _inventory.loadFromJson(new JSONObject(itemData));
                        }
                        catch (Throwable t)
                        {
                            // A parse error or a negative count from checkCounts lands here, and
                            // the empty cache is still installed, so every sku then reports 0.
                            Log.e("EvsaVioCompat", "Error reading item data from persistent storage", t);
                        }
                    }

                    // Assigned only after loading finishes, so other threads never see a
                    // half-filled cache through this field.
                    inventory = _inventory;
                }
            }
        }

        return inventory.getAvailableCount(sku);
    }

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences("PCPrefs", Context.MODE_PRIVATE);
    }

    static class InventoryCache
    {
        /**
         * Each map may be null when its key was missing from the loaded JSON; getAvailableCount
         * treats a null total map as "no items".
         */
        private Map<String, Integer> counts;
        private Map<String, Integer> usedCounts;

        public void loadFromJson(JSONObject json) throws JSONException
        {
            Map<String, Integer> _counts = null;
            Map<String, Integer> _usedCounts = null;

            if (json.has("item_count_by_sku"))
            {
                _counts = PCSingleton.jsonToCountMap(json.getJSONObject("item_count_by_sku"));
            }

            if (json.has("used_item_count_by_sku"))
            {
                _usedCounts = PCSingleton.jsonToCountMap(json.getJSONObject("used_item_count_by_sku"));
            }

            // Both maps are validated before either field is touched, so a rejected load leaves
            // the previous counts unchanged.
            checkCounts("Invalid inventory", _counts);
            checkCounts("Invalid used inventory", _usedCounts);

            synchronized (this)
            {
                counts = _counts;
                usedCounts = _usedCounts;
            }
        }

        public JSONObject toJson()
        {
            Map<String, Integer> _counts;
            Map<String, Integer> _usedCounts;

            // Copies are taken under the lock and serialized outside it, keeping the lock held
            // only briefly.
            synchronized (this)
            {
                _counts = (counts == null ? null : new HashMap<String, Integer>(counts));
                _usedCounts = (usedCounts == null ? null : new HashMap<String, Integer>(usedCounts));
            }

            JSONObject json = new JSONObject();
            try
            {
                if (_counts != null)
                {
                    json.put("item_count_by_sku", PCSingleton.countMapToJson(_counts));
                }
                if (_usedCounts != null)
                {
                    json.put("used_item_count_by_sku", PCSingleton.countMapToJson(_usedCounts));
                }
            }
            catch (JSONException e)
            {
                // JSONException is checked, so it is rethrown unchecked to keep toJson and
                // toString free of throws clauses.
                throw new RuntimeException(e);
            }

            return json;
        }

        public int getAvailableCount(String sku)
        {
            int available = 0;
            Integer count;
            Integer used = null;

            synchronized (this)
            {
                // A sku with no total entry returns 0 at once, even if a used count exists for it.
                count = (counts == null ? null : counts.get(sku));
                if (count == null)
                {
                    return 0;
                }

                if (usedCounts != null)
                {
                    used = usedCounts.get(sku);
                }
            }

            available = count;
            if (used != null)
            {
                available -= used;
            }

            // More used than owned is clamped, for example total 5 and used 7 gives -2, reported
            // as 0, while total 5 and used 2 gives 3.
            if (available < 0)
            {
                available = 0;
            }

            return available;
        }

        @Override
        public String toString()
        {
            return toJson().toString();
        }

        /**
         * A null map passes; otherwise the first negative value throws, for example msg "Invalid
         * inventory" with entry "a" = -3 gives "Invalid inventory: Count [-3] for item [a] < 0".
         */
        static void checkCounts(String msg, Map<String, Integer> counts)
        {
            if (counts == null)
            {
                return;
            }

            for (Map.Entry<String, Integer> entry : counts.entrySet())
            {
                int count = entry.getValue();
                if (count < 0)
                {
                    throw new IllegalArgumentException((msg==null ? "" : msg+": ") + "Count [" + count +"] for item [" + entry.getKey() + "] < 0");
                }
            }
        }
    }
}
