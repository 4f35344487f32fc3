package com.nortebex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.nortebex.android.model.Product;
import com.nortebex.android.model.ShowCase;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Commons {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern IDENTITY_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * Weights of the first 17 digits of an identity card number, and the check character for each
     * remainder of their weighted sum mod 11.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A price in yuan with two decimals, e.g. "¥1280.00".
     */
    public static String formatPrice(float price) {
        return formatPrice("¥", price);
    }

    /**
     * A null currency is left out.
     */
    public static String formatPrice(String currency, float price) {
        return (currency == null ? "" : currency) + String.format(Locale.US, "%.2f", price);
    }

    public static CharSequence fromHtml(String html) {
        return TextUtils.isEmpty(html) ? "" : Html.fromHtml(html);
    }

    /**
     * A path without a scheme is taken as relative to the shop's address.
     */
    public static String getImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = APIBuilder.getBaseUrl();
        return base.endsWith("/") && path.startsWith("/") ? base + path.substring(1) : base + path;
    }

    /**
     * A login is a mobile phone number or an e-mail address.
     */
    public static boolean validLogin(String login) {
        return isValidPhonenNumber(login) || isValidEmail(login);
    }

    /**
     * An 11-digit mainland mobile number starting 13 to 19.
     */
    public static boolean isValidPhonenNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * An 18-character resident identity card number whose last character is the check character
     * of the first 17 digits.
     */
    public static boolean isValidIdentityCard(String card) {
        if (card == null || !IDENTITY_CARD.matcher(card).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            sum += (card.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(card.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }

    /**
     * Opens this app's page in an app market; without a market nothing happens.
     */
    public static void openMarket(Activity activity) {
        startView(activity, "market://details?id=" + activity.getPackageName());
    }

    public static void openWebBrowser(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            startView(activity, url);
        }
    }

    private static void startView(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void callSystemShare(Activity activity, Product product) {
        share(activity, product.getTitle(), product.getBrandNameOrTitle() + " " + product.getTitle());
    }

    public static void callSystemShare(Activity activity, ShowCase showCase) {
        String title = showCase.getDetails() == null ? null : showCase.getDetails().getTitle();
        share(activity, title, TextUtils.isEmpty(showCase.getContentUrl()) ? title
                : title + " " + showCase.getContentUrl());
    }

    private static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
