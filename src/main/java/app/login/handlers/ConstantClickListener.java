package app.login.handlers;

import android.content.DialogInterface;

/**
 * Dialog button listener whose behaviour is picked by the code it is built with; code 0 goes to
 * the first branch, any other value to the default branch.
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
    // Neither branch does anything, so pressing the button has no effect beyond closing the
    // dialog as the platform does.
    switch (this.code) {
      case 0: {
        return;
      }
      default: {
        return;
      }
    }
  }
}
