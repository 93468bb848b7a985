/*
 * Runs the hidden-object game screen. onCreate fills GameSettings.randQueue with a shuffled level
 * order and loads levels into the PlaygroundView one at a time, while tracking score, a
 * five-minute clock and a hint cooldown. Each found item adds a point. When a level's last item is
 * found, a Timer task posts to handlerEndLevel one second later, which either ends a relaxed game
 * at 50 objects or rotates the queue and loads the next level. In timed mode, MyCount finishing
 * opens HShowActivity to submit the score, and stopClocks cancels all timers on back or destroy.
 */
package cyteLin.ho.hiddenBeers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import cyteLin.ho.HoLibrary2.HogFW;
import cyteLin.ho.HoLibrary2.PlaygroundView;

public class HiddenBeersActivity extends Activity {
	ImageView img = null;
	ImageView p2 = null;

	int status = 0;
	public int scores = 0;
	
	/**
	 * Runs taskEndLevel on its own background thread; once cancelled, a java.util.Timer throws on
	 * any further schedule call.
	 */
	Timer timer = new Timer();
	TextView txtTimer;
	Button btnHint;
	public MyCount counter = null;
	public HintCount hintCo = null;

	public Handler mHandler;
	public Handler scoresHandler;
	
	/**
	 * taskEndLevel posts here from the timer thread, so the view and dialog work runs on the UI
	 * thread.
	 */
	final Handler handlerEndLevel = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ProgressBar progressBar = getProgressBar();
			progressBar.setProgress(0);

			final PlaygroundView pv = (PlaygroundView) findViewById(R.id.playground);
				
