/*
 * Collects a new address in a form and sends it to the server. The region row opens
 * ChooseRegionActivity for a result, and onActivityResult stores the three picked names in
 * mProvince, mCity and mDistrict, since the form has no text field for them. The save menu item
 * runs onSaveClick, which checks the fields in a fixed order, builds an Address and hands it to
 * saveAddress. saveRequest and fillForm are protected hooks; this class itself only calls
 * saveRequest. A true reply returns RESULT_OK to the caller and closes the screen.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.Commons;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.Address;
import com.nortebex.android.widget.APIHelper;
import com.nortebex.android.widget.InputLayout;

import rx.Observable;

public class AddAddressActivity extends BaseTitleActivity {

    /**
     * Request code that onActivityResult matches to tell the region picker's reply apart.
     */
    private static final int CODE_CHOOSE_REGION = 1;
    private InputLayout mNameLayout;
    private InputLayout mPhoneLayout;
    private InputLayout mIdentityCardLayout;
    private InputLayout mRegionLayout;
    private InputLayout mPostcodeLayout;
    private InputLayout mStreetLayout;

    /**
     * Region parts come from ChooseRegionActivity or fillForm; all three must be non-empty before
     * a save goes out.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;

    /**
     * Started for a result so the caller learns through RESULT_OK that an address was saved.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, AddAddressActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout frameLayout, Bundle savedInstanceState) {
        View mainView = layoutInflater.inflate(R.layout.activity_add_address, frameLayout, false);
        mNameLayout = (InputLayout) mainView.findViewById(R.id.name_layout);
        mPhoneLayout = (InputLayout) mainView.findViewById(R.id.phone_number_layout);
        mIdentityCardLayout = (InputLayout) mainView.findViewById(R.id.identity_card_layout);
        mRegionLayout = (InputLayout) mainView.findViewById(R.id.region_layout);
        mPostcodeLayout = (InputLayout) mainView.findViewById(R.id.zip_layout);
        mStreetLayout = (InputLayout) mainView.findViewById(R.id.street_layout);

        // Tapping the region row never edits text; it opens the picker, and the chosen names come
        // back through onActivityResult.
        mRegionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseRegionActivity.startForResult(AddAddressActivity.this, CODE_CHOOSE_REGION);
            }
        });

        return mainView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is consumed here; every other item goes to the base class.
        boolean result = false;

        if (item.getItemId() == R.id.menu_save) {
            onSaveClick();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void onSaveClick() {
        // Checks stop at the first failure, so only one message shows, in the order name, phone,
        // identity card, then region; postcode and street are not checked and may be empty.
        String name = mNameLayout.getValue();
        String phone = mPhoneLayout.getValue();
        String identityCard = mIdentityCardLayout.getValue();
        String postCode = mPostcodeLayout.getValue();
        String street = mStreetLayout.getValue();

        //校验信息是否完整
        if (TextUtils.isEmpty(name)) {
            showConfirmMsg(R.string.error_name_empty);
        } else if (!Commons.isValidPhonenNumber(phone)) {
            showConfirmMsg(R.string.error_phone_number_invalid);
        } else if (!Commons.isValidIdentityCard(identityCard)) {
            showConfirmMsg(R.string.error_identity_card_error);
        } else if (TextUtils.isEmpty(mProvince)
                || TextUtils.isEmpty(mCity)
                || TextUtils.isEmpty(mDistrict)) {
            showConfirmMsg(R.string.error_province_city_district_empty);
        } else {
            // The Address is built only after every check passes, so saveAddress never receives a
            // missing name or region.
            Address address = new Address();
            address.setName(name);
            address.setPhone(phone);
            address.setIdentityCard(identityCard);
            address.setPostcode(postCode);
            address.setProvince(mProvince);
            address.setCity(mCity);
            address.setDistrict(mDistrict);
            address.setStreet(street);

            saveAddress(address);
        }

    }

    /**
     * The request that saves the form; ModifyAddressActivity updates an address instead.
     */
    protected Observable<Boolean> saveRequest(Address address) {
        return APIBuilder.create().addNewAddress(address);
    }

    /**
     * Fills the form with an existing address.
     */
    protected void fillForm(Address address) {
        mNameLayout.setValue(address.getName());
        mPhoneLayout.setValue(address.getPhone());
        mIdentityCardLayout.setValue(address.getIdentityCard());
        mPostcodeLayout.setValue(address.getPostcode());
        mStreetLayout.setValue(address.getStreet());
        mProvince = address.getProvince();
        mCity = address.getCity();
        mDistrict = address.getDistrict();
        // The region text is rebuilt from the three fields just set, so the stored parts and the
        // shown text agree.
        mRegionLayout.setValue(getRegionString());
    }

    private void saveAddress(final Address address) {
        // onStart shows a progress dialog, and onAPIError or onCompleted hides it. A false result
        // keeps the screen open with a failure message so the user can save again.
        APIHelper.execute(saveRequest(address), new APICallback<Boolean>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgressDialog();
                if (error != null) {
                    showAlertMsg(error.getMessage());
                }
            }

            @Override
            public void onCompleted() {
                hiddenProgressDialog();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showAlertMsg(R.string.error_save_fail);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a cancelled picker leaves the earlier region as it was.
        if (resultCode == RESULT_OK && requestCode == CODE_CHOOSE_REGION) {
            if (data != null) {

                String[] result = data.getStringArrayExtra(ChooseRegionActivity.EXTRA_RESULT);
                // Fewer than three entries are ignored. Entries can be null when the picker
                // stopped at a region without children, and the save check then reports the region
                // as empty.
                if (result != null && result.length >= 3) {
                    mProvince = result[0];
                    mCity = result[1];
                    mDistrict = result[2];
                    //update region
                    mRegionLayout.setValue(getRegionString());
                }
            }
        }
    }

    /**
     * Joins the non-empty parts, each followed by a space: for example A, B and C give "A B C "
     * with a trailing space, A with two empty parts gives "A ", and all empty gives "".
     */
    private String getRegionString() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(mProvince)) {
            sb.append(mProvince + " ");
        }

        if (!TextUtils.isEmpty(mCity)) {
            sb.append(mCity + " ");
        }

        if (!TextUtils.isEmpty(mDistrict)) {
            sb.append(mDistrict + " ");
        }
        return sb.toString();
    }
}
