/*
 * Shows a live camera preview run through GLSL shaders that either simulate a type of
 * colorblindness or, in improve-vision mode, keep one hue while graying or fading the rest.
 * onCreate reads the intent flag and saved preferences, builds the pixel and vertex shaders, and
 * registers itself with CameraWrapper, which calls initializeScene to assemble the GL scene from
 * those shaders. The visions list and currentIndex are the shared state: switchTo loads the chosen
 * vision's color matrix or parameters into the camera shader and, when hasDoubleShaders is true,
 * into a second image shader whose program is the one handed to photo capture. onPause writes the
 * settings back to preferences, while onResume and hideGallery resume the camera and mark shader
 * variables dirty. Photos are written by GLTakePhoto and reported back through onPictureTaken,
 * which refreshes the last-image thumbnail.
 */
package com.zalrator.colorblind.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.camera.filters.Achromatomaly;
import com.zalrator.colorblind.camera.filters.Achromatopia;
import com.zalrator.colorblind.camera.filters.Deuteranomaly;
import com.zalrator.colorblind.camera.filters.Deuteranopia;
import com.zalrator.colorblind.camera.filters.NormalVision;
import com.zalrator.colorblind.camera.filters.Protanomaly;
import com.zalrator.colorblind.camera.filters.Protanopia;
import com.zalrator.colorblind.camera.filters.Tritanomaly;
import com.zalrator.colorblind.camera.filters.Tritanopia;
import com.zalrator.colorblind.camera.filters.Vision;
import com.zalrator.colorblind.camera.filters.colors.BlueOnly;
import com.zalrator.colorblind.camera.filters.colors.CyanOnly;
import com.zalrator.colorblind.camera.filters.colors.GreenOnly;
import com.zalrator.colorblind.camera.filters.colors.MagentaOnly;
import com.zalrator.colorblind.camera.filters.colors.OrangeOnly;
import com.zalrator.colorblind.camera.filters.colors.PurpleOnly;
import com.zalrator.colorblind.camera.filters.colors.RedOnly;
import com.zalrator.colorblind.camera.filters.colors.YellowOnly;
import com.zalrator.colorblind.utils.DirectoryHelper;
import com.zalrator.colorblind.utils.FontPicker;
import com.zalrator.colorblind.views.ImageAdapter;
import com.zalrator.gwgl.CameraWrapper;
import com.zalrator.gwgl.preview.CameraPreviewFactory;
import com.zalrator.gwgl.shader.GLVariable;
import com.zalrator.gwgl.shader.PixelShader;
import com.zalrator.gwgl.shader.Shader;
import com.zalrator.gwgl.shader.VertexShader;
import com.zalrator.gwgl.shader.pixel.ColorMatrixPixelShader;
import com.zalrator.gwgl.shader.pixel.ExtractColorPixelShader;
import com.zalrator.gwgl.shader.vertex.BasicVertexShader;
import com.zalrator.gwgl.utils.GLErrorChecker;
import com.zalrator.gwgl.utils.GLHelper;
import com.zalrator.gwgl.utils.TextureSlotProvider;
import com.zalrator.gwgl.utils.gl.GLClear;
import com.zalrator.gwgl.utils.gl.GLImage;
import com.zalrator.gwgl.utils.gl.GLMesh;
import com.zalrator.gwgl.utils.gl.GLProgram;
import com.zalrator.gwgl.utils.gl.GLScene;
import com.zalrator.gwgl.utils.gl.GLTakePhoto;
import com.zalrator.gwgl.utils.gl.GLTexture;
import com.zalrator.gwgl.utils.gl.GLWall;
import com.zalrator.gwgl.utils.gl.camera.GLBufferManagedCamera;
import com.zalrator.gwgl.utils.gl.camera.GLSurfaceTextureCamera;
import com.zalrator.gwgl.utils.gl.meshes.GLBitmapImage;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VisionActivity extends Activity implements CameraWrapper.OnRenderingFailed, CameraWrapper.OnPreviewSizeChanged, CameraWrapper.OnPictureTaken, GLHelper.InitializeScene {
    // --------------------------------------------------------------------
    // Constants
    // --------------------------------------------------------------------
    
    private static final String TAG = "VisionActivity";

    // Dialog ids
    private static final int DIALOG_HELP = 0;

    // Intent extra selecting the improve vision mode
    public static final String EXTRAS_IMPROVE_TYPE = "EXTRAS_IMPROVE_TYPE";
    
    // Picture naming constants
    public static final String IMAGE_EXTENSION = ".jpg";
    /**
     * Filename prefix for saved photos; getNextImagePath strips it and IMAGE_EXTENSION to parse
     * the number, so colorblind_img_7.jpg reads as 7.
     */
    public static final String IMAGE_FILE_PATH = "colorblind_img_";
    
    /**
     * Separate keys let each mode restore its own position, since the two modes have vision lists
     * of different sizes (five and eight entries).
     */
    public static final String PREF_LAST_IMPROVE_IDX = "PREF_LAST_IMPROVE_IDX";
    public static final String PREF_LAST_COLORBLIND_IDX = "PREF_LAST_COLORBLIND_IDX";

    // Preference constants
    public static final String SETTING_SPLIT_SCREEN = "SETTING_SPLIT_SCREEN";
    public static final String SETTING_PARTIAL_COLOR = "SETTING_PARTIAL_COLOR";
    public static final String SETTING_AUTO_ADJUST = "SETTING_AUTO_ADJUST";
    public static final String SETTING_LAST_PHOTO_SETTING = "SETTING_LAST_PHOTO_SETTING";
    public static final String SETTING_COLOR_TOLERANCE = "SETTING_COLOR_TOLERANCE";
    public static final String SETTING_GRAY_TOLERANCE = "SETTING_GRAY_TOLERANCE";
    public static final String SETTING_FADE_BACKGROUND = "SETTING_FADE_BACKGROUND";
    
    // Shader default values
    private static final float DEFAULT_COLOR_TOLERANCE = 0.25f;
    /**
     * The hue seek bar covers HUE_TOLERANCE_LOW to LOW plus RANGE, that is 0.01 to 0.50; the
     * default 0.25 sits just under the middle.
     */
    private static final float HUE_TOLERANCE_RANGE = 0.49f;
    private static final float HUE_TOLERANCE_LOW = 0.01f;
    
    /**
     * The gray seek bar covers GRAY_TOLERANCE_LOW to LOW plus RANGE, that is 0.75 to 1.5; the
     * default 1.25 sits two thirds of the way along.
     */
    private static final float DEFAULT_GRAY_TOLERANCE = 1.25f;
    private static final float GRAY_TOLERANCE_LOW = 0.75f;
    private static final float GRAY_TOLERANCE_RANGE = .75f;
    
    /**
     * Fade needs no offset or range: the seek bar maps straight onto 0 to 1, and the default 0
     * puts the bar at its left end.
     */
    private static final float DEFAULT_FADE_BACKGROUND = 0.0f;
    
    /**
     * Stored with getPreferences, the activity-private file, not with the default shared
     * preferences that hold the other settings.
     */
    private static final String SHOW_HELP = TAG + "vision_activity_show_help";

    // --------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------
    
    /** List of visions that this activity has available. */
    private final List<Vision> visions = new ArrayList<Vision>();

    /**
     * Gallery page last selected; the delete button reads it, and it keeps its value between
     * openings of the gallery.
     */
    private int lastPosition = 0;
    /**
     * Index into visions; switchTo always stores it reduced modulo the list size, so it stays in
     * range.
     */
    private int currentIndex;
    
    ImageView toggleButton;
    Button deleteOverlayButton;
    private ViewPager gallery;
    private TextView friendlyName, scientificName;
    private ImageView lastImage;

    private ImageAdapter imageAdapter;

    boolean useSecondary = false; // Which secondary image texture to use (not used)
    boolean improveVision = false; // Use the Improve Vision feature
    boolean isPreviewRunning = false; // Is preview running
    CameraWrapper cameraWrapper; // Camera and GL surface handling

    boolean splitScreen = false;  // Split screen option
    boolean partialColor = false; // Enable/disable partial colorblindness (more realistic model)
    boolean autoAdjustResolution = false;

    /**
     * Set in initializeScene to a GLSurfaceTextureCamera or a GLBufferManagedCamera, depending on
     * the preview surface type.
     */
    GLImage glCamera; // Camera program (OpenGL)
    GLWall glCameraWall;
    /**
     * This is also the program that takePhoto renders with, so saved photos get the same filter as
     * the preview.
     */
    GLProgram glImageProgram; // glCamera.getProgram if it has one image texture, or new if two otherwise
    GLTakePhoto glTakePhoto; // Used to take a photo
    GLWall glImageWall;
    GLBitmapImage glBitmap; // Sample Bitmap image
    
    /**
     * The camera shaders are built in onCreate; the image shaders exist only when hasDoubleShaders
     * is true, which is why the code null-checks them or checks that flag.
     */
    Shader pixelShader;
    Shader pixelImageShader;
    Shader vertexShader;
    Shader vertexImageShader;
    
    boolean takeAPicture = false;
    /**
     * Set in initializeScene; every change to a pixelShader variable is copied into
     * pixelImageShader when this is true, keeping the two programs in step.
     */
    boolean hasDoubleShaders = false; // Is the opengl image using two textures?
    /**
     * Saved to preferences in onPause and restored in onCreate so the thumbnail survives restarts.
     */
    Uri lastImageUri = null; // Uri of the last image captured by the app
    /**
     * Keeps invalidCamera from stacking several error dialogs when it is reached from onCreate,
     * onResume and hideGallery.
     */
    boolean hasShownOnce = false; // Does the error dialog box have shown to the user yet?
    

    // --------------------------------------------------------------------
    // OnCreate
    // --------------------------------------------------------------------

    /** Called when the activity is first created.  Initialize views and gets the proper extras. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first; all the setup below relies on the base Activity having been created.
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        // Android requires requestFeature to be called before any content is added, so this has to
        // come ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE); // Hide the title bar
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // Hide the notification bar
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep from going to sleep

        // Sets the window pixel format to 16-bit RGB_565 before the layout is inflated.
        window.setFormat(PixelFormat.RGB_565);

        setContentView(R.layout.main);

        Intent callingIntent = getIntent(); // Change the layout based on EXTRAS_IMPROVE_TYPE
        // The extra decides the whole mode: shader type, vision list and which controls are shown;
        // without it the default false selects colorblind simulation.
        if (callingIntent.hasExtra(EXTRAS_IMPROVE_TYPE)) improveVision = callingIntent.getBooleanExtra(EXTRAS_IMPROVE_TYPE, false);

        // Restore button states
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        splitScreen = settings.getBoolean(SETTING_SPLIT_SCREEN, false);
        partialColor = settings.getBoolean(SETTING_PARTIAL_COLOR, false);
        
        // These three values are read once and passed both to the improve-mode shader constructor
        // and to initializeUI, which positions the seek bars from them.
        float grayTolerance = settings.getFloat(SETTING_GRAY_TOLERANCE, DEFAULT_GRAY_TOLERANCE);
        float colorTolerance = settings.getFloat(SETTING_COLOR_TOLERANCE, DEFAULT_COLOR_TOLERANCE);
        float fade = settings.getFloat(SETTING_FADE_BACKGROUND, DEFAULT_FADE_BACKGROUND);

        String lastPhoto = settings.getString(SETTING_LAST_PHOTO_SETTING, null);
        // A missing preference gives null, and initializeUI then leaves the thumbnail empty.
        lastImageUri = lastPhoto == null ? null : Uri.parse(lastPhoto);

        cameraWrapper = new CameraWrapper();
        cameraWrapper.setTryMaximumPreviewSize(true);
        cameraWrapper.setOnRenderingFailedCallback(this);
        cameraWrapper.setOnPreviewSizeChangedCallback(this);
        // When this fails, no shaders or preview view are set up and invalidCamera shows the error
        // dialog instead.
        if (cameraWrapper.onCreate(this)) {
            if (improveVision) {
                // The extract-color shader starts with the saved hue, gray and fade values; the
                // split-screen flag is fixed at construction and changed later through splitValue.
                pixelShader = new ExtractColorPixelShader(this, splitScreen, grayTolerance, colorTolerance, fade);
                vertexShader = new BasicVertexShader(this);
            } else {
                // The color matrix is not known yet; switchTo fills it from the current vision.
                pixelShader = new ColorMatrixPixelShader(this, splitScreen, false);
                vertexShader = new BasicVertexShader(this);
            }
            
            // The shaders must already exist at this point because initializeScene reads
            // pixelShader and wires it into the camera program.
            cameraWrapper.initializeScene(this);
            View cameraPreview = (View) cameraWrapper.getView();

            // Layout views
            // Move the camera view to the bottom
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.preview_relative_layout);
            // Inserting at index 0 keeps the camera preview behind the buttons and panels already
            // in the layout.
            relativeLayout.addView(cameraPreview, 0);
            
            // CameraWrapper's extra surfaces go at index 1, just above the preview; hideGallery
            // and onImportImage toggle them together with the main view.
            cameraWrapper.addSecondarySurfaces(relativeLayout, 1);
        } else {
            invalidCamera();
        }

        //Set up the camera resolution
        cameraWrapper.setAutoAdjustResolution(settings.getBoolean(SETTING_AUTO_ADJUST, true));

        // Restore the visions
        if (!improveVision) {
            visions.add(new NormalVision());
            // This clears the list and rebuilds it with five visions, so the NormalVision added
            // just above is replaced by the one it adds.
            enablePartialColorblindness(partialColor);
        } else {
            // Improve mode uses eight single-hue visions in this order; switchTo wraps, so
            // stepping past MagentaOnly returns to RedOnly.
            visions.add(new RedOnly());
            visions.add(new OrangeOnly());
            visions.add(new YellowOnly());
            visions.add(new GreenOnly());
            visions.add(new CyanOnly());
            visions.add(new BlueOnly());
            visions.add(new PurpleOnly());
            visions.add(new MagentaOnly());
        }

        // Fill the rest of the values in the view
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Must run after the visions list is filled, because initializeUI reads visions.get(0) and
        // calls switchTo with the saved index.
        initializeUI(grayTolerance, colorTolerance, fade);

        // Switch to the last mode used
        switchTo(currentIndex);

        // If the help dialog has not been acknowledged yet, show it (only in improve vision mode)
        boolean showHelpDialog = getPreferences(Context.MODE_PRIVATE).getBoolean(SHOW_HELP, true);
        // Defaults to true, so the help dialog appears on first use of improve mode until the user
        // ticks its "don't show" box.
        if (improveVision && showHelpDialog) {
            showDialog(DIALOG_HELP);
        }
    }

    // --------------------------------------------------------------------
    // Google analytics
    // --------------------------------------------------------------------

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with activityStop in onStop, so analytics tracking covers the period the activity
        // is visible.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    // --------------------------------------------------------------------
    // Initialization
    // --------------------------------------------------------------------

    /** Set up all of the UI elements in the screen. */
    private void initializeUI(float grayTolerance, float hueTolerance, float fadePresentation) {
        // Associate each object to its UI components
        friendlyName = (TextView) findViewById(R.id.colorblind_type_textview);
        // Views are looked up first because the listeners and the switchTo call at the end of this
        // method use them.
        scientificName = (TextView) findViewById(R.id.colorblind_type_scientific);
        gallery = (ViewPager) findViewById(R.id.image_picker_gallery);

        // Import button
        toggleButton = (ImageView) findViewById(R.id.more_info_button);
        toggleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // When the gallery is hidden the button opens it, which pauses the camera;
                // otherwise hideGallery closes it and resumes the camera.
                if (gallery.getVisibility() != View.VISIBLE) {
                    toggleButton.setSelected(true);
                    onImportImage();
                } else {
                    hideGallery();
                }
            }
        });

        // Take photo button
        ImageView takePhotoButton = (ImageView) findViewById(R.id.take_photo_button);
        takePhotoButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // While the gallery is showing the camera is paused, so photos are only allowed
                // with the live preview up.
                boolean canTakePhoto = gallery.getVisibility() != View.VISIBLE;
                if (canTakePhoto) {
                    // The callback is set on every click, so it is in place however glTakePhoto
                    // was created.
                    glTakePhoto.setOnPictureTakenCallback(VisionActivity.this);

                    boolean available = DirectoryHelper.isMediaWritable();
                    File path = DirectoryHelper.getPicturesDirectory(VisionActivity.this);
                    // Both checks are needed: the storage must be writable and a pictures
                    // directory must be available before a path is built.
                    if (available && path != null) {
                        Toast.makeText(VisionActivity.this, R.string.taking_photo, Toast.LENGTH_SHORT).show();
                        // The photo is rendered with glImageProgram and written to the next
                        // numbered file; the result arrives later in onPictureTaken.
                        glTakePhoto.takePhoto(cameraWrapper.getCamera(), glImageProgram, getNextImagePath(path));
                    } else {
                        Toast.makeText(VisionActivity.this, R.string.cannot_take_photo_no_sd_card,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(VisionActivity.this, R.string.cannot_take_photo_of_photo,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        
        View button = findViewById(R.id.up_button);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The previous and next buttons rely on switchTo wrapping, so going up from index
                // 0 lands on the last vision.
                switchToPrevious();
            }
        });

        button = findViewById(R.id.down_button);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                switchToNext();
            }
        });

        // Auto adjust resolution
        CheckBox checkBox = (CheckBox) findViewById(R.id.auto_adjust_checkbox);
        // Shows the value onCreate loaded from SETTING_AUTO_ADJUST, which defaults to true.
        checkBox.setChecked(cameraWrapper.getAutoAdjustResolution());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                enableAutoAdjustResolution(checked);
            }
        });
        
        // Partial colorblindness
        checkBox = (CheckBox) findViewById(R.id.partial_colorblindness_checkbox);
        checkBox.setChecked(partialColor);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Rebuilding the list creates fresh vision objects, so switchTo reapplies the one
                // at the same index; both lists have five entries, so the index stays valid.
                enablePartialColorblindness(checked);
                switchTo(currentIndex);
            }
        });
        // Partial colorblindness only changes the simulation list, so improve mode hides it.
        if (improveVision) checkBox.setVisibility(View.GONE);

        // Split screen
        checkBox = (CheckBox) findViewById(R.id.split_screen);
        checkBox.setChecked(splitScreen);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                enableSplitScreen(checked);
            }
        });

        // Hue tolerance
        SeekBar seekBar = (SeekBar) findViewById(R.id.hue_tolerance_seek);
        if (improveVision) {
	        // Inverse of the listener's mapping: the default 0.25 gives (0.25 - 0.01) / 0.49 ≈
	        // 0.49, which is progress 48 with a bar maximum of 100 after int truncation.
	        float ratio = (hueTolerance - HUE_TOLERANCE_LOW) / HUE_TOLERANCE_RANGE;
	        seekBar.setProgress((int) (seekBar.getMax() * ratio));
	        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                // Progress 48 of 100 gives 0.48 * 0.49 + 0.01 ≈ 0.245; the cast to float
	                // before dividing keeps it from being integer division that would round to 0.
	                float value = (float) progress / seekBar.getMax() * HUE_TOLERANCE_RANGE + HUE_TOLERANCE_LOW;
	                // Variables are looked up by name; the same value is written into the image
	                // shader when there are two programs, so photos match the preview.
	                pixelShader.getVariable("hueRange").setValueAt(0, value);
	                if (hasDoubleShaders) pixelImageShader.getVariable("hueRange").setValueAt(0, value);
	            }
	            public void onStartTrackingTouch(SeekBar seekBar) {}
	            public void onStopTrackingTouch(SeekBar seekBar) {}
	        });
        } else {
        	seekBar.setVisibility(View.GONE);
        	findViewById(R.id.hue_tolerance_text).setVisibility(View.GONE);
        }

        // Gray tolerance
        seekBar = (SeekBar) findViewById(R.id.gray_tolerance_seek);
        if (improveVision) {
	        // Default 1.25 gives (1.25 - 0.75) / 0.75 ≈ 0.667, which is progress 66 on a bar with
	        // maximum 100.
	        float ratio = (grayTolerance - GRAY_TOLERANCE_LOW) / GRAY_TOLERANCE_RANGE;
	        seekBar.setProgress((int) (seekBar.getMax() * ratio));
	        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                // Maps progress onto 0.75 to 1.5; progress 0 gives 0.75 and the bar maximum
	                // gives 1.5.
	                float value = (float) progress / seekBar.getMax() * GRAY_TOLERANCE_RANGE + GRAY_TOLERANCE_LOW;
	                pixelShader.getVariable("grayRange").setValueAt(0, value);
	                if (hasDoubleShaders) pixelImageShader.getVariable("grayRange").setValueAt(0, value);
	            }
	            public void onStartTrackingTouch(SeekBar seekBar) {}
	            public void onStopTrackingTouch(SeekBar seekBar) {}
	        });     
        } else {
        	seekBar.setVisibility(View.GONE);
        	findViewById(R.id.gray_tolerance_text).setVisibility(View.GONE);
        }
        
        // Fade
        seekBar = (SeekBar) findViewById(R.id.fade_background_seek);
        if (improveVision) {
	        // Fade is stored as a fraction of 0 to 1, so it scales the bar maximum directly.
	        seekBar.setProgress((int) (seekBar.getMax() * fadePresentation));
	        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                pixelShader.getVariable("fade").setValueAt(0, (float) progress / seekBar.getMax());
	                if (hasDoubleShaders) pixelImageShader.getVariable("fade").setValueAt(0, (float) progress / seekBar.getMax());
	            }
	            public void onStartTrackingTouch(SeekBar seekBar) {}
	            public void onStopTrackingTouch(SeekBar seekBar) {}
	        });
        } else {
        	seekBar.setVisibility(View.GONE);
        	findViewById(R.id.fade_background_text).setVisibility(View.GONE);
        }
        
        // Gray panel background in improve vision mode
        if (improveVision) {
        	// Opaque medium gray (alpha FF), used for the panel only in improve mode.
        	findViewById(R.id.panelContent).setBackgroundColor(0xFF999999);
        }

        // Help button
        ImageView helpImage = (ImageView) findViewById(R.id.help_image);
        if (improveVision) {
	        helpImage.setVisibility(View.VISIBLE);
	        helpImage.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	                showDialog(DIALOG_HELP);
	            }
	        });
        }

        // Improve mode has no image import, so the toggle is hidden and the thumbnail moves to the
        // right-hand frame.
        if (improveVision) {
            toggleButton.setVisibility(View.GONE);
            lastImage = (ImageView) findViewById(R.id.last_image_right);
            findViewById(R.id.last_image_right_frame).setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.VISIBLE);
            lastImage = (ImageView) findViewById(R.id.last_image);
            findViewById(R.id.last_image_frame).setVisibility(View.VISIBLE);
        }
        lastImage.setVisibility(View.VISIBLE);
        // The thumbnail loads in the background; with no saved URI it stays empty and has no click
        // handler.
        if (lastImageUri != null) {
            setLastImage(lastImageUri);
        }
        
        gallery = (ViewPager) findViewById(R.id.image_picker_gallery);
        imageAdapter = new ImageAdapter(this, !improveVision);
        gallery.setAdapter(imageAdapter);

        // Initialize the text
        friendlyName.setText(visions.get(0).getFriendlyName());
        FontPicker.setFont(this, friendlyName, FontPicker.SUB_TITLE);
        friendlyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        scientificName.setText(visions.get(0).getScientificName());
        FontPicker.setFont(this, scientificName, FontPicker.SUB_TITLE);
        scientificName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        deleteOverlayButton = (Button) findViewById(R.id.delete_overlay_button);
        findViewById(R.id.switch_camera_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchCamera();
            }
        });

        // Switch to the last mode used
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved index may be out of range for the current list, and switchTo wraps it; the
        // colorblind default 2 selects the third of the five visions, Deuteranopia or
        // Deuteranomaly.
        if (improveVision) {
            switchTo(preferences.getInt(PREF_LAST_IMPROVE_IDX, 0));
        } else {
            switchTo(preferences.getInt(PREF_LAST_COLORBLIND_IDX, 2));
        }
    }

    // --------------------------------------------------------------------
    // Initialization of OpenGL, callbacks from CameraWrapper
    // --------------------------------------------------------------------
    @Override
    public GLScene initializeScene(GLHelper glHelper, int cameraTextureType, int surfaceType, CameraWrapper.MeshOrientation meshOrientation) {
        // A camera texture type other than GL_TEXTURE_2D needs its own sampler type, so a second
        // program built for GL_TEXTURE_2D is made for still images and photo capture.
        hasDoubleShaders = cameraTextureType != GLES20.GL_TEXTURE_2D;
        GLScene scene = new GLScene();

        if (hasDoubleShaders) {
            if (improveVision) {
                // Copies the camera shader's current gray, hue and fade values, read by variable
                // position, so the image shader starts with the same settings.
                float grayTolerance = pixelShader.getVariable(3).getValueAt(0);
                float colorTolerance = pixelShader.getVariable(2).getValueAt(0);
                float fade = pixelShader.getVariable(4).getValueAt(0);
                pixelImageShader = new ExtractColorPixelShader(this, splitScreen, grayTolerance, colorTolerance, fade);
                vertexImageShader = new BasicVertexShader(this);
            } else {
                pixelImageShader = new ColorMatrixPixelShader(this, splitScreen, false);
                vertexImageShader = new BasicVertexShader(this);
            }
        }
            
        // The camera program samples the camera's texture type and uses the shaders created in
        // onCreate.
        GLProgram cameraProgram = new GLProgram(cameraWrapper.getGLHelper(), cameraTextureType, null, null);
        cameraProgram.setPixelShader((PixelShader) pixelShader);
        cameraProgram.setVertexShader((VertexShader) vertexShader);

        scene.add(cameraProgram);

        // Initialize Camera
        GLTexture camTexture = new GLTexture(new TextureSlotProvider(cameraTextureType), "texture");
        // A GL surface view preview takes its frames through a SurfaceTexture camera; other
        // surface types use buffer-managed frames.
        if (surfaceType == CameraPreviewFactory.SURFACE_TYPE_GL_SURFACE_VIEW) {
            glCamera = new GLSurfaceTextureCamera(cameraWrapper, camTexture);
        } else {
            glCamera = new GLBufferManagedCamera(cameraWrapper, camTexture);
        }
        // Scene items are added in sequence: clear to opaque black, camera update, camera texture,
        // the filtered wall, then photo capture.
        scene.add(new GLClear(0xFF000000));
        scene.add(glCamera);
        scene.add(camTexture);

        // The mesh uses the orientation CameraWrapper supplies, which is also passed to
        // glTakePhoto so photos come out oriented like the preview.
        GLMesh camMesh = new GLMesh(glHelper, camTexture, glCamera, meshOrientation);
        glCameraWall = new GLWall(cameraProgram, camMesh, null);
        scene.add(glCameraWall);
        
        if (hasDoubleShaders) {
            glImageProgram = new GLProgram(cameraWrapper.getGLHelper(), GLES20.GL_TEXTURE_2D, null, null);
            glImageProgram.setPixelShader((PixelShader) pixelImageShader);
            glImageProgram.setVertexShader((VertexShader) vertexImageShader);
        } else {
            // With a single texture type one program serves both preview and photos, so
            // pixelImageShader is never created.
            glImageProgram = cameraProgram;
        }
        
        glTakePhoto = new GLTakePhoto(cameraWrapper.getGLHelper());
        // getMemoryClass gives the app's heap limit in megabytes, which is passed on to
        // GLTakePhoto.
        int memoryClass = ((ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        glTakePhoto.setMemoryClass(memoryClass);
        glTakePhoto.setMeshOrientation(meshOrientation);
        scene.add(glTakePhoto);

        return scene;
    }

    /**
     * Shows the camera error once; in improve mode OK finishes the activity, while in colorblind
     * mode the activity stays open.
     */
    public void invalidCamera() {
        if (CameraWrapper.DEBUG) Log.v(TAG, "invalidCamera");
        if (!hasShownOnce) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.error_camera_title)
                .setMessage(improveVision ? R.string.error_camera_not_ok : R.string.error_camera_ok)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (improveVision) {
                            finish();
                        }
                    }
                })
                .show();
            hasShownOnce = true;
        }
    }

    // --------------------------------------------------------------------
    // Button OnClick Events
    // --------------------------------------------------------------------

    /** Switches the current camera between front and back. */
    public void switchCamera() {
        // The activity is passed as context to CameraWrapper's camera switch.
        cameraWrapper.switchFFC(this);
    }

    /** Resets the GL Values. */
    public void resetGLValues() {
        // Each shader is null-checked because the image shaders exist only with two programs, and
        // no shaders exist if camera creation failed.
        if (vertexShader != null) vertexShader.markVariablesDirty();
        if (pixelShader != null) pixelShader.markVariablesDirty();
        if (vertexImageShader != null) vertexImageShader.markVariablesDirty();
        if (pixelImageShader != null) pixelImageShader.markVariablesDirty();
    }

    // --------------------------------------------------------------------
    // Overriden Methods - Activity
    // --------------------------------------------------------------------

    @Override
    protected void onPause() {
        super.onPause();

        // The camera is paused first; a separate image program is then flagged uninitialized,
        // while a shared one is the camera program itself.
        cameraWrapper.onPause(this);
        if (glImageProgram != null && hasDoubleShaders) {
            glImageProgram.setInitialized(false);
        }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(SETTING_SPLIT_SCREEN, splitScreen);
        editor.putBoolean(SETTING_PARTIAL_COLOR, partialColor);
        editor.putBoolean(SETTING_AUTO_ADJUST, cameraWrapper.getAutoAdjustResolution());
        // Only the improve-mode shader has these variables, so tolerances are saved only in that
        // mode and the colorblind mode keeps earlier values.
        if (pixelShader instanceof ExtractColorPixelShader) {
            editor.putFloat(SETTING_COLOR_TOLERANCE, pixelShader.getVariable("hueRange").getValueAt(0));
            editor.putFloat(SETTING_GRAY_TOLERANCE, pixelShader.getVariable("grayRange").getValueAt(0));
            editor.putFloat(SETTING_FADE_BACKGROUND, pixelShader.getVariable("fade").getValueAt(0));
        }
        // The index goes under the key for the current mode so the other mode's saved position is
        // untouched.
        if (improveVision) {
            editor.putInt(PREF_LAST_IMPROVE_IDX, currentIndex);
        } else {
            editor.putInt(PREF_LAST_COLORBLIND_IDX, currentIndex);
        }
        // A null URI is not written, so an earlier saved photo URI stays in place.
        if (lastImageUri != null) {
            editor.putString(SETTING_LAST_PHOTO_SETTING, lastImageUri.toString());
        }
        // commit writes synchronously before onPause returns.
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On success, shader variables are marked dirty and the current vision is applied again to
        // the resumed pipeline.
        if (!cameraWrapper.onResume(this)) {
            invalidCamera();
        } else {
            resetGLValues();
            switchTo(currentIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open gallery, which also resumes the camera, and only leaves the
        // activity when the gallery is hidden.
        if (gallery.getVisibility() == View.VISIBLE) {
            hideGallery();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_HELP:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater factory = LayoutInflater.from(this);
                // The view is final because the OK listener reads its checkbox after the dialog is
                // shown.
                final View view = factory.inflate(R.layout.how_to_take_extract_layout, null);

                // Change the font
                TextView titleView = (TextView) view.findViewById(R.id.tutorial_title_text);
                FontPicker.setFont(this, titleView, FontPicker.BODY);

                dialog = builder.setTitle(R.string.tutorial_title)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.no_show_checkbox);
                            // A ticked "don't show" box stores false, which onCreate reads to skip
                            // the dialog.
                            boolean showHelp = !checkBox.isChecked();
                            getPreferences(Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(SHOW_HELP, showHelp)
                                    .commit();
                        }
                    }).create();
                break;
            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }

        return dialog;
    }

    // --------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------

    /** Hides the current gallery view. */
    private void hideGallery() {
        toggleButton.setSelected(false);
        gallery.setVisibility(View.GONE);
        deleteOverlayButton.setVisibility(View.GONE);
        ((View) cameraWrapper.getView()).setVisibility(View.VISIBLE);
        for (int i = 0; i < cameraWrapper.getNumberSecondaryViews(); i++) {
            cameraWrapper.getSecondaryView(i).setVisibility(View.VISIBLE);
        }

        if (!cameraWrapper.onResume(this)) {
            invalidCamera();
        } else {
            resetGLValues();
        }
    }

    /**
     * Uses the more complicated color blindness model.
     *
     * @param enable Whether to enable partial colorblindness
     */
    public void enablePartialColorblindness(boolean enable) {
        partialColor = enable;
        // The list is rebuilt rather than edited; both branches add five visions in the same
        // order, so an index names the same kind of deficiency in either model.
        visions.clear();

        visions.add(new NormalVision());
        if (!enable) {
            visions.add(new Protanopia());
            visions.add(new Deuteranopia());
            visions.add(new Tritanopia());
            visions.add(new Achromatopia(true));
        } else {
            visions.add(new Protanomaly());
            visions.add(new Deuteranomaly());
            visions.add(new Tritanomaly());
            visions.add(new Achromatomaly(false));
        }
    }

    /**
     *
     * @param enable Enable or disable the split screen.
     */
    public void enableSplitScreen(boolean enable) {
        // Writes splitValue into both programs, then refreshes the adapter so gallery images draw
        // the split too.
        splitScreen = enable;
        GLVariable splitValue = pixelShader.getVariable("splitValue");
        splitValue.setValueAt(0, enable ? 0.499f : 0);
        if (hasDoubleShaders) pixelImageShader.getVariable("splitValue").setValueAt(0, enable ? 0.499f : 0);

        // Change the split screen
        Vision currentVision = visions.get(currentIndex);
        refreshImageAdapter(currentVision);
    }

    /**
     * Enables or disables automatic adjustment of the camera preview resolution.
     * @param enable Whether to enable auto adjust resolution
     */
    public void enableAutoAdjustResolution(boolean enable) {
        cameraWrapper.setAutoAdjustResolution(enable);
    }

    public void switchToPrevious() {
        switchTo(currentIndex - 1);
    }

    public void switchToNext() {
        switchTo(currentIndex + 1);
    }

    /**
     * Switches to the vision at position i.
     * @param i Index of the vision to load
     */
    private void switchTo(int i) {
        // Adding the size before the modulo handles stepping back from 0: with five visions, i =
        // -1 gives 4 and i = 5 gives 0; it works for any i from minus the size upward.
        currentIndex = (visions.size() + i) % visions.size();
        Vision currentVision = visions.get(currentIndex);

        // Only the colorblind shader takes a color matrix; the improve shader gets its values
        // through setShaderParameters.
        if (pixelShader instanceof ColorMatrixPixelShader) {
            ColorMatrixPixelShader cmpShader = (ColorMatrixPixelShader) pixelShader;
            cmpShader.setFromMatrix(currentVision.getColorMatrix());

            ColorMatrixPixelShader cmpImageShader = hasDoubleShaders ? (ColorMatrixPixelShader) pixelImageShader : null;
            if (hasDoubleShaders) cmpImageShader.setFromMatrix(currentVision.getColorMatrix());
        }

        // Visions with their own shader parameters, such as hue settings, write them into each
        // active program.
        if (currentVision.hasShaderParameters()) {
            currentVision.setShaderParameters(pixelShader, cameraWrapper);
            if (hasDoubleShaders) currentVision.setShaderParameters(pixelImageShader, cameraWrapper);
        }

        refreshImageAdapter(currentVision);

        // Change the text at the top
        friendlyName.setText(currentVision.getFriendlyName());
        scientificName.setText(currentVision.getScientificName());
        // The scientific name is hidden in improve mode; setGuessedColorName writes into this same
        // view.
        scientificName.setVisibility(improveVision ? View.GONE : View.VISIBLE);
    }

    private void refreshImageAdapter(Vision vision) {
        // The null check covers calls made before initializeUI creates the adapter.
        if (imageAdapter != null) {
            imageAdapter.setColorFilter(vision.getFilter());
            imageAdapter.setDrawSplit(splitScreen);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a guessed color name in the scientific name text.
     *
     * @param colorName Name of the guessed color
     */
    public void setGuessedColorName(final String colorName) {
        // Posting to the UI thread lets this be called from any thread, since the TextView may
        // only be changed on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                scientificName.setText(colorName);
            }
        });
    }

    @Override
    public void onRenderingFailed(final String title, final String error, final Throwable e, final String showSendEmail) {
        // Posted to the UI thread; dismissing the dialog with OK finishes the activity.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(VisionActivity.this);
                builder.setTitle(title)
                        .setMessage(error)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onPreviewSizeChanged(final boolean tooSlow) {
        // tooSlow chooses which message explains the preview size change.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(VisionActivity.this,
                        tooSlow ? R.string.size_changed_too_slow : R.string.size_changed_too_fast,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPictureTaken(final boolean success, final String imagePath) {
        if (CameraWrapper.DEBUG) Log.d(TAG, "onPictureTaken success: " + success);

        // On failure the error dialog is built on the UI thread; on success the thumbnail and
        // media scan are done there too.
        if (!success) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VisionActivity.this);
                    String errorText = getResources().getString(R.string.error_on_take_photo);

                    // The failure cause is read from GLTakePhoto's static state; when present, the
                    // message adds a bug-report prompt.
                    Throwable e = GLTakePhoto.getFailureException();
                    if (e != null) errorText += "\n\nSend bug report to developer?";

                    final Throwable error = e;
                    builder.setTitle(R.string.error_on_take_photo_title)
                            .setMessage(errorText)
                            .setPositiveButton("Send Bug Report", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    GLErrorChecker.sendEmail(VisionActivity.this, "Colorblind Vision", error);
                                }
                            })
                            .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {}
                            })
                            .show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Updates the thumbnail, then has the media scanner index the new file so
                    // other apps can find it.
                    setLastImage(Uri.fromFile(new File(imagePath)));
                    Toast.makeText(VisionActivity.this,
                            getResources().getString(R.string.taking_photo_success) + imagePath,
                            Toast.LENGTH_LONG).show();
                    MediaScannerConnection.scanFile(VisionActivity.this,
                            new String[]{ imagePath }, null, null);
                }
            });
        }
    }

    @Override
    public void onRestartPreview() {
        // Hands the restart request straight to CameraWrapper.
        cameraWrapper.restartPreview();
    }

    private void setLastImage(Uri imageUri) {
        lastImageUri = imageUri;

        lastImage.setOnClickListener(lastImageOnClick);
        // The URI is stored in the view's tag, which lastImageOnClick reads to open the image.
        lastImage.setTag(lastImageUri);
        final Uri uri = lastImageUri;
        // The full image is decoded and scaled off the UI thread, and only the finished drawable
        // is posted back.
        new Thread() {
            public void run() {
                try {
                    Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            uri);

                    // Thumbnail size is 168 by 70 pixels, since 168 / 2.4 = 70 after truncation.
                    final int width = 168;
                    final int height = (int) (width / 2.4f);
                    b = Bitmap.createScaledBitmap(b, width, height, true);
                    final BitmapDrawable bd = new BitmapDrawable(getResources(), b);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            lastImage.setBackgroundDrawable(bd);
                        }
                    });
                } catch (Exception e) {
                    // Any failure while decoding is logged, and the thumbnail keeps its previous
                    // background.
                    Log.e(TAG, "setLastImage: ", e);
                }
            }
        }.start();
    }

    private OnClickListener lastImageOnClick = new OnClickListener() {
        public void onClick(View v) {
            // Reads the URI from the tag that setLastImage set, so the click always opens the
            // latest image.
            final Uri uri = (Uri) v.getTag();

            Intent share = new Intent();
            share.setAction(Intent.ACTION_VIEW);
            share.setDataAndType(uri, "image/*");
            startActivity(share);
        }
    };

    /** Shows the gallery that allows selecting a specified background image. */
    private void onImportImage() {
        ((View) cameraWrapper.getView()).setVisibility(View.INVISIBLE);
        // The camera views are hidden and the camera paused while the gallery covers the screen;
        // hideGallery reverses both.
        for (int i = 0; i < cameraWrapper.getNumberSecondaryViews(); i++) {
            cameraWrapper.getSecondaryView(i).setVisibility(View.INVISIBLE);
        }
        cameraWrapper.onPause(this);

        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            // Custom images take the first getNumberCustomImages positions, so only those pages
            // show the delete button.
            public void onPageSelected(int position) {
                lastPosition = position;

                // Only show the delete button for custom images
                if (lastPosition < ((ImageAdapter) gallery.getAdapter()).getNumberCustomImages()) {
                    deleteOverlayButton.setVisibility(View.VISIBLE);
                } else {
                    deleteOverlayButton.setVisibility(View.GONE);
                }

                // Update the gallery index
                imageAdapter.setCurrentIndex(lastPosition);
            }
        });
        gallery.setVisibility(View.VISIBLE);

        // Update the color filter
        if (imageAdapter != null) {
            // The gallery images are drawn with the current vision's filter and split setting.
            imageAdapter.setColorFilter(visions.get(currentIndex).getFilter());
            imageAdapter.setDrawSplit(splitScreen);
            // The adapter refresh runs after a 10 ms sleep on a separate thread and is then posted
            // back to the UI thread.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ex) {
                        // Ignore
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }.start();
        }

        // Only show the delete button for custom images
        if (imageAdapter != null && lastPosition < imageAdapter.getNumberCustomImages()) {
            deleteOverlayButton.setVisibility(View.VISIBLE);
        } else {
            deleteOverlayButton.setVisibility(View.GONE);
        }
        deleteOverlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (imageAdapter != null) {
                    // Deletion is handed to the adapter with the selected page and the pager.
                    imageAdapter.onDeletePressed(VisionActivity.this, lastPosition, gallery);
                }
            }
        });
    }

    @Override
    public void onProgressUpdate(int value) {
        // None
    }

    private String getNextImagePath(File parent) {
        // Finds the highest number among existing photo names; a name that does not parse stays at
        // -1 and never raises max.
        int max = 0;
        for (File f : parent.listFiles()) {
            String nameOnly = f.getName().replace(IMAGE_FILE_PATH, "").replace(IMAGE_EXTENSION, "");
            int num = -1;
            try {
                num = Integer.parseInt(nameOnly);
            } catch (Exception e) {
                // Leave at -1
            }

            if (num > max) {
                max = num;
            }
        }

        // With colorblind_img_3.jpg and colorblind_img_12.jpg in the directory, max is 12 and the
        // next name is colorblind_img_13.jpg; an empty directory gives colorblind_img_1.jpg.
        return parent.getAbsolutePath() + File.separator + IMAGE_FILE_PATH + (max + 1) + IMAGE_EXTENSION;
    }
}
