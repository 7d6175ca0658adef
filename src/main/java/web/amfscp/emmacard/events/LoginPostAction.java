/*
 * Runs after each sign-in under the portal's login.events.post key. It resolves the signed-in user
 * from the request and passes that user to EmmaCardUtil.checkAssignedCard. It then has
 * EmmaHijabUtil set hijab cookies on the response for the user's screen name.
 */
package web.amfscp.emmacard.events;

import com.liferay.portal.kernel.events.ActionException;
import com.liferay.portal.kernel.events.LifecycleAction;
import com.liferay.portal.kernel.events.LifecycleEvent;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.util.PortalUtil;

import org.osgi.service.component.annotations.Component;

import web.amfscp.emmacard.util.EmmaCardUtil;
import web.amfscp.emmacard.util.EmmaHijabUtil;

@Component(immediate = true, property = "key=login.events.post", service = LifecycleAction.class)
public class LoginPostAction implements LifecycleAction {
	
	@Override
	public void processLifecycleEvent(LifecycleEvent lifecycleEvent) throws ActionException {
		try {
			User user = PortalUtil.getUser(lifecycleEvent.getRequest());
			EmmaCardUtil.checkAssignedCard(user);
			EmmaHijabUtil.setHijabCookies(lifecycleEvent.getResponse(), user.getScreenName());
		} catch (Exception e) {
			throw new ActionException(e);
		}
	}
	
}
