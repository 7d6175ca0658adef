package web.amfscp.emmacard;

import static org.junit.Assert.*;

import api.amfs.content.util.ContentUtil;

import com.liferay.portal.kernel.theme.ThemeDisplay;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInPortal;

import web.amfscp.emmacard.enums.CardTypeEnum;
import web.amfscp.emmacard.util.EmmaCardUtil;
import web.amfscp.emmacard.util.EmmaHijabUtil;

public class EmmaCardTest {

	private static int port;

	@BeforeClass
	public static void startPortal() throws Exception {
		// Port 0 lets Tomcat pick a free port, and the bound port is read back from its connector.
		port = StandInPortal.start(0).getConnector().getLocalPort();
	}

	@Test
	public void contentFieldsByLevelAndLanguage() throws Exception {
		// DescCard appears at the top level with EN and ID, and again inside Manfaat with only
		// id_ID. So level 1 in id_ID must give ID, not Nested. B2 exists only in en_US and is
		// still returned as its field's first-language value.
		String xml = "<root>" + field("DescCard", "en_US'>EN</dynamic-content><dynamic-content language-id='id_ID'>ID") + "<dynamic-element name='Manfaat'>"
			+ field("DescCard", "id_ID'>Nested") + field("ListManfaat", "id_ID'>B1") + field("ListManfaat", "en_US'>B2") + "</dynamic-element>"
			+ field("IMGEcard", "en_US'>{\"groupId\":20,\"title\":\"a b.png\",\"uuid\":\"u1\"}") + "</root>";
		ThemeDisplay themeDisplay = new ThemeDisplay();
		themeDisplay.setLanguageId("id_ID");
		themeDisplay.setPathContext("/web");
		assertEquals("ID", ContentUtil.getWebContentVal(xml, 1, "DescCard", themeDisplay));
		assertEquals(Arrays.asList("B1", "B2"), ContentUtil.getMultipleWebContentVal(xml, 2, "ListManfaat", themeDisplay));
		// The space in the title becomes %20, and the context path /web is prefixed.
		assertEquals("/web/documents/20/0/a%20b.png/u1", ContentUtil.getImageUrl(xml, 1, "IMGEcard", themeDisplay));
	}

	@Test
	public void cardPageShowsTheCardOfTheRole() throws Exception {
		String page = page("siti");
		// (?s) lets . span lines. The signature image and its caption must come before the
		// benefits, and those before the summary link.
		assertTrue(page, page.matches("(?s).*<img alt=\"CARD_SIGNATURE\" src=\"/documents/20/0/signature.png/33\" />\\s*<p>Signature card</p>"
			+ ".*Airport lounge.*Personal advisor.*href=\"/group/customer/summary\".*"));
		page = page("rina");
		assertTrue(page, page.contains("<img alt=\"\" src=\"/documents/20/0/gold.png/31\" />"));
	}

	@Test
	public void cardEvaluation() throws Exception {
		assertEquals("CARD_SIGNATURE", EmmaCardUtil.checkByUserId(11));
		assertEquals("CARD_PLATINUM", EmmaCardUtil.checkByUserId(12));
		assertEquals("CARD_GOLD", EmmaCardUtil.checkByUserId(13));
		assertThrows(Exception.class, () -> EmmaCardUtil.checkByUserId(14));
	}

	@Test
	public void signatureMinimumParameter() throws Exception {
		try {
			// A non-numeric minimum must make the evaluation fail rather than be ignored.
			StandInPortal.sql("update ParameterMaintenance set paramValue = 'many'");
			assertThrows(Exception.class, () -> EmmaCardUtil.checkTypeByHF_TAPE(true, 6e7));
			// Once no row carries the code SIGNATURE_MIN_VALUE, the same input of 6e7 (60,000,000)
			// must evaluate to CARD_PLATINUM.
			StandInPortal.sql("update ParameterMaintenance set paramCode = 'OTHER'");
			assertEquals("CARD_PLATINUM", EmmaCardUtil.checkTypeByHF_TAPE(true, 6e7));
		} finally {
			// Resets every ParameterMaintenance row, because later tests read the same in-memory
			// database.
			StandInPortal.sql("update ParameterMaintenance set paramCode = 'SIGNATURE_MIN_VALUE', paramValue = '50000000'");
		}
	}

