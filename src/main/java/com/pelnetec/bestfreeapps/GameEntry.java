package com.pelnetec.bestfreeapps;

import java.util.ArrayList;

public class GameEntry {

	public String id = "";
	public String amazonId = "";
	public String title = "";
	public String company = "";
	public String category = "";
	public String subCategory = "";
	public String appCategory = "";
	public String shortDesc = "";
	public String fullDesc = "";
	
	public ArrayList<String> features = new ArrayList<String> ();
	
	/**
	 * String.split treats fieldSep as a regex, but none of its characters are metacharacters, so
	 * it matches literally.
	 */
	String fieldSep = "#fSP~";
	String csvSep = ",Csp~";
	String nodeSep = "~NsP#";
	
	
	/**
	 * A node with fewer than 9 fields is ignored, which leaves every field and the features list
	 * as they were.
	 */
	public void loadFromString(String node) {
		// The limit -1 keeps trailing empty fields, so a node whose last field is empty still
		// yields 9 fields.
		String[] fields = node.split(fieldSep, -1);
		
		// fields 0..8 are read below
		if (fields.length >= 9) {
			features.clear();
			
			this.id 		= fields[0].trim();
			this.amazonId = fields[1].trim();
			this.title  	= fields[2].trim();
			this.company  = fields[3].trim();
			this.category = fields[4].trim();
			this.subCategory = fields[5].trim();
			this.shortDesc = fields[6].trim();
			this.fullDesc  = fields[7].trim();
			this.appCategory  = fields[8].trim();
			
			// escape quotes so the values can be embedded in quoted strings
			this.title  	= title.replace("'", "&#39;");
			this.title  	= title.replace("\"", "&quot;");
			this.category = category.replace("'", "&#39;");
			this.category = category.replace("\"", "&quot;");
			this.subCategory = subCategory.replace("'", "&#39;");
			this.subCategory = subCategory.replace("\"", "&quot;");
			this.appCategory = appCategory.replace("'", "&#39;");
			this.appCategory = appCategory.replace("\"", "&quot;");
		}
	}
	
	public String getLaunchIconHtml() {
		StringBuilder b = new StringBuilder();

		// The icon path is derived from id, e.g. id "x.y" gives
		// images/bestapp-icons/x.y_icon.png.112.png.
		String gameicon = "file:///android_asset/images/bestapp-icons/" + id + "_icon.png.112.png";
		String iconWidth = "46";
		String tseperator = "~~0~~";
		
		// handle special icons for pages:
		if ( id.equals ("com.pelnetec.apc") || id.equals ("com.pelnetec.apcfree") ) {
			gameicon = "file:///android_asset/special/" + id + "_icon.png.112.png";
		}
		
		// A title longer than 24 characters is cut to its first 24, trimmed, and given "...", so a
		// 30-character title shows as at most 27 characters.
		int len = 24;
		String useTitle = title;
		if (title.length() > len) {
			useTitle = title.substring(0, len).trim();
			if (!useTitle.equals(title))
				useTitle += "...";
		}
		
		b.append("<a class='launcher-icon-block' href='app://launch_game" + tseperator + title + "~~" + id + "'>");
		
			b.append("<div class='launcher-icon'><img src='" + gameicon + "' width='" + iconWidth + "' ></div>");
			b.append("<div class='launcher-title'>" + useTitle + "</div>");
        
        b.append("</a>"); 
		
		return b.toString();
	}
	
	/**
	 * isLarge selects the detail view: full description in a paragraph, a screenshot and no title
	 * link. Otherwise it shows the short description and a title linking to show_entry.
	 */
	public String getHtml(boolean isLarge) {
		StringBuilder b = new StringBuilder();
		String des_class = "short";
		
		if (isLarge)
			des_class = "full";
		String googlePlayUrl = "https://play.google.com/store/apps/details?id="  + id;
		String amazonAppStoreUrl = "http://www.amazon.com/gp/mas/dl/android?asin=" + amazonId;
		
		String des = shortDesc;
		String iconWidth = "96";
		// A retailer of "google" links to Google Play by package id. Any other value links to
		// Amazon by amazonId.
		String retailer = MainActivity.APPSTORE;
		
		if (isLarge) {
			des = "<p>" + fullDesc + "</p>";
		}
		
		String gameicon = "file:///android_asset/images/bestapp-icons/" + id + "_icon.png.112.png";
		
		// handle special icons for pages:
		if ( id.equals ("com.pelnetec.apc") || id.equals ("com.pelnetec.apcfree") ) {
			gameicon = "file:///android_asset/special/" + id + "_icon.png.112.png";
		}
		
		b.append("  <div class='game-large-icon'><img src='" + gameicon + "' width='" + iconWidth + "' ></div>");
		
		if (!isLarge)
		b.append("<div class='game-title'><a href='app://show_entry~~0~~none~~" + id + "'>" + title + "</a></div>");
		
		b.append("<div class='game-publisher'>" + company + "</div>" +
				 "<div class='game-category'>" + appCategory +"</div>");
		
		if (retailer.equals("google") )
		b.append("<div class='game-google-link game-download-link'><a href='" + googlePlayUrl + "' target='_blank'>Google Play</a></div>");
		else
		b.append("<div class='game-google-link game-download-link'><a href='" + amazonAppStoreUrl + "' target='_blank'>Amazon App Store</a></div>");
		
		// game screenshot
		if (isLarge)
		b.append("<div class='game-screenshot'><img src='file:///android_asset/images/bestapp-screenshots/" + id + "_screen1.png.256.jpg" + "' width='256' ></div>");
			
		// des_class adds "short" or "full" to the description box's CSS class.
		b.append("<div class='game-short-description game-description-box-" + des_class + "'><label>Description:</label>" + des + "</div>");

		return b.toString();
	}
}
