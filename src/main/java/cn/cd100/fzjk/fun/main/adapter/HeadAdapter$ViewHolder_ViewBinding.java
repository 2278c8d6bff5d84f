/*
 * Links each view field of HeadAdapter.ViewHolder to its view in the item layout, and clears those
 * fields again on unbind. ButterKnife.bind in the holder's constructor creates it. The ids don't
 * match the field names: lay fills layItem, lay1 fills layWithCover and lay2 fills layNoCover.
 */
package cn.cd100.fzjk.fun.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;

public class HeadAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HeadAdapter.ViewHolder target;

  @UiThread
  public HeadAdapter$ViewHolder_ViewBinding(HeadAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another class makes the constructor
    // fail. The message quotes the field name, and no field is left null.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tv_headline = Utils.findRequiredViewAsType(source, R.id.tv_headline, "field 'tv_headline'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.layItem = Utils.findRequiredViewAsType(source, R.id.lay, "field 'layItem'", LinearLayout.class);
    target.layWithCover = Utils.findRequiredViewAsType(source, R.id.lay1, "field 'layWithCover'", LinearLayout.class);
    target.tvHeadline1 = Utils.findRequiredViewAsType(source, R.id.tv_headline1, "field 'tvHeadline1'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tvName1, "field 'tvName1'", TextView.class);
    target.tvDate1 = Utils.findRequiredViewAsType(source, R.id.tvDate1, "field 'tvDate1'", TextView.class);
    target.layNoCover = Utils.findRequiredViewAsType(source, R.id.lay2, "field 'layNoCover'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null drops the holder's references to the item views, so the holder
    // can't reach them after unbinding.
    target.tvName = null;
    target.tv_headline = null;
    target.tvDate = null;
    target.ivCover = null;
    target.layItem = null;
    target.layWithCover = null;
    target.tvHeadline1 = null;
    target.tvName1 = null;
    target.tvDate1 = null;
    target.layNoCover = null;
  }
}
