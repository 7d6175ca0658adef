/*
 * String keys shared by the card code: the product category and parameter codes read when choosing
 * a card, the role names that store a user's card, and the web content url titles and field names
 * the portlet reads.
 */
package web.amfscp.emmacard.constants;

public class EmmaCardConstant {
	
	public static final String SESSION_VAR = "EMMA_CARD";
	
	// EMMA Card Utils
	public static final String CATEGORY_CODE = "KESEHATAN";
	public static final String PARAM_GROUP_CODE = "EMMA_CARD";
	public static final String PARAM_PLATINUM_MIN_VALUE = "PLATINUM_MIN_VALUE";
	public static final String PARAM_PLATINUM_MAX_VALUE = "PLATINUM_MAX_VALUE";
	public static final String PARAM_SIGNATURE_MIN_VALUE = "SIGNATURE_MIN_VALUE";
	public static final String PARAM_SIGNATURE_MAX_VALUE = "SIGNATURE_MAX_VALUE";
	/**
	 * Matched with contains, so any role whose name includes this text anywhere counts as a card
	 * role.
	 */
	public static final String ROLE_CARD_PREFIX = "CARD_";
	
	public static final String CARD_GOLD = "CARD_GOLD";
	public static final String CARD_PLATINUM = "CARD_PLATINUM";
	public static final String CARD_SIGNATURE = "CARD_SIGNATURE";
	
	// Summary Page
	public static final String ARTICLE_GOLD_URL_TITLE = "emma-card-gold-summary";
	public static final String ARTICLE_PLATINUM_URL_TITLE = "emma-card-platinum-summary";
	public static final String ARTICLE_SIGNATURE_URL_TITLE = "emma-card-signature-summary";
	
	public static final String NODE_TYPE = "TypeEcard";
	public static final String NODE_IMG = "IMGEcard";
	public static final String NODE_DESC = "DescCard";
	public static final String NODE_BENEFIT = "Manfaat";
	public static final String NODE_LIST_BENEFIT = "ListManfaat";
	
	public static final String PAGE_SUMMARY = "/summary";
	
}
