/*
 * Stand-in for the publisher SDK's GTDialog (vng.com.gtsdk, not rebuilt): only the action its
 * button runs (Utils.showAlert shows the dialog).
 */
package vng.com.gtsdk.core.view;

public class GTDialog {

    public interface GTDialogAction {
        void handle();
    }
}