			// More than 49 means 50 objects found, matching the "/50" counter; OK and cancel both
			// close the activity.
			if(GameSettings.isRelaxedMode && scores > 49) {
				new AlertDialog.Builder(getActivity()).setMessage("Game Over\n\nPress OK to return to the menu.")
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        finish();
					}})
			       .setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
                        finish();
					}})
				   .show();
			} else {
				// Polling and re-adding rotates the queue, so levels repeat in the shuffled order;
				// with maxLevel 25, the first level comes back after 25 levels.
				int newLvl = GameSettings.randQueue.poll();
				GameSettings.randQueue.add(newLvl);
				
				pv.loadLevel(newLvl);
			}
			
			return false;
		}

	});	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		HogFW.initialize(getActivity());
		setContentView(R.layout.main);		
		
		GameSettings.randQueue = new LinkedList();
		// Redraws until a value is not yet in the queue, so the queue ends with maxLevel distinct
		// entries; for example, 0.41 × 25 = 10.25 rounds up to 11.
		for(int i = 0; i < GameSettings.maxLevel; i++) {
			int j = 0;
			do {
				j = (int)Math.ceil(Math.random() * GameSettings.maxLevel);
			} while(GameSettings.randQueue.contains(j));
			GameSettings.randQueue.add(j);
		}

		txtTimer = (TextView) findViewById(R.id.txtTimer);
		btnHint =  (Button) findViewById(R.id.btnHint);
		
		final PlaygroundView pv = (PlaygroundView) findViewById(R.id.playground);
		// Takes the first level the same way handlerEndLevel does, so it also moves to the back of
		// the queue.
		int newLvl = GameSettings.randQueue.poll();
		GameSettings.randQueue.add(newLvl);		
		pv.loadLevel(newLvl);

		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(100);
		fadeIn.setFillAfter(true);
		RelativeLayout r = (RelativeLayout) findViewById(R.id.RelativeLayout1);

		r.startAnimation(fadeIn);
		pv.startAnimation(fadeIn);

		pv.setOnFoundListener(new PlaygroundView.onFoundItemInterface() {
			@Override
			public void onFound(Object itemName, int foundItems, int allItems) {
				ProgressBar progressBar = getProgressBar();
				// Max is reset on each find, so the bar follows the current level's item count.
				progressBar.setMax(allItems);
				progressBar.setProgress(foundItems);
				
				// After MyCount ends the game, finds neither score nor end the level.
				if(!GameSettings.isGameOver) {
					scores++;
					TextView tv = (TextView) findViewById(R.id.txtScore);
					if(GameSettings.isRelaxedMode) {
						tv.setText("Objects: " + String.valueOf(scores) + "/50");
					} else {
						tv.setText("Score: " + String.valueOf(scores));
					}
				
					if(foundItems == allItems) {
						// end the level after 1000 ms
						timer.schedule(new taskEndLevel(), 1000);
					}
				}
			}
		});	
		
		btnHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works only after HintCount has finished. It costs 10 points, floored at 0 (7
				// becomes 0), then restarts the 60-second cooldown.
				if(GameSettings.isHintActive) {
					final PlaygroundView pv = (PlaygroundView) findViewById(R.id.playground);
					pv.showHint();
					
					scores = scores - 10;
					if(scores < 0) {
						scores = 0;
					}
					
					GameSettings.isHintActive = false;

					TextView tv = (TextView) findViewById(R.id.txtScore);
					// The button is hidden in relaxed mode, so the "Score:" format is the only one
					// needed here.
					tv.setText("Score: " + String.valueOf(scores));
					hintCo.start();
				}
			}
		});		
		
		// Relaxed mode has no clocks and no hints. Timed mode starts its clocks only when the
		// dialog closes, and OK and cancel run the same setup.
		if(GameSettings.isRelaxedMode) {
			((TextView) findViewById(R.id.txtScore)).setText("Objects: 0/50");
			((TextView) findViewById(R.id.txtTimer)).setText("Relaxed Mode");
			GameSettings.isGameOver = false;
			this.btnHint.setVisibility(View.INVISIBLE);
		} else {
			new AlertDialog.Builder(this).setMessage(
				"Hint button is available every 60 sec. It costs 10 points. Ready?").setPositiveButton(
				"OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GameSettings.isGameOver = false;
						// 300000 ms is five minutes with one-second ticks, and 60000 ms is the
						// hint cooldown; hints stay off until HintCount finishes.
						counter = new MyCount(300000, 1000);
						counter.start();
						hintCo = new HintCount(60000, 1000);
						hintCo.start();
						GameSettings.isHintActive = false;
						
						// reset score
						TextView tv = (TextView) findViewById(R.id.txtScore);
						tv.setText("Score: 0");
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						GameSettings.isGameOver = false;
						counter = new MyCount(300000, 1000);
						counter.start();
						hintCo = new HintCount(60000, 1000);
						hintCo.start();
						GameSettings.isHintActive = false;

						// reset score
						TextView tv = (TextView) findViewById(R.id.txtScore);
						tv.setText("Score: 0");
					}
				}).show();
		}
		
		// Receives messages from JavaScriptInterface.setStatusText. Each message adds one point
		// whatever its content, displayed in the same format as onFound.
		this.scoresHandler = new Handler() {
            public void handleMessage(Message msg) {
            	if(!GameSettings.isGameOver) {
            		scores++;
            		TextView tv = (TextView) findViewById(R.id.txtScore);
            		if(GameSettings.isRelaxedMode) {
						tv.setText("Objects: " + String.valueOf(scores) + "/50");
					} else {
						tv.setText("Score: " + String.valueOf(scores));
					}            		
            	}
            }
        };		
	}

	/**
	 * Runs on the Timer thread, so it only posts a message; handlerEndLevel does the UI work.
	 */
	class taskEndLevel extends TimerTask {
		public void run() {
			handlerEndLevel.sendEmptyMessage(0);
		}
	}

	/** Stops the game clock, the hint clock and the level timer. */
	private void stopClocks() {
		if (this.counter != null)
			this.counter.cancel();
		if(this.hintCo != null)
			this.hintCo.cancel();
		this.timer.cancel();
	}

	@Override
	public void onBackPressed() {
		stopClocks();
		super.onBackPressed();
	}	
	
	/**
	 * Lets the anonymous listeners and handlers reach the activity itself.
	 */
	public Activity getActivity() {
		return this;
	}

	public ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.progressBar1);
	}

	@Override
	public void onDestroy() {
		stopClocks();
		super.onDestroy();
	}

	/**
	 * Shows the seconds left on the hint button, and on finish enables hints and shows "HINT".
	 */
	public class HintCount extends CountDownTimer {

		public HintCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			GameSettings.isHintActive = true;
			btnHint.setText("HINT");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 42500 ms left displays "42".
			int sec = (int) (millisUntilFinished / 1000);
			btnHint.setText(String.valueOf(sec));
		}
	}	
	
	
	public class MyCount extends CountDownTimer 
	{
	   public MyCount(long millisInFuture, long countDownInterval) 
	   {
	       super(millisInFuture, countDownInterval);
	   }
	   
	   @Override 
	   public void onFinish() 
	   {
		   txtTimer.setText("Time: ---");
		   // Set before launching the score page so later finds and bridge messages stop scoring.
		   GameSettings.isGameOver = true;
		   // hshow
		   Intent myIntentScore = new Intent(getApplicationContext(), HShowActivity.class);
		   myIntentScore.putExtra("type2", "sendScore");
		   // The score is copied into the intent at this moment.
		   myIntentScore.putExtra("scores", scores);
		   startActivityForResult(myIntentScore, 0);
		   
		   if(hintCo != null) hintCo.cancel();
		   timer.cancel();
		   
		   GameSettings.isHintActive = false;
	   }
	  
	   @Override 
	   public void onTick(long millisUntilFinished) 
	   {
	       // For example, 185000 ms gives 185 s, which is 3 min and 5 s, shown as "Time: 3m 5s".
	       int sec = (int) (millisUntilFinished / 1000);
	       int min = sec / 60;
	       sec = sec - min * 60;

	       txtTimer.setText("Time: " + min + "m " + sec + "s");
	   }
	}	
}
