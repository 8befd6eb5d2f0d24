/*
 * Runs a dots-and-boxes game of the player against the device, on a grid of six dot columns and 7,
 * 10 or 11 dot rows chosen from the screen's diagonal. Each onDraw picks one of four layout
 * methods by screen size; each fills xc/yc with dot positions and repaints every recorded line
 * from the parallel lists x1..y2, the square initials from names/xDraw/yDraw, both scores and a
 * turn banner. A tap goes through onTouchEvent to drawline, which snaps it to a segment, records
 * it and asks Utilities whether it closed a square. A closing move keeps the turn; otherwise a
 * BackgroundDrawLine task runs computerTurn on a worker thread until it returns false, then hands
 * the turn back. onDraw and the computer's turn share the board under boardLock, which the
 * computer releases only while it sleeps, and counts of games played and won and of squares the
 * player closed go to SessionManager.
 */
package calrorix.apps.grids;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * State lives in fields read by the UI thread and written by both the UI thread and the
 * BackgroundDrawLine worker; a game starts when the view is constructed and restarts through
 * clearGameVars.
 */
public class DrawingView extends View {
	/**
	 * True while the player may move. drawline clears it when the player's line closes no square,
	 * doInBackground clears it again, and onPostExecute sets it back once the computer is done.
	 * Taps made while it is false only show a toast.
	 */
	boolean isUserTurn = true;
	/**
	 * Squares closed by each side; a line closing two squares adds 2. ShowAlert compares them to
	 * choose won, lost or tied.
	 */
	int userWon = 0, compWon = 0;
	/**
	 * Pixel gaps between neighbouring dot columns and rows, recomputed from xc/yc by every layout
	 * method, so they are 0 until the first onDraw. They place the initials inside squares and are
	 * handed to the Utilities square tests.
	 */
	int horizontalDistance, verticalDistance;
	Context context;
	Paint paint;
	int width, height,step;
	/**
	 * Dot coordinates in pixels, refilled on every onDraw: xc[0..5] for the six columns and
	 * yc[0..verticalPoints-1] for the rows. The remaining slots stay 0, and the scans here skip a
	 * segment with a 0 endpoint, so 0 means no dot.
	 */
	int[] xc, yc;
	/**
	 * One flag per segment, true once drawn; the slots come from Utilities.getVerticalIndex and
	 * getHorizontalIndex. computerTurn and drawVirtualLine also set flags briefly for trial lines
	 * and clear them again.
	 */
	boolean[] verticalLines, horizontalLines;
	/**
	 * Parallel lists: entry i is a segment from (x1[i], y1[i]) to (x2[i], y2[i]), and equal x
	 * values mark a vertical. They hold every drawn line, plus any trial lines the computer's
	 * search has pushed on the end, and onDraw replays them in order.
	 */
	ArrayList<Integer> x1, x2;
	ArrayList<Integer> y1, y2;
	/**
	 * Score text positions; the layout methods recompute them on every draw.
	 */
	int xP1 = 0, xP2 = 0, yP1 = 0;
	/**
	 * Parallel with names: label i is names[i] drawn at (xDraw[i], yDraw[i]), one per closed
	 * square.
	 */
	ArrayList<Integer> xDraw, yDraw;
	String[] names;
	/**
	 * Next free slot in names, so also the number of squares claimed so far; it rises by 2 for a
	 * line that closes two squares.
	 */
	int index = 0;
	int xmid1, xmid2, ymid1, ymid2, user, comp;
	/**
	 * Set by drawline's snapping searches: whether the tap lies near a dot column or near a dot
	 * row.
	 */
	boolean columnFound, rowFound;
	/**
	 * vl/vh mark lines drawVirtualLine added so they can be undone; computerTurn zeroes them
	 * around its search.
	 */
	int[] vl= new int[80];
	int[] vh=new int[80];
	/**
	 * Colour marks per segment slot: drawline writes 10 for the player's lines and computerTurn
	 * writes 20, which the layout methods paint magenta. Any other value paints white.
	 */
	int[] colv=new int[80];
	int[] colh=new int[80];
	/**
	 * Number of lines drawVirtualLine has simulated, reset before each lowest-cost search.
	 */
	int tempCount=0;
	SessionManager session;
	/**
	 * Text size the Paint had at construction; every size change is a multiple of it, and the
	 * layout methods end by restoring it.
	 */
	float originalSize=0;
	String myName, compName;
	int mTurnTextX, mTurnTextY;
	/**
	 * Canvas from the most recent onDraw. drawline and computerTurn draw into it between frames,
	 * but what lasts on screen is what onDraw replays from the lists.
	 */
	Canvas mCanvas;
	/**
	 * Rows of dots: 7 up to a 3.9 inch diagonal, 10 up to 7.5 inches, else 11. It sets the row
	 * count and the total number of lines isFinished expects.
	 */
	int verticalPoints=0;
	/**
	 * Screen diagonal in inches, also used by onDraw to pick a layout.
	 */
	double screenInches=0;
	static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	InterstitialAd interstitial;
	/**
	 * Held by onDraw and by the computer's turn, which lets go of it only while it sleeps, so a
	 * redraw never sees the lines, labels or paint half changed by the other thread.
	 */
	final ReentrantLock boardLock = new ReentrantLock();
	/**
	 * Reads the display size, picks the row count from the diagonal, allocates the board and
	 * chooses the computer's label. Each construction counts as one played match in
	 * SessionManager.
	 */
	public DrawingView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		paint = new Paint();
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/SinkinSans.otf");
		paint.setTypeface(typeface);
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Point size = new Point();
		// Display.getSize is missing on old platforms, which raise NoSuchMethodError; the
		// deprecated getters then supply the width and height.
		try {
			display.getSize(size);
			width = size.x;
			height = size.y;
		} catch (NoSuchMethodError e) {
			width = display.getWidth(); // deprecated
			height = display.getHeight(); // deprecated
		}
		step = (width  - 20) / 10;
		xc = new int[65];
		yc = new int[65];
		verticalLines = new boolean[100];
		horizontalLines = new boolean[100];
		x1 = new ArrayList<Integer>();
		x2 = new ArrayList<Integer>();
		y1 = new ArrayList<Integer>();
		y2 = new ArrayList<Integer>();
		xP1 = 0;
		xP2 = 0;
		yP1 = 0;
		xDraw = new ArrayList<Integer>();
		yDraw = new ArrayList<Integer>();
		names = new String[60];
		session = new SessionManager(context);
		for (int i = 0; i < horizontalLines.length; i++) {
			horizontalLines[i] = false;
			verticalLines[i] = false;
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Diagonal from pixels over dots per inch on each axis. A 1080 by 1920 screen at 420 dpi
		// gives about 2.57 and 4.57 inches, so sqrt(6.61 + 20.90) is about 5.25 and the board gets
		// 10 rows.
		screenInches = Math.sqrt(Math.pow(dm.widthPixels/dm.xdpi,2)+Math.pow(dm.heightPixels/dm.ydpi,2));
		if(screenInches<=3.9){ //Small Screen
			verticalPoints = 7;
		}else if((screenInches>3.9)&&(screenInches<=7.5)){ //Med & Large
			verticalPoints = 10;
		}else{ //Very Large
			verticalPoints = 11;
		}
		Log.e("DRAWING VIEW"," screenInches "+screenInches);
		originalSize=paint.getTextSize();
		// The computer's label must differ from the player's name, so a player named CO makes the
		// computer CM; otherwise it stays CO.
		compName = "CO";
		myName = session.getName();
		if (myName.equals(compName)) {
			compName = "CM";
		} else {
			compName = "CO";
		}
		System.gc();
		Runtime.getRuntime().gc();
		incrementMatchPlayed(); // Every started game counts as played,
								// whatever the result.
	 }
	
