/*
 * Mutable statics shared by the activities: server address and game id for score pages, the user
 * id, the relaxed-mode, game-over and hint flags, and the rotating level order.
 */
package cyteLin.ho.hiddenBeers;

import java.util.Queue;

public class GameSettings {
	public static String adMobId = "YOUR_ADMOB_PUBLISHER_ID";
	public static int gameId = 10;
	public static String serverUrl = "http://m.games.example/v2/";	
	public static String userUq = "";
	public static boolean isRelaxedMode = false;
	public static boolean isGameOver = false;
        
	public static int maxLevel = 25;	
	public static boolean isHintActive = false;
	public static Queue<Integer> randQueue = null; 
}
