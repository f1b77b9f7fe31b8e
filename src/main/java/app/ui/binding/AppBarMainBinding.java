/*
 * Gives typed access to the views of the app_bar_main layout, so callers use fields instead of
 * repeated id lookups. Both inflate overloads build the tree from R.layout.app_bar_main and hand
 * its root to bind. bind looks up each required child id in a fixed order and throws as soon as
 * one is absent. The binding is constructed only when every lookup succeeds. All fields are final,
 * so an instance stays tied to the one view tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.mirarex.free.proxy.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the layout root
 * through getRoot.
 */
public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final AppCompatImageView bgImg;

  @NonNull
  public final AppCompatImageView btnToIpinfo;

  @NonNull
  public final AppCompatImageView btnToProxy;

  @NonNull
  public final AppCompatImageView btnToReport;

  @NonNull
  public final ImageView connectBtn;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout infoBar;

  @NonNull
  public final LottieAnimationView mainNoListLottie;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final AppCompatImageView serverImg;

  @NonNull
  public final TextView serverTxt;

  @NonNull
  public final TextView stateTxt;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Receives the views in the exact order bind finds them, including the nested
   * MainRecommendBinding for info_recommend; the firstLl1 parameter is exposed as the field
   * firstLayout.
   */
  public AppBarMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull AppCompatImageView bgImg,
      @NonNull LinearLayout btnLl, @NonNull AppCompatImageView btnToIpinfo,
      @NonNull AppCompatImageView btnToProxy, @NonNull AppCompatImageView btnToReport,
      @NonNull ImageView connectBtn, @NonNull LinearLayout firstLl1,
      @NonNull AppCompatImageView goToImg, @NonNull LinearLayout infoBar,
      @NonNull MainRecommendBinding infoRecommend,
      @NonNull LottieAnimationView mainNoListLottie, @NonNull FrameLayout navContainer,
      @NonNull AppCompatImageView serverImg, @NonNull TextView serverTxt,
      @NonNull TextView stateTxt, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bgImg = bgImg;
    this.btnToIpinfo = btnToIpinfo;
    this.btnToProxy = btnToProxy;
    this.btnToReport = btnToReport;
    this.connectBtn = connectBtn;
    this.firstLayout = firstLl1;
    this.infoBar = infoBar;
    this.mainNoListLottie = mainNoListLottie;
    this.navContainer = navContainer;
    this.serverImg = serverImg;
    this.serverTxt = serverTxt;
    this.stateTxt = stateTxt;
    this.toolbar = toolbar;
  }

  /**
   * Returns the ConstraintLayout that bind cast from the inflated root, which is the top of the
   * app_bar_main tree and the view to place in a window or container.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching: inflate would otherwise return the
    // parent instead of the layout root, and bind needs the layout root. The parent still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    // attachToParent true requires a non-null parent, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and assigned before each lookup, so after any break it
    // still holds the id of the view that was not found.
    int id;
    // A break anywhere in this block skips to the error path below; reaching the return at its end
    // means every lookup succeeded.
    missingId: {
      id = R.id.banner_container;
      // findChildViewById searches the views below rootView; the cast throws ClassCastException if
      // the view with this id has a different type.
      FrameLayout bannerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bg_img;
      AppCompatImageView bgImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgImg == null) {
        break missingId;
      }

      id = R.id.btn_ll;
      LinearLayout btnLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnLl == null) {
        break missingId;
      }

      id = R.id.btn_to_ipinfo;
      AppCompatImageView btnToIpinfo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnToIpinfo == null) {
        break missingId;
      }

      id = R.id.btn_to_proxy;
      AppCompatImageView btnToProxy = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnToProxy == null) {
        break missingId;
      }

      id = R.id.btn_to_report;
      AppCompatImageView btnToReport = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnToReport == null) {
        break missingId;
      }

      id = R.id.connect_btn;
      ImageView connectBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.first_ll_1;
      LinearLayout firstLl1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLl1 == null) {
        break missingId;
      }

      id = R.id.go_to_img;
      AppCompatImageView goToImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (goToImg == null) {
        break missingId;
      }

      id = R.id.info_bar;
      LinearLayout infoBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoBar == null) {
        break missingId;
      }

      id = R.id.info_recommend;
      // Looked up as a plain View, then bound as a MainRecommendBinding before the lookups that
      // follow, so its own children are resolved at this point in the sequence.
      View infoRecommend = ViewBindings.findChildViewById(rootView, id);
      if (infoRecommend == null) {
        break missingId;
      }
      MainRecommendBinding binding_infoRecommend = MainRecommendBinding.bind(infoRecommend);

      id = R.id.main_no_list_lottie;
      LottieAnimationView mainNoListLottie = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (mainNoListLottie == null) {
        break missingId;
      }

      id = R.id.nav_container;
      FrameLayout navContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.server_img;
      AppCompatImageView serverImg = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (serverImg == null) {
        break missingId;
      }

      id = R.id.server_txt;
      TextView serverTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serverTxt == null) {
        break missingId;
      }

      id = R.id.state_txt;
      TextView stateTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stateTxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a tree with a different root type fails here even
      // when every child was found.
      return new AppBarMainBinding((ConstraintLayout) rootView, bannerContainer, bgImg, btnLl,
          btnToIpinfo, btnToProxy, btnToReport, connectBtn, firstLl1, goToImg, infoBar,
          binding_infoRecommend, mainNoListLottie, navContainer, serverImg, serverTxt, stateTxt,
          toolbar);
    }
    // getResourceName turns the integer id into its full resource name, so the message names the
    // first missing view in lookup order. For example, with banner_container present and bg_img
    // absent, the break happens while id is R.id.bg_img, and the message names bg_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
