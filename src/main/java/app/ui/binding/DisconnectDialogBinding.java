/*
 * Binds the dialog_disconnect layout. bind requires close, desc, img and sure below the root, and
 * casts close and sure to ConstraintLayout. The binding exposes those two as closeButton and
 * sureButton, alongside the root. A missing id stops binding with a NullPointerException that
 * names the first absent view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirarex.free.proxy.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DisconnectDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout closeButton;

  @NonNull
  public final ConstraintLayout sureButton;

  /**
   * close becomes closeButton and sure becomes sureButton; desc and img are received in lookup
   * order.
   */
  public DisconnectDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout close, @NonNull TextView desc, @NonNull AppCompatImageView img,
      @NonNull ConstraintLayout sure) {
    this.rootView = rootView;
    this.closeButton = close;
    this.sureButton = sure;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DisconnectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisconnectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than the parent by keeping attachToRoot false; attaching then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisconnectDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the first missing view among close,
    // desc, img, sure.
    missingId: {
      id = R.id.close;
      // The close view must be a ConstraintLayout in this layout; any other type throws
      // ClassCastException at this cast.
      ConstraintLayout close = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.img;
      AppCompatImageView img = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.sure;
      ConstraintLayout sure = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view; the root must itself be a
      // ConstraintLayout for the cast to succeed.
      return new DisconnectDialogBinding((ConstraintLayout) rootView, close, desc, img, sure);
    }
    // For example, if img is absent, id is R.id.img at the break, and the exception message holds
    // that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
