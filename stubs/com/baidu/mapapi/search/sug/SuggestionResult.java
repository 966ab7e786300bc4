// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.sug.SuggestionResult: the places suggested
// for a keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    public static class SuggestionInfo {
        /** The place's name. */
        public String key;
        public String city;
        public String district;
        public String address;
        public String uid;
        /** GCJ02. */
        public LatLng pt;

        public String getKey() {
            return key;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public LatLng getPt() {
            return pt;
        }
    }

    List<SuggestionInfo> suggestions;

    /** The suggestions in place-list order; null on an error. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
