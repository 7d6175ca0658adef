/*
 * Runs after each sign-out under the logout.events.post key and has EmmaHijabUtil clear the hijab
 * cookies on the response. Unlike the sign-in action, it needs no user.
 */
package web.amfscp.emmacard.events;

import com.liferay.portal.kernel.events.LifecycleAction;
import com.liferay.portal.kernel.events.LifecycleEvent;

import org.osgi.service.component.annotations.Component;

import web.amfscp.emmacard.util.EmmaHijabUtil;

@Component(immediate = true, property = "key=logout.events.post", service = LifecycleAction.class)
public class LogoutPostAction implements LifecycleAction {
	
	@Override
	public void processLifecycleEvent(LifecycleEvent lifecycleEvent) {
		EmmaHijabUtil.clearHijabCookies(lifecycleEvent.getResponse());
	}
	
}
