/*
 * Parses web content XML and returns the text of the dynamic-element fields that match a name and
 * a nesting depth. getMultipleWebContentVal does the parsing and the selection, getWebContentVal
 * keeps its first match, and getImageUrl reads that match as image JSON and builds a document path
 * under the theme's context path. Each public call parses the whole string again.
 */
package api.amfs.content.util;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.URLCodec;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads an article's fields. level is the field's depth under root (2 inside a fieldset); a value
 * is in the display language, else in the field's first one.
 */
public class ContentUtil {
	
	/**
	 * The URL of the image whose JSON the field holds, or "".
	 */
	public static String getImageUrl(String xmlContent, int level, String fieldName, ThemeDisplay themeDisplay) throws Exception {
		String value = getWebContentVal(xmlContent, level, fieldName, themeDisplay);
		// A missing field and a blank one both give "" here, before any JSON parsing.
		if (value.isEmpty()) {
			return value;
		}
		JSONObject image = JSONFactoryUtil.createJSONObject(value);
		// For groupId 20, title "a b.png", uuid u1 and context /web, this gives
		// /web/documents/20/0/a%20b.png/u1.
		return themeDisplay.getPathContext() + "/documents/" + image.getLong("groupId") + "/0/"
				+ URLCodec.encodeURL(image.getString("title"), true) + "/" + image.getString("uuid");
	}
	
	public static String getWebContentVal(String xmlContent, int level, String fieldName, ThemeDisplay themeDisplay) throws Exception {
		List<String> values = getMultipleWebContentVal(xmlContent, level, fieldName, themeDisplay);
		return values.isEmpty() ? "" : values.get(0);
	}
	
	public static List<String> getMultipleWebContentVal(String xmlContent, int level, String fieldName, ThemeDisplay themeDisplay) throws Exception {
		List<String> values = new ArrayList<String>();
		// Matches come back in document order, nested fields included.
		NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new InputSource(new StringReader(xmlContent))).getElementsByTagName("dynamic-element");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			int depth = 0;
			// Counts the element and each dynamic-element above it, so a top-level field gets 1
			// and one inside another field gets 2.
			for (Node node = element; node.getNodeName().equals("dynamic-element"); node = node.getParentNode()) {
				depth++;
			}
			String value = null;
			// The first dynamic-content is kept unless a later one matches the display language.
			// With EN (en_US) then ID (id_ID), id_ID gives ID and fr_FR gives EN.
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeName().equals("dynamic-content") && (value == null
						|| ((Element) child).getAttribute("language-id").equals(themeDisplay.getLanguageId()))) {
					value = child.getTextContent().trim();
				}
			}
			// A field with no dynamic-content child is skipped, even when its name and depth
			// match.
			if (fieldName.equals(element.getAttribute("name")) && depth == level && value != null) {
				values.add(value);
			}
		}
		return values;
	}
	
}
