/*
 * Connects a BusinessFra's view fields to the views of an inflated layout and later releases them.
 * The constructor looks up each id under the source view and stores the typed view in the matching
 * field of the target. unbind nulls those same five fields and drops the target, so it works once
 * only.
 */
package cn.cd100.fzjk.fun.main.fagrament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class BusinessFra_ViewBinding implements Unbinder {
  private BusinessFra target;

  @UiThread
  public BusinessFra_ViewBinding(BusinessFra target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here with a message
    // naming the field, so the layout must contain all five views.
    target.mainBanner = Utils.findRequiredViewAsType(source, R.id.mainBanner, "field 'mainBanner'", Banner.class);
    target.rcyBusiness = Utils.findRequiredViewAsType(source, R.id.rcyBusiness, "field 'rcyBusiness'", RecyclerView.class);
    target.laySearch = Utils.findRequiredViewAsType(source, R.id.laySearch, "field 'laySearch'", LinearLayout.class);
    target.smBuniess = Utils.findRequiredViewAsType(source, R.id.smBuniess, "field 'smBuniess'", SmartRefreshLayout.class);
    target.ivBuBack = Utils.findRequiredViewAsType(source, R.id.ivBuBack, "field 'ivBuBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessFra target = this.target;
    // A null target means unbind already ran, and a second call is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainBanner = null;
    target.rcyBusiness = null;
    target.laySearch = null;
    target.smBuniess = null;
    target.ivBuBack = null;
  }
}
