/*
 * Binds the launch activity's launcherView from a view tree, by default the window's decor view,
 * and clears it again on unbind.
 */
package cn.cd100.fzjk.fun.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.launcher.LauncherView;

public class Lunch_Act_ViewBinding implements Unbinder {
  private Lunch_Act target;

  @UiThread
  public Lunch_Act_ViewBinding(Lunch_Act target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Lunch_Act_ViewBinding(Lunch_Act target, View source) {
    this.target = target;

    target.launcherView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'launcherView'", LauncherView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Lunch_Act target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.launcherView = null;
  }
}
