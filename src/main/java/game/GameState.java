package game;

public class GameState {
	/** the level that the menu picks and the game screen plays */
	public static int level;
}
