/*
 * The button index is ignored, so on any button this listener just closes the dialog.
 */
package dialogs;

import android.content.DialogInterface;

/** The live-chat notice's CLOSE: dismisses the dialog. */
public class ButtonClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