	/**
	 * Builds a fresh interstitial on each call and starts loading it; the listener shows it as
	 * soon as it loads, and a failed load does nothing.
	 */
	public void initializeAd(){
	    // Create an ad.
	    interstitial = new InterstitialAd(context);
	    interstitial.setAdUnitId(MY_AD_UNIT_ID);
	    AdRequest adRequest = new AdRequest.Builder().build();
	 // Load the interstitial ad.
	    interstitial.loadAd(adRequest);
	    interstitial.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdLoaded() {
				displayInterstitial();
			}
	    	@Override
	    	public void onAdFailedToLoad(int errorCode) {
	    	}
	    });
	}
	
	/**
	 * Shows the ad only if it has loaded. Before initializeAd has run, interstitial is null and
	 * the caught NullPointerException turns the call into a no-op.
	 */
	public void displayInterstitial() {
	    try{ 
	    	if (interstitial.isLoaded()) {
		        interstitial.show();
		    }
	    }catch(NullPointerException e){
	    	
	    }
	}
	
	/**
	 * Holds boardLock for the whole repaint, so the computer's turn cannot change lines, labels or
	 * paint midway. Size bands: up to 3.9 inches small, up to 6.5 normal, up to 7.5 large-medium,
	 * beyond that large; normal and large-medium both have 10 rows, large has 11.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boardLock.lock();
		try {
			mCanvas=canvas;
			paint.setColor(Color.WHITE);
			if(screenInches<=3.9){
				Log.e("DRAWING VIEW"," screenInches "+screenInches +" Calling small");
				smallScreen(canvas);
			}else if((screenInches>3.9)&&(screenInches<=6.5)){  // This is considered as medium screen
				Log.e("DRAWING VIEW"," screenInches "+screenInches +" Calling med");
				normalScreen(canvas);
			}else if((screenInches>6.5)&&(screenInches<=7.5)){
				Log.e("DRAWING VIEW"," screenInches "+screenInches +" Calling large-med");
				largeMedScreen(canvas);
			}else{
				Log.e("DRAWING VIEW"," screenInches "+screenInches +" Calling large");
				largeScreen(canvas);
			}
		} finally {
			boardLock.unlock();
		}
	}

	/**
	 * Acts only on ACTION_DOWN, so one tap makes at most one move, and returning true consumes the
	 * touch. The invalidate only queues a redraw, which runs after drawline has recorded the move
	 * on this same thread.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isUserTurn) {
				this.invalidate();
				this.drawline(event.getX(), event.getY());
			} else {
				Toast.makeText(context, "Mobile To Play", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Turns a tap into a move. It first tries a vertical segment, which needs a dot column near x,
	 * then a horizontal one, which needs a dot row near y and no column near x. A move closing no
	 * square hands play to the computer, and onPostExecute later checks for the end. A move
	 * closing a square records the player's initials, keeps the turn and checks for the end here.
	 */
	public void drawline(float x, float y) {
		Log.w("DrawingView", " in drawline x = " + x + " -----  y = " + y);
		// Accepts taps from 3 px left of the first column to 10 px right of the last, and from 3
		// px above the first row to 3 px below the last; before any onDraw all of xc/yc are 0.
		if (((int) x - 10 <= xc[5]) && ((int) x + 3 >= xc[0])) {
			if (((int) y - 3 <= yc[verticalPoints - 1]) && ((int) y + 3 >= yc[0])) {
				rowFound = false;
				columnFound = false;
				int j = 0;
				// Snapping starts 16 px up and to the left of the tap.
				int tempx = (int) (x - 16);
				int tempy = (int) (y - 16);
				// Steps tempx from x-16 to x+6 looking for a dot column. On a match the break
				// leaves only the inner loop, so j++ still runs and tempx ends one past the
				// column; hence tempx-1 below is the column's x. Example: column at 270, tap at
				// x=280; the search starts at 264, matches 270 with j=6 and leaves tempx at 271.
				while ((!columnFound) && (j < 23)) {
					for (int i = 0; i < xc.length; i++) {
						if ((xc[i] == tempx) && (xc[i] != 0)) {
							columnFound = true;
							break;
						}
					}j++;
					tempx = ((int) (x - 16)) + j;
				}j = 0;
				// The same search for a row, from y-16 to y+16; on a match tempy ends one past it,
				// so tempy-1 is the row's y.
				while ((!rowFound) && (j < 33)) {
					for (int i = 0; i < yc.length; i++) {
						if ((yc[i] == tempy) && (yc[i] != 0)) {
							rowFound = true;
							break;
						}
					}j++;
					tempy = ((int) (y - 16)) + j;
				}
				// A nearby column wins over a row, so a tap close to a column is taken as a
				// vertical line.
				if (columnFound) {
					// A touch in the slack above the first row or below the last takes that end's
					// segment.
					float ySegment = Math.max(yc[0], Math.min(y, yc[verticalPoints - 1]));
					// Picks the pair of consecutive rows enclosing the clamped y; unused yc slots
					// are 0 and never enclose it. Both ends of the segment then lie on column
					// tempx-1.
					for (int i = 0; i < (yc.length - 1); i++) {
						if (ySegment >= yc[i] && ySegment <= yc[i + 1]) {
							ymid1 = yc[i];
							ymid2 = yc[i + 1];
							break;
						}
					}
					int ind=Utilities.getVerticalIndex(xc, yc, tempx-1, ymid1, tempx-1, ymid2);
					boolean res=verticalLines[ind];
					// Refuses the move during the computer's turn, before anything is recorded. An
					// already drawn line only shows a toast and leaves the turn unchanged.
					if(!isUserTurn){
						Toast.makeText(context, "Mobile to play!",Toast.LENGTH_SHORT).show();
						return;
					}
					if (res) {
						Toast.makeText(context, "Line is already drawn!",Toast.LENGTH_SHORT).show();
						return;
					}
					
						Log.w("DrawingView"," VERTICAL LINE ..** ");
						Log.w("DrawingView"," VERTICAL LINE ..** "+(tempx-1)+" "+ymid1+"   "+(tempx-1)+" "+ymid2);
						// Draws at once on the last frame's canvas, then records the segment in
						// x1..y2, which is what onDraw replays; colv 10 marks it as the player's
						// line, painted white.
						mCanvas.drawLine(tempx-1, ymid1, tempx-1, ymid2, paint);
						x1.add(tempx-1);
						y1.add(ymid1);
						x2.add(tempx-1);
						y2.add(ymid2);
						verticalLines[ind] = true;
						colv[ind]=10;
						// Any answer other than none, left or right is handled as two squares, one
						// on each side of the line.
						String squareFormed=Utilities.isSquareFormedAfterVerticalLine(tempx-1, ymid1, tempx-1, ymid2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
						// No square: the queued redraw shows Mobile Turn and a BackgroundDrawLine
						// task plays the computer. Returning here skips the horizontal search and
						// the end check, which onPostExecute does instead.
						if(squareFormed.equals("none")){
							this.invalidate();
							isUserTurn = false;
							BackgroundDrawLine task = new BackgroundDrawLine();
							task.execute("");
							return;
						}else if(squareFormed.equals("left")){
							isUserTurn = true;
							userWon++;
							names[index] = myName;
							index++;
							xDraw.add(tempx-1 - horizontalDistance / 2 - 5);
							yDraw.add(ymid1 + verticalDistance/ 2 + 1);
							mCanvas.drawText(myName,tempx-1 - horizontalDistance / 2 - 5,ymid1 + verticalDistance / 2 + 1, paint);
							incrementSquaresBy1();
						}else if(squareFormed.equals("right")){
							isUserTurn = true;
							userWon++;
							names[index] = myName;
							index++;
							xDraw.add(tempx-1 + horizontalDistance / 2 - 5);
							yDraw.add(ymid1 + verticalDistance/ 2 + 1);
							mCanvas.drawText(myName,tempx-1 + horizontalDistance / 2 - 5,ymid1 + verticalDistance / 2 + 1, paint);
							incrementSquaresBy1();
						}else{
							isUserTurn = true;
							userWon=userWon + 2;
							names[index] = myName;
							index++;
							xDraw.add(tempx-1 - horizontalDistance / 2 - 5);
							yDraw.add(ymid1 + verticalDistance / 2 + 1);
							mCanvas.drawText(myName,tempx-1 - horizontalDistance / 2 - 5,ymid1 + verticalDistance / 2 + 1, paint);
							
							names[index] = myName;
							index++;
							xDraw.add(tempx-1 + horizontalDistance / 2);
							yDraw.add(ymid1 + verticalDistance / 2 + 1);
							mCanvas.drawText(myName,tempx-1 + horizontalDistance / 2,ymid1 + verticalDistance / 2 + 1, paint);
							
							incrementSquaresBy2();
						}
					
				}
				// Horizontal search. It also runs after a vertical move that scored, but its
				// column window, x-16 to x+16, contains the earlier one, so a column found before
				// is found again and the horizontal branch is skipped.
				rowFound = false;
				columnFound = false;
				j = 0;
				 tempx = ((int) (x - 16));
				 tempy = ((int) (y - 16));
				Log.w("DrawingView", " In Horizontal x = " + tempx + " -----  y = " + tempy);
				while ((!rowFound) && (j < 33)) {
					for (int i = 0; i < yc.length; i++) {
						if ((yc[i] == tempy) && (yc[i] != 0)) {
							rowFound = true;
							break;
						}
					}j++;
					tempy = ((int) (y - 16)) + j;
				}
				j = 0;
				while ((!columnFound) && (j < 33)) {
					for (int i = 0; i < xc.length; i++) {
						if ((xc[i] == tempx) && (xc[i] != 0)) {
							columnFound = true;
							break;
						}
					}j++;
					tempx = ((int) (x - 16)) + j;
				}
				// A horizontal line is taken only when the tap is near a row but near no column,
				// that is, along the middle part of a segment.
				if (rowFound && !columnFound) {
					// Finds the two columns that enclose x; with columns at 90, 270 and 450, a tap
					// at x=300 gives 270 and 450.
					for (int i = 0; i < (xc.length - 1); i++) {
						if ((x >= xc[i]) && (x <= xc[i + 1])) {
							xmid1 = xc[i]; // Returns coordinates of left point
							xmid2 = xc[i + 1]; // Returns coordinates of right point
							break;
						}
					}
					// Both ends lie on row tempy-1. The turn and duplicate checks mirror the
					// vertical case, except that a duplicate falls through to the end check
					// instead of returning.
					int ind=Utilities.getHorizontalIndex(xc, yc,xmid1,tempy-1, xmid2, tempy-1);
					boolean res=horizontalLines[ind];
					if(!isUserTurn){
						Toast.makeText(context, "Mobile to play!",Toast.LENGTH_SHORT).show();
						return;
					}
					if (res) {
						Log.w("DrawingView", " returned in HL*** ");
						Toast.makeText(context, "Line is already drawn!",Toast.LENGTH_SHORT).show();
					} else {
						Log.w("DrawingView", " HORIZONTAL LINE ..** ");
						mCanvas.drawLine(xmid1, tempy-1, xmid2, tempy-1,paint);
						x1.add(xmid1);
						y1.add(tempy-1);
						x2.add(xmid2);
						y2.add(tempy-1);
						horizontalLines[ind] = true;
						colh[ind]=10;
						// Utilities answers none, bottom, top, or anything else, which is handled
						// as both. A bottom square's label goes below the line at y +
						// verticalDistance/2 and a top one above at y - verticalDistance/2, with x
						// offset from xmid1 by half of verticalDistance.
						String squareFormed=Utilities.isSquareFormedAfterHorizontalLine(xmid1, tempy-1, xmid2, tempy-1, x1, y1, x2, y2,horizontalDistance,verticalDistance);
						if(squareFormed.equals("none")){
							this.invalidate();
							isUserTurn = false;
							BackgroundDrawLine task = new BackgroundDrawLine();
							task.execute("");
							return;
						}else if(squareFormed.equals("bottom")){
							isUserTurn = true;
							userWon++;
							names[index] = myName;
							index++;
							xDraw.add(xmid1+verticalDistance/2+ 7);
							yDraw.add((tempy - 1)+verticalDistance / 2);
							mCanvas.drawText(myName,xmid1+verticalDistance/2+ 7, (tempy - 1)+verticalDistance / 2,paint);
							incrementSquaresBy1();
						}else if(squareFormed.equals("top")){
							isUserTurn = true;
							userWon++;
							names[index] = myName;
							index++;
							xDraw.add(xmid1+verticalDistance/2+ 7);
							yDraw.add((tempy - 1)-verticalDistance / 2);
							mCanvas.drawText(myName,xmid1+verticalDistance/2+ 7, (tempy - 1)-verticalDistance / 2,paint);
							incrementSquaresBy1();
						}else{
							isUserTurn = true;
							userWon=userWon+2;
							names[index] = myName;
							index++;
							names[index] = myName;
							index++;
							xDraw.add(xmid1+verticalDistance/2);
							yDraw.add((tempy - 1)+verticalDistance / 2);
							mCanvas.drawText(myName,xmid1+verticalDistance/2, (tempy - 1)+verticalDistance / 2,paint);
							
							xDraw.add(xmid1+verticalDistance/2);
							yDraw.add((tempy - 1)-verticalDistance / 2);
							mCanvas.drawText(myName,xmid1+verticalDistance/2, (tempy - 1)-verticalDistance / 2,paint);
							incrementSquaresBy2();
						}
					}
				}
				// These score positions are overwritten by the layout methods on the next draw;
				// the text size ends back at originalSize and the colour at black.
				paint.setTextSize(originalSize*3);
				xP1 = xc[0] + (horizontalDistance / 2);
				yP1 = (int)(yc[7]+verticalDistance*4.5);
				xP2 = xc[4];
				paint.setColor(Color.BLACK);
				paint.setTextSize(originalSize);
				// Reached unless the move handed play to the computer or a vertical tap was
				// refused; a full board opens the result dialog.
				if (isFinished())
					ShowAlert();
				columnFound = rowFound = false;
			} else {
				Log.w("DrawingView", " returned 2");
			}
		} else {
			Log.w("DrawingView", " returned 1");
		}
	}
	
	/**
	 * Shows a result dialog that cannot be cancelled. On newer platforms it first starts loading
	 * an interstitial, which shows itself once loaded. Only a win raises the stored won count.
	 * Both buttons reset the game with clearGameVars, which also counts the next match as played,
	 * and Leave opens the home screen first.
	 */
	public void ShowAlert() {
		// The ad is requested only when SDK_INT is above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			initializeAd();
		}
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.game_over);
		dialog.setCancelable(false);
		dialog.setTitle("End of Grid!");
		TextView gameOverTv = dialog.findViewById(R.id.game_over_text);
		Button okButton = dialog.findViewById(R.id.ok);
		Button leaveButton = dialog.findViewById(R.id.leave);
		Typeface tf=Typeface.createFromAsset(context.getAssets(), "fonts/SinkinSans.otf");
		gameOverTv.setTypeface(tf);
		okButton.setTypeface(tf);
		leaveButton.setTypeface(tf);
		// Losses and ties change no stored count here.
		if(userWon>compWon){
			incrementMatchesWon();
			gameOverTv.setText("You Won!");
		}else if(userWon<compWon){
			gameOverTv.setText("You Lost!");
		}else if(userWon==compWon){
			gameOverTv.setText("Game Tied!");
		}
		// OK starts a new board in the same view; the invalidate lets onDraw refill xc/yc, which
		// clearGameVars left zeroed.
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearGameVars();
				dialog.dismiss();
				invalidate();
			}
		});
		// Leave sends the user to the home screen, then resets the board as well.
		// FLAG_ACTIVITY_NEW_TASK lets the start work even when the context is not an Activity.
		leaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Go to the home screen
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				clearGameVars();
				dialog.dismiss();
				invalidate();
			}
		});
		dialog.show();
	}
	
	/**
	 * Flashes a freshly recorded computer vertical three times, about 3 s in all. The segment must
	 * be the last entry of x1..y2, since each cycle removes the last entry and pushes the same
	 * segment back; it ends recorded, flagged and marked 20. boardLock must be held, because the
	 * sleeps release and retake it so that onDraw can show each phase.
	 */
	public void blinkVerticalLine(int lineIndex,int px1,int py1,int px2,int py2, Canvas canvas){
		for (int i = 0; i < 3; i++) {
			x1.remove(x1.size()-1);
			x2.remove(x2.size()-1);
			y1.remove(y1.size()-1);
			y2.remove(y2.size()-1);
			colv[lineIndex] = 0;
			verticalLines[lineIndex] = false;
			postInvalidate();
			// Two quarter-second sleeps, each letting go of boardLock, give onDraw half a second
			// to show the board without the line.
			sleepForQuarterSec();
			sleepForQuarterSec();
			x1.add(px1);
			y1.add(py1);
			x2.add(px2);
			y2.add(py2);
			colv[lineIndex] = 20;
			verticalLines[lineIndex] = true;
			paint.setColor(Color.WHITE);
			canvas.drawLine(px1,py1, px2,py2, paint);
			postInvalidate();
			sleepForQuarterSec();
			sleepForQuarterSec();
		}
	}
	
	/**
	 * Horizontal twin of blinkVerticalLine using colh and horizontalLines, with the same
	 * preconditions: the segment is last in x1..y2 and boardLock is held.
	 */
	public void blinkHorizontalLine(int lineIndex,int px1,int py1,int px2,int py2, Canvas canvas){
		for (int i = 0; i < 3; i++) {
			x1.remove(x1.size()-1);
			x2.remove(x2.size()-1);
			y1.remove(y1.size()-1);
			y2.remove(y2.size()-1);
			colh[lineIndex] = 0;
			horizontalLines[lineIndex] = false;
			postInvalidate();
			sleepForQuarterSec();
			sleepForQuarterSec();
			x1.add(px1);
			y1.add(py1);
			x2.add(px2);
			y2.add(py2);
			colh[lineIndex] = 20;
			horizontalLines[lineIndex] = true;
			paint.setColor(Color.WHITE);
			canvas.drawLine(px1, py1, px2,py2, paint);
			postInvalidate();
			sleepForQuarterSec();
			sleepForQuarterSec();
		}
	}
	
	/**
	 * Plays one computer move. Returns true only when the move closed a square, and the caller
	 * must then call again for the extra move; false ends the turn. Order of preference: close a
	 * square with a horizontal, then with a vertical. Otherwise take a free line in a random
	 * orientation for which Utilities.isSquareV2/H2 returns false. Otherwise take a line
	 * isForming3LinesV/H does not flag. Otherwise take the line drawVirtualLine scores lowest.
	 * Every move records the line in x1..y2 and sets colh/colv to 20 so onDraw paints it magenta.
	 */
	public boolean computerTurn(Canvas canvas, Paint paint) {
		int i, j;
		int px1;
		int py1,py2,lineIndex,px2;
		boolean res,bottom,top;
		// Stage 1: scans every horizontal segment, row by row, for one that closes a square.
		for(j=0;j<yc.length;j++)
		{
			for (i = 0; i < xc.length - 1; i++) 
			  {
					px1=xc[i];
					py1=yc[j];
					px2=xc[i+1];
					py2=yc[j];
					// Unused xc/yc slots are 0, so this test drops segments past the last column
					// or the last row; the grid's own coordinates are positive.
					if(px1!=0 && py1!=0 && px2!=0)
					{
						lineIndex=Utilities.getHorizontalIndex(xc,yc,px1,py1,px2,py2);
						res=horizontalLines[lineIndex];
						if(!res){
						  bottom=Utilities.isBottom(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
						  top=Utilities.isTop(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
						  // Set before the square test, so every free horizontal examined here is
						  // marked 20 whether or not it gets drawn; drawline writes 10 if the
						  // player later takes such a line.
						  colh[lineIndex]=20;
						  // A square below only: the label goes half a row gap below the line. The
						  // move is recorded, and returning true asks the caller for another move.
						  if(bottom && !top)  // This means there are chances of winning
						   {
							sleepFor1Sec();
							canvas.drawLine(px1, py1, px2, py2, paint);
							compWon++;
							names[index] = compName;
							index++;
							xDraw.add(verticalDistance / 2 + px1 + 7);
							yDraw.add(verticalDistance / 2 + py1);
							canvas.drawText(compName, verticalDistance / 2+ px1 + 7, verticalDistance / 2 + py1,paint);
							x1.add(px1);
							y1.add(py1);
							x2.add(px2);
							y2.add(py2);
							horizontalLines[lineIndex] = true;
							return true;
						    }else if(top && !bottom){
						    	sleepFor1Sec();
								canvas.drawLine(px1, py1, px2, py2, paint);
								compWon++;
								names[index] = compName;
								index++;
								xDraw.add(verticalDistance / 2 + px1 + 7);
								yDraw.add(py1 - verticalDistance / 2 + 1);
								canvas.drawText(compName, verticalDistance / 2+ px1 + 7, py1 - verticalDistance / 2 + 1,paint);
								x1.add(px1);
								y1.add(py1);
								x2.add(px2);
								y2.add(py2);
								sleepFor1Sec();
								horizontalLines[lineIndex] = true;
								return true;
						    }else if(top && bottom){
						    	sleepFor1Sec();
								canvas.drawLine(px1, py1, px2, py2, paint);
								// Closing two squares adds two points and two labels; names gets
								// both entries before xDraw does, so the lists end aligned.
								compWon++; compWon++;
								names[index] = compName;
								index++; names[index] = compName; index++;
								xDraw.add(verticalDistance / 2 + px1 + 7);
								yDraw.add(py1 - verticalDistance / 2 + 7);
								canvas.drawText(compName, verticalDistance / 2+ px1 + 7, py1 - verticalDistance / 2 + 7,paint);
								
								xDraw.add(verticalDistance / 2 + px1 + 7);
								yDraw.add(py1 + verticalDistance / 2 + 7);
								canvas.drawText(compName, verticalDistance / 2+ px1 - 7, py1 + verticalDistance / 2 + 7,paint);
								
								x1.add(px1);
								y1.add(py1);
								x2.add(px2);
								y2.add(py2);
								horizontalLines[lineIndex] = true;
								return true;
							  }
						}
					}
			  }
		}
		// Stage 2: the same search over verticals, column by column, with each label placed left
		// or right of the line.
		for (i = 0; i < xc.length ; i++){
			for(j=0;j<yc.length-1;j++){
					px1=xc[i];
					py1=yc[j];
					px2=xc[i];
					py2=yc[j+1];
					if(px1!=0 && py1!=0 && py2!=0){
						lineIndex=Utilities.getVerticalIndex(xc,yc,px1,py1,px2,py2);
						res=verticalLines[lineIndex];
						if(!res){
							boolean left=Utilities.isLeft(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
							boolean right=Utilities.isRight(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
							colv[lineIndex]=20;
							if(left && !right){// There is a chance of winning so let's draw
								sleepFor1Sec();
								canvas.drawLine(px1,py1,px2,py2, paint);
								compWon++;
								names[index] = compName;
								index++;
								xDraw.add(px1 - horizontalDistance / 2 - 4);
								yDraw.add(verticalDistance / 2 + py1+1);
								canvas.drawText(compName, px1 - horizontalDistance / 2 - 4,verticalDistance / 2 + py1+1, paint);
								x1.add(px1);
								y1.add(py1);
								x2.add(px2);
								y2.add(py2);
								verticalLines[lineIndex]=true;
								return true;
							}else if(right && !left){
								sleepFor1Sec();
								canvas.drawLine(px1,py1,px2,py2, paint);
								compWon++;
								names[index] = compName;
								index++;
								xDraw.add(horizontalDistance / 2 + px1 - 5);
								yDraw.add(verticalDistance / 2 + py1+2);
								canvas.drawText(compName, horizontalDistance / 2 + px1 - 5,verticalDistance / 2 + py1+2, paint);
								x1.add(px1);
								y1.add(py1);
								x2.add(px2);
								y2.add(py2);
								verticalLines[lineIndex]=true;
								return true;
							}else if(left && right){
								sleepFor1Sec();
								canvas.drawLine(px1,py1,px2,py2, paint);	
								compWon++; compWon++;
								names[index] = compName;
								index++; names[index] = compName; index++;
								xDraw.add(px1 - horizontalDistance / 2 - 4);
								yDraw.add((verticalDistance / 2) + py1+1);
								canvas.drawText(compName, px1 - horizontalDistance / 2 - 4,(verticalDistance / 2) + py1+1, paint);
								
								xDraw.add(horizontalDistance / 2 + px1 - 4);
								yDraw.add(verticalDistance / 2 + py1+2);
								mCanvas.drawText(compName,horizontalDistance / 2 + px1 - 4,
										verticalDistance / 2 + py1+2, paint);
								x1.add(px1);
								y1.add(py1);
								x2.add(px2);
								y2.add(py2);
								verticalLines[lineIndex]=true;
								return true;
							}
						 }
				    }
			
		    }
		}
		// Stage 3: no square to close. number lies in 0..100, so 51 of 101 values are even and
		// verticals are tried slightly more often. Only the chosen orientation is scanned; if none
		// of its lines passes isSquareV2/H2, the method falls through to stage 4.
		int number= (int) (Math.random()*101);  //Left no chances of winning, so let's draw more randomly
		if(number%2==0){  // Verticals
			for (i = 0; i < xc.length ; i++){
				for(j=0;j < yc.length-1;j++){
					px1 = xc[i];
					py1 = yc[j];
					px2 = xc[i];
					py2 = yc[j+1];
					if(px1!=0 && py1!=0 && py2!=0){
						lineIndex=Utilities.getVerticalIndex(xc,yc,px1,py1,px2,py2);
						res=verticalLines[lineIndex];
						if(!res){
							// A vertical that Utilities.isSquareV2 does not flag is recorded,
							// drawn and blinked, and the turn ends with false.
							if(!Utilities.isSquareV2(verticalLines,horizontalLines,lineIndex)){
							  x1.add(px1);
							  y1.add(py1);
							  x2.add(px2);
							  y2.add(py2);
							  colv[lineIndex]=20;
							  verticalLines[lineIndex]=true;
							  paint.setColor(Color.WHITE);
							  canvas.drawLine(px1, py1, px2, py2, paint);
							  blinkVerticalLine(lineIndex,px1,py1,px2,py2,canvas);
							  return false; // Draw only 1 line at a time
							}
						 }
					}
				}
			}
		}else{          // Horizontals
			for(j=0;j<yc.length;j++){
				for(i=0;i<xc.length-1;i++){
					px1=xc[i];
					py1=yc[j];
					px2=xc[i+1];
					py2=yc[j];
					if(px1!=0 && py1!=0 && px2!=0){
						lineIndex=Utilities.getHorizontalIndex(xc,yc,px1,py1,px2,py2);	
						res=horizontalLines[lineIndex];
						if(!res){
							if(!Utilities.isSquareH2(verticalLines,horizontalLines,lineIndex)){
							 x1.add(px1);
							 y1.add(py1);
							 x2.add(px2);
							 y2.add(py2);
							 colh[lineIndex]=20;
							 horizontalLines[lineIndex]=true;
							 paint.setColor(Color.WHITE);
							 canvas.drawLine(px1, py1, px2, py2, paint);
							 blinkHorizontalLine(lineIndex,px1,py1,px2,py2,canvas);
							 return false; // Draw only 1 line at a time
							}
						} 
					}
				}
			}
		}
		// Stage 4: each free vertical, then each free horizontal, is recorded and flagged on trial
		// so that isForming3LinesV/H judges the board with it in place. An unflagged line is kept
		// and blinked after a 1 s pause; a flagged one is taken off again, leaving the lists and
		// flags as before.
		for (i = 0; i < xc.length; i++){
			for (j = 0; j < (yc.length - 1); j++) {
				px1=xc[i];
				py1=yc[j];
				px2=xc[i];
				py2=yc[j+1];
				if(px1!=0 && py1!=0 && px2!=0 && py2!=0){
					lineIndex=Utilities.getVerticalIndex(xc,yc,px1,py1,px2,py2);
					res=verticalLines[lineIndex];
					if(!res){
						x1.add(px1);y1.add(py1);x2.add(px2);y2.add(py2);
						verticalLines[lineIndex]=true;
						if(!Utilities.isForming3LinesV(verticalLines,horizontalLines,lineIndex)){
							sleepFor1Sec();
							colv[lineIndex]=20;
							blinkVerticalLine(lineIndex,px1,py1,px2,py2,canvas);
						    return false;
						}else{ // This line is unwanted, remove from array, select another line
							x1.remove(x1.size() - 1);x2.remove(x2.size() - 1);
							y1.remove(y1.size() - 1);y2.remove(y2.size() - 1);
							verticalLines[lineIndex] = false;
						}
					}
				}
			}
		}
		for (j = 0; j < yc.length; j++){
			for(i = 0; i < xc.length -1; i++) {
				px1=xc[i];
				py1=yc[j];
				px2=xc[i+1];
				py2=yc[j];
				if(px1!=0 && py1!=0 && px2!=0){
					lineIndex=Utilities.getHorizontalIndex(xc,yc,px1,py1,px2,py2);
					res=horizontalLines[lineIndex];
					if(!res){
						x1.add(px1);y1.add(py1);x2.add(px2);y2.add(py2);
						horizontalLines[lineIndex]=true;
						if(!Utilities.isForming3LinesH(verticalLines,horizontalLines,lineIndex)){
							sleepFor1Sec();
							colh[lineIndex]=20;
							blinkHorizontalLine(lineIndex,px1,py1,px2,py2,canvas);
							return false;
						}else{
							x1.remove(x1.size()-1);x2.remove(x2.size()-1);
							y1.remove(y1.size()-1); y2.remove(y2.size()-1);
							horizontalLines[lineIndex] = false;
						}
					}
				}
			}
		}
		
		// Every free line gives away squares: pick the one that gives away the fewest
		ArrayList<Integer> pointx1=new ArrayList<Integer>();
		ArrayList<Integer> pointx2=new ArrayList<Integer>();
		ArrayList<Integer> pointy1=new ArrayList<Integer>();
		ArrayList<Integer> pointy2=new ArrayList<Integer>();
		
		// Stage 5: one cost slot per free line, horizontals first and then verticals, in the same
		// order the four point lists are filled; -1 marks slots never used.
		int[] countArray=new int[verticalLines.length + horizontalLines.length];
		int prevSize=0;
		tempCount=0;
		// prevSize marks the list length before any candidate; drawVirtualLine trims back to it.
		prevSize = x1.size();
		for(int k=0;k<vl.length;k++){vh[k]=0; vl[k]=0;};
		for(int k=0; k<countArray.length; k++){countArray[k] = -1;};
		// A full board leaves nothing to choose, so the turn ends with a redraw request.
		if(this.isFinished()){
			postInvalidate(); 
			return false;
			}
		int incremented=0;
		 // For each free horizontal, the line is pushed on x1..y2 and flagged, drawVirtualLine
		 // counts the squares that would follow, and the trial line is popped and unflagged again;
		 // incremented keeps countArray and the point lists aligned.
		 for(j=0;j<yc.length;j++)
		  {
			for(i=0;i<xc.length-1;i++)
			  {
					px1=xc[i];
					py1=yc[j];
					px2=xc[i+1];
					py2=yc[j];
					if(px1!=0 && py1!=0 && px2!=0 && py2!=0)
					{
						lineIndex = Utilities.getHorizontalIndex(xc, yc, px1, py1, px2, py2);
						res=horizontalLines[lineIndex];
						if(!res){
							x1.add(px1);
							y1.add(py1);
							x2.add(px2);
							y2.add(py2);
							horizontalLines[lineIndex] = true;
							countArray[incremented] = drawVirtualLine(prevSize);
							pointx1.add(px1);
							pointy1.add(py1);
							pointx2.add(px2);
							pointy2.add(py2);
							incremented++;
							// drawn virtual line
							horizontalLines[lineIndex] = false;
							x1.remove(x1.size() - 1);
							x2.remove(x2.size() - 1);
							y1.remove(y1.size() - 1);
							y2.remove(y2.size() - 1);
						}
					}
			  }
		  }
		for (i = 0; i < xc.length; i++){  //Now check vertical ones
			for (j = 0; j < (yc.length - 1); j++){
				px1=xc[i];
				py1=yc[j];
				px2=xc[i];
				py2=yc[j+1];
				if(px1!=0 && py1!=0 && px2!=0 && py2!=0){
					lineIndex = Utilities.getVerticalIndex(xc, yc, px1, py1, px2, py2);
					res=verticalLines[lineIndex];
					if(!res){
						x1.add(px1);
						y1.add(py1);
						x2.add(px2);
						y2.add(py2);
						verticalLines[lineIndex] = true;
						countArray[incremented] = drawVirtualLine(prevSize);
						pointx1.add(px1);
						pointy1.add(py1);
						pointx2.add(px2);
						pointy2.add(py2);
						incremented++;
						// draw virtual line
						verticalLines[lineIndex] = false;
						x1.remove(x1.size() - 1);
						x2.remove(x2.size() - 1);
						y1.remove(y1.size() - 1);
						y2.remove(y2.size() - 1);
					}
				}
			}
		}
	  // Fresh zeroed marks, so later searches start clean.
	  vh=null;vl=null;
	  vh=new int[80];
	  vl=new int[80];
	  for(int k=0;k<vl.length;k++){vh[k]=0; vl[k]=0;};  // Maybe unnecessary
	  // The lowest positive cost wins, the first one on ties. Zero costs are skipped along with
	  // -1, so with costs 3, 1, 0, 2 the choice is index 1; if no cost is positive, minIndex stays
	  // 0 and the first candidate is taken.
	  int min=9999;
	  int minIndex=0;
	  for(i=0;i<countArray.length;i++){
			if(countArray[i]<min && countArray[i]>0){
				min=countArray[i];
				minIndex=i;
			}
		}
		// The chosen line is pushed last on x1..y2 before blinking, as the blink methods require.
		// Equal x values make it a vertical, equal y values a horizontal.
		x1.add(pointx1.get(minIndex));
		x2.add(pointx2.get(minIndex));
		y1.add(pointy1.get(minIndex));
		y2.add(pointy2.get(minIndex));
	  if(pointx1.get(minIndex).intValue()==pointx2.get(minIndex).intValue()){
		int temp=Utilities.getVerticalIndex(xc, yc, pointx1.get(minIndex), pointy1.get(minIndex),pointx2.get(minIndex), pointy2.get(minIndex));
		verticalLines[temp]=true;
		sleepFor1Sec();
		colv[temp]=20;
		blinkVerticalLine(temp,pointx1.get(minIndex), pointy1.get(minIndex),pointx2.get(minIndex), pointy2.get(minIndex),canvas);
	   }
	  if(pointy1.get(minIndex).intValue()==pointy2.get(minIndex).intValue()){
		int temp=Utilities.getHorizontalIndex(xc, yc, pointx1.get(minIndex), pointy1.get(minIndex),pointx2.get(minIndex), pointy2.get(minIndex));
		horizontalLines[temp]=true;
		sleepFor1Sec();
		colh[temp]=20;
		blinkHorizontalLine(temp,pointx1.get(minIndex), pointy1.get(minIndex),pointx2.get(minIndex), pointy2.get(minIndex),canvas);
      }
	  System.gc();
	  Runtime.getRuntime().gc();
	 
	  return false;
	}
	
	/**
	 * Counts how many squares the opponent could chain once a trial line is on the board. Each of
	 * fifteen passes takes every free horizontal, then every free vertical, that Utilities says
	 * closes a square, pushes it on x1..y2, flags it and marks it in vh/vl. Each pass sees the
	 * lines added before it, so chains grow, and a line closing two squares counts 2. Afterwards
	 * the marked flags are cleared and x1..y2 are trimmed to prevSize + 1 entries.
	 */
	public int drawVirtualLine(int prevSize) // This is only to draw virtual
												// lines, don't recursively call
												// this method
	{
		int i, j;
		int px1;
		int py1,py2,lineIndex,px2;
		boolean res,bottom,top;
		int cntH=0,cntV=0;
		// A pass can add several lines, and a later pass picks up lines that close a square only
		// after those; at most 15 passes run.
		for(int m=0;m<15;m++){
			for(j=0;j<yc.length;j++) 
			  {
				for(i=0;i<xc.length-1;i++) 
				  {
						px1=xc[i];
						py1=yc[j];
						px2=xc[i+1];
						py2=yc[j];
						if(px1!=0 && py1!=0 && px2!=0 && py2!=0)
						{
							lineIndex=Utilities.getHorizontalIndex(xc,yc,px1,py1,px2,py2);
							res=horizontalLines[lineIndex];
							if(!res){
							  bottom=Utilities.isBottom(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
							  top=Utilities.isTop(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
							  if(bottom && !top)  // This means there are chances of winning
								{
								x1.add(px1);
								y1.add(py1);
								x2.add(px2);
								y2.add(py2);
								horizontalLines[lineIndex] = true;
								vh[lineIndex]=1;
								tempCount++;
								cntH++;
								}else if(top && !bottom){
									x1.add(px1);
									y1.add(py1);
									x2.add(px2);
									y2.add(py2);
									horizontalLines[lineIndex] = true;
									vh[lineIndex]=1;
									tempCount++;
									cntH++;
								}else if(top && bottom){
									x1.add(px1);
									y1.add(py1);
									x2.add(px2);
									y2.add(py2);
									horizontalLines[lineIndex] = true;
									vh[lineIndex]=1;
									tempCount++;
									// Both sides closed: this counts as two squares, though it is
									// still one line in tempCount.
									cntH=cntH+2;
								}
							}
						}
				  }
			}
			for (i = 0; i < xc.length ; i++){
				for(j=0;j<yc.length-1;j++){
						px1=xc[i];
						py1=yc[j];
						px2=xc[i];
						py2=yc[j+1];
						if(px1!=0 && py1!=0 && px2!=0 && py2!=0){
							lineIndex=Utilities.getVerticalIndex(xc,yc,px1,py1,px2,py2);
							res=verticalLines[lineIndex];
							if(!res){
								boolean left=Utilities.isLeft(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
								boolean right=Utilities.isRight(px1, py1, px2, py2, x1, y1, x2, y2,horizontalDistance,verticalDistance);
								if(left && !right){// There is a chance of winning so let's draw
									x1.add(px1);
									y1.add(py1);
									x2.add(px2);
									y2.add(py2);
									verticalLines[lineIndex]=true;
									vl[lineIndex]=1;  // Marked so it can be undone later
									tempCount++;
									cntV++;
								}else if(right && !left){
									x1.add(px1);
									y1.add(py1);
									x2.add(px2);
									y2.add(py2);
									verticalLines[lineIndex]=true;
									vl[lineIndex]=1;
									tempCount++;
									cntV++;
								}else if(left && right){
									x1.add(px1);
									y1.add(py1);
									x2.add(px2);
									y2.add(py2);
									verticalLines[lineIndex]=true;
									vl[lineIndex]=1;
									cntV=cntV+2;
									tempCount++;
								}
							 }
					    }
				}//inner-for
			}//outer-for
			
		}//outer-outer-for
		// Undoes the flags of every simulated line marked in vl/vh.
		for(i=0;i<vl.length;i++){
			if (vl[i] == 1)
				verticalLines[i] = false;
		}
		for(i=0;i<vh.length;i++){
			if (vh[i] == 1)
				horizontalLines[i] = false;
		}
		// The loop stops at i > prevSize, so the entry at index prevSize, the caller's trial line,
		// survives for the caller to pop. Example: prevSize 20 with three simulated lines gives
		// size 24; indices 23, 22 and 21 are removed.
		for(i=x1.size()-1;i>prevSize;i--){
			x1.remove(i);
			x2.remove(i);
			y1.remove(i);
			y2.remove(i);
		}
		// Cost of the trial line: the squares the opponent could then take.
		return (cntH+cntV);
	}
	
	/**
	 * Resets board, lines, labels and scores for a new game, which counts as played. xc/yc come back
	 * as zeros and are refilled by the next onDraw, so an invalidate must follow. isUserTurn is not
	 * touched.
	 */
	public void clearGameVars(){
		xc = null;
		yc = null;
		verticalLines = null;
		horizontalLines = null;
		x1 = null;
		x2 = null;
		y1 = null;
		y2 = null;
		xDraw = null;
		yDraw = null;
		names = null;
		colv=null;
		colh=null;
		System.gc();
		Runtime.getRuntime().gc();
		xc = new int[65];
		yc = new int[65];
		colv=new int[100];
		colh = new int[100];
		verticalLines = new boolean[100];
		horizontalLines = new boolean[100];
		x1 = new ArrayList<Integer>();
		x2 = new ArrayList<Integer>();
		y1 = new ArrayList<Integer>();
		y2 = new ArrayList<Integer>();
		xDraw = new ArrayList<Integer>();
		yDraw = new ArrayList<Integer>();
		names = new String[60];
		compWon = 0;
		userWon = 0;
		index = 0;
		for (int i = 0; i < horizontalLines.length; i++) {
			horizontalLines[i] = false;
			verticalLines[i] = false;
		}
		incrementMatchPlayed();
	}
	
	/**
	 * True once Utilities.howManyLines reaches every segment of the grid: 5 horizontals per row
	 * times verticalPoints rows, plus 6 verticals per row gap times verticalPoints-1 gaps. That is
	 * 50 + 54 = 104 for 10 rows, 35 + 36 = 71 for 7 and 55 + 60 = 115 for 11.
	 */
	public boolean isFinished() {
		int row = 6;
		int totalLines = verticalPoints * 5 + (verticalPoints - 1) * row;
		return (Utilities.howManyLines(verticalLines, horizontalLines) == totalLines);
	}
	
	/**
	 * Pauses 1 s with boardLock released so that onDraw can run meanwhile, then takes it back. The
	 * caller must hold the lock, or unlock throws IllegalMonitorStateException; a lock held more
	 * than once stays held through the sleep.
	 */
	public void sleepFor1Sec() {
		boardLock.unlock();
		SystemClock.sleep(1000);
		boardLock.lock();
	}
	
	/**
	 * Plain 1 s pause that leaves boardLock alone; doInBackground calls it before taking the lock.
	 */
	public void sleeps() {
		SystemClock.sleep(1000);
	}
	
	/**
	 * Plain 1.5 s pause that does not touch boardLock.
	 */
	public void sleepForOneAndHalfSec() {
		SystemClock.sleep(1500);
	}
	
	/**
	 * Quarter-second version of sleepFor1Sec, with the same lock rules.
	 */
	public void sleepForQuarterSec() {
		boardLock.unlock();
		SystemClock.sleep(250);
		boardLock.lock();
	}

	/**
	 * Adds one to the stored count of squares the player closed, creating the SessionManager first
	 * if none is held.
	 */
	public void incrementSquaresBy1() {
		if (session == null) {
			session = new SessionManager(context);
		}
		session.setSqrFormed(session.getSquareFormed() + 1);
	}

	public void incrementSquaresBy2() {
		if (session == null) {
			session = new SessionManager(context);
		}
		session.setSqrFormed(session.getSquareFormed() + 2);
	}

	/**
	 * Called from ShowAlert only when the player has more squares than the computer.
	 */
	public void incrementMatchesWon() {
		if (session == null) {
			session = new SessionManager(context);
		}
		session.setWonMatches(session.getWonMatches() + 1);
	}

	/**
	 * Called from the constructor and from clearGameVars, so each new board counts as played.
	 */
	public void incrementMatchPlayed() {
		if (session == null) {
			session = new SessionManager(context);
		}
		session.setPlayedMatches(session.getPlayedMatches() + 1);
	}
	
	/**
	 * Layout for diagonals up to 3.9 inches: dots of radius 2, labels at originalSize/1.2 and
	 * scores at twice originalSize near the bottom. Besides drawing, it refreshes xc, yc,
	 * horizontalDistance, verticalDistance and the score positions that other methods read.
	 */
	public void smallScreen(Canvas canvas){
		int i;
		int horizontalMargin=width/6;
		int x=(horizontalMargin/2);
		int verticalMargin=width/10;
		int y;
		verticalMargin=verticalMargin/2;
		// Six columns start at width/12 and are spaced width/6; rows start at width/20 + width/10
		// and are spaced width/10, all with integer division. With width 720 the columns are 60,
		// 180, ..., 660 and the rows 108, 180, 252 and so on.
		for(i=0;i<6;i++){
			y=verticalMargin;
			xc[i]=x;
			for(int j=0;j<verticalPoints;j++){
				y=y+(width/10);
				yc[j]=y;
				paint.setTextSize(originalSize);
				canvas.drawCircle(x, y,2,paint);
			}
				x=x+(width/6);
		}
		paint.setTextSize(originalSize);
		// Replays every recorded segment: equal x values mean a vertical checked in colv, equal y
		// values a horizontal checked in colh, where 20 paints magenta and anything else white. An
		// exception from any entry ends the replay for this frame.
		try{
			for(i=0;i<x1.size();i++){
				if(x1.get(i).intValue()==x2.get(i).intValue()){
					int t=Utilities.getVerticalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
					if(colv[t]==20){
					  paint.setColor(Color.MAGENTA);
					  canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint); // mobile's lines in magenta
					  paint.setColor(Color.WHITE);					
				    }else{
				    	paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint);
				    	paint.setColor(Color.WHITE);
				    }
			    }else if(y1.get(i).intValue()==y2.get(i).intValue()){
			    	int t=Utilities.getHorizontalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
			    	if(colh[t]==20){
			    		 paint.setColor(Color.MAGENTA); 
					      canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint);
					      paint.setColor(Color.WHITE);
			    	}else{
			    		paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint );
				    	paint.setColor(Color.WHITE);
			         }
			    }
			}
		}catch(Exception e){
		}
		// Labels at their stored positions, names[i] paired with xDraw[i].
		try{
			for (i = 0; i < xDraw.size(); i++) {
				paint.setTextSize((float) (originalSize/1.2));
				canvas.drawText(names[i], xDraw.get(i), yDraw.get(i), paint);
				paint.setTextSize(originalSize);
			}
		}catch(NullPointerException e){}
		paint.setTextSize(originalSize*2);
		// Gaps are taken from the first two columns and rows. The scores go half a column gap
		// right of the first column and at the fifth column, 4 row gaps above the bottom of the
		// screen.
		horizontalDistance=xc[1]-xc[0];
		verticalDistance=yc[1]-yc[0];
		xP1 = xc[0] + (horizontalDistance / 2);
		yP1 = height-(verticalDistance*4);
		xP2 = xc[4];
		Log.e("DrawingView "," xp1 = "+xP1+" xp2 "+xP2+" yp1 = "+yP1);
		// A score is not drawn while its x position is 0.
		if(xP1!=0)
	      mCanvas.drawText(String.valueOf(userWon), xP1, yP1, paint);
		if(xP2!=0)
		  mCanvas.drawText(String.valueOf(compWon), xP2, yP1, paint);
		// Turn banner near the top centre, half a row gap down.
		mTurnTextX=width/2 - 50;
		mTurnTextY=verticalDistance/2;
		paint.setTextSize(originalSize);
		if(isUserTurn){
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint); 
			mCanvas.drawText("Your Turn", mTurnTextX,mTurnTextY, paint);
		}else{
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint);
			mCanvas.drawText("Mobile Turn", mTurnTextX,mTurnTextY, paint);
		}
		paint.setTextSize(originalSize);
	}
	
	/**
	 * Layout for diagonals over 3.9 and up to 6.5 inches: the same grid with dots of radius 3,
	 * labels at the current size, scores at three times originalSize 4.5 row gaps below the
	 * third-from-last row, and the banner at twice originalSize.
	 */
	public void normalScreen(Canvas canvas){
		int i;
		int horizontalMargin=width/6;
		int x=(horizontalMargin/2);
		int verticalMargin=width/10;
		int y;
		verticalMargin=verticalMargin/2;
		for(i=0;i<6;i++){
			y=verticalMargin;
			xc[i]=x;
			for(int j=0;j<verticalPoints;j++){
				y=y+(width/10);
				yc[j]=y;
				paint.setTextSize(originalSize);
				canvas.drawCircle(x, y,3,paint);
			}
				x=x+(width/6);
		}
		paint.setTextSize(originalSize);
		try{
			for(i=0;i<x1.size();i++){
				if(x1.get(i).intValue()==x2.get(i).intValue()){
					int t=Utilities.getVerticalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
					if(colv[t]==20){
					  paint.setColor(Color.MAGENTA);
					  canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint); // mobile's lines in magenta
					  paint.setColor(Color.WHITE);					
				    }else{
				    	paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint );
				    }
			    }else if(y1.get(i).intValue()==y2.get(i).intValue()){
			    	int t=Utilities.getHorizontalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
			    	if(colh[t]==20){
			    		 paint.setColor(Color.MAGENTA); 
					      canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint);
					      paint.setColor(Color.WHITE);
			    	}else{
			    		paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint);
			         }
			    }
			}
		}catch(Exception e){}
		try{
			for (i = 0; i < xDraw.size(); i++) {
				canvas.drawText(names[i], xDraw.get(i), yDraw.get(i), paint);
			}
		}catch(NullPointerException e){}
		paint.setTextSize(originalSize*3);
		horizontalDistance=xc[1]-xc[0];
		verticalDistance=yc[1]-yc[0];
		xP1 = xc[0] + (horizontalDistance / 2);
		// With width 1080 and 10 rows the rows start at 162 with a gap of 108, so yc[7] is 918 and
		// the scores sit at 918 + 486 = 1404.
		yP1 = (int) (yc[verticalPoints-3] + verticalDistance * 4.5);
		xP2 = xc[4];
		Log.e("DrawingView "," height = "+height);
		Log.e("DrawingView "," xp1 = "+xP1+" xp2 "+xP2+" yp1 = "+yP1);
		if(xP1!=0)
	      mCanvas.drawText(String.valueOf(userWon), xP1, yP1, paint);
		if(xP2!=0)
		  mCanvas.drawText(String.valueOf(compWon), xP2, yP1, paint);
		mTurnTextX=width/2 - 50;
		mTurnTextY=verticalDistance/2;
		paint.setTextSize(originalSize*2);
		if(isUserTurn){
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint); 
			mCanvas.drawText("Your Turn", mTurnTextX,mTurnTextY, paint);
		}else{
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint);
			mCanvas.drawText("Mobile Turn", mTurnTextX,mTurnTextY, paint);
		}
		paint.setTextSize(originalSize);
	}
	
	/**
	 * Layout for diagonals over 6.5 and up to 7.5 inches: dots of radius 3 and scores at three
	 * times originalSize, moved 40 px outwards and 80 px down from 4 row gaps above the screen's
	 * bottom, with the banner at originalSize + 2.
	 */
	public void largeMedScreen(Canvas canvas){
		int i;
		int horizontalMargin=width/6;
		int x=(horizontalMargin/2);
		int verticalMargin=width/10;
		int y;
		verticalMargin=verticalMargin/2;
		for(i=0;i<6;i++){
			y=verticalMargin;
			xc[i]=x;
			for(int j=0;j<verticalPoints;j++){
				y=y+(width/10);
				yc[j]=y;
				paint.setTextSize(originalSize);
				canvas.drawCircle(x, y,3,paint);
			}
				x=x+(width/6);
		}
		paint.setTextSize(originalSize);
		try{
			for(i=0;i<x1.size();i++){
				if(x1.get(i).intValue()==x2.get(i).intValue()){
					int t=Utilities.getVerticalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
					if(colv[t]==20){
					  paint.setColor(Color.MAGENTA);
					  canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint); // mobile's lines in magenta
					  paint.setColor(Color.WHITE);					
				    }else{
				    	paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint);
				    	paint.setColor(Color.WHITE);
				    }
			    }else if(y1.get(i).intValue()==y2.get(i).intValue()){
			    	int t=Utilities.getHorizontalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
			    	if(colh[t]==20){
			    		 paint.setColor(Color.MAGENTA); 
					      canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint);
					      paint.setColor(Color.WHITE);
			    	}else{
			    		paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint );
				    	paint.setColor(Color.WHITE);
			         }
			    }
			}
		}catch(Exception e){}
		try{
			for (i = 0; i < xDraw.size(); i++) {
				canvas.drawText(names[i], xDraw.get(i), yDraw.get(i), paint);
			}
		}catch(NullPointerException e){}
		paint.setTextSize(originalSize*3);
		horizontalDistance=xc[1]-xc[0];
		verticalDistance=yc[1]-yc[0];
		xP1 = xc[0] + (horizontalDistance / 2);
		yP1 = height-(verticalDistance*4);
		xP2 = xc[4];
		if(xP1!=0)
	      mCanvas.drawText(String.valueOf(userWon), xP1-40, yP1+80, paint);
		if(xP2!=0)
		  mCanvas.drawText(String.valueOf(compWon), xP2+40, yP1+80, paint);
		mTurnTextX=width/2 - 50;
		mTurnTextY=verticalDistance/2;
		paint.setTextSize(originalSize+2);
		if(isUserTurn){
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint); 
			mCanvas.drawText("Your Turn", mTurnTextX,mTurnTextY, paint);
			paint.setColor(Color.WHITE);
		}else{
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint);
			mCanvas.drawText("Mobile Turn", mTurnTextX,mTurnTextY, paint);
			paint.setColor(Color.WHITE);
		}
		paint.setTextSize(originalSize);
	}
	
	/**
	 * Layout for diagonals over 7.5 inches, with 11 rows and dots of radius 7. Labels are drawn
	 * before the lines here, so lines paint over them. The scores sit 30 px lower than 4 row gaps
	 * above the bottom, and the banner is three times originalSize.
	 */
	public void largeScreen(Canvas canvas){
		int i;
		int horizontalMargin=width/6;
		int x=(horizontalMargin/2);
		int verticalMargin=width/10;
		int y;
		verticalMargin=verticalMargin/2;
		for(i=0;i<6;i++){
			y=verticalMargin;
			xc[i]=x;
			for(int j=0;j<verticalPoints;j++){
				y=y+(width/10);
				yc[j]=y;
				paint.setTextSize(originalSize);
				canvas.drawCircle(x, y,7,paint);
			}
				x=x+(width/6);
		}
		paint.setTextSize(originalSize);
		try{
			for(i=0;i<xDraw.size();i++){
			  canvas.drawText(names[i], xDraw.get(i), yDraw.get(i), paint);
		    }
		}catch(NullPointerException e){}
		try{
			for(i=0;i<x1.size();i++){
				if(x1.get(i).intValue()==x2.get(i).intValue()){
					int t=Utilities.getVerticalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
					if(colv[t]==20){
					  paint.setColor(Color.MAGENTA);
					  canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint); // mobile's lines in magenta
					  paint.setColor(Color.WHITE);					
				    }else{
				    	paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint );
				    }
			    }else if(y1.get(i).intValue()==y2.get(i).intValue()){
			    	int t=Utilities.getHorizontalIndex(xc, yc, x1.get(i),y1.get(i),x2.get(i),y2.get(i));
			    	if(colh[t]==20){
			    		 paint.setColor(Color.MAGENTA); 
					      canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint);
			    	}else{
			    		paint.setColor(Color.WHITE);
				    	canvas.drawLine(x1.get(i), y1.get(i), x2.get(i),y2.get(i), paint );
			         }
			    }
			}
		}catch(NullPointerException e){}
		paint.setTextSize(originalSize*3);
		horizontalDistance=xc[1]-xc[0];
		verticalDistance=yc[1]-yc[0];
		xP1 = xc[0] + (horizontalDistance / 2);
		yP1 = height-(verticalDistance*4);
		yP1=yP1+30;
		xP2 = xc[4];
		if(xP1!=0)
	      mCanvas.drawText(String.valueOf(userWon), xP1, yP1, paint);
		if(xP2!=0)
		  mCanvas.drawText(String.valueOf(compWon), xP2, yP1, paint);
		mTurnTextX=width/2 - 50;
		mTurnTextY=verticalDistance/2;
		paint.setTextSize(originalSize*3);
		if(isUserTurn){
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint); 
			mCanvas.drawText("Your Turn", mTurnTextX,mTurnTextY, paint);
		}else{
			paint.setColor(Color.WHITE);
			mCanvas.drawText("             ", mTurnTextX,mTurnTextY, paint);
			mCanvas.drawText("Mobile Turn", mTurnTextX,mTurnTextY, paint);
		}
		paint.setTextSize(originalSize);
	}

	/**
	 * Plays the computer's turn off the UI thread, then gives the turn back on the UI thread.
	 */
	class BackgroundDrawLine extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Waits 1 s before taking boardLock, so onDraw can first show the player's line and
			// Mobile Turn. computerTurn then runs again for as long as it keeps closing squares,
			// and the finally block releases the lock even if it throws.
			isUserTurn = false;
			sleeps();
			boardLock.lock();
			try {
				while (computerTurn(DrawingView.this.mCanvas, DrawingView.this.paint)) {
				}
			} finally {
				boardLock.unlock();
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the computer's last move: gives the turn back, then
			// opens the result dialog on a full board or else redraws. The score positions set
			// here are replaced by the next layout pass.
			isUserTurn = true;
			paint.setTextSize(originalSize*3);
			xP1 = xc[0] + (horizontalDistance / 2);
			yP1 = (int)(yc[7]+verticalDistance*4.5);
			xP2 = xc[4];
			paint.setColor(Color.WHITE);
			paint.setTextSize(originalSize);
			if (isFinished())
				ShowAlert();
			else{
				invalidate();
			}
			columnFound = rowFound = false;
		}
	}

}
