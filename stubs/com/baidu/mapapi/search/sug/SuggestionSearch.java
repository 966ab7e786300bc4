// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.sug.SuggestionSearch: suggestions answered
// from the stand-in's place list (com.baidu.standin.Places) in place of Baidu's server: the places of
// the option's city whose name holds the keyword (RESULT_NOT_FOUND when none does). The answer comes
// later on the main looper, never inside the request call. A destroyed searcher answers nothing more,
// and a request to it throws IllegalStateException.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.standin.Places;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed) {
            throw new IllegalStateException("SuggestionSearch used after destroy()");
        }
        String city = option.city;
        String keyword = option.keyword;
        main.post(() -> {
            SuggestionResult result = suggest(city, keyword);
            OnGetSuggestionResultListener l = destroyed ? null : listener;
            if (l != null) {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    /** Releases the searcher: a request still under way is not answered. */
    public void destroy() {
        destroyed = true;
    }

    private static SuggestionResult suggest(String city, String keyword) {
        SuggestionResult result = new SuggestionResult();
        if (keyword == null || keyword.trim().isEmpty()) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
            return result;
        }
        String wanted = keyword.trim().toLowerCase(Locale.ROOT);
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (Places.inCity(place, city) && place.name.toLowerCase(Locale.ROOT).contains(wanted)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.district;
                info.address = place.address;
                info.uid = place.uid;
                info.pt = place.location;
                found.add(info);
            }
        }
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.suggestions = found;
        return result;
    }
}
