package androidx.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.gallalor.ai.music.android.R;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.HashMap;

/**
 * Maps every data-binding layout of the app (one resource table serves all R packages) to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYFEEDWBLAYOUT = 1;
  private static final int LAYOUT_ACTIVITYTOOLERROR = 2;
  private static final int LAYOUT_ACTIVITYTOOLMAIN = 3;
  private static final int LAYOUT_ACTIVITYTOOLWBLAYOUT = 4;
  private static final int LAYOUT_DIALOGREAGREEMENT = 5;
  private static final int LAYOUT_DIALOGRECALLAUTH = 6;
  private static final int LAYOUT_DIALOGUSERGREEMENT = 7;
  private static final int LAYOUT_FEEDHOMESPLASHACTIVITY = 8;
  private static final int LAYOUT_FRAGMENTERRORPAGE = 9;
  private static final int LAYOUT_FRAGMENTSMSVERIFICATION = 10;
  private static final int LAYOUT_LAYOUTFEEDWEBERROR = 11;
  private static final int LAYOUT_LAYOUTTOASTCENTER = 12;
  private static final int LAYOUT_TOOLFRAGMENTLOGOUT = 13;
  private static final int LAYOUT_TOOLHOMESPLASHACTIVITY = 14;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_wb_layout, LAYOUT_ACTIVITYFEEDWBLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tool_error, LAYOUT_ACTIVITYTOOLERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tool_main, LAYOUT_ACTIVITYTOOLMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tool_wb_layout, LAYOUT_ACTIVITYTOOLWBLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_re_agreement, LAYOUT_DIALOGREAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_recall_auth, LAYOUT_DIALOGRECALLAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_greement, LAYOUT_DIALOGUSERGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feed_home_splash_activity, LAYOUT_FEEDHOMESPLASHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_error_page, LAYOUT_FRAGMENTERRORPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sms_verification, LAYOUT_FRAGMENTSMSVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_feed_web_error, LAYOUT_LAYOUTFEEDWEBERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toast_center, LAYOUT_LAYOUTTOASTCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_fragment_log_out, LAYOUT_TOOLFRAGMENTLOGOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tool_home_splash_activity, LAYOUT_TOOLHOMESPLASHACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFEEDWBLAYOUT: {
          if ("layout/activity_feed_wb_layout_0".equals(tag)) {
            return new com.gallalor.feed.databinding.ActivityFeedWbLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feed_wb_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOOLERROR: {
          if ("layout/activity_tool_error_0".equals(tag)) {
            return new com.gallalor.splash.databinding.ActivityToolErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tool_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOOLMAIN: {
          if ("layout/activity_tool_main_0".equals(tag)) {
            return new com.gallalor.splash.databinding.ActivityToolMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tool_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOOLWBLAYOUT: {
          if ("layout/activity_tool_wb_layout_0".equals(tag)) {
            return new com.gallalor.splash.databinding.ActivityToolWbLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tool_wb_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREAGREEMENT: {
          if ("layout/dialog_re_agreement_0".equals(tag)) {
            return new com.gallalor.splash.databinding.DialogReAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_re_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRECALLAUTH: {
          if ("layout/dialog_recall_auth_0".equals(tag)) {
            return new com.gallalor.common.databinding.DialogRecallAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_recall_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUSERGREEMENT: {
          if ("layout/dialog_user_greement_0".equals(tag)) {
            return new com.gallalor.splash.databinding.DialogUserGreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_greement is invalid. Received: " + tag);
        }
        case  LAYOUT_FEEDHOMESPLASHACTIVITY: {
          if ("layout/feed_home_splash_activity_0".equals(tag)) {
            return new com.gallalor.splash.databinding.FeedHomeSplashActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for feed_home_splash_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTERRORPAGE: {
          if ("layout/fragment_error_page_0".equals(tag)) {
            return new com.gallalor.splash.databinding.FragmentErrorPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_error_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSMSVERIFICATION: {
          if ("layout/fragment_sms_verification_0".equals(tag)) {
            return new com.gallalor.verify.databinding.FragmentSmsVerificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sms_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFEEDWEBERROR: {
          if ("layout/layout_feed_web_error_0".equals(tag)) {
            return new com.gallalor.feed.databinding.LayoutFeedWebErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_feed_web_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOASTCENTER: {
          if ("layout/layout_toast_center_0".equals(tag)) {
            return new com.gallalor.common.databinding.LayoutToastCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toast_center is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLFRAGMENTLOGOUT: {
          if ("layout/tool_fragment_log_out_0".equals(tag)) {
            return new com.gallalor.tool.databinding.ToolFragmentLogOutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tool_fragment_log_out is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLHOMESPLASHACTIVITY: {
          if ("layout/tool_home_splash_activity_0".equals(tag)) {
            return new com.gallalor.splash.databinding.ToolHomeSplashActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tool_home_splash_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "fragment");
      sKeys.put(2, "proxy");
      sKeys.put(3, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_feed_wb_layout_0", R.layout.activity_feed_wb_layout);
      sKeys.put("layout/activity_tool_error_0", R.layout.activity_tool_error);
      sKeys.put("layout/activity_tool_main_0", R.layout.activity_tool_main);
      sKeys.put("layout/activity_tool_wb_layout_0", R.layout.activity_tool_wb_layout);
      sKeys.put("layout/dialog_re_agreement_0", R.layout.dialog_re_agreement);
      sKeys.put("layout/dialog_recall_auth_0", R.layout.dialog_recall_auth);
      sKeys.put("layout/dialog_user_greement_0", R.layout.dialog_user_greement);
      sKeys.put("layout/feed_home_splash_activity_0", R.layout.feed_home_splash_activity);
      sKeys.put("layout/fragment_error_page_0", R.layout.fragment_error_page);
      sKeys.put("layout/fragment_sms_verification_0", R.layout.fragment_sms_verification);
      sKeys.put("layout/layout_feed_web_error_0", R.layout.layout_feed_web_error);
      sKeys.put("layout/layout_toast_center_0", R.layout.layout_toast_center);
      sKeys.put("layout/tool_fragment_log_out_0", R.layout.tool_fragment_log_out);
      sKeys.put("layout/tool_home_splash_activity_0", R.layout.tool_home_splash_activity);
    }
  }
}
