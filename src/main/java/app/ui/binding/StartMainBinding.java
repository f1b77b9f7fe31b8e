/*
 * Binds the activity_start_main layout. bind requires btn_conn, guide_ll, guide_view, ll1,
 * nav_container, server_img, server_txt and start_state_txt below the root before constructing the
 * binding. The exposed fields cover btnConn, guideLl, guideView, navContainer, serverImg and
 * serverTxt, plus the root. ll1 and start_state_txt must exist but are not stored. A missing id
 * makes bind throw a NullPointerException naming the first absent view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.mirarex.free.proxy.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StartMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnConn;

  @NonNull
  public final LinearLayout guideLl;

  @NonNull
  public final LottieAnimationView guideView;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final AppCompatImageView serverImg;

  @NonNull
  public final TextView serverTxt;

  /**
   * Parameters arrive in lookup order; guideLayout is stored as guideLl, while ll and
   * startStateTxt are received without being assigned to fields.
   */
  public StartMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnConn, @NonNull LinearLayout guideLayout,
      @NonNull LottieAnimationView guideView, @NonNull LinearLayout ll,
      @NonNull FrameLayout navContainer, @NonNull AppCompatImageView serverImg,
      @NonNull TextView serverTxt, @NonNull TextView startStateTxt) {
    this.rootView = rootView;
    this.btnConn = btnConn;
    this.guideLl = guideLayout;
    this.guideView = guideView;
    this.navContainer = navContainer;
    this.serverImg = serverImg;
    this.serverTxt = serverTxt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StartMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate keeps attachToRoot false so the returned view is the layout root; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_start_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break always names the first missing view in the order
    // the lookups run.
    missingId: {
      id = R.id.btn_conn;
      AppCompatImageView btnConn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnConn == null) {
        break missingId;
      }

      id = R.id.guide_ll;
      LinearLayout guideLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.guide_view;
      LottieAnimationView guideView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      // ll1 must exist and be a LinearLayout for bind to succeed, although the binding does not
      // expose it.
      id = R.id.ll1;
      LinearLayout ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      // The search covers only views below this root, so nav_container here is independent of the
      // view with the same id in app_bar_main.
      id = R.id.nav_container;
      FrameLayout navContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.server_img;
      AppCompatImageView serverImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (serverImg == null) {
        break missingId;
      }

      id = R.id.server_txt;
      TextView serverTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serverTxt == null) {
        break missingId;
      }

      // start_state_txt must be a TextView and must be present, even though no field holds it.
      id = R.id.start_state_txt;
      TextView startStateTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startStateTxt == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their views; the root must be a
      // ConstraintLayout, or this cast throws ClassCastException.
      return new StartMainBinding((ConstraintLayout) rootView, btnConn, guideLayout, guideView, ll,
          navContainer, serverImg, serverTxt, startStateTxt);
    }
    // For example, if guide_ll is absent, id equals R.id.guide_ll at the break, so the message
    // names guide_ll rather than any later id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
