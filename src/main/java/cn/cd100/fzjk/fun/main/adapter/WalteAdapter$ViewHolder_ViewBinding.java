/*
 * Connects a WalteAdapter.ViewHolder to the views of one list row and releases them again. The
 * constructor looks up four views by id inside the given row view and stores each one, cast to its
 * field type, on the holder. unbind clears the same fields and drops the holder, after which this
 * object can no longer be used.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.widget.EaseImageView;

public class WalteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WalteAdapter.ViewHolder target;

  @UiThread
  public WalteAdapter$ViewHolder_ViewBinding(WalteAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvSysAccountName = Utils.findRequiredViewAsType(source, R.id.tvSysAccountName, "field 'tvSysAccountName'", TextView.class);
    target.tvAdvisable = Utils.findRequiredViewAsType(source, R.id.tvAdvisable, "field 'tvAdvisable'", TextView.class);
    target.elv_walte_head = Utils.findRequiredViewAsType(source, R.id.elv_walte_head, "field 'elv_walte_head'", EaseImageView.class);
    target.layWalteClick = Utils.findRequiredViewAsType(source, R.id.layWalteClick, "field 'layWalteClick'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalteAdapter.ViewHolder target = this.target;
    // unbind works only once: the first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSysAccountName = null;
    target.tvAdvisable = null;
    target.elv_walte_head = null;
    target.layWalteClick = null;
  }
}
