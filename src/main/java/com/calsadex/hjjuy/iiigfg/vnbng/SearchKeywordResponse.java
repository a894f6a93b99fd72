package com.calsadex.hjjuy.iiigfg.vnbng;

import java.util.List;

/** The hot search words of the catalogue (p/q_skw). */
public class SearchKeywordResponse {
    public List<String> data;
}
