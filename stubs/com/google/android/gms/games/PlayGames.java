// Stands in for Play Games Services v2's entry point, holding the player signed in on the device.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    /** The device's signed-in Play Games test player (set by a test); null: none. */
    public static volatile Player player;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
