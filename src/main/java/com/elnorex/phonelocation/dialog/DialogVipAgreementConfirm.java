/*
 * Bottom-anchored, full-width dialog that asks the user to confirm the membership agreement. The
 * constructor inflates the content, keeps the confirm view and wires the agreement text to open
 * ProtocolVipActivity. onCreate then installs that view and sizes the window. Callers chain
 * setOnConfirmClickListener before the user taps confirm, otherwise the tap does nothing.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolVipActivity;

public class DialogVipAgreementConfirm extends Dialog {
  private View mContentView;
  private TextView mTvTitle;
  private TextView tvConfirm;

  public DialogVipAgreementConfirm(Context context) {
    super(context, R.style.dialog_translation);
    // Views are inflated here rather than in onCreate so that setOnConfirmClickListener can reach
    // tvConfirm before show() runs onCreate.
    initViews();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(mContentView);
    Window window = getWindow();
    WindowManager.LayoutParams params = null;
    if (window != null) {
      window.setGravity(Gravity.BOTTOM);
      params = window.getAttributes();
    }
    // params is only non-null when a window exists, so the width and height step is skipped
    // together with the gravity step.
    if (params != null) {
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(params);
    }
  }

  public DialogVipAgreementConfirm setOnConfirmClickListener(
      View.OnClickListener confirmClickListener) {
    // Dismisses first, then forwards the tapped view to the caller; confirmClickListener must be
    // non-null or the tap throws.
    tvConfirm.setOnClickListener(v -> {
      dismiss();
      confirmClickListener.onClick(v);
    });
    return this;
  }

  private void initViews() {
    // With no parent, the root's XML layout params are not applied, and onCreate sets the window
    // size instead.
    mContentView = getLayoutInflater().inflate(R.layout.dialog_vip_agreement_confirm, null);
    mTvTitle = mContentView.findViewById(R.id.tvTitle);
    tvConfirm = mContentView.findViewById(R.id.tvConfirm);
    TextView tvProtocol = mContentView.findViewById(R.id.tvProtocol);
    // Opens the agreement screen on top without dismissing this dialog, so the dialog is still
    // shown when the user comes back.
    tvProtocol.setOnClickListener(
        view -> getContext().startActivity(new Intent(getContext(), ProtocolVipActivity.class)));
  }
}
