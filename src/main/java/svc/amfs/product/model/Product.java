/*
 * Holds a product's category code as read by ProductLocalServiceUtil.
 */
package svc.amfs.product.model;

public class Product {
	
	private String categoryCode;
	
	public Product(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	
	public String getCategoryCode() {
		return categoryCode;
	}
	
}
