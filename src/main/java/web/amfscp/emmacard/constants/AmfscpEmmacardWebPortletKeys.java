/*
 * Holds the portlet name and display name that the portlet component registers under.
 */
package web.amfscp.emmacard.constants;

public class AmfscpEmmacardWebPortletKeys {
	
	public static final String AMFSCP_EMMACARD_WEB_PORTLET = "amfscp_emmacard_web_portlet";
	public static final String AMFSCP_EMMACARD_WEB_DISPLAY_NAME = "EMMA Card Web";
	
}
