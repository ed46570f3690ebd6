package com.fenmetix.opensdk.plugin.playgameslogin;

public final class R {
    private R() {}

    public static final class string {
        public static int game_services_project_id = 2131820765;
        public static int google_web_client_id = 2131820772;
        public static int opensdk_play_games_account_changed = 2131821041;
        public static int opensdk_play_games_authenticate_failed = 2131821042;
        public static int opensdk_play_games_bound_conflict = 2131821043;
        public static int opensdk_play_games_gms_not_available = 2131821044;
        public static int opensdk_play_games_oauth_empty = 2131821045;
        public static int opensdk_play_games_playerId_failed = 2131821046;
        public static int opensdk_play_games_token_failed = 2131821047;

        private string() {}
    }
}
