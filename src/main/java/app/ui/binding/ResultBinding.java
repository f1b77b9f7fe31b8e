/*
 * Inflates the result layout and exposes twelve of its children, among them traffic and state
 * texts, server image and text, report rows, toolbar and nav container. bind looks up sixteen ids
 * in a fixed order and builds the binding only if all are present; otherwise it throws naming the
 * first missing id. download, go_to_img, ll1 and upload are required by bind but not kept as
 * fields.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.mirarex.free.proxy.R;

public final class ResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * downloadFlow and uploadFlow are the kept text views; the plain download and upload texts are
   * checked but dropped.
   */
  @NonNull
  public final TextView downloadFlow;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final LinearLayout reportLl1;

  @NonNull
  public final LinearLayout reportLl2;

  @NonNull
  public final AppCompatImageView serverImg;

  @NonNull
  public final LinearLayout serverListLl;

  @NonNull
  public final TextView serverTxt;

  @NonNull
  public final TextView startStateTxt;

  @NonNull
  public final AppCompatImageView stateImg;

  @NonNull
  public final TextView time;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView uploadFlow;

  /**
   * The constructor takes all sixteen verified views and stores twelve; download, goToImg, ll1 and
   * upload are discarded, so callers cannot reach them through this binding.
   */
  public ResultBinding(@NonNull ConstraintLayout rootView, @NonNull TextView download,
      @NonNull TextView downloadFlow, @NonNull AppCompatImageView goToImg,
      @NonNull LinearLayout ll1, @NonNull FrameLayout navContainer,
      @NonNull LinearLayout reportLl1, @NonNull LinearLayout reportLl2,
      @NonNull AppCompatImageView serverImg, @NonNull LinearLayout serverListLl,
      @NonNull TextView serverTxt, @NonNull TextView startStateTxt,
      @NonNull AppCompatImageView stateImg, @NonNull TextView time, @NonNull Toolbar toolbar,
      @NonNull TextView upload, @NonNull TextView uploadFlow) {
    this.rootView = rootView;
    this.downloadFlow = downloadFlow;
    this.navContainer = navContainer;
    this.reportLl1 = reportLl1;
    this.reportLl2 = reportLl2;
    this.serverImg = serverImg;
    this.serverListLl = serverListLl;
    this.serverTxt = serverTxt;
    this.startStateTxt = startStateTxt;
    this.stateImg = stateImg;
    this.time = time;
    this.toolbar = toolbar;
    this.uploadFlow = uploadFlow;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach returns a detached root for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached, with parent giving layout params; when attachToParent is true, addView
    // attaches it and parent must not be null.
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Every step sets id before its lookup, so a break always leaves id on the child that failed.
    // With the first thirteen present and toolbar missing, the message names toolbar even if
    // upload and upload_flow are missing too.
    missingId: {
      id = R.id.download;
      TextView download = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.download_flow;
      TextView downloadFlow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (downloadFlow == null) {
        break missingId;
      }

      id = R.id.go_to_img;
      AppCompatImageView goToImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (goToImg == null) {
        break missingId;
      }

      // ll1 and report_ll1 are distinct ids; only the latter is kept in a field.
      id = R.id.ll1;
      LinearLayout ll1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.nav_container;
      FrameLayout navContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.report_ll1;
      LinearLayout reportLl1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportLl1 == null) {
        break missingId;
      }

      id = R.id.report_ll2;
      LinearLayout reportLl2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (reportLl2 == null) {
        break missingId;
      }

      id = R.id.server_img;
      AppCompatImageView serverImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (serverImg == null) {
        break missingId;
      }

      id = R.id.server_list_ll;
      LinearLayout serverListLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (serverListLl == null) {
        break missingId;
      }

      id = R.id.server_txt;
      TextView serverTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serverTxt == null) {
        break missingId;
      }

      id = R.id.start_state_txt;
      TextView startStateTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startStateTxt == null) {
        break missingId;
      }

      id = R.id.state_img;
      AppCompatImageView stateImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (stateImg == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // This toolbar is a Toolbar widget cast directly, unlike the position screen, where the same
      // id is handed to PosToolBarBinding.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      id = R.id.upload_flow;
      TextView uploadFlow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploadFlow == null) {
        break missingId;
      }

      // Sixteen arguments follow the constructor's order exactly; several share the TextView,
      // LinearLayout or AppCompatImageView types, so a reorder compiles but wires the wrong views.
      return new ResultBinding((ConstraintLayout) rootView, download, downloadFlow, goToImg, ll1,
          navContainer, reportLl1, reportLl2, serverImg, serverListLl, serverTxt, startStateTxt,
          stateImg, time, toolbar, upload, uploadFlow);
    }
    // getResourceName gives the readable resource name of the failed id, which is appended to the
    // fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
