/*
 * Holds the result of a scan of game folders: a list of folder files, a map from string keys to
 * long visit times, and a list of app ids. Each field starts as an empty mutable collection, so
 * getters return non-null values unless a setter has stored null. Setters keep the passed
 * reference as is rather than a copy.
 */
package com.baidu.swan.games.install.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SwanGamesFolderResultData {

    private List<File> foldersFileResult = new ArrayList<>();
    /**
     * LinkedHashMap keeps entries in the order they were inserted when iterated.
     */
    private Map<String, Long> visitTimeResult = new LinkedHashMap<>();
    private List<String> orderedAppIds = new ArrayList<>();

    public List<File> getFoldersFileResult() {
        return foldersFileResult;
    }

    public void setFoldersFileResult(List<File> foldersFileResult) {
        this.foldersFileResult = foldersFileResult;
    }

    public Map<String, Long> getVisitTimeResult() {
        return visitTimeResult;
    }

    public void setVisitTimeResult(Map<String, Long> visitTimeResult) {
        this.visitTimeResult = visitTimeResult;
    }

    public List<String> getOrderedAppIds() {
        return orderedAppIds;
    }

    public void setOrderedAppIds(List<String> orderedAppIds) {
        this.orderedAppIds = orderedAppIds;
    }
}
