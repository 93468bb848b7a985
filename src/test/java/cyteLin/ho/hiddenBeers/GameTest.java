/*
 * Drives HiddenBeersActivity under Robolectric by clicking the menu's Play or Relaxed button and
 * then sending built touch events straight to its PlaygroundView. Taps are aimed by mapping
 * picture pixels through the view's image matrix, so they land on the same spot at any zoom or
 * pan. Game time passes by advancing the main looper's virtual clock. The move to the next level
 * is the exception: the tests wait for it with a real sleep before idling. play sets game and pv,
 * which every helper reads, so each test calls play first, except the back test, which builds the
 * activity itself.
 */
package cyteLin.ho.hiddenBeers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import cyteLin.ho.HoLibrary2.HogItem;
import cyteLin.ho.HoLibrary2.PlaygroundView;

/** Jobs 4 to 8 and 13: the game as the menu's Play and Relaxed buttons start it, played by taps. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends MenuTest {
	private HiddenBeersActivity game;
	private PlaygroundView pv;

	/**
	 * Opens the menu, which waits for its recommendation, clicks the button, and builds the
	 * activity from the intent that the click started.
	 */
	private void play(int buttonId) throws Exception {
		game = open(menu(), buttonId, HiddenBeersActivity.class);
		pv = game.findViewById(R.id.playground);
	}

	/**
	 * Only the timed mode shows this dialog at start. idle(0) runs whatever the OK click posted to
	 * the main looper.
	 */
	private void pressOkOnHintDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hint button is available every 60 sec. It costs 10 points. Ready?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/**
	 * Advances the paused main looper's clock by the given seconds and runs every task due by
	 * then. With 0 it runs only what is already due.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Waits out the one second after a level's last find. */
	private static void waitForNextLevel() throws InterruptedException {
		// 1500 ms leaves half a second of margin over the one-second delay. The wait is a real
		// sleep, not a looper clock advance, and the idle that follows runs what has become due.
		Thread.sleep(1500);
		idle(0);
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * xy holds one x, y pair per pointer, so touch(ACTION_DOWN, 10, 20) makes one pointer at (10,
	 * 20). Pointer i gets id i, so ids equal indexes.
	 */
	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; metaState and buttonState are 0, both precisions
		// are 1, and device, edge flags, source and flags are 0.
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Where the playground shows the picture's pixel (x, y) on the screen. */
	private float[] onScreen(float x, float y) {
		float[] p = { x, y };
		// mapPoints rewrites p in place. With scale s and translation (tx, ty), pixel (x, y) lands
		// at (tx + s·x, ty + s·y): at s = 2 and tx = 10, x = 30 maps to 70.
		pv.getImageMatrix().mapPoints(p);
		return p;
	}

	private float[] onScreen(HogItem item) {
		return onScreen(item.originalX + item.originalWidth / 2f, item.originalY + item.originalHeight / 2f);
	}

	/** Taps the screen where the playground shows the picture's pixel (x, y). */
	private float[] tapPicture(float x, float y) {
		float[] p = onScreen(x, y);
		// A down and an up at the same point with no move between, which the playground takes as a
		// tap.
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		return p;
	}

	private float[] tap(HogItem item) {
		return tapPicture(item.originalX + item.originalWidth / 2f, item.originalY + item.originalHeight / 2f);
	}

	private void findAll() {
		// The loop runs over a copy, so it visits the items as they were even if a tap changes
		// pv.hogItems.
		for (HogItem item : new ArrayList<HogItem>(pv.hogItems))
			tap(item);
	}

	private static float[] values(Matrix matrix) {
		float[] v = new float[9];
		// getValues fills the nine entries row by row, in the order the Matrix.M* index constants
		// name.
		matrix.getValues(v);
		return v;
	}

	/** The item is drawn where the playground shows its place in the picture. */
	private void assertPlaced(HogItem item) {
		float[] view = values(pv.getImageMatrix());
		float[] own = values(item.getImageMatrix());
		assertEquals(view[Matrix.MSCALE_X], own[Matrix.MSCALE_X], 1e-4);
		// The item's translation must equal the view's translation plus its picture offset at the
		// view's scale. For example, view tx 10, scale 2 and originalX 30 require 70. Only the X
		// scale is compared.
		assertEquals(view[Matrix.MTRANS_X] + item.originalX * view[Matrix.MSCALE_X], own[Matrix.MTRANS_X], 1e-3);
		assertEquals(view[Matrix.MTRANS_Y] + item.originalY * view[Matrix.MSCALE_Y], own[Matrix.MTRANS_Y], 1e-3);
	}

	@Test
	public void timedGameCountsEachFindOnceAndLoadsTheNextLevel() throws Exception {
		play(R.id.button1);
		pressOkOnHintDialog();
		idle(1);
		// After one second of five minutes, either 58 or 59 seconds left is accepted.
		assertTrue(text(R.id.txtTimer).matches("Time: 4m 5[89]s"));
		assertEquals(5, pv.hogItems.size());

		HogItem first = pv.hogItems.get(0);
		tap(first);
		assertEquals("Score: 1", text(R.id.txtScore));
		ProgressBar progress = game.getProgressBar();
		assertEquals(1, progress.getProgress());
		// The bar counts finds in the level: max 5, one per item.
		assertEquals(5, progress.getMax());
		assertEquals(1, pv.markers.size());
		assertTrue(pv.markers.get(0).getDrawable() instanceof AnimationDrawable);

		// A second tap on a found item and a tap on an empty corner both leave the score at 1.
		tap(first);
		tapPicture(5, 5);
		// A drag from that corner which ends on another item finds nothing.
		float[] corner = onScreen(5, 5);
		float[] on = onScreen(pv.hogItems.get(1));
		touch(MotionEvent.ACTION_DOWN, corner[0], corner[1]);
		touch(MotionEvent.ACTION_MOVE, on[0], on[1]);
		touch(MotionEvent.ACTION_UP, on[0], on[1]);
		assertEquals("Score: 1", text(R.id.txtScore));
		assertEquals(1, pv.markers.size());

		// findAll taps all five, including the one already found, and the score reaches 5, not 6.
		findAll();
		assertEquals("Score: 5", text(R.id.txtScore));
		// The finished level stays on screen until the delay runs out.
		assertTrue(pv.hogItems.contains(first));
		waitForNextLevel();
		assertFalse(pv.hogItems.contains(first));
		assertEquals(5, pv.hogItems.size());
		// The new level starts with active items drawn in place, no markers and an empty bar.
		assertTrue(pv.hogItems.get(0).isActive);
		assertPlaced(pv.hogItems.get(0));
		assertEquals(0, pv.markers.size());
		assertEquals(0, progress.getProgress());
	}

	@Test
	public void hintWorksOnlyWhenItsClockHasRunOut() throws Exception {
		play(R.id.button1);
		pressOkOnHintDialog();
		tap(pv.hogItems.get(0));
		// Set directly so the hint's 10-point cost can be traced: 14 → 4.
		game.scores = 14;
		View hint = game.findViewById(R.id.btnHint);

		// At 59 s the hint is still waiting, so the click neither adds hints nor charges points.
		idle(59);
		hint.performClick();
		assertEquals(0, pv.hints.size());
		assertEquals(14, game.scores);

		idle(1);
		assertEquals("HINT", text(R.id.btnHint));
		hint.performClick();
		// Four hints, as many as the items still unfound here.
		assertEquals(4, pv.hints.size());
		assertEquals("Score: 4", text(R.id.txtScore));
		idle(0);
		// After use, the button shows its 60-second countdown again.
		assertEquals("60", text(R.id.btnHint));

		idle(60);
		hint.performClick();
		// With 4 points, the 10-point cost leaves the score at 0, not below.
		assertEquals("Score: 0", text(R.id.txtScore));
	}

	@Test
	public void timeUpStopsScoringAndSendsTheScore() throws Exception {
		play(R.id.button1);
		pressOkOnHintDialog();
		tap(pv.hogItems.get(0));

		// 300 s runs out the five-minute clock. The game then starts HShowActivity with the score
		// to send.
		idle(300);
		assertEquals("Time: ---", text(R.id.txtTimer));
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals(HShowActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("sendScore", sent.getStringExtra("type2"));
		assertEquals(1, sent.getIntExtra("scores", -1));

		tap(pv.hogItems.get(1));
		// Taps after time up are not counted.
		assertEquals(1, game.scores);
	}

	@Test
	public void relaxedModeHasNoClockAndEndsAtFiftyObjects() throws Exception {
		play(R.id.btnRelaxed);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.INVISIBLE, game.findViewById(R.id.btnHint).getVisibility());
		assertEquals("Objects: 0/50", text(R.id.txtScore));
		// Even after 400 s, the relaxed mode's label stays fixed and no score page is started.
		idle(400);
		assertEquals("Relaxed Mode", text(R.id.txtTimer));
		assertNull(shadowOf(game).getNextStartedActivity());

		tap(pv.hogItems.get(0));
		assertEquals("Objects: 1/50", text(R.id.txtScore));
		// The first item is already found, so findAll counts only the other four: 46 + 4 = 50.
		game.scores = 46;
		findAll();
		assertEquals("Objects: 50/50", text(R.id.txtScore));
		// Reaching 50 ends the game once the level's delay has passed. Its dialog's OK finishes
		// the activity.
		waitForNextLevel();
		AlertDialog gameOver = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Over\n\nPress OK to return to the menu.", shadowOf(gameOver).getMessage());
		gameOver.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(game.isFinishing());
	}

	@Test
	public void pinchZoomsWithinOneToThreeTimesAndDragStaysWithinThePicture() throws Exception {
		play(R.id.btnRelaxed);
		// The scale that fits the picture to the view, which the zoom limits are measured against.
		float fitted = values(pv.getImageMatrix())[Matrix.MSCALE_X];
		HogItem item = pv.hogItems.get(0);
		float[] p = onScreen(item);

		// Two fingers around the item spread from 40 to 290 pixels apart; the first lifts over an
		// empty corner of the picture.
		int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// secondFinger puts pointer index 1 into the action's index bits, so POINTER_DOWN and
		// POINTER_UP refer to the second pointer.
		touch(MotionEvent.ACTION_DOWN, p[0] - 20, p[1]);
		touch(MotionEvent.ACTION_POINTER_DOWN | secondFinger, p[0] - 20, p[1], p[0] + 20, p[1]);
		touch(MotionEvent.ACTION_MOVE, p[0] - 20, p[1], p[0] + 270, p[1]);
		touch(MotionEvent.ACTION_POINTER_UP | secondFinger, p[0] - 20, p[1], p[0] + 270, p[1]);
		float[] corner = onScreen(5, 5);
		touch(MotionEvent.ACTION_UP, corner[0], corner[1]);
		// The spread from 40 to 290 pixels is a factor of 7.25, but the scale stops at 3 times the
		// fitted scale.
		assertEquals(3 * fitted, values(pv.getImageMatrix())[Matrix.MSCALE_X], 1e-4);
		assertPlaced(item);

		float[] onScreen = tap(item);
		// After the zoom, the item's centre is still at the same screen x, and the lift over the
		// empty corner found nothing, so the tap scores the first object.
		assertEquals(p[0], onScreen[0], 1e-2);
		assertFalse(item.isActive);
		assertEquals("Objects: 1/50", text(R.id.txtScore));

		touch(MotionEvent.ACTION_DOWN, 150, 150);
		// Dragging down and right by 1000 would pull the picture off the top left; the translation
		// stops at 0, which keeps the picture's top-left corner at the view's corner.
		touch(MotionEvent.ACTION_MOVE, 1150, 1150);
		touch(MotionEvent.ACTION_UP, 1150, 1150);
		float[] panned = values(pv.getImageMatrix());
		assertEquals(0, panned[Matrix.MTRANS_X], 1e-3);
		assertEquals(0, panned[Matrix.MTRANS_Y], 1e-3);

		touch(MotionEvent.ACTION_DOWN, 150, 150);
		// Dragging the other way stops where the picture's right and bottom edges, at 800 and 480
		// picture pixels, meet the view's width and height.
		touch(MotionEvent.ACTION_MOVE, -2000, -2000);
		touch(MotionEvent.ACTION_UP, -2000, -2000);
		panned = values(pv.getImageMatrix());
		assertEquals(pv.getWidth(), panned[Matrix.MTRANS_X] + 800 * panned[Matrix.MSCALE_X], 1e-2);
		assertEquals(pv.getHeight(), panned[Matrix.MTRANS_Y] + 480 * panned[Matrix.MSCALE_Y], 1e-2);

		touch(MotionEvent.ACTION_DOWN, 10, 200);
		touch(MotionEvent.ACTION_POINTER_DOWN | secondFinger, 10, 200, 300, 200);
		// Pinching in from 290 to 20 pixels apart would shrink the picture below fit; the scale
		// stops at the fitted scale.
		touch(MotionEvent.ACTION_MOVE, 140, 200, 160, 200);
		assertEquals(fitted, values(pv.getImageMatrix())[Matrix.MSCALE_X], 1e-4);
	}

	@Test
	public void backStopsTheClocksAndLeaves() throws Exception {
		play(R.id.button1);
		pressOkOnHintDialog();
		// After back, running past the five minutes starts no score page.
		game.onBackPressed();
		assertTrue(game.isFinishing());
		idle(301);
		assertNull(shadowOf(game).getNextStartedActivity());

		// Leaving without back (Home with the menu's no-history flag) destroys the game: its clocks stop too.
		ActivityController<HiddenBeersActivity> left = Robolectric.buildActivity(HiddenBeersActivity.class).setup();
		game = left.get();
		pressOkOnHintDialog();
		left.pause().stop().destroy();
		idle(301);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void addedImageSitsWhereAsked() throws Exception {
		play(R.id.btnRelaxed);
		// The new ImageView becomes the last child of the playground's parent frame. idle(1) lets
		// its placement run before its matrix is read.
		pv.addItem(30, 40, R.drawable.d0001);
		FrameLayout frame = (FrameLayout) pv.getParent();
		ImageView added = (ImageView) frame.getChildAt(frame.getChildCount() - 1);
		idle(1);
		float[] placed = values(added.getImageMatrix());
		assertEquals(30, placed[Matrix.MTRANS_X], 1e-3);
		assertEquals(40, placed[Matrix.MTRANS_Y], 1e-3);
	}
}
