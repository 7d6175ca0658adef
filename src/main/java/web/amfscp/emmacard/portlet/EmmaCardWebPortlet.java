/*
 * Renders the card view for the signed-in user. It reads the user's card role and picks the
 * matching summary article. It then passes the card type, a summary page link and the article's
 * image, description and benefit list to view.jsp as request attributes. Any failure is only
 * logged, so the JSP still renders with whatever attributes were set before it.
 */
package web.amfscp.emmacard.portlet;

import api.amfs.content.util.ContentUtil;

import com.liferay.journal.model.JournalArticle;
import com.liferay.journal.service.JournalArticleLocalServiceUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.kernel.workflow.WorkflowConstants;

import java.io.IOException;
import java.util.List;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import web.amfscp.emmacard.constants.AmfscpEmmacardWebPortletKeys;
import web.amfscp.emmacard.constants.EmmaCardConstant;
import web.amfscp.emmacard.enums.CardTypeEnum;
import web.amfscp.emmacard.util.EmmaCardUtil;

/**
 * Registered once per page (not instanceable) for the power-user and user role refs, with view.jsp
 * as the default view template.
 */
@Component(
	immediate = true,
	property = {
		"com.liferay.portlet.display-category=AMFSCP EMMA Card",
		"com.liferay.portlet.instanceable=false",
		"javax.portlet.init-param.template-path=/",
		"javax.portlet.init-param.view-template=/view.jsp",
		"javax.portlet.name=" + AmfscpEmmacardWebPortletKeys.AMFSCP_EMMACARD_WEB_PORTLET,
		"javax.portlet.display-name=" + AmfscpEmmacardWebPortletKeys.AMFSCP_EMMACARD_WEB_DISPLAY_NAME,
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.version=3.0",
		"javax.portlet.security-role-ref=power-user,user"
	},
	service = Portlet.class
)
public class EmmaCardWebPortlet extends MVCPortlet {
	
	private static Log log = LogFactoryUtil.getLog(EmmaCardWebPortlet.class);
	
	@Override
	public void render(RenderRequest renderRequest, RenderResponse renderResponse) throws IOException, PortletException {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);
			User user = themeDisplay.getUser();
			// get role emmacard
			String emmaCard = EmmaCardUtil.getCurrentType(user);
			// Gold is the fallback, so a user with no card role (empty string) and a user with the
			// gold role both get the gold article.
			String urlTitle = EmmaCardConstant.ARTICLE_GOLD_URL_TITLE;
			if (emmaCard.equals(CardTypeEnum.CARD_SIGNATURE.getRoleName())) {
				urlTitle = EmmaCardConstant.ARTICLE_SIGNATURE_URL_TITLE;
			} else if (emmaCard.equals(CardTypeEnum.CARD_PLATINUM.getRoleName())) {
				urlTitle = EmmaCardConstant.ARTICLE_PLATINUM_URL_TITLE;
			}
			// Set before the article lookup, so the JSP gets the card type even if that lookup
			// fails.
			renderRequest.setAttribute("cardType", emmaCard);
			StringBuilder summaryUrl = new StringBuilder();
			// Joins the private-site path, the site's friendly URL and "/summary"; e.g. "/group"
			// and "/customer" give "/group/customer/summary".
			summaryUrl.append(themeDisplay.getPathFriendlyURLPrivateGroup());
			summaryUrl.append(themeDisplay.getSiteGroup().getFriendlyURL());
			summaryUrl.append(EmmaCardConstant.PAGE_SUMMARY);
			renderRequest.setAttribute("summaryUrl", summaryUrl.toString());
			// get web content summary page
			JournalArticle article = JournalArticleLocalServiceUtil.getLatestArticleByUrlTitle(themeDisplay.getScopeGroupId(), urlTitle, WorkflowConstants.STATUS_APPROVED);
			if (article != null) {
				String xmlContent = article.getContent();
				String imgUrl = ContentUtil.getImageUrl(xmlContent, 1, EmmaCardConstant.NODE_IMG, themeDisplay);
				String desc = ContentUtil.getWebContentVal(xmlContent, 1, EmmaCardConstant.NODE_DESC, themeDisplay);
				List<String> benefits = ContentUtil.getMultipleWebContentVal(xmlContent, 2, EmmaCardConstant.NODE_LIST_BENEFIT, themeDisplay);
				renderRequest.setAttribute("imgUrl", imgUrl);
				renderRequest.setAttribute("desc", desc);
				renderRequest.setAttribute("benefits", benefits);
			}
		} catch (Exception e) {
			log.error("Error while render emma card page:" + e.getMessage(), e);
		}
		// Called outside the try so the view renders whether or not the data loading succeeded.
		super.render(renderRequest, renderResponse);
	}
	
}
