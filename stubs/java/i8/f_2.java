// Stand-in for the app-rater library's OnClickButtonListener.
package i8;

public interface f_2 {
    /** Called with the DialogInterface.BUTTON_* code of the pressed button. */
    void onButtonClick(int which);
}
