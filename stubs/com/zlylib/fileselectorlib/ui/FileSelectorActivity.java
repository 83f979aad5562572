package com.zlylib.fileselectorlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zlylib.fileselectorlib.FileSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the FileSelector picker screen: walks folders from the start path, ticks entries
 * (folders only when asked so, else files of the given types too) up to the maximum count, and
 * returns the ticked paths under FileSelector.RESULT_SELECTION. A tap on a folder opens it; a long
 * press ticks it; back goes up a level.
 */
public class FileSelectorActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();
    private final ArrayList<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private Button doneButton;
    private File current;
    private File root;
    private int maxCount;
    private String[] fileTypes;
    private boolean onlyFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(FileSelector.EXTRA_MAX_COUNT, 10);
        fileTypes = intent.getStringArrayExtra(FileSelector.EXTRA_FILE_TYPES);
        if (fileTypes == null) fileTypes = new String[0];
        onlyFolder = intent.getBooleanExtra(FileSelector.EXTRA_ONLY_FOLDER, false);
        String start = intent.getStringExtra(FileSelector.EXTRA_TARGET_PATH);
        root = new File(start != null ? start : Environment.getExternalStorageDirectory().getAbsolutePath());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> finishWithSelection());
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((AdapterView<?> parent, View view, int pos, long id) -> {
            File f = entries.get(pos);
            if (f.isDirectory()) show(f);
            else toggle(f);
        });
        list.setOnItemLongClickListener((parent, view, pos, id) -> {
            toggle(entries.get(pos));
            return true;
        });
        layout.addView(pathView);
        layout.addView(doneButton);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        show(root);
    }

    private boolean wanted(File f) {
        if (f.isDirectory()) return true;
        if (onlyFolder) return false;
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String t : fileTypes) {
            if (name.endsWith("." + t.toLowerCase(Locale.ROOT))) return true;
        }
        return fileTypes.length == 0;
    }

    private void show(File folder) {
        current = folder;
        entries.clear();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.isHidden() && wanted(f)) entries.add(f);
            }
        }
        refresh();
    }

    private void toggle(File f) {
        String path = f.getAbsolutePath();
        if (!selected.remove(path) && selected.size() < maxCount) selected.add(path);
        refresh();
    }

    private void refresh() {
        pathView.setText(current.getAbsolutePath());
        doneButton.setText("OK (" + selected.size() + "/" + maxCount + ")");
        adapter.clear();
        for (File f : entries) {
            String mark = selected.contains(f.getAbsolutePath()) ? "[x] " : "[ ] ";
            adapter.add(mark + f.getName() + (f.isDirectory() ? "/" : ""));
        }
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putStringArrayListExtra(FileSelector.RESULT_SELECTION, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        File parent = current.getParentFile();
        if (!current.equals(root) && parent != null) show(parent);
        else super.onBackPressed();
    }
}
