package com.calsadex.hjjuy.iiigfg.vnbng;

import java.util.List;

/** The columns under a catalogue column (p/q_col_sub). */
public class CollectionSubResponse {
    public Data data;

    public static class Data {
        public List<Col> cols;

        public static class Col {
            public String id;
            public String name;
        }
    }
}
