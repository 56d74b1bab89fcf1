/*
 * Turns an inflated layout root View into its typed binding object. getDataBinder looks up the
 * R.layout id in the static layoutIds table and switches on the small local id it finds. It then
 * confirms that the root view's tag names that same layout and constructs the matching binding
 * class. Layout ids not in the table fall through to null. collectDependencies returns one further
 * mapper, from the androidx base adapters library, for callers to consult as well. All lookup
 * state is static and filled once at class load, so instances carry no state of their own.
 */
package net.dravovel.osmfocus;

import net.dravovel.osmfocus.databinding.DialogVersionInfoBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentAboutBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentAddUserBaseMapBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentAttributionBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentBaseMapsBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentBaseMapsItemBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentElementDetailsBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentCreateNoteDialogBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentLocationActionsDialogBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentMapBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentMoreInfoBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentSettingsBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentSettingsContainerBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentTagBoxBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentNoteDetailsBindingImpl;
import net.dravovel.osmfocus.databinding.FragmentToolbarContainerBindingImpl;
import net.dravovel.osmfocus.databinding.ActivityExceptionBindingImpl;
import net.dravovel.osmfocus.databinding.ActivityMainBindingImpl;
import net.dravovel.osmfocus.databinding.RvItemTagTableBindingImpl;
import net.dravovel.osmfocus.databinding.RvItemTagTableHeaderBindingImpl;
import net.dravovel.osmfocus.databinding.RvItemTagTagboxBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids for the switch in getDataBinder. Each must be distinct and greater than zero,
   * because layoutIds.get answers 0 for a layout it does not hold and getDataBinder treats
   * anything not above zero as unknown. Their order does not follow the imports or the layout
   * names; only the pairing made in the static block matters.
   */
  private static final int LAYOUT_ACTIVITYEXCEPTION = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_DIALOGVERSIONINFO = 3;

  private static final int LAYOUT_FRAGMENTABOUT = 4;

  private static final int LAYOUT_FRAGMENTADDUSERBASEMAP = 5;

  private static final int LAYOUT_FRAGMENTATTRIBUTION = 6;

  private static final int LAYOUT_FRAGMENTBASEMAPS = 7;

  private static final int LAYOUT_FRAGMENTBASEMAPSITEM = 8;

  private static final int LAYOUT_FRAGMENTELEMENTDETAILS = 9;

  private static final int LAYOUT_FRAGMENTTOOLBARCONTAINER = 10;

  private static final int LAYOUT_FRAGMENTLOCATIONACTIONSDIALOG = 11;

  private static final int LAYOUT_FRAGMENTMAP = 12;

  private static final int LAYOUT_FRAGMENTMOREINFO = 13;

  private static final int LAYOUT_FRAGMENTSETTINGS = 14;

  private static final int LAYOUT_FRAGMENTSETTINGSCONTAINER = 15;

  private static final int LAYOUT_FRAGMENTTAGBOX = 16;

  private static final int LAYOUT_FRAGMENTCREATENOTEDIALOG = 17;

  private static final int LAYOUT_RVITEMTAGTABLE = 18;

  private static final int LAYOUT_RVITEMTAGTABLEHEADER = 19;

  private static final int LAYOUT_RVITEMTAGTAGBOX = 20;

  private static final int LAYOUT_FRAGMENTNOTEDETAILS = 21;

  /**
   * Maps each R.layout resource id to a small local id from 1 to 21, so the switch in
   * getDataBinder can use compile-time constants instead of resource ids. The capacity of 21
   * matches the number of entries put in the static block.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(21);

  static {
    // Each put pairs one resource id with one local id. A second put for the same resource id
    // would silently replace the first, and a layout left out here can never reach its case in the
    // switch.
    layoutIds.put(R.layout.activity_exception, LAYOUT_ACTIVITYEXCEPTION);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.dialog_version_info, LAYOUT_DIALOGVERSIONINFO);
    layoutIds.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    layoutIds.put(R.layout.fragment_add_user_base_map, LAYOUT_FRAGMENTADDUSERBASEMAP);
    layoutIds.put(R.layout.fragment_attribution, LAYOUT_FRAGMENTATTRIBUTION);
    layoutIds.put(R.layout.fragment_base_maps, LAYOUT_FRAGMENTBASEMAPS);
    layoutIds.put(R.layout.fragment_base_maps_item, LAYOUT_FRAGMENTBASEMAPSITEM);
    layoutIds.put(R.layout.fragment_element_details, LAYOUT_FRAGMENTELEMENTDETAILS);
    layoutIds.put(R.layout.fragment_toolbar_container, LAYOUT_FRAGMENTTOOLBARCONTAINER);
    layoutIds.put(R.layout.fragment_location_actions_dialog, LAYOUT_FRAGMENTLOCATIONACTIONSDIALOG);
    layoutIds.put(R.layout.fragment_map, LAYOUT_FRAGMENTMAP);
    layoutIds.put(R.layout.fragment_more_info, LAYOUT_FRAGMENTMOREINFO);
    layoutIds.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    layoutIds.put(R.layout.fragment_settings_container, LAYOUT_FRAGMENTSETTINGSCONTAINER);
    layoutIds.put(R.layout.fragment_tag_box, LAYOUT_FRAGMENTTAGBOX);
    layoutIds.put(R.layout.fragment_create_note_dialog, LAYOUT_FRAGMENTCREATENOTEDIALOG);
    layoutIds.put(R.layout.rv_item_tag_table, LAYOUT_RVITEMTAGTABLE);
    layoutIds.put(R.layout.rv_item_tag_table_header, LAYOUT_RVITEMTAGTABLEHEADER);
    layoutIds.put(R.layout.rv_item_tag_tagbox, LAYOUT_RVITEMTAGTAGBOX);
    layoutIds.put(R.layout.fragment_note_details, LAYOUT_FRAGMENTNOTEDETAILS);
  }

  /**
   * Builds a new single-element list on every call, holding a fresh instance of the base adapters
   * mapper, as the further mapper that callers can consult for layouts this class answers with
   * null.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding for a single root view. An unknown layout id gives null, and a known id
   * with a null tag throws RuntimeException. A known id whose tag is not the expected string
   * throws IllegalArgumentException. A match returns a newly built binding around the given
   * component and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, so an R.layout id outside the
    // table yields 0 and skips straight to the null return without touching the view.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of layouts this mapper does not
      // handle are never required to carry one.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so no case falls through to the next one or
      // reaches the null return at the end.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEXCEPTION: {
          // The comparison calls equals on the string literal, so a tag of any other type, or a
          // string for another layout, simply fails the match and reaches the throw below instead
          // of causing an error here.
          if ("layout/activity_exception_0".equals(tag)) {
            return new ActivityExceptionBindingImpl(component, view);
          }
          // The message includes the received tag, so any tag that is not the exact expected
          // string, including one naming a different layout, can be told apart from the
          // missing-tag case above.
          throw new IllegalArgumentException("The tag for activity_exception is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVERSIONINFO: {
          if ("layout/dialog_version_info_0".equals(tag)) {
            return new DialogVersionInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_version_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDUSERBASEMAP: {
          if ("layout/fragment_add_user_base_map_0".equals(tag)) {
            return new FragmentAddUserBaseMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_user_base_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTRIBUTION: {
          if ("layout/fragment_attribution_0".equals(tag)) {
            return new FragmentAttributionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attribution is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASEMAPS: {
          if ("layout/fragment_base_maps_0".equals(tag)) {
            return new FragmentBaseMapsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base_maps is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASEMAPSITEM: {
          if ("layout/fragment_base_maps_item_0".equals(tag)) {
            return new FragmentBaseMapsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base_maps_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTELEMENTDETAILS: {
          if ("layout/fragment_element_details_0".equals(tag)) {
            return new FragmentElementDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_element_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOOLBARCONTAINER: {
          if ("layout/fragment_toolbar_container_0".equals(tag)) {
            return new FragmentToolbarContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_toolbar_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOCATIONACTIONSDIALOG: {
          if ("layout/fragment_location_actions_dialog_0".equals(tag)) {
            return new FragmentLocationActionsDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_location_actions_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAP: {
          // Worked example: getDataBinder(c, v, R.layout.fragment_map) maps to local id 12,
          // selects this case, and returns a FragmentMapBindingImpl only when v's tag is exactly
          // "layout/fragment_map_0"; any other tag throws on the next statement.
          if ("layout/fragment_map_0".equals(tag)) {
            return new FragmentMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOREINFO: {
          if ("layout/fragment_more_info_0".equals(tag)) {
            return new FragmentMoreInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_more_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSCONTAINER: {
          if ("layout/fragment_settings_container_0".equals(tag)) {
            return new FragmentSettingsContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAGBOX: {
          if ("layout/fragment_tag_box_0".equals(tag)) {
            return new FragmentTagBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tag_box is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATENOTEDIALOG: {
          if ("layout/fragment_create_note_dialog_0".equals(tag)) {
            return new FragmentCreateNoteDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_note_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMTAGTABLE: {
          if ("layout/rv_item_tag_table_0".equals(tag)) {
            return new RvItemTagTableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_tag_table is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMTAGTABLEHEADER: {
          if ("layout/rv_item_tag_table_header_0".equals(tag)) {
            return new RvItemTagTableHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_tag_table_header is invalid. Received: " + tag);
        }
        case  LAYOUT_RVITEMTAGTAGBOX: {
          if ("layout/rv_item_tag_tagbox_0".equals(tag)) {
            return new RvItemTagTagboxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for rv_item_tag_tagbox is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTEDETAILS: {
          if ("layout/fragment_note_details_0".equals(tag)) {
            return new FragmentNoteDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_note_details is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id had no entry in layoutIds.
    return null;
  }

  /**
   * Multi-view variant. A null or empty array gives null, and for a known layout only the first
   * view's tag is checked. When that check passes, the method still returns null, since no case
   * here builds a binding from several views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so an empty array cannot cause an index error below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; later entries of the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Shared by unknown layouts and by known layouts whose first view carries a tag.
    return null;
  }
}
