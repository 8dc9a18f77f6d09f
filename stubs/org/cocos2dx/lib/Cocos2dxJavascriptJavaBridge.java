package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Cocos2d-x's Cocos2dxJavascriptJavaBridge (libcocos2dx): evalString would run the
 * JavaScript in the game's engine; here each script is printed and kept in received.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void evalString(String js) {
        System.out.println("evalString " + js);
        received.add(js);
    }
}
