// Stands in for Play Games' sign-in client: the device's player (PlayGames.player) is signed in;
// with none, the sign-in screen is cancelled. A server auth code is the player id, a dot, then
// random text. No network.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    public Task<AuthenticationResult> signIn() {
        return PlayGames.player != null ? Tasks.forResult(new AuthenticationResult(true))
                : Tasks.forException(new ApiException(CommonStatusCodes.CANCELED));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Player player = PlayGames.player;
        return player != null ? Tasks.forResult(player.getPlayerId() + "." + UUID.randomUUID())
                : Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}
