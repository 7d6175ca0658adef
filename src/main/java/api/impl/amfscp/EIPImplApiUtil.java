/*
 * Fetches JSON records from remote APIs whose base URLs are portal properties. getPolicyDetails
 * uses the EIP property, and APEApiUtil reuses the package-private get with the APE property.
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.portal.kernel.util.StringUtil;
import com.liferay.portal.kernel.util.URLCodec;

import java.io.InputStream;
import java.net.URL;

public class EIPImplApiUtil {
	
	public static JSONObject getPolicyDetails(String policyNumber) throws Exception {
		return get("amfscp.eip.api.url", policyNumber);
	}
	
	/**
	 * GET of the URL in the portal property, "/" and the id, read as JSON.
	 */
	static JSONObject get(String urlProperty, String id) throws Exception {
		// The id is URL-encoded, so characters such as spaces are escaped within its path segment.
		URL url = new URL(PropsUtil.get(urlProperty) + "/" + URLCodec.encodeURL(id, true));
		try (InputStream in = url.openStream()) {
			// A body that is not a JSON object makes createJSONObject throw. The stream is closed
			// either way.
			return JSONFactoryUtil.createJSONObject(StringUtil.read(in));
		}
	}
	
}
