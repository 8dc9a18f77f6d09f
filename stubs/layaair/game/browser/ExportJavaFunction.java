package layaair.game.browser;

/**
 * Stand-in for the LayaAir bridge that hands a Java callback to the game's JavaScript. There is
 * no JavaScript side here, so each callback is printed as one line: CallBackToJS name data.
 */
public class ExportJavaFunction {

    public static void CallBackToJS(Class<?> bridge, String callbackName, String data) {
        System.out.println("CallBackToJS " + callbackName + " " + data);
    }
}
