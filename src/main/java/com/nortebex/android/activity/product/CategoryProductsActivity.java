/*
 * Lists one category's products from the category id in the intent. When BuildConfig.REPORTING is
 * on, the menu holds a report action that asks for confirmation, sends a report for the category
 * and toasts the result.
 */
package com.nortebex.android.activity.product;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.BuildConfig;
import com.nortebex.android.R;
import com.nortebex.android.model.Category;
import com.nortebex.android.model.ProductData;
import com.nortebex.android.model.SearchCondition;
import com.nortebex.android.widget.APIHelper;

import rx.Observable;

public class CategoryProductsActivity extends AbstactProductsActivity {
    private Category mCategory;
    private static String EXTRA_CATEGORY = "extra_category";


    /**
     * The category must be non-null, because getProductsObservable and reportCategory both read
     * its id.
     */
    public static void start(Activity activity, Category category) {
        Intent i = new Intent(activity, CategoryProductsActivity.class);
        i.putExtra(EXTRA_CATEGORY, category);
        activity.startActivity(i);
    }


    protected void getIntentParams() {
        super.getIntentParams();
        // Sets the title only when the extra is present.
        mCategory = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        if (mCategory != null) {
            setTitle(mCategory.getName());
        }
    }

    @Override
    public Observable<ProductData> getProductsObservable(int page) {
        // Sends only the category id and the page, so the sort setting does not affect this
        // request.
        return APIBuilder.create().categoryProducts(mCategory.getId(), page);
    }

    @Override
    protected void addSpecialParams(SearchCondition searchCondition) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;
        // With reporting on, the report menu replaces the inherited menu instead of being added to
        // it.
        if (BuildConfig.REPORTING) {
            getMenuInflater().inflate(R.menu.menu_report_category, menu);
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (R.id.menu_report == item.getItemId()) {
            onReportClick();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void onReportClick() {
        // Checks the flag again, so the action does nothing in builds with reporting off.
        if (BuildConfig.REPORTING) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("举报分类错误")
                    .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportCategory();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null).create();
            alertDialog.show();
        }
    }

    private void reportCategory() {
        // Shows a progress dialog on start and hides it on completion or on error. An error toasts
        // its message when there is one, and the Boolean result picks between the success and
        // failure toasts.
        APIHelper.execute(APIBuilder.create().reportCategory(mCategory.getId()), new APICallback<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgressDialog();
                if (error != null) {
                    Toast.makeText(CategoryProductsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
                hiddenProgressDialog();
            }

            @Override
            public void onNext(Boolean result) {
                if (result) {
                    Toast.makeText(CategoryProductsActivity.this, "举报成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CategoryProductsActivity.this, "举报失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
