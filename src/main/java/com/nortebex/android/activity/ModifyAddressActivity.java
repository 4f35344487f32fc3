/*
 * Reuses the AddAddressActivity form to edit an address passed in the intent, which must be
 * Parcelable. It fills the form from that address and overrides saveRequest, so the inherited save
 * flow sends an update instead of a create. It also adds a delete menu item guarded by a
 * confirmation dialog. Both the update and the delete use the id of the address passed in, not
 * anything typed into the form.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.R;
import com.nortebex.android.model.Address;
import com.nortebex.android.widget.APIHelper;

import rx.Observable;

/**
 * The address form filled with an existing address: saving updates it, the delete item removes
 * it. Either reports RESULT_OK once the shop has done it.
 */
public class ModifyAddressActivity extends AddAddressActivity {

    private static final String EXTRA_ADDRESS = "address";

    private Address mAddress;

    public static void startForResult(Activity activity, Address address, int requestCode) {
        Intent i = new Intent(activity, ModifyAddressActivity.class);
        i.putExtra(EXTRA_ADDRESS, address);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // mAddress must be set here, because saveRequest and deleteAddress both read its id.
        mAddress = getIntent().getParcelableExtra(EXTRA_ADDRESS);
        fillForm(mAddress);
    }

    @Override
    protected Observable<Boolean> saveRequest(Address address) {
        // The edited form contents go as the body, while the original address's id picks which
        // stored address is replaced.
        return APIBuilder.create().updateAddress(mAddress.getId(), address);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass's items are kept and delete is appended after them; returning true makes
        // the menu show.
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, R.id.menu_delete, Menu.NONE, R.string.delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // The cancel button has no listener, so it only closes the dialog and nothing is
            // deleted.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_delete_address)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAddress();
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteAddress() {
        APIHelper.execute(APIBuilder.create().deleteAddress(mAddress.getId()), new ProgressDialogCallback<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // The result is set only on success, so after an error the screen stays open and
                // the caller is not told of any change.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
