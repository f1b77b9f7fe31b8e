/*
 * Binds the dialog_update layout. bind requires close, image, ok_btn and update_desc below the
 * root and exposes each one as a final field. close becomes closeIcon and ok_btn becomes okButton.
 * Binding stops at the first absent id with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirarex.free.proxy.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UpdateDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  public final TextView updateDesc;

  /**
   * close is stored as closeIcon and okBtn as okButton; the other parameters keep their names as
   * fields.
   */
  public UpdateDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView close, @NonNull AppCompatImageView image,
      @NonNull AppCompatButton okBtn, @NonNull TextView updateDesc) {
    this.rootView = rootView;
    this.closeIcon = close;
    this.image = image;
    this.okButton = okBtn;
    this.updateDesc = updateDesc;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root for bind; attaching with
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break reports the first missing view in the order
    // close, image, ok_btn, update_desc.
    missingId: {
      // In this layout close must be an AppCompatImageView, while dialog_disconnect's binding
      // casts its own close to ConstraintLayout; each binding casts to its own layout's type.
      id = R.id.close;
      AppCompatImageView close = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      AppCompatButton okBtn = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.update_desc;
      TextView updateDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updateDesc == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded; the root cast throws ClassCastException if
      // the top view is not a ConstraintLayout.
      return new UpdateDialogBinding((ConstraintLayout) rootView, close, image, okBtn, updateDesc);
    }
    // For example, with close and image present and ok_btn missing, id is R.id.ok_btn at the
    // break, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
