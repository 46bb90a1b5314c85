package welmelio.proyect.zero.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The type Dialogs has some interesting dialogs to use in our Activities
 */
public class Dialogs {

    // A Dialog that show a string and a button only

    /**
     * One button dialog alert dialog.
     *
     * @param context        the context
     * @param title          the title
     * @param message        the message
     * @param yesButton      the yes button
     * @param onYesClickList the on yes click list
     * @return the alert dialog
     */
    public static AlertDialog oneButtonDialog(Context context, String title, String message, String yesButton, DialogInterface.OnClickListener onYesClickList) {
        // Every helper here only builds the dialog with create(). Nothing appears until the caller
        // calls show() on the result. A button given a null listener still shows and just
        // dismisses the dialog when tapped.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesButton, onYesClickList)
                .create();
    }

    // A Dialog that show a string and a yes and a no button

    /**
     * Get a yes no dialog alert dialog.
     *
     * @param context        the context
     * @param icon           the icon
     * @param title          the title
     * @param message        the message
     * @param yesButton      the yes button
     * @param noButton       the no button
     * @param onYesClickList the on yes click list
     * @param onNoClickList  the on no click list
     * @return the alert dialog
     */
    public static AlertDialog getYesNoDialog(Context context, Drawable icon, String title, String message, String yesButton, String noButton, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onNoClickList) {

        return new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesButton, onYesClickList)
                .setNegativeButton(noButton, onNoClickList)
                .create();
    }

    // A Dialog that show a custom component with a yes and a no button

    /**
     * Get a yes no dialog custom alert dialog.
     *
     * @param context        the context
     * @param title          the title
     * @param view           the view
     * @param yesButton      the yes button
     * @param noButton       the no button
     * @param onYesClickList the on yes click list
     * @param onNoClickList  the on no click list
     * @return the alert dialog
     */
    public static AlertDialog getYesNoDialogCustom(Context context, String title, View view, String yesButton, String noButton, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onNoClickList) {
        return new AlertDialog.Builder(context).setTitle(title)
                .setView(view)
                .setPositiveButton(yesButton, onYesClickList)
                .setNegativeButton(noButton, onNoClickList)
                .create();
    }

    // A Dialog that show a title and a string with three buttons

    /**
     * Get a dialog message alert dialog.
     *
     * @param context        the context
     * @param title          the title
     * @param msg            the msg
     * @param positiveBtn    the positive btn
     * @param neutralBtn     the neutral btn
     * @param negativeBtn    the negative btn
     * @param onYesClickList the on yes click list
     * @param onMidClickList the on mid click list
     * @param onNoClickList  the on no click list
     * @return the alert dialog
     */
    public static AlertDialog getDialogMessage(Context context, String title, String msg, String positiveBtn, String neutralBtn, String negativeBtn, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onMidClickList, DialogInterface.OnClickListener onNoClickList) {
        // Android places the three buttons by role, so the positive, neutral and negative labels
        // map to onYesClickList, onMidClickList and onNoClickList.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveBtn, onYesClickList)
                .setNeutralButton(neutralBtn, onMidClickList)
                .setNegativeButton(negativeBtn, onNoClickList)
                .create();
    }

    // A Dialog that show list with custom title  only

    /**
     * Get dialog list alert dialog.
     *
     * @param context  the context
     * @param title    the title
     * @param items    the items
     * @param onItemCL the on item cl
     * @return the alert dialog
     */
    public static AlertDialog getDialogList(Context context, String title, String[] items, DialogInterface.OnClickListener onItemCL) {
        // Tapping an item calls onItemCL with the item's index, starting at 0, and closes the
        // dialog. There is no button, so back or an outside touch is the only other way to close
        // it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, onItemCL)
                .create();

    }


    // A Dialog that show a custom list with custom title  only

    /**
     * Get dialog list custom alert dialog.
     *
     * @param context        the context
     * @param title          the title
     * @param customListView the custom list view
     * @param onItemCL       the on item cl
     * @return the alert dialog
     */
    public static AlertDialog getDialogListCustom(Context context, String title, ListAdapter customListView, DialogInterface.OnClickListener onItemCL) {
        // Like getDialogList, but the adapter builds each row, and the index passed to onItemCL is
        // the adapter position.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(customListView, onItemCL)
                .create();
    }


    /**
     * Get a progress dialog progress dialog.
     *
     * @param context        the context
     * @param title          the title
     * @param maxValue       the max value
     * @param positiveBtn    the positive btn
     * @param negativeBtn    the negative btn
     * @param onYesClickList the on yes click list
     * @param onNoClickList  the on no click list
     * @return the progress dialog
     */
    public static ProgressDialog getProgressDialog(Context context, String title, int maxValue, String positiveBtn, String negativeBtn, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onNoClickList) {
        // The horizontal style shows a bar that goes from 0 to maxValue. For example, with
        // maxValue 200, setProgress(50) fills a quarter of the bar. The caller drives progress and
        // must call show().
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(maxValue);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveBtn, onYesClickList);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtn, onNoClickList);

        return dialog;
    }


    // A Dialog that show single choice item aLL with custom title  only

    /**
     * Get single choice item dialog alert dialog.
     *
     * @param context          the context
     * @param title            the title
     * @param items            the items
     * @param defaultCheckItem the default check item
     * @param positiveBtn      the positive btn
     * @param negativeBtn      the negative btn
     * @param onItemCL         the on item cl
     * @param onYesClickList   the on yes click list
     * @param onNoClickList    the on no click list
     * @return the alert dialog
     */
    public static AlertDialog getDialogSingleChoice(Context context, String title, String[] items, int defaultCheckItem, String positiveBtn, String negativeBtn, DialogInterface.OnClickListener onItemCL, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onNoClickList) {
        // defaultCheckItem is the index of the item checked at start, and -1 checks none. Tapping
        // an item calls onItemCL with that index but does not close the dialog. The button
        // listeners get the button constant as "which", not the chosen index, so the choice has to
        // be kept from onItemCL or read from the dialog's ListView.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, defaultCheckItem, onItemCL)
                .setPositiveButton(positiveBtn, onYesClickList)
                .setNegativeButton(negativeBtn, onNoClickList)
                .create();
    }

    // A Dialog that show single choice item custom with custom title  only

    /**
     * Get single choice item dialog custom alert dialog.
     *
     * @param context          the context
     * @param title            the title
     * @param customListView   the custom list view
     * @param defaultCheckItem the default check item
     * @param positiveBtn      the positive btn
     * @param negativeBtn      the negative btn
     * @param onItemCL         the on item cl
     * @param onYesClickList   the on yes click list
     * @param onNoClickList    the on no click list
     * @return the alert dialog
     */
    public static AlertDialog getDialogSingleChoiceCustom(Context context, String title, ListAdapter customListView, int defaultCheckItem, String positiveBtn, String negativeBtn, DialogInterface.OnClickListener onItemCL, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onNoClickList) {
        // The adapter supplies the rows, and onItemCL gets the adapter position of the tapped row.
        // defaultCheckItem follows the same rule, with -1 for none.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(customListView, defaultCheckItem, onItemCL)
                .setPositiveButton(positiveBtn, onYesClickList)
                .setNegativeButton(negativeBtn, onNoClickList)
                .create();
    }

    // A Dialog that show single choice item custom with custom title  only

    /**
     * Get single choice item dialog custom alert dialog.
     *
     * @param context          the context
     * @param customTitle      the custom title
     * @param customListView   the custom list view
     * @param defaultCheckItem the default check item
     * @param positiveBtn      the positive btn
     * @param negativeBtn      the negative btn
     * @param onItemCL         the on item cl
     * @param onYesClickList   the on yes click list
     * @param onNoClickList    the on no click list
     * @return the alert dialog
     */
    public static AlertDialog getDialogSingleChoiceCustom(Context context, View customTitle, ListAdapter customListView, int defaultCheckItem, String positiveBtn, String negativeBtn, DialogInterface.OnClickListener onItemCL, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onNoClickList) {
        // Same as the overload above, but setCustomTitle puts the given view where the title goes.
        // That view should not already have a parent.
        return new AlertDialog.Builder(context)
                .setCustomTitle(customTitle)
                .setSingleChoiceItems(customListView, defaultCheckItem, onItemCL)
                .setPositiveButton(positiveBtn, onYesClickList)
                .setNegativeButton(negativeBtn, onNoClickList)
                .create();
    }

    // A Dialog that show Multi choice item all with title

    /**
     * Get multiple choice dialog alert dialog.
     *
     * @param context                 the context
     * @param title                   the title
     * @param multipleChoiceList      the multiple choice list
     * @param defaultCheckedValueList the default checked value list
     * @param positiveBtn             the positive btn
     * @param negativeBtn             the negative btn
     * @param onItemCL                the on item cl
     * @param onYesClickList          the on yes click list
     * @param onNoClickList           the on no click list
     * @return the alert dialog
     */
    public static AlertDialog getDialogMultipleChoice(Context context, String title, String[] multipleChoiceList, boolean[] defaultCheckedValueList, String positiveBtn, String negativeBtn, DialogInterface.OnMultiChoiceClickListener onItemCL, DialogInterface.OnClickListener onYesClickList, DialogInterface.OnClickListener onNoClickList) {
        // defaultCheckedValueList holds one flag per entry of multipleChoiceList, or is null to
        // start with nothing checked. onItemCL gets the index and its new checked state on every
        // toggle, and the dialog stays open until a button is pressed.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(multipleChoiceList, defaultCheckedValueList, onItemCL)
                .setPositiveButton(positiveBtn, onYesClickList)
                .setNegativeButton(negativeBtn, onNoClickList)
                .create();
    }

    /**
     * Custom dialog alert dialog.
     *
     * @param context    the context
     * @param customView the custom view
     * @return the alert dialog
     */
    public static AlertDialog CustomDialog(Context context, View customView) {
        // No title or buttons are set, so the custom view must close the dialog itself. Otherwise
        // only back or an outside touch dismisses it.
        return new AlertDialog.Builder(context)
                .setView(customView)
                .create();
    }

}
