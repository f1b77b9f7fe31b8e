/*
 * Inflates the beresult layout and keeps its nav container and process animation in final fields.
 * bind checks three children in a fixed order. The process text view must exist too but is not
 * stored, and the first missing id is reported in a NullPointerException.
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

public final class BeResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final LottieAnimationView processAnimation;

  /**
   * processTxt is accepted so bind can pass every view it verified, yet no field keeps it, so
   * callers cannot reach that text view through this binding.
   */
  public BeResultBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout navContainer,
      @NonNull LottieAnimationView processAnimation, @NonNull TextView processTxt) {
    this.rootView = rootView;
    this.navContainer = navContainer;
    this.processAnimation = processAnimation;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BeResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and the caller adds it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_beresult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in the order nav_container, process_animation, process_txt, so if several are
    // absent, the earliest in that order is the one reported.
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

      // The root is cast without a check; a tree whose root is not a ConstraintLayout fails here
      // with ClassCastException.
      return new BeResultBinding((ConstraintLayout) rootView, navContainer, processAnimation,
          processTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
