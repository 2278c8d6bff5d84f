/*
 * Connects OrderDetialAct's view fields to the views in its layout by id, and clears them on
 * unbind. The constructor looks up each id in a source view and casts the result to the field's
 * type. unbind nulls every field and drops the target, and a second call throws.
 */
package cn.cd100.fzjk.fun.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;

public class OrderDetialAct_ViewBinding implements Unbinder {
  private OrderDetialAct target;

  @UiThread
  public OrderDetialAct_ViewBinding(OrderDetialAct target) {
    // This form searches the activity's whole decor view, so the content view must already be set
    // when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetialAct_ViewBinding(OrderDetialAct target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in its message, if the id is missing from the
    // source view, so a layout lacking any of these ids fails at bind time and not later.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tvCompany, "field 'tvCompany'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.rcyOrderDetial = Utils.findRequiredViewAsType(source, R.id.rcyOrderDetial, "field 'rcyOrderDetial'", RecyclerView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvOrderDate = Utils.findRequiredViewAsType(source, R.id.tvOrderDate, "field 'tvOrderDate'", TextView.class);
    target.tvComFee = Utils.findRequiredViewAsType(source, R.id.tvComFee, "field 'tvComFee'", TextView.class);
    target.tvTransFee = Utils.findRequiredViewAsType(source, R.id.tvTransFee, "field 'tvTransFee'", TextView.class);
    target.tvDiscont = Utils.findRequiredViewAsType(source, R.id.tvDiscont, "field 'tvDiscont'", TextView.class);
    target.tvDiscontFee = Utils.findRequiredViewAsType(source, R.id.tvDiscontFee, "field 'tvDiscontFee'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
    target.tvTotalFee = Utils.findRequiredViewAsType(source, R.id.tvTotalFee, "field 'tvTotalFee'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a repeated unbind hits
    // the null check and throws instead of clearing twice.
    OrderDetialAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.titleText = null;
    target.ivBack = null;
    target.tvRight = null;
    target.tvCompany = null;
    target.tvState = null;
    target.rcyOrderDetial = null;
    target.tvOrderNo = null;
    target.tvOrderDate = null;
    target.tvComFee = null;
    target.tvTransFee = null;
    target.tvDiscont = null;
    target.tvDiscontFee = null;
    target.tvCoupon = null;
    target.tvTotalFee = null;
  }
}
