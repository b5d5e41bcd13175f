/*
 * Read-only holder for the check-update reply: an rcode, a message and nested UpdateData, none of
 * which this class ever sets.
 */
package com.gg.engine;

public class CheckUpdateResponse {

    private String rcode;

    private String message;

    private UpdateData data;

    public String getRcode() {
        return rcode;
    }

    public String getMessage() {
        return message;
    }

    public UpdateData getData() {
        return data;
    }

    /**
     * Camel-case getters expose the snake_case fields; when unset, version_code reads 0 and
     * force_update reads false.
     */
    public static class UpdateData {

        private int version_code;

        private String version_name;

        private String apk_url;

        private boolean force_update;

        private String message;

        public String getApkUrl() {
            return apk_url;
        }

        public String getMessage() {
            return message;
        }

        public int getVersionCode() {
            return version_code;
        }

        public String getVersionName() {
            return version_name;
        }

        public boolean isForceUpdate() {
            return force_update;
        }
    }
}
