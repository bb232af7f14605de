package xtrace.gui;

/**
 * Dialogs that act on one widget; bind supplies the base panel they act on.
 */
abstract class WidgetActionBase extends OkApplyCancelDialog {

    /** bind this dialog to the given base panel */
    protected abstract void bind(WidgetBasePanel panel);
}
