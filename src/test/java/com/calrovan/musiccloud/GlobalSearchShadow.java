/*
 * Robolectric shadow of SearchManager that replaces only getSearchablesInGlobalSearch, giving a
 * fresh empty list on each call while every other method keeps its usual shadow behaviour.
 */
package com.calrovan.musiccloud;

import android.app.SearchManager;
import android.app.SearchableInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's search service answers nothing, so getSearchablesInGlobalSearch would return null;
 * a device returns a list, here an empty one.
 */
@Implements(SearchManager.class)
public class GlobalSearchShadow {
    @Implementation
    protected List<SearchableInfo> getSearchablesInGlobalSearch() {
        return new ArrayList<>();
    }
}
