/*
 * Binds the navigation drawer layout by locating seven child views under a ConstraintLayout root.
 * Six of them are exposed as fields: about, close, feedback, privacy policy, select proxy and
 * share. inflate creates the view tree, optionally attaches it, then calls bind. bind checks the
 * ids in declaration order and throws as soon as one is absent.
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

public final class NavDrawerMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView selectProxy;

  @NonNull
  public final TextView share;

  /**
   * Both image views arrive here, but only close is stored. The appCompatImageView argument is
   * verified by bind and then discarded.
   */
  public NavDrawerMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView about,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView close,
      @NonNull TextView feedback, @NonNull TextView privacyPolicy, @NonNull TextView selectProxy,
      @NonNull TextView share) {
    this.rootView = rootView;
    this.about = about;
    this.close = close;
    this.feedback = feedback;
    this.privacyPolicy = privacyPolicy;
    this.selectProxy = selectProxy;
    this.share = share;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavDrawerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavDrawerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches through the inflater; attaching is done afterwards with addView, so
    // the root is added exactly once when requested.
    View root = inflater.inflate(R.layout.nav_drawer_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavDrawerMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.about;
      TextView about = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      // This image view has no field, yet its absence still makes bind throw. Removing it from the
      // layout therefore breaks binding unless this lookup is also removed.
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.select_proxy;
      TextView selectProxy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectProxy == null) {
        break missingId;
      }

      id = R.id.share;
      TextView share = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all seven children were found, so a
      // wrong root type surfaces after the lookups succeed.
      return new NavDrawerMainBinding((ConstraintLayout) rootView, about, appCompatImageView, close,
          feedback, privacyPolicy, selectProxy, share);
    }
    // id still holds the last id that was tried, which is the missing one, and it is turned into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
