/*
 * Binds a toolbar layout that has a flag image, an IP text and two image buttons under a
 * ConstraintLayout root. inflate creates and optionally attaches the root, then bind looks up the
 * four ids in order. bind returns a binding only when all of them are found and otherwise throws
 * with the missing id's name. Every child found is stored as a field.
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

public final class PosToolBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView flag;

  @NonNull
  public final TextView ipText;

  @NonNull
  public final AppCompatImageView btnRefresh;

  @NonNull
  public final AppCompatImageView btnBack;

  /**
   * The parameter names follow the layout ids refresh and turn_back. They are stored under the
   * field names btnRefresh and btnBack.
   */
  public PosToolBarBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView flag,
      @NonNull TextView ipText, @NonNull AppCompatImageView refresh,
      @NonNull AppCompatImageView turnBack) {
    this.rootView = rootView;
    this.flag = flag;
    this.ipText = ipText;
    this.btnRefresh = refresh;
    this.btnBack = turnBack;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PosToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PosToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached; when attachToParent is true it is added to parent explicitly,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.pos_tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PosToolBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookup order is flag, ip_text, refresh, turn_back. With flag present and ip_text absent, for
    // example, id ends as ip_text and the error names it.
    missingId: {
      id = R.id.flag;
      AppCompatImageView flag = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.ip_text;
      TextView ipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ipText == null) {
        break missingId;
      }

      id = R.id.refresh;
      AppCompatImageView refresh = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.turn_back;
      AppCompatImageView turnBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (turnBack == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; the four children are passed in the
      // same order the constructor stores them.
      return new PosToolBarBinding((ConstraintLayout) rootView, flag, ipText, refresh, turnBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
