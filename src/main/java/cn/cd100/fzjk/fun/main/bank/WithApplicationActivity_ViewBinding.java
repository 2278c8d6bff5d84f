/*
 * Binds WithApplicationActivity's views and clicks. The constructor looks up each annotated view
 * by id under the source view, casts it and stores it in the activity's field, then wires the four
 * click targets to the activity's onClick. It keeps the target and the clickable views so that
 * unbind can null every field and remove each listener, after which the instance cannot be used
 * again.
 */
package cn.cd100.fzjk.fun.main.bank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cd100.fzjk.R;
import cn.cd100.fzjk.fun.widget.EaseImageView;

public class WithApplicationActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws.
   */
  private WithApplicationActivity target;

  private View ivBackView;

  private View txtAllWithView;

  private View txtSubmitView;

  /**
   * layBankInfo has no field in the activity, so this reference is the only handle for clearing
   * its listener.
   */
  private View layBankInfoView;

  @UiThread
  public WithApplicationActivity_ViewBinding(WithApplicationActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithApplicationActivity_ViewBinding(final WithApplicationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops a click that follows another too closely. It then forwards
    // the clicked view to onClick, whose id selects the switch case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgBank = Utils.findRequiredViewAsType(source, R.id.img_bank, "field 'imgBank'", EaseImageView.class);
    target.txtBank = Utils.findRequiredViewAsType(source, R.id.txt_Bank, "field 'txtBank'", TextView.class);
    target.txtId = Utils.findRequiredViewAsType(source, R.id.txt_Id, "field 'txtId'", TextView.class);
    target.edtNum = Utils.findRequiredViewAsType(source, R.id.edt_num, "field 'edtNum'", EditText.class);
    target.txtNum = Utils.findRequiredViewAsType(source, R.id.txt_num, "field 'txtNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_all_with, "field 'txtAllWith' and method 'onClick'");
    target.txtAllWith = Utils.castView(view, R.id.txt_all_with, "field 'txtAllWith'", TextView.class);
    txtAllWithView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onClick'");
    target.txtSubmit = Utils.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
    txtSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtWithdrawFreq = Utils.findRequiredViewAsType(source, R.id.txt_withdrawFreq, "field 'txtWithdrawFreq'", TextView.class);
    target.txtWithdrawAmount = Utils.findRequiredViewAsType(source, R.id.txt_withdrawAmount, "field 'txtWithdrawAmount'", TextView.class);
    target.txtWithdrawFee = Utils.findRequiredViewAsType(source, R.id.txt_withdrawFee, "field 'txtWithdrawFee'", TextView.class);
    target.txtWithdrawAutoMaxAmount = Utils.findRequiredViewAsType(source, R.id.txt_withdrawAutoMaxAmount, "field 'txtWithdrawAutoMaxAmount'", TextView.class);
    target.txtWithdrawTime = Utils.findRequiredViewAsType(source, R.id.txt_withdrawTime, "field 'txtWithdrawTime'", TextView.class);
    target.txtWithdrawArrive = Utils.findRequiredViewAsType(source, R.id.txt_withdrawArrive, "field 'txtWithdrawArrive'", TextView.class);
    // Only a click handler is attached here, with no field.
    view = Utils.findRequiredView(source, R.id.layBankInfo, "method 'onClick'");
    layBankInfoView = view;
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
    WithApplicationActivity target = this.target;
    // Clearing target first makes a repeated call fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.ivBack = null;
    target.imgBank = null;
    target.txtBank = null;
    target.txtId = null;
    target.edtNum = null;
    target.txtNum = null;
    target.txtAllWith = null;
    target.txtSubmit = null;
    target.txtWithdrawFreq = null;
    target.txtWithdrawAmount = null;
    target.txtWithdrawFee = null;
    target.txtWithdrawAutoMaxAmount = null;
    target.txtWithdrawTime = null;
    target.txtWithdrawArrive = null;

    // Listeners are removed so the views stop holding the activity through the anonymous listener
    // classes.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    txtAllWithView.setOnClickListener(null);
    txtAllWithView = null;
    txtSubmitView.setOnClickListener(null);
    txtSubmitView = null;
    layBankInfoView.setOnClickListener(null);
    layBankInfoView = null;
  }
}
