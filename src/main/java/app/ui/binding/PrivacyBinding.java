/*
 * Inflates the privacy layout and exposes its agree button, close image and content text through
 * final fields. bind requires four children, including the nested scroll view, and throws naming
 * the first one absent. The scroll view is checked but not stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mirarex.free.proxy.R;

public final class PrivacyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton agreeBtn;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView privacyContent;

  /**
   * nestedScroll is accepted so bind can pass every verified view, but it is not assigned, so this
   * binding gives no handle to the scroll container.
   */
  public PrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton agreeBtn,
      @NonNull ImageView close, @NonNull NestedScrollView nestedScroll,
      @NonNull TextView privacyContent) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.close = close;
    this.privacyContent = privacyContent;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets parent only for layout params; attaching happens below, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each lookup also casts its result, so a view with the right id but another type, such as an
    // ImageView at agree_btn, fails with ClassCastException rather than the missing-id message.
    missingId: {
      id = R.id.agree_btn;
      AppCompatButton agreeBtn = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.nested_scroll;
      NestedScrollView nestedScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.privacy_content;
      TextView privacyContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      return new PrivacyBinding((ConstraintLayout) rootView, agreeBtn, close, nestedScroll,
          privacyContent);
    }
    // Reached only after a break, with id naming the failed lookup; for a missing close image, the
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
