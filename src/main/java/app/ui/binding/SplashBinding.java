/*
 * Binds the activity_splash layout. bind looks up bg_img, icon, progress_bar, splash_des, star1,
 * star2 and star3 below the root, and all of them must exist. Only then is the binding
 * constructed. The bg_img id is exposed as the field bgImage, and splash_des is required but not
 * kept as a field. A missing id ends binding with a NullPointerException naming the first absent
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirarex.free.proxy.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bgImage;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatImageView star1;

  @NonNull
  public final AppCompatImageView star2;

  @NonNull
  public final AppCompatImageView star3;

  /**
   * Parameters follow lookup order; splashDes is received but not assigned to any field.
   */
  public SplashBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView bgImage,
      @NonNull AppCompatImageView icon, @NonNull ProgressBar progressBar,
      @NonNull TextView splashDes, @NonNull AppCompatImageView star1,
      @NonNull AppCompatImageView star2, @NonNull AppCompatImageView star3) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.icon = icon;
    this.progressBar = progressBar;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the layout root, which bind needs; attaching
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break reports the first missing view in the order
    // bg_img, icon, progress_bar, splash_des, star1, star2, star3.
    missingId: {
      // The id is bg_img, but the field is bgImage; the search covers only views below this root,
      // so other layouts' views with the same id are not reached.
      id = R.id.bg_img;
      AppCompatImageView bgImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // splash_des must be a TextView and must exist, even though the binding does not expose it.
      id = R.id.splash_des;
      TextView splashDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (splashDes == null) {
        break missingId;
      }

      // star1, star2 and star3 are each checked separately, so a missing one names that exact star
      // in the exception.
      id = R.id.star1;
      AppCompatImageView star1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      AppCompatImageView star2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      AppCompatImageView star3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root must also be a ConstraintLayout,
      // or the cast throws.
      return new SplashBinding((ConstraintLayout) rootView, bgImage, icon, progressBar, splashDes,
          star1, star2, star3);
    }
    // For example, with star1 present and star2 absent, id is R.id.star2 at the break, and the
    // message contains that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
