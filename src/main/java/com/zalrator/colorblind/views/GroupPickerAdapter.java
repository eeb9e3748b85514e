/*
 * Feeds the group list, placing built-in groups read from asset folders ahead of user groups read
 * from subfolders of groupDir. Each position is split by shift and getGroupDetails into one of two
 * arrays, so the built-in count must be set before custom positions resolve. A group's title and
 * description are a serialized details file in its folder, and its thumbnail comes from the first
 * circles test file there, cached per position. Taps and long presses toggle selection on custom
 * groups only and report to the activity, held weakly so the adapter goes quiet once it is gone.
 */
package com.zalrator.colorblind.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrator.colorblind.R;
import com.zalrator.colorblind.activities.GroupPickerActivity;
import com.zalrator.colorblind.utils.FontPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GroupPickerAdapter extends BaseAdapter implements View.OnClickListener,
    View.OnLongClickListener {
  public static final String GROUP_FILENAME_PREFIX = "group_picker_";
  public static final String GROUP_DETAILS_FILENAME = "group_details";
  public static final String INTERNAL_GROUP_PREFIX = "built_in_";

  /**
   * Weak so the adapter does not keep a finished activity alive; each method that needs it checks
   * for null first.
   */
  WeakReference<GroupPickerActivity> weakContext;

  File groupDir;

  /**
   * Serialized form of a group's details file; after loading, filename is overwritten with the
   * group's folder name.
   */
  public static class GroupDetails implements Serializable {
    private static final long serialVersionUID = -4982961734361593793L;

    public String filename;
    public String title;
    public String description;
    public Bitmap example = null;
    public boolean isAsset;

    public GroupDetails(final String filename, final String title, final String description) {
      this.filename = filename;
      this.title = title;
      this.description = description;
    }

    public String getPath(final File groupPath) {
      return groupPath.getAbsolutePath() + File.separator + filename;
    }

    public String getAssetPath(final File groupPath) {
      // Assets are addressed relative to the asset root, so a built-in's path is just its folder
      // name, while custom groups get an absolute path under groupPath.
      return isAsset ? filename : getPath(groupPath);
    }

    public void setExampleBitmap(final Bitmap bitmap) {
      example = bitmap;
    }
  }

  /**
   * Keyed by adapter position and filled by preloadedThumbnail.
   */
  SparseArray<IshiharaThumbnail> cachedThumbnails = new SparseArray<IshiharaThumbnail>();

  GroupDetails[] customDetails;
  GroupDetails[] internalDetails;
  /**
   * Positions absent from the array count as unselected.
   */
  SparseArray<Boolean> selectedItems = new SparseArray<Boolean>();
  String[] internal_tests;

  Bitmap internal1 = null;
  Bitmap internal2 = null;

  public GroupPickerAdapter(final GroupPickerActivity context, final File groupDir) {
    super();

    weakContext = new WeakReference<GroupPickerActivity>(context);

    this.groupDir = groupDir;

    // Built-ins must load first, because shift and every custom lookup depend on
    // internalDetails.length.
    initializeBuiltinTests(context);
    initializeCustomTests();

    internal1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.internal_1);
    internal2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.internal_2);

    // Preloads thumbnails for the first positions, up to five and no more than the number of
    // custom groups.
    final int num = Math.min(5, customDetails.length);
    for (int i = 0; i < num; i++) {
      preloadedThumbnail(context, i);
    }
  }

  public ArrayList<Integer> getSelectedItems() {
    ArrayList<Integer> results = new ArrayList<Integer>();

    // Walks every position in order, so the result is ascending; only custom positions can ever be
    // selected.
    for (int i = 0; i < getSize(); i++) {
      boolean selected = selectedItems.get(i, false);

      if (selected) {
        results.add(i);
      }
    }

    return results;
  }

  private void initializeBuiltinTests(final Context context) {
    // Built-in details (from the assets folder)
    AssetManager manager = null;
    ArrayList<GroupDetails> staticDetails = new ArrayList<GroupDetails>();
    try {
      manager = context.getAssets();
      // Lists the top level of the assets; folders starting with the built-in prefix become groups
      // in sorted name order.
      String[] objects = manager.list("");

      Arrays.sort(objects);

      for (String object : objects) {
        if (object.startsWith(INTERNAL_GROUP_PREFIX)) {
          GroupDetails detail =
              loadDetailsFromAsset(object + File.separator + GROUP_DETAILS_FILENAME);
          // A null detail means the activity was gone; it is still added, keeping positions
          // aligned with the folder list.
          if (detail != null) {
            detail.filename = object;
            detail.isAsset = true;
          }

          staticDetails.add(detail);
        }
      }

    } catch (IOException e) {
    }

    // If listing fails, whatever was collected before the exception is kept.
    internalDetails = new GroupDetails[staticDetails.size()];
    internalDetails = staticDetails.toArray(internalDetails);
  }

  private void initializeCustomTests() {
    // User-defined details (from the group directory)
    if (groupDir == null) {
      // No group directory means no custom groups rather than a failure.
      customDetails = new GroupDetails[] {};
    } else {
      String[] directoryList = groupDir.list(new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String filename) {
          return filename.startsWith(GROUP_FILENAME_PREFIX);
        }
      });

      // group_picker_10 comes after group_picker_9: new groups are the last ones
      Arrays.sort(directoryList, new Comparator<String>() {
        @Override
        public int compare(final String a, final String b) {
          // Comparing length first yields numeric order only because every name shares the same
          // prefix.
          return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
        }
      });

      customDetails = new GroupDetails[directoryList.length];
      for (int i = 0; i < directoryList.length; i++) {
        String path = getPathFromFilename(directoryList[i]);
        // A missing or unreadable details file yields a placeholder titled Title.
        customDetails[i] = loadDetailsFromFile(getDetailsFile(path));

        if (customDetails[i] != null) {
          customDetails[i].filename = directoryList[i];
        }
      }
    }
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  private File getDetailsFile(final String path) {
    return new File(path + File.separator + GROUP_DETAILS_FILENAME);
  }

  private GroupDetails[] getGroupDetails(final int position) {
    // With 2 built-ins, positions 0 and 1 use internalDetails and positions 2 and up use
    // customDetails.
    return position < internalDetails.length ? internalDetails : customDetails;
  }

  private GroupDetails getGroupDetailsAt(final int position) {
    GroupDetails[] details = getGroupDetails(position);
    int shifted = shift(position);

    // Unlike getDetailsOfIndex, an out-of-range index yields null instead of throwing.
    return shifted < details.length ? details[shifted] : null;
  }

  @Override
  public boolean isEnabled(final int position) {
    return true;
  }

  private int shift(final int position) {
    // With 2 built-ins, position 3 shifts to custom index 1.
    return position >= internalDetails.length ? (position - internalDetails.length) : position;
  }

  private GroupDetails loadDetailsFromAsset(final String filename) {
    GroupDetails details = null;
    AssetManager manager = null;
    Context context = weakContext.get();

    if (context == null) {
      details = null;
    } else {
      try {
        manager = context.getAssets();
        InputStream stream = manager.open(filename);

        details = loadDetailsFromStream(stream);

      } catch (Exception e) {
        // Any failure opening or reading gives a placeholder, so callers only see null when the
        // activity is gone.
        details = new GroupDetails("", "Title", "");
      }
    }

    return details;
  }

  private GroupDetails loadDetailsFromFile(final File file) {
    GroupDetails details = null;
    FileInputStream stream = null;

    try {
      stream = new FileInputStream(file);

      details = loadDetailsFromStream(stream);

    } catch (Exception e) {
      details = new GroupDetails("", "Title", "");
    }
    return details;
  }

  private GroupDetails loadDetailsFromStream(final InputStream stream) throws Exception {
    GroupDetails details = null;
    ObjectInputStream ois;

    try {
      ois = new ObjectInputStream(stream);

      // Reads a single object; the cast throws if the stream holds another type, which the callers
      // turn into a placeholder.
      details = (GroupDetails) ois.readObject();
    } finally {
      // Closes the underlying stream whether or not the read succeeded; errors still propagate to
      // the caller.
      stream.close();
    }

    return details;
  }

  public void saveDetailsToFile(final GroupDetails details, final File detailsFile,
      final int position) {
    try {
      FileOutputStream fout = new FileOutputStream(detailsFile);
      ObjectOutputStream oos = new ObjectOutputStream(fout);

      // Any write error is swallowed, leaving the caller's in-memory change unsaved.
      oos.writeObject(details);
      oos.close();

    } catch (Exception e) {
    }
  }

  public int getSize() {
    return customDetails.length + internalDetails.length;
  }

  public boolean isBuiltIn(final int index) {
    return index < internalDetails.length;
  }

  public String getPathFromFilename(final String filename) {
    return groupDir.getAbsolutePath() + File.separator + filename;
  }

  public GroupDetails getDetailsOfIndex(final int index) {
    GroupDetails[] groupDetails = getGroupDetails(index);
    int shifted = shift(index);

    // Throws ArrayIndexOutOfBoundsException for a position at or past getSize().
    return groupDetails[shifted];
  }

  public String getPathOfIndex(final int index) {
    GroupDetails groupDetails = getDetailsOfIndex(index);
    File groupDir = getGroupDir();

    // Always resolves under groupDir, even for a built-in.
    return groupDetails.getPath(groupDir);
  }

  @Override
  public int getCount() {
    return customDetails.length + internalDetails.length;
  }

  @Override
  public Object getItem(final int position) {
    GroupDetails[] groupDetails = getGroupDetails(position);
    int index = shift(position);

    return groupDetails[index];
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View oldView, final ViewGroup parent) {
    RelativeLayout root = null;
    GroupPickerActivity context = weakContext.get();

    if (context != null) {
      if (oldView == null) {
        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (RelativeLayout) inflater.inflate(R.layout.group_item, null);
      } else {
        root = (RelativeLayout) oldView;
      }

      TextView title = (TextView) root.findViewById(R.id.title_text);

      FontPicker.setFont(context, title, FontPicker.SMALL_TITLE);

      ImageView image = (ImageView) root.findViewById(R.id.inner_image);
      View button = root.findViewById(R.id.inner_button);
      button.setOnClickListener(this);
      button.setOnLongClickListener(this);

      boolean selected = selectedItems.get(position, false);
      button.setSelected(selected);

      // The position is stored on the view so the shared click listeners know which row fired.
      button.setTag(position);

      ImageView editImageView = (ImageView) root.findViewById(R.id.edit_imageview);
      editImageView.setOnClickListener(editListener);
      editImageView.setTag(position);

      GroupDetails[] groupDetails = getGroupDetails(position);
      int index = shift(position);

      GroupDetails details = groupDetails[index];

      // Loads or reuses the cached thumbnail for this position, which is null when the folder has
      // no test file.
      IshiharaThumbnail thumbnail = preloadedThumbnail(context, position);
      Bitmap bitmap = null;
      if (thumbnail != null) {
        bitmap = thumbnail.loadBitmap(context);
      }

      // Positions 0 and 1 always show the two bundled drawables decoded in the constructor.
      if (position == 0) {
        image.setImageBitmap(internal1);
      } else if (position == 1) {
        image.setImageBitmap(internal2);
      } else {
        image.setImageBitmap(bitmap);
      }

      // Only custom groups can be edited or deleted; built-ins get the disabled colour and the
      // cannot-delete text.
      boolean isCustom = position >= internalDetails.length;
      editImageView.setVisibility(isCustom ? View.VISIBLE : View.GONE);

      TextView deleteText = (TextView) root.findViewById(R.id.delete_text);
      FontPicker.setFont(context, deleteText, FontPicker.SMALL_TITLE);
      deleteText.setBackgroundColor(isCustom ? context.getResources().getColor(
          R.color.text_background)
          : context.getResources().getColor(R.color.disabled_semi_transparent));
      deleteText.setText(isCustom ? R.string.delete_group : R.string.cannot_delete);

      // Overlay visibility follows the activity's delete mode on every bind.
      deleteText.setVisibility(context.isInDeleteMode() ? View.VISIBLE : View.GONE);

      // A recycled row keeps its previous title when details are null.
      if (details != null) {
        title.setText(getTitle(isCustom, position));
      }
    }

    return root;
  }

  private IshiharaThumbnail preloadedThumbnail(final Context context, final int position) {
    IshiharaThumbnail thumbnail = cachedThumbnails.get(position, null);

    if (thumbnail == null) {
      String path = getPathOfIndex(position);
      // Lists the group folder's test files ending in .circles.
      File[] testFiles = IshiharaAdapter.listTestFiles(new File(path), ".circles");

      // Use the first test file as the preview
      if (0 < (testFiles != null ? testFiles.length : 0)) {
        thumbnail = new IshiharaThumbnail("_preview.jpg");

        cachedThumbnails.put(position, thumbnail);
        thumbnail.setFile(testFiles[0]);
      }
    }

    return thumbnail;
  }

  View.OnClickListener editListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      editButtonClicked((Integer) v.getTag());
    }
  };

  public void editButtonClicked(final int index) {
    GroupPickerActivity context = weakContext.get();

    if (context != null) {
      context.editTest(index);
    }
  }

  public void setGroupDetails(final int position, final String title, final String description) {
    GroupDetails[] groupDetails = getGroupDetails(position);
    int index = shift(position);
    String filename = null;

    if (groupDetails[index] != null) {
      filename = groupDetails[index].filename;
    }

    // The replacement keeps only the filename; isAsset and any example bitmap are dropped.
    groupDetails[index] = new GroupDetails(filename, title, description);

    // Without a filename the change stays in memory only.
    if (filename != null) {
      String path = getPathFromFilename(filename);
      saveDetailsToFile(groupDetails[index], getDetailsFile(path), position);
    }
  }

  public File getGroupDir() {
    return groupDir;
  }

  public String getTitle(final boolean isCustom, final int position) {
    final GroupDetails details = getGroupDetailsAt(position);

    if (details == null) {
      return "Title";
    } else if (!isCustom) {
      return details.title;
    }

    // Custom groups are numbered from 1 by position, e.g. with 2 built-ins position 2 shows Custom
    // #1; the stored title is not used.
    return "Custom #" + (position - internalDetails.length + 1);
  }

  public String getDescription(final int position) {
    final GroupDetails details = getGroupDetailsAt(position);

    return (details == null) ? "" : details.description;
  }

  @Override
  public void onClick(final View v) {
    GroupPickerActivity context = weakContext.get();

    if (context != null) {
      int index = (Integer) v.getTag();
      toggleSelection(v, index);

      context.takeTest(index);
    }
  }

  @Override
  public boolean onLongClick(final View v) {
    GroupPickerActivity context = weakContext.get();
    boolean handled = true;

    // Returning false when the activity is gone leaves the long press unconsumed.
    if (context == null) {
      handled = false;
    } else {
      int index = (Integer) v.getTag();

      toggleSelection(v, index);

      // Tell the activity about the long press
      context.onLongPress();
    }

    return handled;
  }

  private void toggleSelection(final View v, final int index) {
    // Built-in positions are never selectable, so tapping them only starts the test.
    boolean isCustom = index >= internalDetails.length;

    if (isCustom) {
      selectedItems.put(index, !selectedItems.get(index, false));
      // The pressed state mirrors the new selection value.
      v.setPressed(selectedItems.get(index, false));
    }
  }

  public void clearAllSelections() {
    // Only clears the stored state; rows show the change when they are next bound.
    selectedItems.clear();
  }
}
