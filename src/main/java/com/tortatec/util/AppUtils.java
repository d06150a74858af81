/*
 * Static helpers for an Android app's screens: time-part arithmetic on millisecond values, shared
 * date formats, toasts posted to the main thread, soft-keyboard control, network and email checks,
 * dialogs, and slide transitions. Every builder-made dialog inflates R.layout.dialog_title as its
 * custom title. The retry dialogs hand the caller's request code back through an IntCallback.
 * createProgressDialog builds a blocking dialog that showDialog and dismissDialog then show and
 * hide through runOnUiThread. The two error-toast helpers pass the public message fields to
 * showToast.
 */
package com.tortatec.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortatec.R;
import com.tortatec.TortaTecApp;
import com.tortatec.callback.IntCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Public and not final, so any caller can replace the text that showInternetErrorToast shows.
     */
    public static String internetErrorMessage = "Internet not available";

    public static String serverErrorMessage = "Network / Server error";
    /**
     * SimpleDateFormat is not thread-safe, and these shared instances are created once at class
     * load with the device's default locale, so month names follow that locale.
     */
    public static DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM,yyyy hh:mm aa", Locale.getDefault());

    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static DateFormat  longDateTimeFormat = new SimpleDateFormat("dd MMMM yyyy | HH:mm aa", Locale.getDefault());

    public static DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    public static DateFormat monthDayYearFormat = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());

    public static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static DateFormat usDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());

    static double lastValue = 0.0;

    /**
     * Returns the seconds, minutes or hours part of the difference between two times in millis.
     */
    public static int getTimeDifference(long endTime, long startTime, String unit) {
        // Only the requested unit's remainder is returned, not the total. For example, a diff of
        // 3,725,000 ms gives 3725 s, so seconds = 5, minutes = 62 % 60 = 2 and hours = 1. Whole
        // days are dropped by the % 24, and if endTime is before startTime the parts come out
        // negative or zero.
        long diff = endTime - startTime;
        int seconds = (int) (diff / 1000L) % 60;
        int minutes = (int) (diff / 60000L) % 60;
        int hours = (int) (diff / 3600000L) % 24;
        if (unit.equalsIgnoreCase("SECONDS")) {
            return seconds;
        }
        if (unit.equalsIgnoreCase("MINUTES")) {
            return minutes;
        }
        if (unit.equalsIgnoreCase("HOURS")) {
            return hours;
        }
        // An unrecognised unit name gives 0, which cannot be told apart from a real zero part; the
        // unit match ignores case.
        return 0;
    }

    /**
     * Returns the seconds, minutes or hours part of a duration in millis.
     */
    public static int getTimeComponent(long millis, String unit) {
        // Same split as getTimeDifference, applied to a duration directly. For example, 90,061,000
        // ms (25 h 1 min 1 s) gives hours = 25 % 24 = 1, minutes = 1 and seconds = 1.
        int seconds = (int) (millis / 1000L) % 60;
        int minutes = (int) (millis / 60000L) % 60;
        int hours = (int) (millis / 3600000L) % 24;
        if (unit.equalsIgnoreCase("SECONDS")) {
            return seconds;
        }
        if (unit.equalsIgnoreCase("MINUTES")) {
            return minutes;
        }
        if (unit.equalsIgnoreCase("HOURS")) {
            return hours;
        }
        return 0;
    }

    public static String getStringRes(int stringRes, Context context) {
        // Throws Resources.NotFoundException if stringRes is not a string resource id.
        return context.getResources().getString(stringRes);
    }


    public static void showInternetErrorToast() {
        showToast(internetErrorMessage);
    }

    public static void showKeyboard(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput flips the keyboard's current state, so if the keyboard is already up
            // this hides it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void showDialog(final Activity context,final AppCompatDialog dialog) {
        // The isShowing check runs on the calling thread, and only the show is moved to the UI
        // thread. A null dialog is ignored.
        if (null!=dialog && !dialog.isShowing()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }


    /**
     * The dialog cannot be dismissed with back, so the user must pick one of three buttons. Only
     * Cancel can finish the activity, and only when finishActivity is true; the two settings
     * buttons leave it running.
     */
    public static void showNoInternetDialog(final Activity context, final boolean finishActivity) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View titleView = inflater.inflate(R.layout.dialog_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleView);
        builder.setMessage(getStringRes(R.string.internet_disabled, context));
        builder.setCancelable(false);
        // The buttons are attached to the created AlertDialog rather than to the builder, so
        // create() must come first.
        final AlertDialog dialog=builder.create();

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Mobile Data", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dilog, int which) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                dilog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Wifi", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dilog, int which) {

                context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                dilog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dilog, int which) {
                dilog.dismiss();
                if (finishActivity) {
                    context.finish();
                    // Calling this right after finish() makes the slide-right animation apply to
                    // that exit.
                    AppUtils.applySlideRightTransition(context);
                }
            }
        });
        dialog.show();
    }



    public  static void logError(String mesage) {
        // A null message is logged as "null" under a different tag, so Log.e never gets a null
        // message.
        if (mesage != null) {
            Log.e("TAG",mesage);
        } else {
            Log.e("Message", "null");
        }
    }

    public static void showMessageDialog(String msg, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View titleView = inflater.inflate(R.layout.dialog_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleView);
        builder.setMessage(msg);
        // Cancelable, so back or an outside tap closes it as well as OK.
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public static void showRetryDialog(String msg, Context context, final IntCallback callback, final int requestCode) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View titleView = inflater.inflate(R.layout.dialog_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleView);
        builder.setMessage(msg);
        // Not cancelable, so OK is the only way out. The callback gets requestCode before the
        // dialog closes, which lets one IntCallback tell apart which operation to retry. A null
        // callback throws on click.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onIntResult(requestCode);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Same as the four-argument overload, but with a caller-supplied button label instead of OK.
     */
    public static void showRetryDialog(String msg, Context context, final IntCallback callback, final int requestCode, String buttonText) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View titleView = inflater.inflate(R.layout.dialog_title, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleView);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onIntResult(requestCode);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public static void showNetworkErrorToast() {
        showToast(serverErrorMessage);
    }

    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = context.getCurrentFocus();
        // With nothing focused, a new View stands in so the token call is not made on null. An
        // unattached view has no window token.
        if (v == null) {
            v = new View(context);
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    public static void dismissDialog(Activity context, final AppCompatDialog dialog) {
        // Mirrors showDialog: it dismisses only a non-null dialog that is showing, and posts the
        // dismiss to the UI thread.
        if (null != dialog && dialog.isShowing()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();

                }
            });
        }
    }

    public static void showToast(final String text) {
        // The handler is bound to the main Looper, so any thread may call this. The toast itself
        // uses the application context, not an Activity.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // TortaTecApp.getInstance() must already be set by the time the posted runnable
                // runs.
                Toast.makeText( TortaTecApp.getInstance(), text, Toast.LENGTH_LONG).show();
            }
        };
        mainHandler.post(myRunnable);
    }

    public static boolean isNetworkAvailable(Activity context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. This reports whether
        // a connection exists, not whether the internet is reachable.
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isValidEmail(String emailId) {
        boolean isValid = false;
        try {
            String expression = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(emailId);

            isValid = matcher.matches();
        } catch (Exception e) {
            // A null emailId makes matcher() throw; it is caught here, so the method returns
            // false.
            e.printStackTrace();
        }
        return isValid;
    }

    public static AppCompatDialog createProgressDialog(final Activity context) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes it, so callers must hide it with dismissDialog.
        dialog.setCancelable(false);

        // dialog_progress must contain a ProgressBar with id progressBar, or the tint on the next
        // line throws a NullPointerException.
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // MULTIPLY tints the indeterminate spinner with colorPrimary.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        // A full-size window with a transparent background lets the dialog cover the whole screen
        // behind the spinner.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Status-bar colouring exists only from Lollipop on. There the dialog window draws its own
        // status bar in colorPrimary instead of a translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorPrimary));
        }

        return dialog;
    }

    public static void applySlideLeftTransition(Activity context) {

        // Call right after startActivity or finish so this animation pair applies to that
        // transition.
        context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    public static void applySlideRightTransition(Activity context) {

        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

    }

}
