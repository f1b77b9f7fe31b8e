/*
 * Binds the dialog_cancel layout. inflate builds the view tree, and bind requires desc, left_txt,
 * line1, line2 and right_txt to exist below the root. Only then does it wrap them in a binding
 * whose fields are final. A missing id stops binding at the first absent view and raises a
 * NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirarex.free.proxy.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to dialog_cancel. desc, left_txt and right_txt are exposed as descriptionText,
 * leftText and rightText.
 */
public final class CancelDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView leftText;

  /**
   * Held as a plain View, so whatever view type the layout uses for line1 satisfies bind without a
   * cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView rightText;

  /**
   * Parameters arrive in the order bind looks the views up; each one is stored once and never
   * reassigned.
   */
  public CancelDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc,
      @NonNull TextView leftTxt, @NonNull View line1, @NonNull View line2,
      @NonNull TextView rightTxt) {
    this.rootView = rootView;
    this.descriptionText = desc;
    this.leftText = leftTxt;
    this.line1 = line1;
    this.line2 = line2;
    this.rightText = rightTxt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than the parent; with
    // attachToParent true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CancelDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when the block breaks it names the first missing view
    // in the order desc, left_txt, line1, line2, right_txt.
    missingId: {
      id = R.id.desc;
      TextView desc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.left_txt;
      TextView leftTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftTxt == null) {
        break missingId;
      }

      id = R.id.line1;
      // No cast is applied to line1 and line2, so for these two views only their presence is
      // checked.
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.right_txt;
      TextView rightTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightTxt == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout; otherwise this
      // throws ClassCastException.
      return new CancelDialogBinding((ConstraintLayout) rootView, desc, leftTxt, line1, line2,
          rightTxt);
    }
    // For example, with desc and left_txt found and line1 missing, id is R.id.line1 at the break,
    // and the message contains its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
