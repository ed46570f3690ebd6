// Stands in for Play Games' players client: the signed-in player of the device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.player;
        return player != null ? Tasks.forResult(player)
                : Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}
