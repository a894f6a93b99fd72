package com.calsadex.hjjuy.iiigfg.vnbng;

import java.util.List;

/** A page of ringtones of the catalogue (p/search, p/q_colres). */
public class ItemListResponse {
    public List<Data> data;

    public static class Data {
        public String id;
        public String title;
        public String singer;
        public String audiourl;
        /** Not sent by the catalogue: set while the row's audio plays. */
        public boolean playing;

        public String getAudiourl() {
            return audiourl;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
