/*
 * Inflates or binds the recommendation layout and verifies that the recommend_btn container, its
 * recommend_btn_txt label and the tips_txt text exist. It keeps only the root LinearLayout. The
 * flow is the same as the other bindings: inflate, optionally attach, then bind by id lookup,
 * throwing on the first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirarex.free.proxy.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainRecommendBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The three checked children are accepted but not stored, so callers reach them only through
   * getRoot.
   */
  public MainRecommendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout recommendBtn, @NonNull TextView recommendBtnTxt,
      @NonNull TextView tipsTxt) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and addView is called only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.main_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRecommendBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The lookups run in the order recommend_btn, recommend_btn_txt, tips_txt. The first null
    // leaves id pointing at that view for the error message.
    missingId: {
      id = R.id.recommend_btn;
      LinearLayout recommendBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recommendBtn == null) {
        break missingId;
      }

      id = R.id.recommend_btn_txt;
      TextView recommendBtnTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendBtnTxt == null) {
        break missingId;
      }

      id = R.id.tips_txt;
      TextView tipsTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipsTxt == null) {
        break missingId;
      }

      return new MainRecommendBinding((LinearLayout) rootView, recommendBtn, recommendBtnTxt,
          tipsTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
