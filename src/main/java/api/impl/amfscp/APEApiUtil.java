/*
 * Fetches the APE API's JSON for a screen name through EIPImplApiUtil.get.
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONObject;

public class APEApiUtil {
	
	public static JSONObject findByLoginID(String screenName) throws Exception {
		return EIPImplApiUtil.get("amfscp.ape.api.url", screenName);
	}
	
}
