/*
 * Connects a QuoteComputeActivity to the views of its inflated layout, and later disconnects it.
 * The constructor looks up each required view in the source hierarchy, casts it and stores it in
 * the activity's field. For the eleven clickable views it also keeps a private reference and
 * installs a debouncing listener that forwards to the matching activity handler. unbind reverses
 * this: it nulls every activity field, removes the listeners through the kept references and
 * finally drops the target. So a binding is built once and can be unbound at most once.
 */
package com.dm.asura.qcxdr.ui.quote.compute;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dm.asura.qcxdr.R;

public class QuoteComputeActivity_ViewBinding<T extends QuoteComputeActivity> implements Unbinder {
  /**
   * The bound activity. It is null after unbind, and that null is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * Each view that received a click listener is also kept in its own field. unbind needs these
   * because by the time it removes listeners, the activity's matching fields have already been
   * nulled.
   */
  private View ivBackView;

  private View btTopLeftView;

  private View btTopRightView;

  private View rlLeftCarnameView;

  private View rlLeftMustPayView;

  private View rlLeftInsureView;

  private View rlRightCarnameView;

  private View rlFirstPaySaleView;

  private View rlPayYearsView;

  private View rlRightMustPayView;

  private View rlRightInsureView;

  /**
   * Must run on the main thread. Each findRequired or cast call throws if the id is absent from
   * source or the view has the wrong type, and the quoted description names the field and, for
   * clickable views, the handler. A layout missing any of these ids therefore fails at bind time,
   * not on first use.
   */
  @UiThread
  public QuoteComputeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference for views that need both a field and a click listener. The view is found
    // once as a plain View, then cast for the field and kept for unbind.
    View view;
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'clickBack'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives before it re-enables itself, so
    // a quick double tap calls clickBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_content_left = Utils.findRequiredViewAsType(source, R.id.ll_content_left, "field 'll_content_left'", LinearLayout.class);
    target.ll_content_right = Utils.findRequiredViewAsType(source, R.id.ll_content_right, "field 'll_content_right'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_top_left, "field 'bt_top_left' and method 'clickTopLeft'");
    target.bt_top_left = Utils.castView(view, R.id.bt_top_left, "field 'bt_top_left'", Button.class);
    btTopLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTopLeft();
      }
    });
    // The handler is clickTopright, spelled exactly as in the activity; renaming either side stops
    // this class from compiling.
    view = Utils.findRequiredView(source, R.id.bt_top_right, "field 'bt_top_right' and method 'clickTopright'");
    target.bt_top_right = Utils.castView(view, R.id.bt_top_right, "field 'bt_top_right'", Button.class);
    btTopRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTopright();
      }
    });
    target.tv_expect_price = Utils.findRequiredViewAsType(source, R.id.tv_expect_price, "field 'tv_expect_price'", TextView.class);
    // Each clickable row in the left column forwards to its own left handler. The TextView or
    // EditText beside each row is bound as a plain field with no listener.
    view = Utils.findRequiredView(source, R.id.rl_left_carname, "field 'rl_left_carname' and method 'clickLeftCarname'");
    target.rl_left_carname = Utils.castView(view, R.id.rl_left_carname, "field 'rl_left_carname'", RelativeLayout.class);
    rlLeftCarnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeftCarname();
      }
    });
    target.tv_left_carname = Utils.findRequiredViewAsType(source, R.id.tv_left_carname, "field 'tv_left_carname'", TextView.class);
    target.et_left = Utils.findRequiredViewAsType(source, R.id.et_left, "field 'et_left'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_left_must_pay, "field 'rl_left_must_pay' and method 'clickLeftMustPay'");
    target.rl_left_must_pay = Utils.castView(view, R.id.rl_left_must_pay, "field 'rl_left_must_pay'", RelativeLayout.class);
    rlLeftMustPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeftMustPay();
      }
    });
    target.tv_left_must_pay = Utils.findRequiredViewAsType(source, R.id.tv_left_must_pay, "field 'tv_left_must_pay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_left_insure, "field 'rl_left_insure' and method 'clickLeftInsure'");
    target.rl_left_insure = Utils.castView(view, R.id.rl_left_insure, "field 'rl_left_insure'", RelativeLayout.class);
    rlLeftInsureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLeftInsure();
      }
    });
    target.tv_left_insure = Utils.findRequiredViewAsType(source, R.id.tv_left_insure, "field 'tv_left_insure'", TextView.class);
    // These summary TextViews get no listeners; only the RelativeLayout rows in the right column
    // are clickable.
    target.tv_right_allprice = Utils.findRequiredViewAsType(source, R.id.tv_right_allprice, "field 'tv_right_allprice'", TextView.class);
    target.tv_first_pay = Utils.findRequiredViewAsType(source, R.id.tv_first_pay, "field 'tv_first_pay'", TextView.class);
    target.tv_month_pay = Utils.findRequiredViewAsType(source, R.id.tv_month_pay, "field 'tv_month_pay'", TextView.class);
    target.tv_more_pay = Utils.findRequiredViewAsType(source, R.id.tv_more_pay, "field 'tv_more_pay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_right_carname, "field 'rl_right_carname' and method 'clickRightCarname'");
    target.rl_right_carname = Utils.castView(view, R.id.rl_right_carname, "field 'rl_right_carname'", RelativeLayout.class);
    rlRightCarnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRightCarname();
      }
    });
    target.tv_right_carname = Utils.findRequiredViewAsType(source, R.id.tv_right_carname, "field 'tv_right_carname'", TextView.class);
    target.et_right = Utils.findRequiredViewAsType(source, R.id.et_right, "field 'et_right'", EditText.class);
    // The first-pay and pay-years rows dispatch to clickPaySale and clickPayYear, whose names
    // differ from their row ids.
    view = Utils.findRequiredView(source, R.id.rl_first_pay_sale, "field 'rl_first_pay_sale' and method 'clickPaySale'");
    target.rl_first_pay_sale = Utils.castView(view, R.id.rl_first_pay_sale, "field 'rl_first_pay_sale'", RelativeLayout.class);
    rlFirstPaySaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPaySale();
      }
    });
    target.tv_first_pay_sale = Utils.findRequiredViewAsType(source, R.id.tv_first_pay_sale, "field 'tv_first_pay_sale'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_pay_years, "field 'rl_pay_years' and method 'clickPayYear'");
    target.rl_pay_years = Utils.castView(view, R.id.rl_pay_years, "field 'rl_pay_years'", RelativeLayout.class);
    rlPayYearsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPayYear();
      }
    });
    target.tv_pay_years = Utils.findRequiredViewAsType(source, R.id.tv_pay_years, "field 'tv_pay_years'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_right_must_pay, "field 'rl_right_must_pay' and method 'clickRightMustPay'");
    target.rl_right_must_pay = Utils.castView(view, R.id.rl_right_must_pay, "field 'rl_right_must_pay'", RelativeLayout.class);
    rlRightMustPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRightMustPay();
      }
    });
    target.tv_right_must_pay = Utils.findRequiredViewAsType(source, R.id.tv_right_must_pay, "field 'tv_right_must_pay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_right_insure, "field 'rl_right_insure' and method 'clickRightInsure'");
    target.rl_right_insure = Utils.castView(view, R.id.rl_right_insure, "field 'rl_right_insure'", RelativeLayout.class);
    rlRightInsureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRightInsure();
      }
    });
    target.tv_right_insure = Utils.findRequiredViewAsType(source, R.id.tv_right_insure, "field 'tv_right_insure'", TextView.class);
  }

  /**
   * Because of CallSuper, subclass overrides must call this. A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, so the activity holds no view references after
    // unbinding.
    target.ll_root = null;
    target.iv_back = null;
    target.tv_title = null;
    target.ll_content_left = null;
    target.ll_content_right = null;
    target.bt_top_left = null;
    target.bt_top_right = null;
    target.tv_expect_price = null;
    target.rl_left_carname = null;
    target.tv_left_carname = null;
    target.et_left = null;
    target.rl_left_must_pay = null;
    target.tv_left_must_pay = null;
    target.rl_left_insure = null;
    target.tv_left_insure = null;
    target.tv_right_allprice = null;
    target.tv_first_pay = null;
    target.tv_month_pay = null;
    target.tv_more_pay = null;
    target.rl_right_carname = null;
    target.tv_right_carname = null;
    target.et_right = null;
    target.rl_first_pay_sale = null;
    target.tv_first_pay_sale = null;
    target.rl_pay_years = null;
    target.tv_pay_years = null;
    target.rl_right_must_pay = null;
    target.tv_right_must_pay = null;
    target.rl_right_insure = null;
    target.tv_right_insure = null;

    // Listeners are removed through the kept views, since the target fields above are null by now.
    // This also drops each anonymous listener's captured reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btTopLeftView.setOnClickListener(null);
    btTopLeftView = null;
    btTopRightView.setOnClickListener(null);
    btTopRightView = null;
    rlLeftCarnameView.setOnClickListener(null);
    rlLeftCarnameView = null;
    rlLeftMustPayView.setOnClickListener(null);
    rlLeftMustPayView = null;
    rlLeftInsureView.setOnClickListener(null);
    rlLeftInsureView = null;
    rlRightCarnameView.setOnClickListener(null);
    rlRightCarnameView = null;
    rlFirstPaySaleView.setOnClickListener(null);
    rlFirstPaySaleView = null;
    rlPayYearsView.setOnClickListener(null);
    rlPayYearsView = null;
    rlRightMustPayView.setOnClickListener(null);
    rlRightMustPayView = null;
    rlRightInsureView.setOnClickListener(null);
    rlRightInsureView = null;

    // Cleared last, because it is the marker that makes any later unbind call fail.
    this.target = null;
  }
}
