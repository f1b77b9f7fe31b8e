/*
 * Binds the dialog_attention layout: inflate builds the tree and bind checks that attention,
 * content, ok and translate all exist below the root before wrapping it. Only the root and the ok
 * button are exposed as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mirarex.free.proxy.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AttentionDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton okButton;

  /**
   * The ok parameter is exposed as okButton; the parameters come in the order bind finds the
   * views.
   */
  public AttentionDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView attention,
      @NonNull TextView content, @NonNull AppCompatButton ok, @NonNull TextView translate) {
    this.rootView = rootView;
    this.okButton = ok;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AttentionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttentionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, and attaches it
    // manually only when asked; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_attention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttentionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order attention, content, ok, translate, and id is updated before each
    // one, so a break always reports the first view that is missing.
    missingId: {
      id = R.id.attention;
      TextView attention = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (attention == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton ok = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.translate;
      TextView translate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (translate == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout means a root of any other type fails here with
      // ClassCastException.
      return new AttentionDialogBinding((ConstraintLayout) rootView, attention, content, ok,
          translate);
    }
    // For example, if content is absent, the block breaks while id equals R.id.content, and the
    // exception message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
