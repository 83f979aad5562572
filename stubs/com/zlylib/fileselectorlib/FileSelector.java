package com.zlylib.fileselectorlib;

import android.app.Activity;
import android.content.Intent;

import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

/**
 * Stand-in for the FileSelector picker library, which no registry here serves: builds the picker
 * request and starts FileSelectorActivity for a result. The chosen paths come back as the string
 * list extra RESULT_SELECTION.
 */
public final class FileSelector {
    public static final String RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_MAX_COUNT = "extra_max_count";
    public static final String EXTRA_FILE_TYPES = "extra_file_types";
    public static final String EXTRA_ONLY_FOLDER = "extra_only_folder";
    public static final String EXTRA_TARGET_PATH = "LastScanFolder";

    private final Activity activity;
    private int maxCount = 10;
    private String[] fileTypes = new String[0];
    private boolean onlyFolder;
    private String targetPath;
    private int requestCode;

    private FileSelector(Activity activity) {
        this.activity = activity;
    }

    public static FileSelector from(Activity activity) {
        return new FileSelector(activity);
    }

    public FileSelector setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FileSelector setFileTypes(String... fileTypes) {
        this.fileTypes = fileTypes;
        return this;
    }

    public FileSelector onlySelectFolder() {
        this.onlyFolder = true;
        return this;
    }

    public FileSelector setTargetPath(String targetPath) {
        this.targetPath = targetPath;
        return this;
    }

    public FileSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FileSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_FILE_TYPES, fileTypes);
        intent.putExtra(EXTRA_ONLY_FOLDER, onlyFolder);
        if (targetPath != null && targetPath.length() > 0) intent.putExtra(EXTRA_TARGET_PATH, targetPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
