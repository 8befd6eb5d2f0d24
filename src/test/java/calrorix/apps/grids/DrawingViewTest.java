/*
 * Drives the game through a real MainActivity under Robolectric and checks what each touch leaves
 * on the board, the canvas and the stored statistics. start builds the activity and draws one
 * frame so that the dot coordinates xc and yc exist before any tap. touch only queues the down
 * event, and idle then runs the main looper, where the handing back of the phone's turn and the ad
 * load happen. preset writes lines straight into the view's x1/y1/x2/y2 lists and its
 * verticalLines/horizontalLines flags, so a test can build a board position without playing it.
 * Statistics are read back through a fresh SessionManager on the same shared preferences.
 */
package calrorix.apps.grids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the game, each started from MainActivity and played by touches. */
@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {
	/**
	 * Rebuilt by every start call; tests that start twice destroy the first activity before
	 * starting again.
	 */
	ActivityController<MainActivity> controller;
	/**
	 * The first child of the content frame, which is where MainActivity's layout puts the game
	 * view.
	 */
	DrawingView view;

	/**
	 * Runs before each test; the override holds until a test installs its own executor, as the
	 * threaded test does.
	 */
	@Before
	public void runPhoneTurnOnCaller() {
		// The phone's turn is still the app's AsyncTask; it runs on the tapping thread, so a test
		// sees the whole move before onPostExecute hands the turn back.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * setup runs create, start and resume; the draw that follows is what fills xc and yc.
	 */
	void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		view = (DrawingView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		draw();
	}

	/** Draws a frame into a bitmap, which also lays out the dot coordinates that touches need. */
	ShadowCanvas draw() {
		// The bitmap takes the view's own width and height fields, so it matches the view even
		// before layout.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	static List<String> texts(ShadowCanvas canvas) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** How many labels with this text lie inside the box right of column col, below row row. */
	int labelsIn(ShadowCanvas canvas, String name, int col, int row) {
		int count = 0;
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(i);
			// Bounds are strict, so text lying exactly on a dot row or column is not counted in
			// either box.
			if (text.text.equals(name) && text.x > view.xc[col] && text.x < view.xc[col + 1]
					&& text.y > view.yc[row] && text.y < view.yc[row + 1]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sends only ACTION_DOWN at time 0 and does not idle, so a test can look at the board while
	 * the phone's turn is still pending.
	 */
	void touch(float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * Runs the posted main-looper work: the turn handback after the phone moves, and the ad load.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps just right of dot column col, halfway between rows row and row+1. */
	void tapVertical(int col, int row) {
		// The 5 px offset keeps the tap on the vertical line rather than between columns.
		touch(view.xc[col] + 5, (view.yc[row] + view.yc[row + 1]) / 2);
		idle();
	}

	/** Taps on dot row row, halfway between columns col and col+1. */
	void tapHorizontal(int col, int row) {
		// The 2 px offset puts the tap just below the dot row, on that horizontal line.
		touch((view.xc[col] + view.xc[col + 1]) / 2, view.yc[row] + 2);
		idle();
	}

	/** Puts an earlier line on the board as drawline stores it: top to bottom or left to right. */
	void preset(boolean vertical, int col, int row) {
		// Flag index is row*6+col+1, for example col 3, row 2 gives 16, so index 0 is never used.
		view.x1.add(view.xc[col]);
		view.y1.add(view.yc[row]);
		view.x2.add(vertical ? view.xc[col] : view.xc[col + 1]);
		view.y2.add(vertical ? view.yc[row + 1] : view.yc[row]);
		(vertical ? view.verticalLines : view.horizontalLines)[row * 6 + col + 1] = true;
	}

	/** Presets every line of the board but the top-left horizontal. */
	void presetAllButFirstLine() {
		// Fills every horizontal except (0,0) and every vertical except those below the last row.
		// On the 7-row board that is 34 horizontals and 36 verticals, and the one missing line
		// then closes box (0,0).
		for (int row = 0; row < view.verticalPoints; row++) {
			for (int col = 0; col < 6; col++) {
				// row+col is 0 only at the top-left dot, so only that horizontal is skipped.
				if (col < 5 && row + col > 0) {
					preset(false, col, row);
				}
				if (row < view.verticalPoints - 1) {
					preset(true, col, row);
				}
			}
		}
	}

	/**
	 * The box's top, bottom, left and right share the index base. Box (0,0) reads horizontals 1
	 * and 7 and verticals 1 and 2.
	 */
	int sides(int col, int row) {
		int top = row * 6 + col + 1;
		return (view.horizontalLines[top] ? 1 : 0) + (view.horizontalLines[top + 6] ? 1 : 0)
				+ (view.verticalLines[top] ? 1 : 0) + (view.verticalLines[top + 1] ? 1 : 0);
	}

	/**
	 * A new manager each time, so the values come from what was stored, not from the view's
	 * fields.
	 */
	SessionManager session() {
		return new SessionManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startShowsEmptyBoardAndCountsMatch() {
		start();
		assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
		ShadowCanvas canvas = draw();
		// 6 columns by 7 rows of dots on the default screen.
		assertEquals(6 * 7, canvas.getCirclePaintHistoryCount());
		assertEquals(7, view.verticalPoints);
		List<String> texts = texts(canvas);
		assertTrue(texts.contains("Your Turn"));
		// Both scores start at 0, and creating the game counts it as one played match.
		assertEquals(2, texts.stream().filter("0"::equals).count());
		assertEquals(1, session().getPlayedMatches());
	}

	@Test
	public void screenSizeChoosesRowsAndDrawingPath() {
		// qualifiers, rows, dot radius, score offset: small, normal, large-med and large paths
		Object[][] screens = { { "w320dp-h470dp-mdpi", 7, 2f, 0 }, { "w480dp-h640dp-mdpi", 10, 3f, 0 },
				{ "w600dp-h960dp-mdpi", 10, 3f, -40 }, { "w800dp-h1280dp-mdpi", 11, 7f, 0 } };
		for (Object[] screen : screens) {
			String qualifiers = (String) screen[0];
			// Qualifiers must be set before start, because the sizes are chosen when the view is
			// built.
			RuntimeEnvironment.setQualifiers(qualifiers);
			start();
			ShadowCanvas canvas = draw();
			assertEquals(qualifiers, (int) screen[1], view.verticalPoints);
			assertEquals(qualifiers, 6 * view.verticalPoints, canvas.getCirclePaintHistoryCount());
			assertEquals(qualifiers, (float) screen[2], canvas.getDrawnCircle(0).radius, 0);
			assertEquals(qualifiers, view.xP1 + (int) screen[3], canvas.getDrawnTextEvent(0).x, 0);
			// Destroyed before the next screen so that each loop pass starts a fresh activity.
			controller.destroy();
		}
	}

	@Test
	public void tapsDrawLinesAndRefuseDrawnOnesAndOutsideGrid() {
		start();
		// A tap 2 px above the first dot still counts as vertical (0,0), which is stored top to
		// bottom.
		touch(view.xc[0] + 5, view.yc[0] - 2); // in the slack above the top-left dot
		idle();
		assertEquals(view.xc[0], (int) view.x1.get(0));
		assertEquals(view.yc[0], (int) view.y1.get(0));
		assertEquals(view.xc[0], (int) view.x2.get(0));
		assertEquals(view.yc[1], (int) view.y2.get(0));
		assertTrue(view.verticalLines[1]);
		// The count already includes the phone's reply, so the refused taps below must leave it
		// unchanged.
		int lines = view.x1.size();

		tapVertical(0, 0);
		assertEquals("Line is already drawn!", ShadowToast.getTextOfLatestToast());
		int betweenRows = (view.yc[2] + view.yc[3]) / 2;
		// Taps left of the first column, right of the last and above the top row draw nothing and
		// raise no toast.
		touch(view.xc[0] - 5, betweenRows);
		touch(view.xc[5] + 12, betweenRows);
		touch((view.xc[2] + view.xc[3]) / 2, view.yc[0] - 5);
		idle();
		assertEquals(lines, view.x1.size());
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(view.isUserTurn);

		// Bottom row 6, column 4 gives horizontal index 6*6+4+1 = 41.
		tapHorizontal(4, 6);
		assertTrue(view.horizontalLines[41]);
		assertEquals(view.xc[4], (int) view.x1.get(lines));
		assertEquals(view.xc[5], (int) view.x2.get(lines));
		assertEquals(view.yc[6], (int) view.y1.get(lines));
		lines = view.x1.size();
		tapHorizontal(4, 6);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(lines, view.x1.size());
	}

	@Test
	public void closingBoxesScoresThemAndKeepsTheTurn() {
		start();
		// Box (0,0) gets top, left and bottom; box (1,0) gets top, right and bottom, so vertical
		// (1,0) closes both.
		preset(false, 0, 0);
		preset(true, 0, 0);
		preset(false, 0, 1);
		preset(false, 1, 0);
		preset(true, 2, 0);
		preset(false, 1, 1);
		tapVertical(1, 0);
		assertEquals(2, view.userWon);
		assertEquals(2, session().getSquareFormed());

		// Box (3,2) gets top, left and right; tapping horizontal (3,3) adds its bottom.
		preset(false, 3, 2);
		preset(true, 3, 2);
		preset(true, 4, 2);
		tapHorizontal(3, 3);
		assertEquals(3, view.userWon);
		assertEquals(3, session().getSquareFormed());
		assertTrue(view.isUserTurn);
		// 9 presets plus 2 taps: every tap closed a box, so the turn never passed to the phone.
		assertEquals(11, view.x1.size());
		ShadowCanvas canvas = draw();
		// The player's boxes carry the default name, because no name is stored.
		assertEquals(1, labelsIn(canvas, "ME", 0, 0));
		assertEquals(1, labelsIn(canvas, "ME", 1, 0));
		assertEquals(1, labelsIn(canvas, "ME", 3, 2));
		assertTrue(texts(canvas).contains("3"));
	}

	@Test
	public void phonePlaysALineThatGivesNothingAway() {
		start();
		touch((view.xc[0] + view.xc[1]) / 2, view.yc[0] + 2);
		assertFalse(view.isUserTurn);
		assertTrue(texts(draw()).contains("Mobile Turn"));
		// Made before idling, while the phone's turn is still open, so it is refused with a toast.
		touch((view.xc[2] + view.xc[3]) / 2, view.yc[3] + 2);
		assertEquals("Mobile To Play", ShadowToast.getTextOfLatestToast());

		idle();
		assertTrue(view.isUserTurn);
		assertTrue(texts(draw()).contains("Your Turn"));
		// One line from the player and one from the phone.
		assertEquals(2, view.x1.size());
		int x1 = view.x1.get(1), y1 = view.y1.get(1), x2 = view.x2.get(1), y2 = view.y2.get(1);
		int[] marks = x1 == x2 ? view.colv : view.colh;
		int index = x1 == x2 ? Utilities.getVerticalIndex(view.xc, view.yc, x1, y1, x2, y2)
				: Utilities.getHorizontalIndex(view.xc, view.yc, x1, y1, x2, y2);
		assertEquals(20, marks[index]);
		// After the phone's move, no box has three sides, so the player cannot close one.
		for (int row = 0; row < view.verticalPoints - 1; row++) {
			for (int col = 0; col < 5; col++) {
				assertTrue(sides(col, row) < 3);
			}
		}
	}

	@Test
	public void phoneTakesABoxUnderItsOwnLabelAndPlaysAgain() {
		// With the player stored as "CO", the phone labels its boxes "CM"; the next test, without
		// a stored name, expects "CO".
		RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE)
				.edit().putString(SessionManager.KEY_NAME, "CO").commit();
		start();
		// Box (0,0) has three sides, so the phone closes it with horizontal (0,1) after the
		// player's far tap, then plays once more: 3 presets plus 3 moves.
		preset(false, 0, 0);
		preset(true, 0, 0);
		preset(true, 1, 0);
		tapHorizontal(4, 6);
		assertEquals(1, view.compWon);
		assertEquals(6, view.x1.size());
		assertEquals(1, labelsIn(draw(), "CM", 0, 0));
		// Squares formed counts only the player's boxes.
		assertEquals(0, session().getSquareFormed());
	}

	@Test
	public void phoneClosingTwoBoxesWithOneHorizontalLabelsBoth() {
		start();
		// Box (0,0) lacks its bottom and box (0,1) lacks its top, and both are horizontal (0,1),
		// so one phone line closes the two.
		preset(false, 0, 0);
		preset(true, 0, 0);
		preset(true, 1, 0);
		preset(true, 0, 1);
		preset(true, 1, 1);
		preset(false, 0, 2);
		tapHorizontal(4, 6);
		assertEquals(2, view.compWon);
		ShadowCanvas canvas = draw();
		assertEquals(1, labelsIn(canvas, "CO", 0, 0));
		assertEquals(1, labelsIn(canvas, "CO", 0, 1));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void phoneGivesALineAwayWhenEveryFreeLineDoesWhileFramesSeeTheBoardHoldStill() throws InterruptedException {
		List<Thread> turns = new ArrayList<Thread>();
		// Runs the phone's turn on a new thread, so frames can be drawn while it works.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			turns.add(new Thread(task));
			turns.get(0).start();
		});
		start();
		// With every horizontal drawn, any vertical gives some box its third side, so the phone
		// has to give one away.
		for (int row = 0; row < view.verticalPoints; row++) {
			for (int col = 0; col < 5; col++) {
				if (row + col > 0) {
					preset(false, col, row);
				}
			}
		}
		// Each frame drawn while the phone's turn runs on its own thread must see the same lines
		// from its first dot to its turn text.
		List<Integer> atFrameStart = new ArrayList<Integer>();
		// drawCircle at the first dot records the lines at frame start; drawText of "Mobile Turn"
		// checks them again later in the same frame.
		Canvas frame = new Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				if (x == view.xc[0] && y == view.yc[0]) {
					atFrameStart.clear();
					atFrameStart.addAll(view.x1);
				}
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (text.equals("Mobile Turn")) {
					assertEquals(atFrameStart, view.x1);
				}
			}
		};
		touch((view.xc[0] + view.xc[1]) / 2, view.yc[0] + 2);
		// Keeps drawing frames for as long as the phone's thread runs.
		while (turns.get(0).isAlive()) {
			view.draw(frame);
		}
		turns.get(0).join();
		// The handback of the turn is posted to the main looper, so it runs only here.
		idle();
		assertTrue(view.isUserTurn);
		// On this 11-row board, 54 presets plus the player's and the phone's lines; the phone
		// chose vertical index 1.
		assertEquals(56, view.x1.size());
		assertTrue(view.verticalLines[1]);
	}

	@Test
	public void gameOverShowsResultAndOkClearsBoard() {
		start();
		// At most 100 taps until the end dialog appears; the player and the phone both keep taking
		// the first free lines.
		for (int moves = 0; ShadowDialog.getLatestDialog() == null; moves++) {
			assertTrue("the game must end", moves < 100);
			tapFirstFreeLine();
		}
		assertTrue(view.isFinished());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("End of Grid!", shadowOf(dialog).getTitle());
		String result = view.userWon > view.compWon ? "You Won!" : view.userWon < view.compWon ? "You Lost!" : "Game Tied!";
		assertEquals(result, ((TextView) dialog.findViewById(R.id.game_over_text)).getText().toString());
		// A win is recorded only when the player beats the phone.
		assertEquals(view.userWon > view.compWon ? 1 : 0, session().getWonMatches());

		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, view.x1.size());
		assertEquals(0, view.userWon + view.compWon);
		// OK clears the board back to 42 dots, and the next tap is accepted again.
		assertEquals(6 * 7, draw().getCirclePaintHistoryCount());
		tapVertical(0, 0);
		assertTrue(view.verticalLines[1]);
	}

	/**
	 * Scans in the same order as presetAllButFirstLine, trying the horizontal before the vertical
	 * at each dot.
	 */
	void tapFirstFreeLine() {
		for (int row = 0; row < view.verticalPoints; row++) {
			for (int col = 0; col < 6; col++) {
				if (col < 5 && !view.horizontalLines[row * 6 + col + 1]) {
					tapHorizontal(col, row);
					return;
				}
				if (row < view.verticalPoints - 1 && !view.verticalLines[row * 6 + col + 1]) {
					tapVertical(col, row);
					return;
				}
			}
		}
	}

	@Test
	public void gameOverResultsAndLeaveGoesHome() {
		start();
		// Sets the scores directly and calls ShowAlert, so each result text is checked without
		// playing.
		int[][] scores = { { 2, 1 }, { 1, 2 }, { 1, 1 } };
		String[] results = { "You Won!", "You Lost!", "Game Tied!" };
		for (int i = 0; i < scores.length; i++) {
			view.userWon = scores[i][0];
			view.compWon = scores[i][1];
			view.ShowAlert();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(results[i], ((TextView) dialog.findViewById(R.id.game_over_text)).getText().toString());
			// Stays 1: only the first, winning score adds to the won matches.
			assertEquals(1, session().getWonMatches());
			dialog.findViewById(R.id.leave).performClick();
			assertFalse(dialog.isShowing());
		}
		// Leave starts the home screen; the first queued intent is checked.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(0, view.userWon + view.compWon);
	}

	@Test
	public void gameOverShowsInterstitialOnceLoaded() {
		start();
		// The last line closes a box and ends the game, but the interstitial shows only after idle
		// lets the ad load.
		presetAllButFirstLine();
		touch((view.xc[0] + view.xc[1]) / 2, view.yc[0] + 2);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNull(shown());
		idle();
		assertEquals("Interstitial shown: " + DrawingView.MY_AD_UNIT_ID, shown());
	}

	/**
	 * The latest message under the InterstitialAd log tag, or null when none was logged.
	 */
	static String shown() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InterstitialAd");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void statisticsLastAcrossStarts() {
		start();
		presetAllButFirstLine();
		// The player closes box (0,0) and wins 1 to 0.
		tapHorizontal(0, 0);
		assertEquals("You Won!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.game_over_text)).getText().toString());
		controller.pause().stop().destroy();

		// Starting again counts a second match, while the win and the square stay stored.
		start();
		SessionManager session = session();
		assertEquals(2, session.getPlayedMatches());
		assertEquals(1, session.getWonMatches());
		assertEquals(1, session.getSquareFormed());
	}
}
