/*
 * Lists test groups kept as subdirectories of the save directory and lets the user take, add, edit
 * or delete them. onCreate picks the list view for the current orientation and binds an adapter
 * built from the directory; every later change to the directory rebuilds that adapter. takeTest
 * starts IshiharaActivity with the group's paths, but only while no delete mode runs. A long press
 * starts DeleteActionMode, whose delete action hands the selected positions to a confirmation
 * dialog that removes the directories and rebuilds the list. The add menu item creates the next
 * numbered directory and opens PlatePickerActivity for it.
 */
package com.zalrator.colorblind.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.utils.AdHelper;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.colorblind.views.GroupPickerAdapter;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupPickerActivity extends ColorblindActivity {
    File groupDir;
    AdapterView<ListAdapter> listView;

    GroupPickerAdapter groupPickerAdapter;
    DeleteActionMode deleteActionMode;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.group_picker_layout);
        groupDir = DirectoryHelper.getSaveDirectory(this);

        // Each orientation's layout holds a different list view id; the field is typed as
        // AdapterView so both kinds share the code, and takeTest checks which one it got.
        listView = (AdapterView<ListAdapter>)findViewById(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? R.id.horizontal_list_view : R.id.list_view);

        createAdapterFromDirectory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the rows and drops any selection left over whenever the activity returns to
        // the foreground.
        if (groupPickerAdapter != null) {
            groupPickerAdapter.notifyDataSetChanged();
            deselectAllViews();
        }

        if (AdHelper.isTimeForIntersitial(this))
            AdHelper.showIntersitialAd(this, new AdHelper.JustShowAdListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics activity tracking is paired: started here and stopped in onStop.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    private void createAdapterFromDirectory() {
        // The adapter is replaced rather than updated, so this re-reads groupDir and rebinds the
        // list view.
        groupPickerAdapter = new GroupPickerAdapter(this, groupDir);
        listView.setAdapter(groupPickerAdapter);
    }

    public void onLongPress() {
        groupPickerAdapter.notifyDataSetChanged();
        // Only one delete mode is started; further long presses while it runs just refresh the
        // rows.
        if (!isInDeleteMode()) {
            deleteActionMode = new DeleteActionMode(this);
            startActionMode(deleteActionMode);
        }
    }

    public void deselectAllViews() {
        groupPickerAdapter.clearAllSelections();
        groupPickerAdapter.notifyDataSetChanged();
    }

    public boolean isInDeleteMode() {
        // The field stays set after the mode ends, so the running flag, cleared in
        // onDestroyActionMode, decides.
        return deleteActionMode != null && deleteActionMode.isRunning();
    }

    public void editTest(int position) {
        Intent intent = new Intent(this, PlatePickerActivity.class);
        intent.putExtra("directory", groupPickerAdapter.getPathOfIndex(position));
        startActivity(intent);
    }

    private void addTest() {
        // Uses the group count from before creation as the new group's index, e.g. with 3 groups
        // the new one is addressed as index 3.
        renameTest(groupPickerAdapter.getSize(), true);
    }

    private void renameTest(int position, final boolean createTest) {
        if (createTest) {
            File wantedDirectory = new File(groupDir.getAbsolutePath() + File.separator + getNextDirectoryName());
            wantedDirectory.mkdir();
            createAdapterFromDirectory();
        }

        final String title = "Title";
        final String description = "Description";

        // Runs after the adapter is rebuilt, so the details land on the rebuilt adapter's row.
        groupPickerAdapter.setGroupDetails(position, title, description);
        groupPickerAdapter.notifyDataSetChanged();

        if (createTest) {
            editTest(position);
        }
    }

    /**
     * Returns false without launching anything while delete mode is running, so a tap then only
     * refreshes the rows.
     */
    public boolean takeTest(int position) {
        // Refresh the list view
        if (listView instanceof ListView) {
            ((ListView) listView).invalidateViews();
        } else {
            groupPickerAdapter.notifyDataSetChanged();
        }
        if (deleteActionMode == null || !deleteActionMode.isRunning()) {
            Intent intent = new Intent(this, IshiharaActivity.class);
            // Stays empty when the adapter has no group directory.
            String circlesDir = "";
            GroupPickerAdapter.GroupDetails groupDetails = groupPickerAdapter.getDetailsOfIndex(position);

            File saveDir = groupPickerAdapter.getGroupDir();

            if (saveDir != null) {
                circlesDir = groupDetails.getPath(saveDir);
            }
            String assetFilename = groupDetails.getAssetPath(saveDir);

            // Every ".circles" is removed from the path, e.g. "groups/a.circles" is passed as
            // "groups/a".
            intent.putExtra("EXTRAS_CIRCLES_DIRECTORY", circlesDir.replace(".circles", ""));
            intent.putExtra("EXTRAS_ASSET", groupDetails.isAsset);
            intent.putExtra("EXTRAS_BASE_ASSETS", assetFilename);
            startActivity(intent);
            return true;
        }
        return false;
    }

    private void deleteTests(final ArrayList<Integer> positions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_delete_title)
        .setMessage(R.string.confirm_delete)
        .setCancelable(true)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Indices are resolved against the current adapter before it is rebuilt, so each
                // position still names the row the user selected.
                for (Integer i : positions) {
                    deleteRecursive(new File(groupPickerAdapter.getPathOfIndex(i.intValue())));
                }
                createAdapterFromDirectory();
            }
        })
        .show();
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete does not remove
     * a non-empty directory.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles()) {
            deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Returns one more than the highest numbered name, e.g. group_picker_2 and group_picker_5 give
     * group_picker_6; an empty directory gives group_picker_1.
     */
    private String getNextDirectoryName() {
        int max = 0;
        for (File file : groupDir.listFiles()) {
            // Stays -1 for names that do not parse, so they never raise the maximum.
            int number = -1;
            try {
                number = Integer.parseInt(file.getName().replace("group_picker_", ""));
            } catch (Exception e) {
                // Not a numbered group directory; ignore it
            }
            if (number > max)
                max = number;
        }
        return "group_picker_" + (max + 1);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        MainActivity.setupOptionsMenu(this, menu, true, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared MainActivity handler gets first pick; only items it does not handle reach the
        // add action or the superclass.
        if (!MainActivity.handleOptionsItemSelected(this, item)) {
            switch (item.getItemId()) {
                case R.id.add_menu_id:
                    addTest();
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Holds the activity weakly, so the callback does not keep it alive; each use checks that it
     * is still there. Starts as running because it is created just before startActionMode.
     */
    private static final class DeleteActionMode implements ActionMode.Callback {
        boolean _isRunning = true;
        WeakReference<GroupPickerActivity> weakContext;

        public DeleteActionMode(GroupPickerActivity context) {
            weakContext = new WeakReference<GroupPickerActivity>(context);
        }

        public boolean isRunning() {
            return _isRunning;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add("Delete").setIcon(R.drawable.discard_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            GroupPickerActivity c = weakContext.get();
            if (c != null) {
                // Positions are only passed to the confirmation dialog here; nothing is deleted
                // until the user confirms.
                c.deleteTests(c.groupPickerAdapter.getSelectedItems());
            }
            mode.finish(); // Action picked, so close the CAB
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Marks the mode as ended so taps launch tests again and a long press can start a new
            // mode.
            _isRunning = false;
            GroupPickerActivity c = weakContext.get();
            if (c != null) {
                c.deselectAllViews();
            }
        }
    }
}
