/*
 * Maps layout resource ids to binding objects for fifteen layouts of this module, and maps them
 * back. getDataBinder turns a layout id into a local index through LAYOUT_ID_MAP. It then checks
 * the root view's tag against the expected "layout/<name>_0" key and builds the matching binding
 * class. getLayoutId does the reverse lookup from tag to layout id through LayoutKeys, and
 * convertBrIdToString maps variable ids to names through VariableNames. collectDependencies adds
 * the base adapters mapper so that ids from that library are also resolved. Both lookup tables are
 * filled once in static initializers and are only read afterwards.
 */
package com.minobex.readingjourney;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.databinding.AlreadyBoughListItemBindingImpl;
import com.minobex.readingjourney.databinding.AlreadyStudyListItemBindingImpl;
import com.minobex.readingjourney.databinding.AtSchoolListItemBindingImpl;
import com.minobex.readingjourney.databinding.BookContentItemBindingImpl;
import com.minobex.readingjourney.databinding.HomeRecommendTextbookBindingImpl;
import com.minobex.readingjourney.databinding.JourneyBookItemBindingImpl;
import com.minobex.readingjourney.databinding.LibraryFragmentBindingImpl;
import com.minobex.readingjourney.databinding.LoadProgressDialogBindingImpl;
import com.minobex.readingjourney.databinding.MessageListRecycleItemBindingImpl;
import com.minobex.readingjourney.databinding.MyDubbingListItemBindingImpl;
import com.minobex.readingjourney.databinding.PreListItemBindingImpl;
import com.minobex.readingjourney.databinding.RecordListItemBindingImpl;
import com.minobex.readingjourney.databinding.SearchListItemLayoutBindingImpl;
import com.minobex.readingjourney.databinding.SentenceItemBindingImpl;
import com.minobex.readingjourney.databinding.SharePanelItemLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key. A 0 therefore
   * means "not a layout of this module", so every index must stay positive and distinct for the
   * switch in getDataBinder to work.
   */
  private static final int LAYOUT_ACTIVITY_RECORD_LIST_ITEM = 1;

  private static final int LAYOUT_ALREADY_BOUGH_LIST_ITEM = 2;

  private static final int LAYOUT_ALREADY_STUDY_LIST_ITEM = 3;

  private static final int LAYOUT_AT_SCHOOL_LIST_ITEM = 4;

  private static final int LAYOUT_BOOK_SYBC_LIST_ITEM = 5;

  private static final int LAYOUT_DIALOG_LOAD_PROGRESS_LAYOUT = 6;

  private static final int LAYOUT_DUB_HOME_LIST_ITEM = 7;

  private static final int LAYOUT_DUB_PRE_LIST_ITEM = 8;

  private static final int LAYOUT_HOME_RECOMMEND_TEXTBOOK_LAYOUT = 9;

  private static final int LAYOUT_JOURNEY_BOOK_SHOW_ITEM_LAYOUT = 10;

  private static final int LAYOUT_LIBRARY_FRAGMENT = 11;

  private static final int LAYOUT_MESSAGE_LIST_RECYCLE_ITEM = 12;

  private static final int LAYOUT_MY_DUBBING_LIST_ITEM_LAYOUT = 13;

  private static final int LAYOUT_SEARCH_LIST_ITEM_LAYOUT = 14;

  private static final int LAYOUT_SHARE_PANEL_ITEM_LAYOUT = 15;

  /**
   * The key is the R.layout id and the value is the local index. The capacity of 15 matches the
   * entries added below. A new layout needs an entry here, one in LayoutKeys and a case in
   * getDataBinder.
   */
  private static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(15);

  static {
    LAYOUT_ID_MAP.put(R.layout.activity_record_list_item, LAYOUT_ACTIVITY_RECORD_LIST_ITEM);
    LAYOUT_ID_MAP.put(R.layout.already_bough_list_item, LAYOUT_ALREADY_BOUGH_LIST_ITEM);
    LAYOUT_ID_MAP.put(R.layout.already_study_list_item, LAYOUT_ALREADY_STUDY_LIST_ITEM);
    LAYOUT_ID_MAP.put(R.layout.at_school_list_item, LAYOUT_AT_SCHOOL_LIST_ITEM);
    LAYOUT_ID_MAP.put(R.layout.book_sybc_list_item, LAYOUT_BOOK_SYBC_LIST_ITEM);
    LAYOUT_ID_MAP.put(R.layout.dialog_load_progress_layout, LAYOUT_DIALOG_LOAD_PROGRESS_LAYOUT);
    LAYOUT_ID_MAP.put(R.layout.dub_home_list_item, LAYOUT_DUB_HOME_LIST_ITEM);
    LAYOUT_ID_MAP.put(R.layout.dub_pre_list_item, LAYOUT_DUB_PRE_LIST_ITEM);
    LAYOUT_ID_MAP.put(R.layout.home_recommend_textbook_layout, LAYOUT_HOME_RECOMMEND_TEXTBOOK_LAYOUT);
    LAYOUT_ID_MAP.put(R.layout.journey_book_show_item_layout, LAYOUT_JOURNEY_BOOK_SHOW_ITEM_LAYOUT);
    LAYOUT_ID_MAP.put(R.layout.library_fragment, LAYOUT_LIBRARY_FRAGMENT);
    LAYOUT_ID_MAP.put(R.layout.message_list_recycle_item, LAYOUT_MESSAGE_LIST_RECYCLE_ITEM);
    LAYOUT_ID_MAP.put(R.layout.my_dubbing_list_item_layout, LAYOUT_MY_DUBBING_LIST_ITEM_LAYOUT);
    LAYOUT_ID_MAP.put(R.layout.search_list_item_layout, LAYOUT_SEARCH_LIST_ITEM_LAYOUT);
    LAYOUT_ID_MAP.put(R.layout.share_panel_item_layout, LAYOUT_SHARE_PANEL_ITEM_LAYOUT);
  }

  /**
   * Builds the binding for a layout with a single root view. An unknown layout id reads as 0 from
   * the map, and the method returns null to show that this mapper has no binding for it. For a
   * known layout the root must carry a tag, or a RuntimeException is thrown, and a tag other than
   * the expected key throws IllegalArgumentException. Example: R.layout.library_fragment maps to
   * 11, and a root tagged "layout/library_fragment_0" yields a new LibraryFragmentBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The class built is not always named after its layout. activity_record_list_item builds
      // RecordListItemBindingImpl, book_sybc_list_item builds JourneyBookItemBindingImpl,
      // dub_home_list_item builds SentenceItemBindingImpl and journey_book_show_item_layout builds
      // BookContentItemBindingImpl.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITY_RECORD_LIST_ITEM: {
          if ("layout/activity_record_list_item_0".equals(tag)) {
            return new RecordListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_record_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ALREADY_BOUGH_LIST_ITEM: {
          if ("layout/already_bough_list_item_0".equals(tag)) {
            return new AlreadyBoughListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for already_bough_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ALREADY_STUDY_LIST_ITEM: {
          if ("layout/already_study_list_item_0".equals(tag)) {
            return new AlreadyStudyListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for already_study_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_AT_SCHOOL_LIST_ITEM: {
          if ("layout/at_school_list_item_0".equals(tag)) {
            return new AtSchoolListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for at_school_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOK_SYBC_LIST_ITEM: {
          if ("layout/book_sybc_list_item_0".equals(tag)) {
            return new JourneyBookItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for book_sybc_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOG_LOAD_PROGRESS_LAYOUT: {
          if ("layout/dialog_load_progress_layout_0".equals(tag)) {
            return new LoadProgressDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_load_progress_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DUB_HOME_LIST_ITEM: {
          if ("layout/dub_home_list_item_0".equals(tag)) {
            return new SentenceItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dub_home_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DUB_PRE_LIST_ITEM: {
          if ("layout/dub_pre_list_item_0".equals(tag)) {
            return new PreListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dub_pre_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOME_RECOMMEND_TEXTBOOK_LAYOUT: {
          if ("layout/home_recommend_textbook_layout_0".equals(tag)) {
            return new HomeRecommendTextbookBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_recommend_textbook_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_JOURNEY_BOOK_SHOW_ITEM_LAYOUT: {
          if ("layout/journey_book_show_item_layout_0".equals(tag)) {
            return new BookContentItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for journey_book_show_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LIBRARY_FRAGMENT: {
          if ("layout/library_fragment_0".equals(tag)) {
            return new LibraryFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for library_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGE_LIST_RECYCLE_ITEM: {
          if ("layout/message_list_recycle_item_0".equals(tag)) {
            return new MessageListRecycleItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for message_list_recycle_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MY_DUBBING_LIST_ITEM_LAYOUT: {
          if ("layout/my_dubbing_list_item_layout_0".equals(tag)) {
            return new MyDubbingListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for my_dubbing_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCH_LIST_ITEM_LAYOUT: {
          if ("layout/search_list_item_layout_0".equals(tag)) {
            return new SearchListItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for search_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SHARE_PANEL_ITEM_LAYOUT: {
          if ("layout/share_panel_item_layout_0".equals(tag)) {
            return new SharePanelItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_panel_item_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Overload for layouts given as several root views. A null or empty array returns null at once.
   * For a known layout the first view must be tagged, or a RuntimeException is thrown. The switch
   * has no cases, so every path that passes the tag check still returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its layout id. A null or unknown tag returns 0 rather
   * than throwing. Example: "layout/at_school_list_item_0" returns R.layout.at_school_list_item.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The Integer is unboxed only after the null check, so a missing key cannot raise a
    // NullPointerException.
    Integer tmpVal = LayoutKeys.LAYOUT_IDS.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the bindable variable name for an id; for example, 8 gives "bookContent".
   * SparseArray.get returns null for an id with no entry.
   */
  @Override
  public String convertBrIdToString(int variableId) {
    return VariableNames.VARIABLE_NAMES.get(variableId);
  }

  /**
   * Only the base adapters mapper is listed as a dependency, so the list is sized 1.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id 0, "_all", is the library's id meaning every property. The other ids match the values the
   * bindings pass to setVariable and notifyPropertyChanged, such as 8 in
   * SearchListItemLayoutBindingImpl and 1 in SharePanelItemLayoutBindingImpl.
   */
  private static class VariableNames {
    static final SparseArray<String> VARIABLE_NAMES = new SparseArray<String>(11);
    static {
      VARIABLE_NAMES.put(0, "_all");
      VARIABLE_NAMES.put(1, "shareContent");
      VARIABLE_NAMES.put(2, "messageListBean");
      VARIABLE_NAMES.put(3, "sentencesBean");
      VARIABLE_NAMES.put(4, "recordListBean");
      VARIABLE_NAMES.put(5, "alreadyBoughtModel");
      VARIABLE_NAMES.put(6, "dubbingItem");
      VARIABLE_NAMES.put(7, "tolmProveBean");
      VARIABLE_NAMES.put(8, "bookContent");
      VARIABLE_NAMES.put(9, "journeyBook");
    }
  }

  /**
   * The keys are the exact root tags checked in getDataBinder and must stay in step with the
   * string literals there and with LAYOUT_ID_MAP. A layout missing here makes getLayoutId return 0
   * for its tag.
   */
  private static class LayoutKeys {
    static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<String, Integer>(15);
    static {
      LAYOUT_IDS.put("layout/activity_record_list_item_0", R.layout.activity_record_list_item);
      LAYOUT_IDS.put("layout/already_bough_list_item_0", R.layout.already_bough_list_item);
      LAYOUT_IDS.put("layout/already_study_list_item_0", R.layout.already_study_list_item);
      LAYOUT_IDS.put("layout/at_school_list_item_0", R.layout.at_school_list_item);
      LAYOUT_IDS.put("layout/book_sybc_list_item_0", R.layout.book_sybc_list_item);
      LAYOUT_IDS.put("layout/dialog_load_progress_layout_0", R.layout.dialog_load_progress_layout);
      LAYOUT_IDS.put("layout/dub_home_list_item_0", R.layout.dub_home_list_item);
      LAYOUT_IDS.put("layout/dub_pre_list_item_0", R.layout.dub_pre_list_item);
      LAYOUT_IDS.put("layout/home_recommend_textbook_layout_0", R.layout.home_recommend_textbook_layout);
      LAYOUT_IDS.put("layout/journey_book_show_item_layout_0", R.layout.journey_book_show_item_layout);
      LAYOUT_IDS.put("layout/library_fragment_0", R.layout.library_fragment);
      LAYOUT_IDS.put("layout/message_list_recycle_item_0", R.layout.message_list_recycle_item);
      LAYOUT_IDS.put("layout/my_dubbing_list_item_layout_0", R.layout.my_dubbing_list_item_layout);
      LAYOUT_IDS.put("layout/search_list_item_layout_0", R.layout.search_list_item_layout);
      LAYOUT_IDS.put("layout/share_panel_item_layout_0", R.layout.share_panel_item_layout);
    }
  }
}
