package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the LayaAir engine runtime, which is not available here. It holds the one game
 * view that stands for the engine's canvas: a plain black view the size of its parent.
 */
public class GameEngine {
    private static GameEngine instance;
    private final View gameView;

    public GameEngine(Context context) {
        gameView = new View(context);
        gameView.setBackgroundColor(Color.BLACK);
        instance = this;
    }

    public static GameEngine getInstance() {
        return instance;
    }

    public View game_plugin_get_view() {
        return gameView;
    }
}
