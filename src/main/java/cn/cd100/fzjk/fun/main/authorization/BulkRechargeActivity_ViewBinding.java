/*
 * Binds BulkRechargeActivity's views for ButterKnife. The constructor looks up each view by id in
 * source, stores it in the activity's field, and routes clicks on the back and confirm views to
 * target.onClick. Those two views are also kept here, so that unbind can detach their listeners
 * after nulling every bound field.
 */
package cn.cd100.fzjk.fun.main.authorization;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;

public class BulkRechargeActivity_ViewBinding implements Unbinder {
  private BulkRechargeActivity target;

  private View ivBackView;
  private View txtConfirmView;

  @UiThread
  public BulkRechargeActivity_ViewBinding(BulkRechargeActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulkRechargeActivity_ViewBinding(final BulkRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove the listener later.
    ivBackView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtTotalBlance = Utils.findRequiredViewAsType(source, R.id.txtTotalBlance, "field 'txtTotalBlance'", TextView.class);
    target.edtRechargeAmount = Utils.findRequiredViewAsType(source, R.id.edtRechargeAmount, "field 'edtRechargeAmount'", EditText.class);
    target.cdAll = Utils.findRequiredViewAsType(source, R.id.cdAll, "field 'cdAll'", CheckBox.class);
    target.rcyRecharge = Utils.findRequiredViewAsType(source, R.id.rcyRecharge, "field 'rcyRecharge'", RecyclerView.class);
    target.txtPeople = Utils.findRequiredViewAsType(source, R.id.txtPeople, "field 'txtPeople'", TextView.class);
    target.txtTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtTotalAmount, "field 'txtTotalAmount'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtConfirm, "field 'txtConfirm' and method 'onClick'");
    target.txtConfirm = Utils.castView(view, R.id.txtConfirm, "field 'txtConfirm'", TextView.class);
    txtConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BulkRechargeActivity target = this.target;
    // A second unbind fails here, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.ivBack = null;
    target.txtTotalBlance = null;
    target.edtRechargeAmount = null;
    target.cdAll = null;
    target.rcyRecharge = null;
    target.txtPeople = null;
    target.txtTotalAmount = null;
    target.txtBalance = null;
    target.txtConfirm = null;

    // Removing the listeners drops their reference to the old target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    txtConfirmView.setOnClickListener(null);
    txtConfirmView = null;
  }
}
