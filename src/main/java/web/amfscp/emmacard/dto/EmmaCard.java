/*
 * Plain mutable bean carrying one user's card data: user id, whether they hold a health product,
 * total APE and card type name. hasHealthProduct starts false with the no-argument constructor,
 * while the other fields keep Java defaults of 0 and null.
 */
package web.amfscp.emmacard.dto;

public class EmmaCard {
	
	private long userId;
	private boolean hasHealthProduct = false;
	private double totalAPE;
	private String cardType;
	
	public EmmaCard() {
		
	}
	
	public EmmaCard(long userId, boolean hasHealthProduct, double totalAPE, String cardType) {
		super();
		this.userId = userId;
		this.hasHealthProduct = hasHealthProduct;
		this.totalAPE = totalAPE;
		this.cardType = cardType;
	}
	
	public long getUserId() {
		return userId;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public boolean isHasHealthProduct() {
		return hasHealthProduct;
	}
	
	public void setHasHealthProduct(boolean hasHealthProduct) {
		this.hasHealthProduct = hasHealthProduct;
	}
	
	public double getTotalAPE() {
		return totalAPE;
	}
	
	public void setTotalAPE(double totalAPE) {
		this.totalAPE = totalAPE;
	}
	
	public String getCardType() {
		return cardType;
	}
	
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * Prints all four fields, for log output.
	 */
	@Override
	public String toString() {
		return "EmmaCard [userId=" + userId + ", hasHealthProduct=" + hasHealthProduct + ", totalAPE=" + totalAPE
				+ ", cardType=" + cardType + "]";
	}
	
}
