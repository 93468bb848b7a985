/*
 * Shows a level picture that the user pans and pinch-zooms through one Matrix, and draws overlays
 * (level items, found markers, hints) above it as sibling views in the parent FrameLayout.
 * loadLevel picks five of ten items at random from asset files and places them by picture
 * coordinates, and refreshItems reprojects every overlay through the current matrix after each
 * touch or scale step. A tap is mapped back to picture coordinates and tested against each active
 * item; a hit deactivates the item, adds an animated marker and reports progress to the registered
 * listener. onMeasure fits and centers the bitmap and derives the pan limits that dragging and
 * scaleTask clamp against. The parent must be a FrameLayout, and HogFW must hold a Context before
 * loadLevel, showHint or a hit runs.
 */
package cyteLin.ho.HoLibrary2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class PlaygroundView extends ImageView {

	/**
	 * The picture's current scale and translation; refreshItems derives every overlay's matrix
	 * from it.
	 */
	Matrix matrix = new Matrix();
	private onFoundItemInterface onFoundItemListener = null;

	Matrix savedMatrix = new Matrix();

	/**
	 * Finger spacing at the previous zoom step; each move divides the new spacing by it, so zoom
	 * factors are incremental.
	 */
	float oldDist = 1f;
	/**
	 * Overlay views that live in the parent FrameLayout: level items, found-item markers and
	 * hints; loadLevel removes all three from the parent and clears them.
	 */
	public ArrayList<HogItem> hogItems = new ArrayList<HogItem>();
	public ArrayList<HogItem> markers = new ArrayList<HogItem>();
	public ArrayList<HogItem> hints = new ArrayList<HogItem>();

	// Stage properties
	float bmWidth, bmHeight, redundantYSpace, redundantXSpace, width, height, origWidth, origHeight, bottom, right;

	// Touch states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int CLICK = 3;
	/**
	 * DRAG starts with the first finger, ZOOM once a second finger lands more than 10 pixels away,
	 * and NONE follows any finger lifting.
	 */
	int mode = NONE;

	// For Zooming
	PointF last = new PointF();
	/**
	 * start is the down position, used to tell a tap from a drag; last is the previous move
	 * position, used for drag deltas.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	public boolean isPlayable = true;  // should the user be able to click on the picture?
	/**
	 * saveScale is clamped to this range relative to the fitted picture, so 1 means fitted and 3
	 * means three times that.
	 */
	float minScale = 1f;
	float maxScale = 3f;
	/**
	 * Shared scratch array for the 9 matrix values; several methods replace it with a new array
	 * before reading into it.
	 */
	float[] matrixValues;
	/**
	 * Total zoom relative to the fit; onMeasure resets it to 1.
	 */
	float saveScale = 1f;
	float saveScale2 = 1f;

	// default item count
	int itemsLeft = 5;
	Context currentContext;

	public PlaygroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		currentContext = context;
		// onMeasure later replaces this translation with setScale.
		matrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(matrix);
		// MATRIX makes the ImageView draw through the matrix set above instead of fitting the
		// bitmap on its own.
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				WrapMotionEvent wrappedEvent = WrapMotionEvent.wrap(event);

				// These are read before the switch, so drag clamping and the tap mapping both use
				// the matrix as it stood when this event arrived.
				matrix.getValues(matrixValues);
				float x = matrixValues[Matrix.MTRANS_X]; // Current Translation X
				float y = matrixValues[Matrix.MTRANS_Y]; // Current Translation Y
				float scalex = matrixValues[Matrix.MSCALE_X]; // Current Scale X
				float scaley = matrixValues[Matrix.MSCALE_Y]; // Current Scale Y

				// Get the current position
				PointF curr = new PointF(event.getX(), event.getY());

				// ACTION_MASK strips the pointer index bits, so a second finger going down or up
				// matches the POINTER cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					// A first finger always starts a drag.
					savedMatrix.set(matrix);
					last.set(event.getX(), event.getY());
					start.set(last);
					mode = DRAG;
					break;

				case MotionEvent.ACTION_UP:
					mode = NONE;
					// Travel under 3 pixels on both axes counts as a tap: down at (100, 200) and
					// up at (102, 201) gives diffs 2 and 1.
					int xDiff = (int) Math.abs(curr.x - start.x);
					int yDiff = (int) Math.abs(curr.y - start.y);
					if (xDiff < 3 && yDiff < 3) {
						performClick();
					} else {
						// Only a click finds items; the end of a drag does not.
						break;
					}

					// Undo translation and scale to get picture coordinates: with translation
					// (-50, 20) and scale 2, a tap at (150, 220) maps to (100, 100).
					float cx = (curr.x - x) / scalex;
					float cy = (curr.y - y) / scaley;
					Log.d("CLICK", String.valueOf(cx) + "," + String.valueOf(cy));
					for (int ii = 0; ii < hogItems.size(); ii++) {
						HogItem vi = hogItems.get(ii);
						// The hit box is widened by 10 picture pixels left and top and by 20 right
						// and bottom: an item at x 100 with width 40 accepts cx strictly between
						// 90 and 160.
						if (cx > vi.originalX - 10 && cx < vi.originalX+vi.originalWidth+20) {
							if (cy > vi.originalY - 10 && cy < vi.originalY+vi.originalHeight+20) {
								// Only active items count, and only while isPlayable, so each item
								// is counted once; itemsLeft falls from 5 and the listener gets 5
								// - itemsLeft found out of 5, e.g. 1 after the first hit.
								if ((vi.isActive) && (isPlayable)) {
									vi.isActive = false;
									AnimateMarker(vi); 
									itemsLeft--;
									if (onFoundItemListener != null)									
										onFoundItemListener.onFound(this, 5-itemsLeft, 5);
								}
									
							}
						}
					}

					break;

				// A zoom starts only when the fingers are more than 10 pixels apart, which keeps
				// the later divisor from being tiny; mid fixes the pivot for the whole pinch.
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(wrappedEvent);
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, wrappedEvent);
						mode = ZOOM;
					}
					// falls through to the move handling

				case MotionEvent.ACTION_MOVE:
					// The drag delta is clamped so translation stays within [-right, 0] and
					// [-bottom, 0], and an axis whose scaled size is below the view size is not
					// panned: with y -30, bottom 100 and deltaY 50, y + deltaY is 20, so deltaY
					// becomes 30 and the edge stops at 0.
					if (mode == DRAG) {
						float deltaX = curr.x - last.x;
						float deltaY = curr.y - last.y;
						float scaleWidth = Math.round(origWidth * saveScale);
						float scaleHeight = Math.round(origHeight * saveScale);
						if (scaleWidth < width) {
							deltaX = 0;
							if (y + deltaY > 0)
								deltaY = -y;
							else if (y + deltaY < -bottom)
								deltaY = -(y + bottom);
						} else if (scaleHeight < height) {
							deltaY = 0;
							if (x + deltaX > 0)
								deltaX = -x;
							else if (x + deltaX < -right)
								deltaX = -(x + right);
						} else {
							if (x + deltaX > 0)
								deltaX = -x;
							else if (x + deltaX < -right)
								deltaX = -(x + right);

							if (y + deltaY > 0)
								deltaY = -y;
							else if (y + deltaY < -bottom)
								deltaY = -(y + bottom);
						}
						matrix.postTranslate(deltaX, deltaY);
						// last advances only after a drag step, so each move applies just the
						// change since the previous one.
						last.set(curr.x, curr.y);
					} else if (mode == ZOOM) {
						float newDist = spacing(wrappedEvent);
						if (newDist > 10f) {
							// Factors compound because oldDist is refreshed after each step:
							// spacings 100, 120, 150 give 1.2 then 1.25, a total of 1.5.
							float fScale = newDist / oldDist;

							scaleTask(fScale, mid.x, mid.y);
							oldDist = spacing(wrappedEvent);

						}
					}

					break;

				case MotionEvent.ACTION_POINTER_UP:
					// After a finger lifts, moves do nothing until a finger goes down again, even
					// if the other finger stays.
					mode = NONE;
					break;
				}

				// The matrix is applied and overlays reprojected after every event, including ones
				// that changed nothing.
				setImageMatrix(matrix);

				// refresh hog items
				refreshItems();
				invalidate();

				return true; // indicate event was handled
			}
		});
	}
	
	/**
	 * Adds a fixed image from a resource id to the parent, shifted by (x, y) view pixels; it is
	 * kept in no list, so refreshItems never moves it and loadLevel never removes it.
	 */
	public void addItem(int x, int y, int imageId) {
		ImageView helpImage = new ImageView(HogFW.getContext());
		Matrix matrix = new Matrix();
		matrix.setTranslate(x, y);
		helpImage.setScaleType(ScaleType.MATRIX);
		helpImage.setImageMatrix(matrix);
		Bitmap bm = BitmapFactory.decodeResource(HogFW.getContext().getResources(), imageId);
		helpImage.setImageBitmap(bm);
		((FrameLayout)getParent()).addView(helpImage);
	}
	
	/**
	 * Adds a hint image for every active item, placed at the item's center less a margin of a
	 * quarter of the d0010 drawable's height.
	 */
	public void showHint() {
		BitmapDrawable bd = (BitmapDrawable)HogFW.getContext().getResources().getDrawable(HogFW.getContext().getResources().getIdentifier("d0010","drawable",HogFW.getContext().getPackageName()));
		int pheight = bd.getBitmap().getHeight();		
		// pheight / 4 is integer division, e.g. 90 gives 22.
		float margin = pheight / 4;
		for (int jj=0;jj<hogItems.size();jj++) {
			HogItem hogitem = hogItems.get(jj);
			if (hogitem.isActive) {
				Matrix matrix = hogitem.getImageMatrix();
				
				HogItem img = new HogItem(HogFW.getContext());
				((FrameLayout)PlaygroundView.this.getParent()).addView(img);
				img.setScaleType(ScaleType.MATRIX);
				img.setImageResource(HogFW.getContext().getResources().getIdentifier("h0010","drawable",HogFW.getContext().getPackageName()));
				img.bringToFront();

				matrixValues = new float[9];
				matrix.getValues(matrixValues);
				
				Matrix zmatrix = getImageMatrix();
				float[] zmatrixValues = new float[9];
				zmatrix.getValues(zmatrixValues);
		
				img.hogId = hogitem.hogId;
				// The item's picture position is recovered from its current matrix: item
				// translation 300 and view translation 100 at scale 2 give 150 - 50 = 100, the
				// item's originalX.
				img.originalX = (int) ((matrixValues[Matrix.MTRANS_X]/matrixValues[Matrix.MSCALE_X])-(zmatrixValues[Matrix.MTRANS_X]/zmatrixValues[Matrix.MSCALE_X]) + (hogitem.originalWidth / 2) - margin);
				img.originalY = (int) ((matrixValues[Matrix.MTRANS_Y]/matrixValues[Matrix.MSCALE_Y])-(zmatrixValues[Matrix.MTRANS_Y]/zmatrixValues[Matrix.MSCALE_Y]) + (hogitem.originalHeight / 2) - margin);
				
				// The item's matrix puts the hint in place until refreshItems reprojects it below.
				img.setImageMatrix(matrix);
				
				hints.add(img);				
			}			
		}
		
		refreshItems();
		
	}


	public void loadLevel(int level) {
		AssetManager am = HogFW.getContext().getAssets();

		for (int ii = 0; ii < hogItems.size(); ii++) {
			((FrameLayout) PlaygroundView.this.getParent())
					.removeView(hogItems.get(ii));
		}

		hogItems.clear();
		for (int ii = 0; ii < markers.size(); ii++) {
			((FrameLayout) PlaygroundView.this.getParent())
					.removeView(markers.get(ii));
		}

		markers.clear();
		

		for (int ii = 0; ii < hints.size(); ii++) {
			((FrameLayout) PlaygroundView.this.getParent())
					.removeView(hints.get(ii));
		}

		hints.clear();		

		// Lets now pick 5 randomly
		boolean[] isItemSelected = new boolean[11];
		int unselectedItems = 10;
		// set default items
		itemsLeft = 5;
		Random r = new Random();
		// Draws from 0 to 9 until five distinct indexes are marked; repeats change nothing, so
		// exactly five end up selected.
		while (unselectedItems != 5) {
			int rv = r.nextInt(10);
			if (isItemSelected[rv] == false) {
				unselectedItems--;
				isItemSelected[rv] = true;
			}
		}

		// Level 3 reads lvl3.jpg here and lvl3.txt below.
		String fileName = "lvl" + String.valueOf(level) + ".jpg";

		try {
			BufferedInputStream buf = new BufferedInputStream(am.open(fileName));
			Bitmap bitmap = BitmapFactory.decodeStream(buf);
			buf.close();
			setImageBitmap(bitmap);

			// load equivalent text file for the same.
			InputStream is = HogFW.getContext().getAssets().open("lvl" + String.valueOf(level) + ".txt");
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr, 1024);

			// Every one of the first 10 lines is read, even for unselected items, so line jj
			// always belongs to item jj.
			for (int jj = 0; jj < 10; jj++) {
				String line = br.readLine();
				if (isItemSelected[jj]) {

					HogItem v = new HogItem(HogFW.getContext());
					// refreshItems places items through their image matrix, which only MATRIX applies.
					v.setScaleType(ScaleType.MATRIX);
					((FrameLayout) PlaygroundView.this.getParent()).addView(v);

					// Each line is x|y|width|height in picture pixels, e.g. 120|45|60|80; the bar
					// is escaped because split takes a regular expression.
					String[] infos = line.split("\\|");
					v.originalX = Integer.parseInt(infos[0]);
					v.originalY = Integer.parseInt(infos[1]);
					v.originalWidth = Integer.parseInt(infos[2]);
					v.originalHeight = Integer.parseInt(infos[3]);

					hogItems.add(v);

					String hogFileName = "lvl" + String.valueOf(level) + "_000"
							+ String.valueOf(9 - (jj)) + ".png";

					AssetManager hogAM = HogFW.getContext().getAssets();
					BufferedInputStream hogbuf = new BufferedInputStream(
							hogAM.open(hogFileName));
					Bitmap bm = BitmapFactory.decodeStream(hogbuf);
					hogbuf.close();
					v.hogId = jj;

					v.setImageBitmap(bm);

					v.setVisibility(View.VISIBLE);
					v.isActive=true;
				}

			}
			br.close();
		} catch (IOException e) {
			// Any missing asset or read failure ends loading; items created before it stay, and
			// refreshItems still runs.
			Log.d("ERR", "Background image not found");
		}

		refreshItems();

	}	
	
	/**
	 * Adds an animated marker over a found item at the item's center less a quarter of d0010's
	 * height: x 100, width 40 and height 80 give 100 + 20 - 20 = 100.
	 */
	public void AnimateMarker(HogItem hogitem) {

		Matrix matrix = hogitem.getImageMatrix();
		
		HogItem img = new HogItem(HogFW.getContext());
		((FrameLayout)PlaygroundView.this.getParent()).addView(img);
		img.setScaleType(ScaleType.MATRIX);
		img.setImageResource(HogFW.getContext().getResources().getIdentifier("marker_animation","drawable",HogFW.getContext().getPackageName()));
		BitmapDrawable bd = (BitmapDrawable)HogFW.getContext().getResources().getDrawable(HogFW.getContext().getResources().getIdentifier("d0010","drawable",HogFW.getContext().getPackageName()));
		int pheight = bd.getBitmap().getHeight();
		Log.d("Rix",String.valueOf(pheight));
		
		img.bringToFront();

		// The cast needs marker_animation to be an animation-list drawable; stopping before
		// starting restarts it from its first frame.
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getDrawable();
		matrixValues = new float[9];
		matrix.getValues(matrixValues);

		float margin = pheight / 4;
		
		Matrix zmatrix = getImageMatrix();
		float[] zmatrixValues = new float[9];
		zmatrix.getValues(zmatrixValues);
		img.originalX = (int) (hogitem.originalX + hogitem.originalWidth / 2 - margin);
		img.originalY = (int) (hogitem.originalY + hogitem.originalHeight / 2 - margin);
		Log.d("orgx",String.valueOf(hogitem.originalX)+"-"+String.valueOf(img.originalX));		
		
		// The item's matrix shows the marker in place until refreshItems reprojects it.
		img.setImageMatrix(matrix);		
		frameAnimation.stop();
		frameAnimation.start();
		markers.add(img);

	}

	/**
	 * Called once per found item with the running count and the total.
	 */
	public interface onFoundItemInterface {
		// event function that multiple interface implementors wished to
		// implement.
		public void onFound(Object source, int itemsFound, int itemsTotal);
	}

	/**
	 * Determine the space between the first two fingers
	 */
	@SuppressWarnings("deprecation")
	private float spacing(WrapMotionEvent event) {
		// Distance between pointers 0 and 1: points (0, 0) and (30, 40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 */
	private void midPoint(PointF point, WrapMotionEvent event) {
		// Average of pointers 0 and 1, used as the zoom pivot.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		// bm must be non-null, since its size is read here; onMeasure fits the picture from these
		// values.
		bmWidth = bm.getWidth();
		bmHeight = bm.getHeight();
	}

	/**
	 * Applied at the next scaleTask clamp.
	 */
	public void setMaxZoom(float x) {
		maxScale = x;
	}

	/**
	 * Scales around (px, py) and keeps saveScale in [minScale, maxScale] by shrinking the applied
	 * factor: at saveScale 2.5 with maxScale 3, fScale 1.5 applies only 3 / 2.5 = 1.2. Always
	 * returns true.
	 */
	public boolean scaleTask(float fScale, float px, float py) {
		boolean result = true;
		float scaleFactor = fScale;
		// Set a limit to how far we allow scaling to happen on
		// our view. We have min and max limits, and we cannot pass or deflate
		// past them.
		float origScale = saveScale;
		saveScale *= scaleFactor;
		if (saveScale > maxScale) {
			saveScale = maxScale;
			scaleFactor = maxScale / origScale;
		} else if (saveScale < minScale) {
			saveScale = minScale;
			scaleFactor = minScale / origScale;

		}

		// right and bottom are how far the zoomed picture extends past the view, the limits for
		// translation: width 1000, redundantXSpace 0 and saveScale 2 give right 1000.
		right = width * saveScale - width - (2 * redundantXSpace * saveScale);
		bottom = height * saveScale - height
				- (2 * redundantYSpace * saveScale);
		// While the picture still fits on either axis, it scales about the view center; after
		// shrinking, it is pushed back inside the limits on one axis.
		if (origWidth * saveScale <= width || origHeight * saveScale <= height) {
			matrix.postScale(scaleFactor, scaleFactor, width / 2, height / 2);

			if (scaleFactor < 1) {
				matrix.getValues(matrixValues);

				float x = matrixValues[Matrix.MTRANS_X]; // Current Translation X
				float y = matrixValues[Matrix.MTRANS_Y]; // Current Translation Y
				if (scaleFactor < 1) {
					if (Math.round(origWidth * saveScale) < width) {
						if (y < -bottom)
							matrix.postTranslate(0, -(y + bottom));
						else if (y > 0)
							matrix.postTranslate(0, -y);
					} else {
						if (x < -right)
							matrix.postTranslate(-(x + right), 0);
						else if (x > 0)
							matrix.postTranslate(-x, 0);
					}
				}
			}
		} else {
			// Once it overflows both axes, it scales about the fingers' midpoint and, when
			// shrinking, both axes are clamped back into range.
			matrix.postScale(scaleFactor, scaleFactor, px, py);
			matrix.getValues(matrixValues);

			if (scaleFactor < 1) {
				float x = matrixValues[Matrix.MTRANS_X]; // Current Translation X
				float y = matrixValues[Matrix.MTRANS_Y]; // Current Translation Y
				if (scaleFactor < 1) {
					if (x < -right)
						matrix.postTranslate(-(x + right), 0);
					else if (x > 0)
						matrix.postTranslate(-x, 0);
					if (y < -bottom)
						matrix.postTranslate(0, -(y + bottom));
					else if (y > 0)
						matrix.postTranslate(0, -y);
				}
			}
		}

		for (int ii = 0; ii < hogItems.size(); ii++) {
			HogItem vi = hogItems.get(ii);
			// Re-set so the matrices refreshItems assigns take effect.
			vi.setScaleType(ScaleType.MATRIX);
		}
		refreshItems();
		
		return result;
	}

	/**
	 * Each overlay gets this view's matrix with its translation moved by its picture position
	 * times the scale, so it follows pans and zooms: translation 100, scale 2 and originalX 50
	 * give 200.
	 */
	public void refreshItems() {
		matrixValues = new float[9];
		for (int ii = 0; ii < hogItems.size(); ii++) {			
			// Values are re-read each pass because the previous pass overwrote the translation
			// entries.
			this.matrix.getValues(matrixValues);
			Matrix overlayMatrix = new Matrix();			
			matrixValues[Matrix.MTRANS_X] = matrixValues[Matrix.MTRANS_X]+ hogItems.get(ii).originalX	* matrixValues[Matrix.MSCALE_X];
			matrixValues[Matrix.MTRANS_Y] = matrixValues[Matrix.MTRANS_Y]+ hogItems.get(ii).originalY	* matrixValues[Matrix.MSCALE_Y];
			overlayMatrix.setValues(matrixValues);
			hogItems.get(ii).setImageMatrix(overlayMatrix);
		}
		
		// Lets handle the marker bubbles
		
		for (int ii = 0; ii < markers.size(); ii++) {			
			this.matrix.getValues(matrixValues);
			Matrix overlayMatrix = new Matrix();			
			matrixValues[Matrix.MTRANS_X] = matrixValues[Matrix.MTRANS_X]+ markers.get(ii).originalX*matrixValues[Matrix.MSCALE_X];			
			matrixValues[Matrix.MTRANS_Y] = matrixValues[Matrix.MTRANS_Y]+ markers.get(ii).originalY*matrixValues[Matrix.MSCALE_Y];
			// Markers and hints are drawn at half the picture's zoom.
			matrixValues[Matrix.MSCALE_X] =matrixValues[Matrix.MSCALE_X]/2;
			matrixValues[Matrix.MSCALE_Y] =matrixValues[Matrix.MSCALE_Y]/2;
			overlayMatrix.setValues(matrixValues);
			markers.get(ii).setImageMatrix(overlayMatrix);
		}		

		// here add hints
		for (int ii = 0; ii < hints.size(); ii++) {			
			this.matrix.getValues(matrixValues);
			Matrix overlayMatrix = new Matrix();			
			matrixValues[Matrix.MTRANS_X] = matrixValues[Matrix.MTRANS_X]+ hints.get(ii).originalX*matrixValues[Matrix.MSCALE_X];			
			matrixValues[Matrix.MTRANS_Y] = matrixValues[Matrix.MTRANS_Y]+ hints.get(ii).originalY*matrixValues[Matrix.MSCALE_Y];
			matrixValues[Matrix.MSCALE_X] =matrixValues[Matrix.MSCALE_X]/2;
			matrixValues[Matrix.MSCALE_Y] =matrixValues[Matrix.MSCALE_Y]/2;
			overlayMatrix.setValues(matrixValues);
			hints.get(ii).setImageMatrix(overlayMatrix);
		}		

	}

	// Initialize the picture
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The view's size from the measure specs.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		// Fit to screen.
		float scale;
		// The smaller ratio fits the whole bitmap: a 2000x1000 bitmap in a 1000x800 view gets
		// min(0.5, 0.8) = 0.5.
		float scaleX = width / bmWidth;
		float scaleY = height / bmHeight;
		scale = Math.min(scaleX, scaleY);
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
		saveScale = 1f;

		// Center the image
		redundantYSpace = (height - (scale * bmHeight));
		redundantXSpace = (width - (scale * bmWidth));
		redundantYSpace /= 2;
		redundantXSpace /= 2;

		matrix.postTranslate(redundantXSpace, redundantYSpace);

		// The fitted picture size, 1000 x 500 in the example; limits start at 0 because saveScale
		// is 1.
		origWidth = width - 2 * redundantXSpace;
		origHeight = height - 2 * redundantYSpace;
		right = width * saveScale - width - (2 * redundantXSpace * saveScale);
		bottom = height * saveScale - height
				- (2 * redundantYSpace * saveScale);
		setImageMatrix(matrix);
		
		// A factor of 1 keeps the fit but recomputes the limits and reprojects the overlays.
		scaleTask(1f, 1f, 1f);
	}

	/**
	 * Holds one listener; a new call replaces it, and null stops the callbacks.
	 */
	public void setOnFoundListener(onFoundItemInterface listener) {
		onFoundItemListener = listener;
	}

}
