/*
 * Shows one Ishihara-style circle plate and, depending on the mode taken from intent extras, lets
 * the user trace and score what they see, view a plate read-only, or edit a plate. onCreate first
 * resolves which plate to load: either a bundled asset picked by sorted index under a base asset
 * directory, or a .circles file picked by sorted index in a directory. In run mode the next button
 * scores the plate on a background thread and starts a new instance of this activity with the
 * index raised by one. When that index runs past the last plate, the new instance starts
 * ResultsActivity instead, unless a save failed earlier in the run. Edit mode saves the layers
 * when back is pressed. A help dialog opens on the first plate until the user opts out.
 */
package com.zalrator.colorblind.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zalrator.colorblind.R;
import com.zalrator.colorblind.circles.IshiharaScorecard;
import com.zalrator.colorblind.circles.map.DrawableBooleanMap;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.colorblind.utils.FontPicker;
import com.zalrator.colorblind.views.ColorProviderAdapter;
import com.zalrator.colorblind.views.IshiharaAdapter;
import com.zalrator.colorblind.views.IshiharaView;
import com.zalrator.gwgl.CameraWrapper;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class IshiharaActivity extends ColorblindActivity {
    private static final String TAG = "IshiharaActivity";

    /**
     * Preference key for whether the tutorial dialog should open; onCreate reads it and the
     * dialog's OK button writes it.
     */
    private static final String SHOW_HELP = "IshiharaActivity_show_help";

    public static final String EXTRAS_ASSET = "EXTRAS_ASSET";
    public static final String EXTRAS_CIRCLES_DIRECTORY = "EXTRAS_CIRCLES_DIRECTORY";
    /**
     * Holds a full path base name without the .circles extension; when present, onCreate switches
     * to edit mode.
     */
    public static final String EXTRAS_BASE_FILENAME = "EXTRAS_CIRCLES_FILENAME";
    /**
     * Asset directory of the bundled plates; onCreate only reads it when EXTRAS_ASSET is true.
     */
    public static final String EXTRAS_BASE_ASSETS = "EXTRAS_BASE_ASSETS";
    //In what mode should Ishihara test run?
    public static final String EXTRAS_MODE = "EXTRAS_MODE";
    /**
     * Carries forward whether any score save in this run failed; when true, the hand-off to
     * ResultsActivity at the end of the run is skipped.
     */
    public static final String EXTRAS_HAS_ERRORS = "EXTRAS_HAS_ERRORS";

    /**
     * EXTRAS_MODE overrides whatever mode onCreate works out from the other extras;
     * MODE_NO_TEST_FOUND is only set internally, when no plate resolves.
     */
    public static final int MODE_SEE_ONLY = 0;
    public static final int MODE_RUN_TEST = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_NO_TEST_FOUND = 3;

    private static final int DIALOG_HELP = 0;

    public static final String EXTRAS_TEST_INDEX = "EXTRAS_TEST_INDEX";

    IshiharaView ishiharaView = null;

    /**
     * Asset directory, separator and plate base name, for example "plates/file0"; empty when no
     * asset plate exists at testIndex.
     */
    private String baseAssetsPrefix = ""; //baseAssetsDir/file0
    private String baseAssetsDir = "";
    /**
     * Base path of the plate on storage, which scores and edits are written to; an empty string
     * means nothing can be shown and sends onCreate down the no-test path.
     */
    private String baseFilenameDir = "";

    int state = MODE_RUN_TEST;
    int testIndex = 0;

    boolean isAsset = false;
    boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.circles);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRAS_HAS_ERRORS))
            {
                hasError = extras.getBoolean(EXTRAS_HAS_ERRORS);
            }
            if (extras.containsKey(EXTRAS_ASSET))
            {
                isAsset = extras.getBoolean(EXTRAS_ASSET);
            }


            // The asset lookup runs before the directory branches because the resolved prefix
            // decides below whether baseFilenameDir gets set.
            if ((isAsset) && (extras.containsKey(EXTRAS_BASE_ASSETS)))
            {
                testIndex = 0;
                if (extras.containsKey(EXTRAS_TEST_INDEX)) {
                    testIndex = extras.getInt(EXTRAS_TEST_INDEX);
                }

                baseAssetsDir = extras.getString(EXTRAS_BASE_ASSETS);

                // Returns "" when testIndex is past the end of the sorted asset list.
                String baseNameFromAsset = getNextTestFromAsset(getAssets(), baseAssetsDir, testIndex);

                if (baseNameFromAsset.length() == 0) {
                    //Reset everything
                    baseAssetsDir = "";
                    baseAssetsPrefix = "";
                } else {
                    baseAssetsPrefix = baseAssetsDir + File.separator + baseNameFromAsset;
                }
            }

            // A filename extra takes precedence over a circles directory and selects edit mode.
            // testIndex keeps whatever value the asset branch gave it.
            if (extras.containsKey(EXTRAS_BASE_FILENAME)) {
                baseFilenameDir = extras.getString(EXTRAS_BASE_FILENAME);
                state = MODE_EDIT;
            } else if (extras.containsKey(EXTRAS_CIRCLES_DIRECTORY)) {
                String baseDir = extras.getString(EXTRAS_CIRCLES_DIRECTORY);
                testIndex = 0;
                if (extras.containsKey(EXTRAS_TEST_INDEX)) {
                    testIndex = extras.getInt(EXTRAS_TEST_INDEX);
                }

                // Asset plates are read from assets, but their results go to a matching path under
                // the save directory. For example, save dir /sdcard/x with prefix "plates/file0"
                // gives "/sdcard/x/plates/file0". If the save directory is null, baseFilenameDir
                // stays empty and the no-test path runs.
                if (isAsset)
                {
                    if (baseAssetsPrefix.length() == 0) {
                        baseFilenameDir = "";
                    } else {
                        File dir = DirectoryHelper.getSaveDirectory(this);
                        if (dir != null) {
                            final File targetDir = new File(dir.getAbsolutePath() + File.separator + baseAssetsDir); // The sub-directory to hold the generated tests.
                            // Creates the asset-named subdirectory so later writes under
                            // baseFilenameDir have a parent; the return value is ignored, so an
                            // existing directory is fine.
                            targetDir.mkdir();
                            baseFilenameDir = dir + File.separator + baseAssetsPrefix;
                        }
                    }
                } else {
                    baseFilenameDir = getNextTest(baseDir, testIndex);
                }

                state = MODE_RUN_TEST;
            }

            // Applied last so an explicit mode wins over the ones set above.
            if (extras.containsKey(EXTRAS_MODE)) {
                state = extras.getInt(EXTRAS_MODE);
            }
        }

        // No plate resolved. A non-zero testIndex means a run has moved past its last plate, so
        // the activity moves on to results (unless a save failed) and closes. Index 0 means there
        // were no plates at all.
        if (baseFilenameDir.equals(""))
        {
            //There is nothing to show here!
            state = MODE_NO_TEST_FOUND;
            if (testIndex != 0)
            {
                if (!hasError) {
                    Intent intent = new Intent(this, ResultsActivity.class);

                    // extras is non-null here, because testIndex can only become non-zero inside
                    // the extras block.
                    intent.putExtra(IshiharaActivity.EXTRAS_BASE_ASSETS, extras.getString(IshiharaActivity.EXTRAS_BASE_ASSETS));
                    intent.putExtra(IshiharaActivity.EXTRAS_ASSET, extras.getBoolean(IshiharaActivity.EXTRAS_ASSET));
                    intent.putExtra(IshiharaActivity.EXTRAS_CIRCLES_DIRECTORY, extras.getString(IshiharaActivity.EXTRAS_CIRCLES_DIRECTORY));
                    startActivity(intent);
                }

                finish();
            }
            else //No tests for the first run
            {
                //Then show error
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(getText(R.string.no_test_title)).setMessage(getText(R.string.no_test)).setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).show();
            }

            return;
        }

        ishiharaView = (IshiharaView) findViewById(R.id.ishihara_view);
        // The first flag enables editing and the second enables test-taking; see-only mode passes
        // false for both.
        ishiharaView.setInteractionMode(state == MODE_EDIT, state == MODE_RUN_TEST);

        final ToggleButton drawPositiveButton = (ToggleButton) findViewById(R.id.draw_positive_togglebutton);
        final ToggleButton easyToSeeButton = (ToggleButton) findViewById(R.id.easy_to_see_togglebutton);
        final RelativeLayout ishiharaRoot = (RelativeLayout) findViewById(R.id.ishihara_root_layout);
        final Spinner colorPickerSpinner = (Spinner) findViewById(R.id.color_picker_spinner);
        final ImageView nextButton = (ImageView) findViewById(R.id.ishihara_next_button);

        // The overlay is the tracing layer returned by the view. If it is null, nothing is added
        // and the draw-positive toggle gets no listener.
        final DrawableBooleanMap overlay;
        if (isAsset)
        {
            overlay = ishiharaView.loadFromHybrid(this, baseAssetsPrefix, null, false);
        } else {
            overlay = ishiharaView.loadFromFiles(this, baseFilenameDir, false);
        }

        if (overlay != null) {
            // Index 1 places the overlay just above the root layout's first child.
            ishiharaRoot.addView(overlay, 1);

            drawPositiveButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggles without reading isChecked, so the overlay flips on every change of
                    // the button.
                    overlay.toggleDrawPositive();
                }
            });
        }

        // Only controls whether the easy-to-see toggle gets a listener; it is true in see-only and
        // edit modes.
        boolean showColorPickers = false;
        if (state == MODE_SEE_ONLY) {
            //Report mode. Hide colorpickers, draw positive, and next buttons
            drawPositiveButton.setVisibility(View.GONE);
            colorPickerSpinner.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            showColorPickers = true;
        } else if (state == MODE_RUN_TEST) {
            //Save/create/next mode -- hide the color picker
            easyToSeeButton.setVisibility(View.GONE);
            colorPickerSpinner.setVisibility(View.GONE);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected state latches after the first tap, so repeated taps while the
                    // background save runs cannot start a second save and a duplicate next
                    // activity. It is never cleared here because both outcomes end by finishing.
                    if (view.isSelected()) return; // already saving this plate's score
                    view.setSelected(true);
                    //Save current score, and move on to the next test

                    Intent intent = new Intent(IshiharaActivity.this, IshiharaActivity.class);

                    intent.putExtra(EXTRAS_ASSET, isAsset);
                    intent.putExtra(EXTRAS_BASE_ASSETS, baseAssetsDir);
                    // The parent of the plate's base path lets the next instance call getNextTest
                    // on the same directory. Asset runs resolve their plate from
                    // EXTRAS_BASE_ASSETS instead.
                    intent.putExtra(EXTRAS_CIRCLES_DIRECTORY, new File(baseFilenameDir).getParent());
                    // For example, on plate 2 the next instance loads sorted index 3; if only 3
                    // plates exist, it goes to results instead.
                    intent.putExtra(EXTRAS_TEST_INDEX, testIndex + 1);
                    intent.putExtra(EXTRAS_HAS_ERRORS, hasError);

                    scoreResults(intent);
                }
            });
        } else {
            //Editor -- hide the next button
            nextButton.setVisibility(View.GONE);
            showColorPickers = true;
            final ColorProviderAdapter cpa = new ColorProviderAdapter(this);
            colorPickerSpinner.setAdapter(cpa);
            // Preselects the spinner entry whose class matches the view's current color provider.
            colorPickerSpinner.setSelection(cpa.findIndexOfClass(ishiharaView.getCurrentColorProvider()));
            colorPickerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Adapter adapter = adapterView.getAdapter();
                    Object obj = adapter.getItem(i);

                    // Items that are not ColorProviderPiece leave the provider unchanged.
                    if (obj instanceof ColorProviderAdapter.ColorProviderPiece) {
                        ColorProviderAdapter.ColorProviderPiece piece = (ColorProviderAdapter.ColorProviderPiece) obj;
                        ishiharaView.setDefaultColorProvider(piece.getColorProvider());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        if (showColorPickers) {
            easyToSeeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ishiharaView.toggleObviousColorProvider();
                }
            });
        }

        //Show a tutorial dialog on the first run
        if (getPreferences(MODE_PRIVATE).getBoolean(SHOW_HELP, true) && testIndex == 0)
        {
            showDialog(DIALOG_HELP);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (CameraWrapper.DEBUG) Log.v(TAG, "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     *
     * @param directory Base directory of the test.
     * @param testId Index of this test.
     * @return Full path base name of this test without extension (.circles), or "" if this test doesn't exist.
     */
    private static String getNextTest(String directory, int testId)
    {
        File file = new File(directory);

        File[] files = IshiharaAdapter.listTestFiles(file, ".circles");
        if (files != null) {
            Arrays.sort(files);
        }

        // A failed listing or an index past the end both give "". For example, with 3 files a
        // testId of 3 returns "". The files are sorted by path so a given index always maps to the
        // same file.
        if ((files == null) || (testId >= files.length))
        {
            return "";
        } else {
            String baseName = files[testId].getAbsolutePath();
            return baseName.replace(".circles", "");
        }
    }

    /**
     * Same as getNextTest but over asset names, and returns a name relative to baseDir. Names sort
     * as strings, so "file10" comes before "file2".
     */
    private static String getNextTestFromAsset(AssetManager assets, String baseDir, int testId)
    {
        String[] files = IshiharaAdapter.listTestFilesFromAsset(assets, baseDir);
        if (files != null) {
            Arrays.sort(files);
        }

        if ((files == null) || (testId >= files.length))
        {
            return "";
        } else {
            return files[testId].replace(".circles", "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.help_menu, menu);

        // The unlock item is hidden unless the show_unlock string resource is exactly "true";
        // getItem(1) relies on that item being second in help_menu.
        boolean unlockEnabled = getResources().getString(R.string.show_unlock).equals("true");

        if (! unlockEnabled)
        {
            MenuItem item = menu.getItem(1);
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        if (item.getItemId() == R.id.help_menu_id)
        {
            showDialog(IshiharaActivity.DIALOG_HELP);
        } else
        if (item.getItemId() == R.id.unlock_menu_id)
        {
            //Consumed here, nothing else to do
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;

        switch (id)
        {
            case DIALOG_HELP:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final LayoutInflater inflater = LayoutInflater.from(this);
                final View view = inflater.inflate(R.layout.how_to_take_test_layout, null);

                FontPicker.setFont(this, (TextView) view.findViewById(R.id.tutorial_draw_text), FontPicker.BODY);
                FontPicker.setFont(this, (TextView) view.findViewById(R.id.tutorial_continue_text), FontPicker.BODY);
                FontPicker.setFont(this, (TextView) view.findViewById(R.id.tutorial_dont_worry_text), FontPicker.BODY);
                FontPicker.setFont(this, (TextView) view.findViewById(R.id.tutorial_disclaimer_text), FontPicker.BODY);
                FontPicker.setFont(this, (TextView) view.findViewById(R.id.tutorial_reveal_text), FontPicker.BODY);

                final TextView magnifyingText = (TextView) view.findViewById(R.id.tutorial_reveal_text);
                final ImageView magnifyingGlass = (ImageView) view.findViewById(R.id.tutorial_magnifying_image);
                final TextView checkmarkText = (TextView) view.findViewById(R.id.tutorial_continue_text);
                final ImageView checkmark = (ImageView) view.findViewById(R.id.tutorial_check_image);

                // Edit mode hides the continue-checkmark hint; every other mode hides the
                // magnifying-glass reveal hint.
                if (state == MODE_EDIT)
                {
                    checkmarkText.setVisibility(View.GONE);
                    checkmark.setVisibility(View.GONE);
                } else {
                    magnifyingText.setVisibility(View.GONE);
                    magnifyingGlass.setVisibility(View.GONE);
                }

                // Not cancelable, so the user must press OK, which stores the checkbox choice;
                // ticking the box stops the tutorial from opening again.
                dialog = builder.setTitle(R.string.tutorial_title).setView(view).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CheckBox noShowAgain = (CheckBox) view.findViewById(R.id.no_show_checkbox);

                        boolean showHelp = !noShowAgain.isChecked();

                        // commit writes the preference synchronously on the UI thread.
                        getPreferences(MODE_PRIVATE).edit().putBoolean(SHOW_HELP, showHelp).commit();
                    }
                }).create();
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back does not close the activity directly. saveResults finishes it after
        // writing, or shows an error dialog whose OK button finishes it.
        if (state == MODE_EDIT)
        {
            saveResults(null); //Back up changes to layers when the back button is pressed.
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Click handler for the error dialogs. It starts the pending intent if there is one (by then
     * it carries the error flag) and then finishes this activity.
     */
    private class FinishOnClicker implements DialogInterface.OnClickListener {
        Intent intent;

        public FinishOnClicker(Intent intent)
        {
            this.intent = intent;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Writes the score on a new thread; on success it starts the next intent and finishes. On
     * IOException it flags the intent and shows the score in a dialog on the UI thread (correct
     * answer, the user's answer and the predicted type), and the dialog's OK button continues the
     * run.
     */
    private void scoreResults(final Intent intent)
    {
        if (ishiharaView != null) {
            new Thread() {
            @Override
            public void run() {
                try {
                    ishiharaView.writeScoreToFiles(baseFilenameDir);

                    if (intent != null) {
                        startActivity(intent);
                    }
                    finish(); //If scorecard saves successfully, then just finish the activity
                } catch (IOException ioe) {
                    //If saving fails, show the score in a dialog instead.

                    if (intent != null) {
                        // Changes the same intent object, so the next instance receives the error
                        // flag and skips ResultsActivity at the end of the run.
                        intent.putExtra(IshiharaActivity.EXTRAS_HAS_ERRORS, true);
                    }

                    if (CameraWrapper.DEBUG) Log.e(TAG, ioe.getMessage());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(IshiharaActivity.this);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View backupScore = inflater.inflate(R.layout.result_item, null);

                            // Each of the four result titles gets the subtitle font at 20sp; ids
                            // missing from the layout are skipped by fixText.
                            fixText(backupScore, R.id.correct_answer_title, FontPicker.SUB_TITLE, 20);
                            fixText(backupScore, R.id.you_saw_title, FontPicker.SUB_TITLE, 20);
                            fixText(backupScore, R.id.your_score_was, FontPicker.SUB_TITLE, 20);
                            fixText(backupScore, R.id.answer_text, FontPicker.SUB_TITLE, 20);

                            ImageView correctRoot = (ImageView) backupScore.findViewById(R.id.correct_answer_panel);
                            correctRoot.setImageBitmap(ishiharaView.getTheRealAnswer());

                            ImageView youSawRoot = (ImageView) backupScore.findViewById(R.id.you_saw_panel);
                            youSawRoot.setImageBitmap(ishiharaView.getTheirAnswer());

                            TextView tv = (TextView) backupScore.findViewById(R.id.answer_text);
                            if (tv != null) {
                                // The scorecard's prediction is turned into a display name for the
                                // fallback dialog.
                                int colorblindness = ishiharaView.getScorecard().predictColorblindness();
                                String colorNames = IshiharaScorecard.getPrettyName(colorblindness);
                                tv.setText(colorNames);
                            }

                            builder.setTitle(getText(R.string.error_scoring_title))
                                    .setView(backupScore)
                                    .setPositiveButton(getText(R.string.ok), new FinishOnClicker(intent)).show();
                        }
                    });
                }
            }
        }.start();
    }

}

    /**
     * Applies a FontPicker font type and a text size in scaled pixels to one TextView under root;
     * does nothing if the id is not found.
     */
    private void fixText(View root, int id, int type, int size)
    {
        TextView tv = (TextView) root.findViewById(id);
        if (tv != null)
        {
            FontPicker.setFont(this, tv, type);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Shows a non-cancelable spinner, then writes the layers on a new thread, passing testIndex ==
     * 0 as the second argument. The only caller in this file, back press in edit mode, passes
     * null, so no follow-up activity starts.
     */
    private void saveResults(final Intent intent)
    {
        if (ishiharaView != null)
        {
            final ProgressDialog saving = ProgressDialog.show(this, "Saving test...", "Just a moment.", true, false);

            //Save everything and finish, so user can't change the image after it was saved.
            new Thread() {
                @Override
                public void run() {
                    try {
                        ishiharaView.writeToFiles(baseFilenameDir, testIndex == 0);

                        if (intent != null) {
                            startActivity(intent);
                        }

                        // On success the activity finishes straight away so the saved image cannot
                        // be changed afterwards.
                        finish(); //If file saves successfully, then just finish the activity
                    } catch (final IOException ioe) {
                        if (intent != null)
                        {
                            // Marks the follow-up intent, if any, so a later activity knows the
                            // save failed.
                            intent.putExtra(EXTRAS_HAS_ERRORS, true);
                        }

                        if (CameraWrapper.DEBUG) Log.e(TAG, ioe.getMessage());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(IshiharaActivity.this);

                                builder.setTitle(getText(R.string.error_saving_title)).setMessage(getText(R.string.error_saving)).setPositiveButton(getText(R.string.ok), new FinishOnClicker(intent)).show();
                            }
                        });
                    }

                    // Runs on the background thread after either outcome: after finish() on
                    // success, or after the error dialog has been posted.
                    saving.dismiss();
                }
            }.start();
    }

}
}
