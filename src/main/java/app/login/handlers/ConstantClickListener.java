package app.login.handlers;

import android.content.DialogInterface;

/**
 * Dialog button listener built with a code; whatever the code, pressing the button does nothing
 * beyond the platform closing the dialog.
 */
public final class ConstantClickListener implements DialogInterface.OnClickListener {
  public static final ConstantClickListener FIRST = new ConstantClickListener(0);
  public static final ConstantClickListener SECOND = new ConstantClickListener(1);
  public final int code;

  public ConstantClickListener(int code) {
    this.code = code;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // No code does anything, so pressing the button has no effect beyond closing the dialog as
    // the platform does.
  }
}
