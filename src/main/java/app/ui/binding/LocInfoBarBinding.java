/*
 * Inflates or binds the location info bar layout, checks that each child view it expects is
 * present, and exposes the root plus five value text views. Both inflate overloads end in bind,
 * which looks up the ids in a fixed order. bind either builds the binding or throws an exception
 * naming the first id it could not find. The barrier, the guideline and the city, country, lat,
 * lng and region views are required at bind time, but no field keeps them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.mirarex.free.proxy.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LocInfoBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView countryText;

  @NonNull
  public final TextView latText;

  @NonNull
  public final TextView lngText;

  @NonNull
  public final TextView regionText;

  /**
   * Receives every view that bind verified but stores only the root and the five value text views;
   * the other seven arguments are dropped after construction.
   */
  public LocInfoBarBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView city, @NonNull TextView cityText, @NonNull TextView country,
      @NonNull TextView countryText, @NonNull TextView lat, @NonNull TextView latText,
      @NonNull Guideline line, @NonNull TextView lng, @NonNull TextView lngText,
      @NonNull TextView region, @NonNull TextView regionText) {
    this.rootView = rootView;
    this.cityText = cityText;
    this.countryText = countryText;
    this.latText = latText;
    this.lngText = lngText;
    this.regionText = regionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LocInfoBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is not attached, and it gets no layout params generated from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocInfoBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and is then added by hand when requested. Passing
    // attachToParent true with a null parent makes parent.addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.loc_info_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocInfoBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds that view's id. The
    // success path returns from inside the block, so the code after it runs only when a view is
    // missing.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.city;
      TextView city = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.country;
      TextView country = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.country_text;
      TextView countryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.lat;
      TextView lat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lat == null) {
        break missingId;
      }

      id = R.id.lat_text;
      TextView latText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latText == null) {
        break missingId;
      }

      id = R.id.line;
      Guideline line = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.lng;
      TextView lng = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lng == null) {
        break missingId;
      }

      id = R.id.lng_text;
      TextView lngText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lngText == null) {
        break missingId;
      }

      id = R.id.region;
      TextView region = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (region == null) {
        break missingId;
      }

      id = R.id.region_text;
      TextView regionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (regionText == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws a
      // ClassCastException here.
      return new LocInfoBarBinding((ConstraintLayout) rootView, barrier, city, cityText, country,
          countryText, lat, latText, line, lng, lngText, region, regionText);
    }
    // Converts the numeric id into its resource name so the exception message names the view, for
    // example in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
