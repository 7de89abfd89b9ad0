// Stand-in for the Unity engine's UnityPlayer: it keeps each message the plug-in sends to a game object.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as { game object, method, argument }, oldest first. */
    public static final List<String[]> sent = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        sent.add(new String[] { gameObject, method, argument });
    }
}
