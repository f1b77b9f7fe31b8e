/*
 * Inflates the process layout and exposes all seven of its looked-up children: background, failure
 * and success images, nav container, Lottie animation, a linear layout and the status text. bind
 * checks them in a fixed order and builds the binding only when every one is present. Otherwise it
 * throws a NullPointerException naming the first missing id. Every view bind verifies is kept in a
 * field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mirarex.free.proxy.R;

public final class ProcessBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bgImg, failImg and okImg are all AppCompatImageView, so each lookup casts to that type and a
   * view of another type under those ids fails with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView bgImg;

  @NonNull
  public final AppCompatImageView failImg;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final AppCompatImageView okImg;

  @NonNull
  public final LottieAnimationView processAnimation;

  @NonNull
  public final LinearLayout processLl;

  @NonNull
  public final TextView processTxt;

  /**
   * Arguments map one to one onto fields in the order bind passes them; swapping two of the
   * same-typed image arguments would compile but bind the wrong views.
   */
  public ProcessBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView bgImg,
      @NonNull AppCompatImageView failImg, @NonNull FrameLayout navContainer,
      @NonNull AppCompatImageView okImg, @NonNull LottieAnimationView processAnimation,
      @NonNull LinearLayout processLl, @NonNull TextView processTxt) {
    this.rootView = rootView;
    this.bgImg = bgImg;
    this.failImg = failImg;
    this.navContainer = navContainer;
    this.okImg = okImg;
    this.processAnimation = processAnimation;
    this.processLl = processLl;
    this.processTxt = processTxt;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent supplying layout params; attachToParent true then calls
    // addView and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProcessBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The order fixes which id is reported: with fail_img and ok_img both missing, the break at
    // fail_img fires first and the message names only fail_img.
    missingId: {
      id = R.id.bg_img;
      AppCompatImageView bgImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgImg == null) {
        break missingId;
      }

      id = R.id.fail_img;
      AppCompatImageView failImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (failImg == null) {
        break missingId;
      }

      id = R.id.nav_container;
      FrameLayout navContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.ok_img;
      AppCompatImageView okImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (okImg == null) {
        break missingId;
      }

      id = R.id.process_animation;
      LottieAnimationView processAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (processAnimation == null) {
        break missingId;
      }

      id = R.id.process_ll;
      LinearLayout processLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (processLl == null) {
        break missingId;
      }

      id = R.id.process_txt;
      TextView processTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (processTxt == null) {
        break missingId;
      }

      return new ProcessBinding((ConstraintLayout) rootView, bgImg, failImg, navContainer, okImg,
          processAnimation, processLl, processTxt);
    }
    // getResourceName converts the numeric id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
