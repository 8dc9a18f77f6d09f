package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Unity's UnityPlayer (unity-classes.jar): UnitySendMessage would call the method of
 * the scene's GameObject; here each message is printed and kept in received as
 * "gameObject/method/message".
 */
public class UnityPlayer {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
        received.add(gameObject + "/" + method + "/" + message);
    }
}
