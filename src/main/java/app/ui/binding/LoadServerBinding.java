/*
 * Inflates the load-server layout and exposes its nav container, Lottie process animation and
 * process text through final fields. It checks the same three ids in the same order as the
 * beresult binding but keeps all three views. Each inflate call routes through bind, so a tree
 * built either way is validated the same way.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mirarex.free.proxy.R;

public final class LoadServerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final LottieAnimationView processAnimation;

  @NonNull
  public final TextView processTxt;

  /**
   * Each argument is stored as given; nothing here checks for null, so direct callers must supply
   * views that bind would have found.
   */
  public LoadServerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout navContainer,
      @NonNull LottieAnimationView processAnimation, @NonNull TextView processTxt) {
    this.rootView = rootView;
    this.navContainer = navContainer;
    this.processAnimation = processAnimation;
    this.processTxt = processTxt;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent only for its layout params and stays detached; addView
    // attaches it on request, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_load_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadServerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Any null lookup breaks out with id naming that child, so exactly one missing id is reported
    // even if several are absent.
    missingId: {
      id = R.id.nav_container;
      FrameLayout navContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.process_animation;
      LottieAnimationView processAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (processAnimation == null) {
        break missingId;
      }

      id = R.id.process_txt;
      TextView processTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (processTxt == null) {
        break missingId;
      }

      return new LoadServerBinding((ConstraintLayout) rootView, navContainer, processAnimation,
          processTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
