package com.fenmetix.opensdk.googleplay;

public final class R {
    private R() {
    }

    public static final class string {
        public static int opensdk_google_play_billing_unavailable;
        public static int opensdk_google_play_developer_error;
        public static int opensdk_google_play_error;
        public static int opensdk_google_play_item_already_owned;
        public static int opensdk_google_play_item_not_owned;
        public static int opensdk_google_play_item_unavailable;
        public static int opensdk_google_play_paycheck;
        public static int opensdk_google_play_product_id_is_null;
        public static int opensdk_google_play_query_sku_detail_failed;
        public static int opensdk_google_play_service_unavailable;
        public static int opensdk_play_store_need_upgrade;

        private string() {
        }

        static {
            opensdk_google_play_billing_unavailable = 2131820978;
            opensdk_google_play_developer_error = 2131820979;
            opensdk_google_play_error = 2131820980;
            opensdk_google_play_item_already_owned = 2131820981;
            opensdk_google_play_item_not_owned = 2131820982;
            opensdk_google_play_item_unavailable = 2131820983;
            opensdk_google_play_paycheck = 2131820984;
            opensdk_google_play_product_id_is_null = 2131820985;
            opensdk_google_play_query_sku_detail_failed = 2131820986;
            opensdk_google_play_service_unavailable = 2131820987;
            opensdk_play_store_need_upgrade = 2131821048;
        }
    }
}
