/*
 * Decides the isHijab flag (all of a user's policies are sharia) and writes or clears the isHijab
 * cookie on the customer site paths. setHijabCookies calls checkUserHasShariaPolicy, and
 * clearHijabCookies must use the same paths to remove those cookies.
 */
package web.amfscp.emmacard.util;

import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.ListUtil;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

public class EmmaHijabUtil {
	
	private static Log log = LogFactoryUtil.getLog(EmmaHijabUtil.class);
	/**
	 * Policy numbers starting with this digit are treated as sharia.
	 */
	private static final Character shariaFirstNumber = '3';
	
	public static boolean checkUserHasShariaPolicy(String userName) {
		boolean result = false;
		// get policy by username
		List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUsername(userName);
		if (ListUtil.isNotEmpty(list)) {
			int count = 0;
			for (PolicyDto p : list) {
				String policyNumber = p.getPolicyNumber();
				if (shariaFirstNumber.equals(policyNumber.charAt(0))) {
					count++;
				}
			}
			// True only when every policy starts with '3'; e.g. 3 policies with 2 matches give
			// false, and an empty or null list gives false.
			result = list.size() == count;
		}
		log.info("User:" + userName + " total policy:" + (list != null ? list.size() : 0) + " has sharia policy: " + result);
		return result;
	}
	
	public static void setHijabCookies(HttpServletResponse response, String userName) {
		try {
			boolean isHijab = EmmaHijabUtil.checkUserHasShariaPolicy(userName);
			response.addHeader("Set-Cookie", "isHijab=" + isHijab + "; Path=/group/customer; HttpOnly:false;");
			LanguageUtil.getAvailableLocales().forEach(x -> {
				// Adds one copy per available locale, e.g. path "/en/group/customer", so the
				// cookie is also sent under language-prefixed URLs.
				response.addHeader("Set-Cookie", "isHijab=" + isHijab + "; Path=/"+x.getLanguage()+"/group/customer; HttpOnly:false;");
			});
		} catch (Exception e) {
			// do nothing
		}
	}
	
	public static void clearHijabCookies(HttpServletResponse response) {
		try {
			// Max-Age=0 with the same paths makes the browser delete each cookie set earlier.
			response.addHeader("Set-Cookie", "isHijab=; Max-Age=0; Path=/group/customer; HttpOnly:false;");
			LanguageUtil.getAvailableLocales().forEach(x -> {
				response.addHeader("Set-Cookie", "isHijab=; Max-Age=0; Path=/"+x.getLanguage()+"/group/customer; HttpOnly:false;");
			});
		} catch (Exception e) {
			// do nothing
		}
	}
	
}
