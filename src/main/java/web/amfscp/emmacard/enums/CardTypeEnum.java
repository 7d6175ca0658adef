/*
 * Maps each card role name to a display text, e.g. "CARD_PLATINUM" to "Platinum", through a map
 * filled once when the enum class loads.
 */
package web.amfscp.emmacard.enums;

import java.util.HashMap;
import java.util.Map;

public enum CardTypeEnum {
	CARD_GOLD("CARD_GOLD", "Gold"),CARD_PLATINUM("CARD_PLATINUM", "Platinum"), CARD_SIGNATURE("CARD_SIGNATURE", "Signature");
	
	private String roleName;
	private String text;
	
	private static final Map<String, CardTypeEnum> lookup = new HashMap<String, CardTypeEnum>();
	
	static {
		for (CardTypeEnum d : CardTypeEnum.values()) {
			lookup.put(d.getRoleName(), d);
		}
	}

	private CardTypeEnum(String roleName, String text) {
		this.roleName = roleName;
		this.text = text;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getText() {
		return text;
	}
	
	/**
	 * A role name not in the map, such as the empty string, makes get return null, so getText
	 * throws NullPointerException.
	 */
	public static String getMessage(String roleName) {
		return lookup.get(roleName).getText();
	}
	
}
