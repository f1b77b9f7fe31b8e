/*
 * Inflates the position layout and exposes its banner and nav containers, three button rows,
 * progress bar and two included sub-layouts for the location bar and toolbar. bind walks nine ids
 * in a fixed order, wrapping loc_bar and toolbar in their own binding classes. It throws, naming
 * the first id that is absent. btn_ll must exist but is not kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mirarex.free.proxy.R;

public final class PositionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout btnToList;

  @NonNull
  public final LinearLayout btnToProxy;

  @NonNull
  public final LinearLayout btnToReport;

  /**
   * Holds the result of LocInfoBarBinding.bind on the loc_bar view rather than that view itself.
   */
  @NonNull
  public final LocInfoBarBinding locBar;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Unlike the toolbar fields of other bindings, this is not a Toolbar view but the
   * PosToolBarBinding built from the toolbar id's view.
   */
  @NonNull
  public final PosToolBarBinding toolbar;

  /**
   * btnLl is taken so bind can pass every checked view, but it is not assigned to a field.
   */
  public PositionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout btnLl,
      @NonNull LinearLayout btnToList, @NonNull LinearLayout btnToProxy,
      @NonNull LinearLayout btnToReport, @NonNull LocInfoBarBinding locBar,
      @NonNull FrameLayout navContainer, @NonNull ProgressBar progressBar,
      @NonNull PosToolBarBinding toolbar) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.btnToList = btnToList;
    this.btnToProxy = btnToProxy;
    this.btnToReport = btnToReport;
    this.locBar = locBar;
    this.navContainer = navContainer;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PositionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PositionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; it joins parent only through addView when attachToParent is true, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_position, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PositionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Order matters for diagnosis: with banner_container present and both btn_ll and loc_bar
    // missing, the break at btn_ll fires first and only btn_ll is named.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.btn_ll;
      LinearLayout btnLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnLl == null) {
        break missingId;
      }

      id = R.id.btn_to_list;
      LinearLayout btnToList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnToList == null) {
        break missingId;
      }

      id = R.id.btn_to_proxy;
      LinearLayout btnToProxy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnToProxy == null) {
        break missingId;
      }

      id = R.id.btn_to_report;
      LinearLayout btnToReport = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnToReport == null) {
        break missingId;
      }

      id = R.id.loc_bar;
      View locBar = ViewBindings.findChildViewById(rootView, id);
      if (locBar == null) {
        break missingId;
      }
      // The nested bind runs before nav_container is looked up, so it is called even if a later id
      // turns out to be missing.
      LocInfoBarBinding binding_locBar = LocInfoBarBinding.bind(locBar);

      id = R.id.nav_container;
      FrameLayout navContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // It is fetched as a plain View and handed to PosToolBarBinding.bind, so no widget cast is
      // applied.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      PosToolBarBinding binding_toolbar = PosToolBarBinding.bind(toolbar);

      return new PositionBinding((ConstraintLayout) rootView, bannerContainer, btnLl, btnToList,
          btnToProxy, btnToReport, binding_locBar, navContainer, progressBar, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
