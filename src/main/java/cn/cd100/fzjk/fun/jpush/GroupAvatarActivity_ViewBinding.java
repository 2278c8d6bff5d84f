/*
 * Fills three view fields of GroupAvatarActivity with views looked up through Butter Knife
 * helpers, and sets them back to null in unbind. The one-argument constructor searches the
 * activity window's decor view, and the two-argument constructor searches any root view it is
 * given.
 */
package cn.cd100.fzjk.fun.jpush;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;

public class GroupAvatarActivity_ViewBinding implements Unbinder {
  private GroupAvatarActivity target;

  @UiThread
  public GroupAvatarActivity_ViewBinding(GroupAvatarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAvatarActivity_ViewBinding(GroupAvatarActivity target, View source) {
    this.target = target;

    // The quoted text names the target field for Butter Knife's message when a view with this id
    // can't be found.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    target.ivGroupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupAvatar, "field 'ivGroupAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAvatarActivity target = this.target;
    // Because target is set to null on the first call, a second unbind throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to these views after unbinding.
    target.llBack = null;
    target.ivSave = null;
    target.ivGroupAvatar = null;
  }
}
