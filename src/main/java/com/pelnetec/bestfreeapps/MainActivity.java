package com.pelnetec.bestfreeapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends Activity {
	public static final String APPSTORE = "google";
	
	String fieldSep = "#fSP~";
	String csvSep = ",Csp~";
	/**
	 * Marks the boundary between entries in data.txt; loadGameEntries splits the file on it.
	 */
	String nodeSep = "~NsP#";
	
	/**
	 * Head markup and styles that every draw method puts in front of its page; it stays empty if
	 * the asset cannot be read.
	 */
	String _stylesAndHead = "";
	
	ArrayList<GameEntry> games = new ArrayList<GameEntry>();
	/**
	 * Stack of URIs in the action~~page~~arg1~~arg2 form that sendWebViewToCustomUri takes; the
	 * last entry is the page drawn most recently.
	 */
	ArrayList<String> fakeHistory = new ArrayList<String>();
	/**
	 * Scroll offsets, pushed when an in-app link or the about menu item opens a page, and popped
	 * by Back.
	 */
	ArrayList<Integer> scrollHistory = new ArrayList<Integer>();
	private WebView myWebView;
	private Context myContext;
	
	/**
	 * Page size, read only by z__drawListPage_old.
	 */
	private int maxEntriesPerPage = 10;
	private PackageManager myPackageManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to come first.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_main);
		myPackageManager = getPackageManager();
		
		myContext = this;
		
		myWebView = findViewById(R.id.webView);
		WebSettings webSettings = myWebView.getSettings();
	    // The loaded pages run scripts such as focusOnFirst, so JavaScript has to be on.
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true);
	    
	    myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // special handling for link-clicks
        myWebView.setWebChromeClient(new WebChromeClient());
        // Every link click passes through here; returning true stops the WebView from loading the
        // URL itself.
        myWebView.setWebViewClient(new WebViewClient() {
	    	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // load in Browser if not app trigger
        		DebugCT.log("HERE FOR URL:" + url);
        		if (url.contains("app://")) {
        			String line = url.replace("app://", "");

        			// The scroll offset is saved before navigating so Back can restore it.
        			// onKeyDown pops it from the end, so this list must stay in step with
        			// fakeHistory; a launch draws no page, so it saves none.
        			if (!line.startsWith("launch_game"))
        				scrollHistory.add(myWebView.getScrollY());
    				// New pages open at the top, so the scroll target is 0.
    				sendWebViewToCustomUri(line, 0);
        		}
        		else {
        			// Plain web links go to whatever activity handles ACTION_VIEW, and the current
        			// page stays as it is.
        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    				startActivity(intent);
        		}
                return true;
            }
        });
        
        // Entries and the shared head must be loaded before drawMainMenu builds the first page,
        // since every page is built from them.
        loadGameEntries();
        
        loadStylesAndHead();
        drawMainMenu();
        // Calls the page script focusOnFirst; the main menu's first link carries the id first.
        myWebView.loadUrl("javascript:focusOnFirst();");
        
        // The Handler is created in onCreate, so it posts to the main thread; after 2000 ms the
        // splash view is hidden and focus moves to the WebView so key presses reach the pages.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // hide the splash image after 2 seconds
        	  runOnUiThread(new Runnable() {
        		  public void run() {
        			  ImageView iv = findViewById(R.id.splash_imageview); 
        			  iv.setVisibility(View.GONE);
        			  myWebView.requestFocus(); 
        		  }
        	  });
        	  
          }
        }, 2000);
	}
	
	/**
	 * Dispatches an action URI to its draw method, then scrolls to scrollToY. The URI must split
	 * on ~~ into at least four tokens with an integer second token; otherwise the array access or
	 * parseInt throws. Actions are tested one after another, so an unknown action draws nothing
	 * and only scrolls. Example: show_list~~0~~Games~~Puzzle draws the Puzzle list under Games,
	 * while show_entry reads only arg2 as the entry id.
	 */
	public void sendWebViewToCustomUri(String uri, int scrollToY) {
		DebugCT.log("uri:" + uri);
		
		final String[] tokens = uri.split("~~");
		String action = tokens[0];
		int pgnum = Integer.parseInt(tokens[1]);
		final String arg1 = tokens[2];
		final String arg2 = tokens[3];
		
		if (action.equals("show_list")) {
			drawListPage(arg1, arg2);
		} 
		if (action.equals("show_entry")) {
			drawEntryPage(arg2);
		} 
		if (action.equals("show_main_menu")) {
			drawMainMenu();
		} 
		if (action.equals("show_my_games")) {
			drawMyGamesPage();
		}
		if (action.equals("show_cats")) {
			drawCategoriesPage();
		} 
		if (action.equals("show_about")) {
			drawAboutPage();
		} 
		// launch_game draws no page, so it neither scrolls nor touches either history list.
		if (action.equals("launch_game")) {
			DebugCT.log("Launching... " + arg1);
			Toast.makeText(MainActivity.this, "Please wait... launching " + arg1, Toast.LENGTH_LONG).show();
			final Handler handler = new Handler();
	        // The launch runs 300 ms later on this thread with arg2 as the package name. Any
	        // exception thrown while getting or starting the launch intent ends in the error
	        // toast.
	        handler.postDelayed(new Runnable() {
	          @Override
	          public void run() {
	          	try {
					Intent i = myContext.getPackageManager().getLaunchIntentForPackage(arg2);
					startActivity(i);
	          	}
	          	catch(Exception e) {
	          		Toast.makeText(myContext, "Oops!  Couldn't launch, app not found!", Toast.LENGTH_LONG).show();
	          	}
	          }
	        }, 300);
		}
		else {
			// Restores the offset that Back passes in; new pages get 0.
			myWebView.scrollTo(0, scrollToY);
		}
	}
	
	/**
	 * Back pops the current page, then reads the previous one and pops it too, because redrawing
	 * it through sendWebViewToCustomUri pushes it again. Example: with [main, cats, list], Back
	 * reads cats and leaves [main], then drawCategoriesPage makes it [main, cats]. With one entry
	 * left, or for any other key, focus returns to the WebView and the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if(fakeHistory.size() > 1) {
	            fakeHistory.remove(fakeHistory.size() - 1); // Remove the current page from history stack
	            String uri = fakeHistory.get(fakeHistory.size() - 1);
	            fakeHistory.remove(fakeHistory.size() - 1);
	            
	            DebugCT.log("trying to go back to uri: " + uri);
	            int scrollToY = 0;
	            // scrollHistory can be shorter than fakeHistory, because the first page and pages
	            // redrawn by Back push no offset; then the page opens at 0.
	            if (scrollHistory.size() > 0)
	            {
		            scrollToY = scrollHistory.get(scrollHistory.size() - 1);
		            scrollHistory.remove(scrollHistory.size() - 1);
	            }
	            DebugCT.log("Scroll to history: " + scrollToY);
	            sendWebViewToCustomUri(uri, scrollToY);
	            
	            return true;
	        }
	    }
	    DebugCT.log("Pressed key:" + keyCode);
	    myWebView.requestFocus();
	    return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Reads head_and_styles.txt into _stylesAndHead, ending each line with \n and trimming the
	 * result. On IOException the trace is printed and the field becomes empty.
	 */
	public void loadStylesAndHead() {
		StringBuilder sbContent = new StringBuilder();
		String content = "";
		AssetManager assets = getAssets();
		// try-with-resources closes the reader and the asset stream, also on a read error.
		try (InputStream is = assets.open("head_and_styles.txt");
		     BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
		    String line;
	  

		    while((line=br.readLine())!=null){
		        //\n is necessary to conserve the original format
		        sbContent.append(line);
		        sbContent.append('\n');
		    }
		    content = sbContent.toString().trim();
		} catch (IOException e) {
		    e.printStackTrace();
		}  
		_stylesAndHead = content;
	}
	
	/**
	 * Lists each entry whose category and subCategory both equal the given names, in data-file
	 * order. The URI is recorded with page 0, so Back redraws the whole list.
	 */
	public void drawListPage(String topCat, String subCat) {
		StringBuilder html = new StringBuilder();
		html.append(_stylesAndHead);
		html.append("<div class='page-content list-page'>");
		
		
		html.append("<div class='list-page-top-cat'>"+topCat+"</div><div class='list-page-sub-cat'>&raquo; "+subCat+"</div>");
		
		html.append("<div class='view-games'>");
		
		for (int t=0; t< games.size(); t++) {
			GameEntry ge = games.get(t);
			// Both categories are matched, as the categories page links them.
			if (ge.category.equals(topCat) && ge.subCategory.equals(subCat)) {
				html.append("<div class='views-row'>" + ge.getHtml(false) + "</div>");
			}
		}
		html.append("</div>");
		html.append("</div>");
		
		//history
		fakeHistory.add("show_list~~"+0+"~~"+topCat+"~~"+subCat);
		myWebView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", "");

	}
	
	/**
	 * Draws one page of entries, starting at startPage * maxEntriesPerPage, with a gamepad filter
	 * select and a pager whose links repeat the current filter. A filter of none or an empty
	 * string shows all entries without the filter note.
	 */
	public void z__drawListPage_old(int startPage, String filter) {
		StringBuilder html = new StringBuilder();
		html.append(_stylesAndHead);
		html.append("<div class='page-content'>");
		
		if (startPage > 0) {
			html.append("<h2 style='margin-bottom: 0; padding-bottom: 5px;'>Page " + (startPage +1) + "</h2>");
		}

		boolean showFilterMsg = false;
		
		final ArrayList<GameEntry> useGamesList;
		if (filter.equals("none") || filter.equals("")) {
			useGamesList = games;
		} else {
			useGamesList = filterGamesBy(filter);
			showFilterMsg = true;
		}
				
		String[] filters = {"Gametel/Xperia/Generic gamepad", "NVIDIA Shield", "Re-mappable controls (any gamepad)", "Xbox 360 gamepad", "Moga gamepad", "Keyboard"};
		html.append("<div class='filter'><Label>Filter by:</label> &nbsp;<select name='filter' id='filter-select' onChange='selectFilter()' ><option value='none'> - Show All -</option>");
		for (int t=0; t < filters.length; t++) {
			String sel = "";
			String f = filters[t];
			if (f.equals(filter)) {
				sel = "selected";
			}
			html.append("<option value='"+f+"' "+sel+">"+f+"</option>");
		}
		html.append("</select>");
		if (showFilterMsg == true) {
			html.append("<div class='filter-msg'>* Note that other games may be compatible with your selected gamepad, they simply do not appear in this list due to the game description not mentioning all compatible gamepads.</div>");
		}
		html.append("</div>");
		
		int startIndex = startPage * maxEntriesPerPage;
		
		html.append("<div class='view-games'>");
		// c starts at 1 and the loop breaks once it passes maxEntriesPerPage, so at most ten rows
		// are written per page.
		int c=1;
		for (int t=startIndex; t< useGamesList.size(); t++) {
			GameEntry ge = useGamesList.get(t);
			html.append("<div class='views-row'>" + ge.getHtml(false) + "</div>");
			c++;
			if (c>maxEntriesPerPage) {
				break;
			}
		}
		html.append("</div>");
		html.append("<div class='pager'>");
		int maxPages = useGamesList.size() / maxEntriesPerPage;
		String pagerFirst = "&laquo;first";
		String pagerPrev = "&lt;prev";
		String pagerNext = "next&gt;";
		String pagerLast = "last&raquo;";
		// first and prev become links only after page 0, and next and last only before the final
		// page; otherwise they stay plain text.
		if (startPage > 0) {
			pagerFirst = "<a href='app://show_list~~0~~"+filter+"~~none'>"+pagerFirst+"</a>";
			pagerPrev = "<a href='app://show_list~~"+(startPage - 1)+"~~"+filter+"~~none'>"+pagerPrev+"</a>";
		}
		if (startPage < (maxPages - 1))
		{
			pagerNext = "<a href='app://show_list~~"+(startPage + 1)+"~~"+filter+"~~none'>"+pagerNext+"</a>";
			pagerLast = "<a href='app://show_list~~"+(maxPages - 1)+"~~"+filter+"~~none'>"+pagerLast+"</a>";
		}
		html.append("<span class='pager-num'> " + pagerFirst +" </span>");
		html.append("<span class='pager-num'> " + pagerPrev +" </span>");
		// The pager shows up to five page numbers, starting two before the current page. Example:
		// startPage 5 with maxPages 12 gives ps 3 and pe 8, so pages 4 to 8 show with an ellipsis
		// on each side; startPage 1 gives ps -1, clamped to 0 with no leading ellipsis.
		int ps = startPage - 2;
		if (ps <= 0) {
			ps = 0;
		} else {
			html.append("<span class='pager-num'> ... </span>");
		}
		
		boolean needsEndingElips = false;
		int pe = ps + 5;
		if (pe >= maxPages) {
			pe = maxPages;
		} else {
			needsEndingElips = true;
		}
		for(int t=ps; t<pe; t++)
		{
			if (t == startPage) {
				html.append("<span class='pager-num pager-num-active'> " + (t+1) + " </span>");
			}
			else {
				html.append("<span class='pager-num'> <a href='app://show_list~~"+t+"~~"+filter+"~~none'>" + (t+1) + "</a> </span>");
			}
		}
		
		if (needsEndingElips == true) {
			html.append("<span class='pager-num'> ... </span>");
		}
		
		html.append("<span class='pager-num'> " + pagerNext +" </span>");
		html.append("<span class='pager-num'> " + pagerLast +" </span>");
		html.append("</div>");
		
		
		
		html.append("</div>");
		
		
		//history
		fakeHistory.add("show_list~~"+startPage+"~~"+filter+"~~none");
		
		myWebView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", "");
	}
	
	/**
	 * Returns a new list of the entries whose features contain filter, in the order of games;
	 * games itself is left unchanged.
	 */
	public ArrayList<GameEntry> filterGamesBy(String filter) {
		ArrayList<GameEntry> rtn = new ArrayList<GameEntry>();
		
		for(int t=0, tsize=games.size(); t<tsize; t++)
		{
			GameEntry ge = games.get(t);
			if (ge.features.contains(filter)) {
				rtn.add(ge);
			}
		}
		
		return rtn;
	}
	
	/**
	 * Collects the distinct top categories and sorts them. For each one it scans games again for
	 * its distinct subcategories, sorts those, and links each to show_list with both names.
	 * Example: entries (Games, Puzzle), (Games, Arcade) and (Tools, Notes) give Games with Arcade
	 * and Puzzle, then Tools with Notes.
	 */
	public void drawCategoriesPage() {
		StringBuilder html = new StringBuilder();
		html.append(_stylesAndHead);
		html.append("<div class='page-content cat-page'>");
		
		ArrayList<String> topCategories = new ArrayList<String>();
		ArrayList<String> subCategories = new ArrayList<String>();
		
		for (int t=0; t< games.size(); t++) {
			GameEntry ge = games.get(t);
			if (topCategories.contains(ge.category) == false) {
				topCategories.add(ge.category);
			}
		}
		Collections.sort(topCategories);
		for (int t=0; t<topCategories.size(); t++) {
			String topCat = topCategories.get(t);
			html.append("<div class='top-cat'>" + topCat + "</div>");
			// One list is reused for every top category, so it has to be cleared first.
			subCategories.clear();
			for (int ti=0; ti<games.size(); ti++)
			{
				GameEntry ge = games.get(ti);
				if(ge.category.equals(topCat))
				{
					if (subCategories.contains(ge.subCategory) == false)
					{
						subCategories.add(ge.subCategory);
					}
				}
			}
			Collections.sort(subCategories);
			for (int sti=0; sti<subCategories.size(); sti++) {
				String subCat = subCategories.get(sti);
				String subCatLink = "<a href='app://show_list~~0~~"+topCat+"~~"+subCat+"'>" + subCat + "</a>";
				html.append("<div class='sub-cat'>" + subCatLink + "</div>");
			}
		}
		
		html.append("</div>");

		fakeHistory.add("show_cats~~0~~none~~none");
		myWebView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", "");
		
	}
	
	/**
	 * Recorded before loading, like the other pages; this is the bottom of the Back stack when the
	 * app starts.
	 */
	public void drawMainMenu() {
		//history
		fakeHistory.add("show_main_menu~~0~~none~~none");
		
		myWebView.loadDataWithBaseURL("", 
			_stylesAndHead + 
			"<div class='page-content'>" +
			"<h1 style='margin-bottom: 0px; padding-bottom: 20px;'>Where would you like to go?</h1>" +
			"<a href='app://show_cats~~0~~none~~none' style='text-decoration: none; color: white;' id='first'>" +
			"       <div class='main-menu-browse'>" +
			"         <h2 style='text-align: center;'>Browse & Download</h2>" +
			"         <div><img src='file:///android_asset/little_screen.png' style='border: 1px solid #555; margin-bottom: 4px;'></div>" +
			"         download the best free apps" +
			"       </div>" +
			"       </a>" +
			"<a href='app://show_my_games~~0~~none~~none' style='text-decoration: none; color: white;'>" +
			"        <div class='main-menu-browse'>" +
			"         <h2 style='text-align: center;'>My Apps</h2>" +
			"         <div><img src='file:///android_asset/ic_launcher.png'></div>" +
			"         launch apps you've previously downloaded" +
			"       </div>" +
			"     </a>" +
			"</div>"
		, "text/html", "utf-8", "");
		
	}
	
	/**
	 * Shows the version name from this package's PackageInfo; if the lookup throws, the version
	 * stays empty.
	 */
	public void drawAboutPage() {
		StringBuilder html = new StringBuilder();
		html.append(_stylesAndHead);
		html.append("<div class='page-content'>");
		html.append("<h1 style='margin-bottom: 0px; padding-bottom: 3px;'>About / Submit an App</h1>");
		
		String appVersionName = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
			appVersionName = pinfo.versionName;
		} catch(Exception e) {}
		
		html.append(
			"<br>"+
			"<label><a href='http://nimbuslabs.example'>Nimbus Labs</a></label><br>"+
			"<label>Version:</label> " + appVersionName + "" +
			"<hr>" +
			"<p>This list is maintained by hand, by Nimbus Labs.</p>" +
			"<p>If you would like to submit an app to this list, please visit:</p>" + 
			"<div style='text-align:center; font-size: 1.3em;'><a href='http://nimbuslabs.example/contact'>http://nimbuslabs.example/contact</a></div>" +
			"<p>(Make sure to include the URL to the app!)</p>" +
			"<br><br>" +
			"<p>All content in this app is Copyright (c) the respective owners.  Nimbus Labs makes no claim to the images or descriptions visible, and makes no claims as to the functionality of the apps.</p>" +
			"");
		html.append("</div>");
		
		//history
		fakeHistory.add("show_about~~0~~none~~none");
		
		myWebView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", "");
	}
	
	/**
	 * Lays out launch icons for installed entries in a table of 4 columns, or 6 when the display
	 * is rotated 90 or 270 degrees. Example with 4 columns and 6 installed entries: cells 1 to 4
	 * fill the first row, colCount wraps to 0, and the fifth cell closes that row and opens a
	 * second one, which the final </tr> closes.
	 */
	public void drawMyGamesPage() {
		StringBuilder html = new StringBuilder();
		html.append(_stylesAndHead);
		html.append("<div class='my-games-screen'>");
		
		
		html.append("<p class='top-text'>These are apps listed in Best Free Apps!, which you have installed on your device.<br><br>Select an app to launch right now!</p>");
		
		int gs = games.size();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// getOrientation is a deprecated Display call.
		int orientation = display.getOrientation();
		int colMax = 4;
		// Both landscape rotations widen the grid from 4 to 6 columns.
		if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)
		{
			colMax = 6;
		}
		int colCount = 0;
		int rowCount = 0;
		String tdWidth = "25%";
		if (colMax == 6) {
			tdWidth = "16.5%";
		}
		// Stays true when no entry is installed, which adds the empty-list message under the
		// table.
		boolean isEmpty = true;
		html.append("<table class='icon-table'>");
		
		for(int t=0; t<gs; t++) {
			GameEntry ge = games.get(t);
			if(isPackageInstalled(ge.id)) {
				if (colCount == 0) {
					if(rowCount > 0) {
						html.append("</tr>");
					}
					html.append("<tr class='icon-row'>");
				}
				html.append("<td class='icon-icon' width='"+tdWidth+"'>"+ge.getLaunchIconHtml()+"</td>");
				isEmpty = false;
				colCount++;
				if(colCount >= colMax) {
					colCount = 0;
					rowCount++;
				}
			}
		}
		
		html.append("</tr></table>");
		
		if (isEmpty) {
			html.append("<h2><br>Looks like you don't have any compatible games installed!<br><br><br>" +
				"Return to the Browse & Download screen to download some games from the list, and they will show up here... as if by magic ;)" +
				"</h2>"); 
		}
		
		html.append("</div>");
		
		//history
		fakeHistory.add("show_my_games~~0~~none~~none");
		
		myWebView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", "");
	}
	
	/**
	 * Any exception from getPackageInfo, such as NameNotFoundException for an absent package,
	 * counts as not installed.
	 */
	private boolean isPackageInstalled(String packagename) {
	    boolean installed = true;
	    try {
	       myPackageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	    } catch (Exception e) {
	       installed = false;
	    }
	    return installed; 
	}
	
	/**
	 * Uses the first entry whose id equals id. With no match only the head and a closing div are
	 * loaded, but the URI is still recorded.
	 */
	public void drawEntryPage(String id) {
		StringBuilder html = new StringBuilder();
		html.append(_stylesAndHead);
		
		for (int t=0; t<games.size(); t++) {
			GameEntry ge = games.get(t);
			if (ge.id.equals (id)) {
				html.append("<div class='page-content'>");
				html.append("<h1>" + ge.title + "</h1>");
				html.append(ge.getHtml(true));
				break;
			}
		}
		
		html.append("</div>");
		
		//history
		fakeHistory.add("show_entry~~0~~none~~"+id);
		
		myWebView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", "");
	}
	
	/**
	 * Rebuilds games from data.txt. Clearing first means a later call replaces the list instead of
	 * appending to it. The text is split on nodeSep and each non-blank chunk is parsed by
	 * GameEntry.loadFromString. If the asset cannot be read, content stays empty, its only chunk
	 * is blank, and games ends up empty.
	 */
	public void loadGameEntries() {
		StringBuilder sbContent = new StringBuilder();
		String content = "";
		AssetManager assets = getAssets();
		// try-with-resources closes the reader and the asset stream, also on a read error.
		try (InputStream is = assets.open("data.txt");
		     BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
		    String line;
	  

		    while((line=br.readLine())!=null){
		        //\n is necessary to conserve the original format
		        sbContent.append(line);
		        sbContent.append('\n');
		    }
		    content = sbContent.toString().trim();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		
		games.clear();
		String[] nodes = content.split(nodeSep);
		for(int t=0; t<nodes.length; t++)
		{
			String nodeLine = nodes[t].trim();

			if (nodeLine.equals("")) { 
				// skip empty entries
			} else {
				GameEntry ge = new GameEntry();
				ge.loadFromString(nodeLine);
				games.add(ge);
			}
		}
		
		DebugCT.log("---  There are " + games.size() + " games.");
	}

	/**
	 * Returning true lets the inflated menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_about:
				scrollHistory.add(myWebView.getScrollY());
				drawAboutPage();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
