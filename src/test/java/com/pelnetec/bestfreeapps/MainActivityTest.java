/*
 * Robolectric tests drive MainActivity through its WebView. setUp builds a fresh activity for each
 * test; tap hands a link straight to the WebView's client as if it were clicked, and page reads
 * back the HTML last loaded with a base URL. App links carry four '~~'-separated fields: an
 * action, a number and two arguments. StartApp's helpers install packages on the simulated device,
 * move the main looper's clock and press Back, so timed steps such as the splash and the delayed
 * launch are checked by stepping time explicitly.
 */
package com.pelnetec.bestfreeapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity activity;
	WebView webView;

	@Before
	public void setUp() {
		// setup() runs the activity through create, start and resume, so the main menu and catalog
		// are already loaded when each test begins.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = (WebView) activity.findViewById(R.id.webView);
	}

	void tap(String url) {
		// The return value is ignored, so tests judge a tap only by the page it loads, the toasts
		// it shows or the intents it starts.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	String page() {
		// Only loadDataWithBaseURL calls count here, so a later loadUrl call, such as the
		// javascript call checked in the first test, leaves this value unchanged.
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	Intent nextStarted() {
		// Each call removes the intent it returns from Robolectric's queue and gives null when
		// none is queued, so two checks never see the same launch.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startDrawsMainMenuLoadsCatalogAndHidesSplash() {
		assertTrue(page().startsWith("<html>"));
		assertTrue(page().contains("<a href='app://show_cats~~0~~none~~none'"));
		assertTrue(page().contains("<a href='app://show_my_games~~0~~none~~none'"));
		assertEquals("javascript:focusOnFirst();", shadowOf(webView).getLastLoadedUrl());
		assertEquals(6, activity.games.size());
		assertEquals("com.example.unitconverter", activity.games.get(0).id);
		assertEquals("Word", activity.games.get(5).appCategory);

		View splash = activity.findViewById(R.id.splash_imageview);
		// Stepping to 1900 ms and then 100 ms more shows the splash is hidden after 1900 ms and no
		// later than 2000 ms from setup.
		StartApp.wait(1900);
		assertEquals(View.VISIBLE, splash.getVisibility());
		StartApp.wait(100);
		assertEquals(View.GONE, splash.getVisibility());
	}

	@Test
	public void categoriesAreSortedAndLinkToTheirLists() {
		tap("app://show_cats~~0~~none~~none");
		// endsWith proves nothing follows the list: each top category appears once, and top and
		// sub categories are each sorted.
		assertTrue(page().endsWith("<div class='page-content cat-page'>"
			+ "<div class='top-cat'>Games</div>"
			+ "<div class='sub-cat'><a href='app://show_list~~0~~Games~~Puzzle'>Puzzle</a></div>"
			+ "<div class='sub-cat'><a href='app://show_list~~0~~Games~~Racing'>Racing</a></div>"
			+ "<div class='top-cat'>Tools</div>"
			+ "<div class='sub-cat'><a href='app://show_list~~0~~Tools~~Utilities'>Utilities</a></div>"
			+ "</div>"));
	}

	@Test
	public void listShowsOneTopAndSubCategoryAndLinksToTheLargeEntry() {
		// Fields follow the order checked in the parsing test, so this entry's top category is
		// Tools and its subcategory is Puzzle. Leaving it out of the Games/Puzzle list shows that
		// the filter matches both fields.
		GameEntry other = new GameEntry();
		other.loadFromString("com.example.sudoku#fSP~#fSP~Sudoku#fSP~Example#fSP~Tools#fSP~Puzzle#fSP~s#fSP~f#fSP~Puzzle");
		activity.games.add(other);

		tap("app://show_list~~0~~Games~~Puzzle");
		String list = page();
		assertTrue(list.contains("<div class='list-page-top-cat'>Games</div><div class='list-page-sub-cat'>&raquo; Puzzle</div>"));
		// Splitting on the row marker gives one more piece than there are matches, so 3 pieces
		// mean 2 rows.
		assertEquals(2, list.split("class='views-row'").length - 1);
		assertTrue(list.contains("<div class='game-title'><a href='app://show_entry~~0~~none~~com.example.blockdrop'>Block Drop</a></div>"
			+ "<div class='game-publisher'>Example Games</div><div class='game-category'>Puzzle</div>"
			+ "<div class='game-google-link game-download-link'><a href='https://play.google.com/store/apps/details?id=com.example.blockdrop' target='_blank'>Google Play</a></div>"
			+ "<div class='game-short-description game-description-box-short'><label>Description:</label>Stack falling blocks into full rows.</div>"));
		assertTrue(list.contains("app://show_entry~~0~~none~~com.example.wordgrid"));
		assertFalse(list.contains("com.example.sudoku"));

		tap("app://show_entry~~0~~none~~com.example.wordgrid");
		String entry = page();
		assertTrue(entry.contains("<h1>Word Grid</h1>"));
		assertTrue(entry.contains("<img src='file:///android_asset/images/bestapp-screenshots/com.example.wordgrid_screen1.png.256.jpg' width='256' >"));
		assertTrue(entry.contains("game-description-box-full'><label>Description:</label><p>Find the hidden words across"));
		assertFalse(entry.contains("<div class='game-title'>"));
	}

	@Test
	public void myAppsShowsInstalledAppsInAGrid() {
		tap("app://show_my_games~~0~~none~~none");
		// With nothing installed, the grid is still emitted empty, and the message follows it.
		assertTrue(page().contains("<table class='icon-table'></tr></table><h2><br>Looks like you don't have any compatible games installed!"));

		StartApp.install("com.example.kartrally");
		StartApp.install("com.example.flashlight");
		tap("app://show_my_games~~0~~none~~none");
		String grid = page();
		assertFalse(grid.contains("Looks like"));
		// Flashlight comes before Kart Rally although it was installed second, so the grid is
		// ordered by title; each cell is 25% wide in the default rotation.
		assertTrue(grid.contains("<table class='icon-table'><tr class='icon-row'>"
			+ "<td class='icon-icon' width='25%'><a class='launcher-icon-block' href='app://launch_game~~0~~Flashlight~~com.example.flashlight'>"
			+ "<div class='launcher-icon'><img src='file:///android_asset/images/bestapp-icons/com.example.flashlight_icon.png.112.png' width='46' ></div>"
			+ "<div class='launcher-title'>Flashlight</div></a></td>"
			+ "<td class='icon-icon' width='25%'><a class='launcher-icon-block' href='app://launch_game~~0~~Kart Rally Championship Deluxe~~com.example.kartrally'>"));
		// The visible label is cut and ends in "...", while the link above keeps the full title
		// for the launch toast.
		assertTrue(grid.contains("<div class='launcher-title'>Kart Rally Championship...</div>"));

		Display display = ((WindowManager) activity.getSystemService(WindowManager.class)).getDefaultDisplay();
		// Rotation 3 is Surface.ROTATION_270; after redrawing, the cells shrink to 16.5%.
		shadowOf(display).setRotation(3);
		tap("app://show_my_games~~0~~none~~none");
		assertTrue(page().contains("<td class='icon-icon' width='16.5%'>"));
	}

	@Test
	public void launchStartsTheAppAfterAToastOrSaysItCouldNot() {
		StartApp.install("com.example.hillracer");
		tap("app://launch_game~~0~~Hill Racer~~com.example.hillracer");
		assertEquals("Please wait... launching Hill Racer", ShadowToast.getTextOfLatestToast());
		// The launch intent is absent at 299 ms and present at 300 ms, which pins the delay after
		// the toast to exactly 300 ms.
		StartApp.wait(299);
		assertNull(nextStarted());
		StartApp.wait(1);
		Intent launch = nextStarted();
		assertEquals(Intent.ACTION_MAIN, launch.getAction());
		assertEquals("com.example.hillracer", launch.getComponent().getPackageName());

		// Word Grid is in the catalog but not installed, so after the same delay no activity
		// starts and a failure toast is shown instead.
		tap("app://launch_game~~0~~Word Grid~~com.example.wordgrid");
		StartApp.wait(300);
		assertNull(nextStarted());
		assertEquals("Oops!  Couldn't launch, app not found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void externalLinkOpensTheBrowser() {
		tap("https://play.google.com/store/apps/details?id=com.example.blockdrop");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.blockdrop"), view.getData());
	}

	@Test
	public void backReturnsToEachPageAtItsOffset() {
		StartApp.install("com.example.hillracer");
		webView.scrollTo(0, 10);
		tap("app://show_cats~~0~~none~~none");
		webView.scrollTo(0, 20);
		tap("app://show_my_games~~0~~none~~none");
		webView.scrollTo(0, 30);
		tap("app://launch_game~~0~~Hill Racer~~com.example.hillracer");
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		webView.scrollTo(0, 40);
		shadowOf(activity).clickMenuItem(R.id.menu_about);

		// Expected pages run from newest to oldest. The launch tap adds no history entry, and the
		// two About picks give only one About entry to return to. Each page comes back at the
		// scroll offset it had when it was left.
		String[] pages = {"About / Submit an App", "my-games-screen", "cat-page", "Where would you like to go?"};
		int[] offsets = {40, 30, 20, 10};
		for (int t = 0; t < pages.length; t++) {
			StartApp.pressBack(activity);
			assertTrue(pages[t], page().contains(pages[t]));
			assertEquals(offsets[t], webView.getScrollY());
			assertFalse(activity.isFinishing());
		}
		// Once all four entries are used up, Back finishes the activity instead of going back.
		StartApp.pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionName() {
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		assertTrue(page().contains("<label>Version:</label> 1.0<hr>"));
	}

	@Test
	public void parsingKeepsAnEmptyLastFieldAndIgnoresAShortNode() {
		GameEntry ge = new GameEntry();
		// The last field is empty but still kept, and quotes in the title become HTML entities.
		ge.loadFromString("com.example.a#fSP~#fSP~Tom's \"A\"#fSP~Co#fSP~Games#fSP~Other#fSP~s#fSP~f#fSP~");
		assertEquals("com.example.a", ge.id);
		assertEquals("Tom&#39;s &quot;A&quot;", ge.title);
		assertEquals("Other", ge.subCategory);
		assertEquals("f", ge.fullDesc);
		assertEquals("", ge.appCategory);

		// This line has eight fields, one short, so it is ignored and the values from the earlier
		// load remain.
		ge.loadFromString("com.example.b#fSP~#fSP~B#fSP~Co#fSP~Games#fSP~Other#fSP~s#fSP~f");
		assertEquals("com.example.a", ge.id);
	}
}
