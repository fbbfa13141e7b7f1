package net.duohuo.core.dialog;

/**
 * Both buttons of IDialog report through this one callback.
 */
public interface DialogCallBack {
    /**
     * @param which the tapped button, DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE
     */
    void onClick(int which);
}