	@Test
	public void signInAssignsTheCard() throws Exception {
		signIn("budi");
		signIn("dewi");
		// The rows are ordered by userId and then role name, so each of users 12 and 14 must hold
		// exactly CARD_PLATINUM and Customer, with no duplicate role.
		assertEquals("[{NAME=CARD_PLATINUM}, {NAME=Customer}, {NAME=CARD_PLATINUM}, {NAME=Customer}]", StandInPortal.sql(
			"select name from Role_ natural join Users_Roles where userId in (12, 14) order by userId, name").toString());
	}

	@Test
	public void shariaPolicies() {
		assertTrue(EmmaHijabUtil.checkUserHasShariaPolicy("fatimah"));
		assertFalse(EmmaHijabUtil.checkUserHasShariaPolicy("andi"));
		assertFalse(EmmaHijabUtil.checkUserHasShariaPolicy("eko"));
	}

	@Test
	public void hijabCookieAtSignInAndSignOut() throws Exception {
		HttpURLConnection signIn = signIn("fatimah");
		// Sign-out reuses the session cookie from sign-in, so it acts for the same user.
		HttpURLConnection signOut = open("/c/portal/logout", session(signIn));
		// Each path prefix (none, /en, /id) must get isHijab=true at sign-in and an emptied
		// isHijab with Max-Age=0 at sign-out.
		for (String language : new String[] {"", "/en", "/id"}) {
			assertTrue(signIn.getHeaderFields().get("Set-Cookie").contains("isHijab=true; Path=" + language + "/group/customer; HttpOnly:false;"));
			assertTrue(signOut.getHeaderFields().get("Set-Cookie").contains("isHijab=; Max-Age=0; Path=" + language + "/group/customer; HttpOnly:false;"));
		}
	}

	@Test
	public void cardText() {
		assertEquals("Gold", CardTypeEnum.getMessage("CARD_GOLD"));
		assertEquals("Platinum", CardTypeEnum.getMessage("CARD_PLATINUM"));
		assertEquals("Signature", CardTypeEnum.getMessage("CARD_SIGNATURE"));
	}

	private static String field(String name, String content) {
		// The content argument supplies the language id, the closing quote and the text, so one
		// argument can hold several dynamic-content elements. For example,
		// "en_US'>EN</dynamic-content><dynamic-content language-id='id_ID'>ID" yields two.
		return "<dynamic-element name='" + name + "'><dynamic-content language-id='" + content + "</dynamic-content></dynamic-element>";
	}

	private static String session(HttpURLConnection connection) {
		// Sends the first JSESSIONID Set-Cookie value back as the Cookie header, attributes
		// included. get() throws if the response set no such cookie.
		return connection.getHeaderFields().get("Set-Cookie").stream().filter(cookie -> cookie.startsWith("JSESSIONID")).findFirst().get();
	}

	private static HttpURLConnection open(String path, String cookie) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		// Redirects are not followed, so callers read this response's own headers, such as
		// sign-in's Set-Cookie.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestProperty("Cookie", cookie);
		// getResponseCode sends the request at once, so headers and body are ready when the caller
		// reads them.
		connection.getResponseCode();
		return connection;
	}

	private static String page(String screenName) throws Exception {
		// The body is decoded with the platform's default charset.
		return new String(open("/group/customer", session(signIn(screenName))).getInputStream().readAllBytes());
	}

	private static HttpURLConnection signIn(String screenName) throws Exception {
		// The empty Cookie header starts a fresh session for each sign-in.
		return open("/c/portal/login?screenName=" + screenName, "");
	}

}
