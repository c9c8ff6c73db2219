/*
 * Wraps an untitled, non-cancelable Android Dialog that shows the dialog_loading layout.
 * showDialog creates and shows a new Dialog on each call. dismissDialog acts on the latest one and
 * throws a NullPointerException if showDialog never ran.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class LoadingDialog {
    public Context context;
    public Dialog dialog;

    public LoadingDialog(Context context){
        this.context = context;
    }

    public void dismissDialog(){
        dialog.dismiss();
    }

    public void showDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show();
    }

}
