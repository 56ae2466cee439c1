/*
 * Gson target for the saved notification config. Gson fills the private fields by name, so the
 * snake_case names must match the JSON keys exactly. Keys missing from the JSON leave numbers at
 * 0, booleans false and strings null.
 */
package com.protostar.unity.bean;

/**
 * The notification config saved for the app, as JSON: {"body":{"builder_id":1,...}}.
 */
public class NotifictionConfigBean {
    /**
     * Null when the JSON has no "body" object, so check getBody() before using it.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private int count;
        private int builder_id;
        private boolean play_sound;
        private boolean play_vibrate;
        private boolean play_lights;
        private String icon;
        private String large_icon;
        private String img;

        public int getCount() {
            return count;
        }

        public int getBuilder_id() {
            return builder_id;
        }

        public boolean isPlay_sound() {
            return play_sound;
        }

        public boolean isPlay_vibrate() {
            return play_vibrate;
        }

        public boolean isPlay_lights() {
            return play_lights;
        }

        public String getIcon() {
            return icon;
        }

        public String getLarge_icon() {
            return large_icon;
        }

        public String getImg() {
            return img;
        }
    }
}
