/*
 * Lists the user's addresses fetched from the server, in one of two modes set by the launching
 * method. In choose mode (startForResult) the list is single-choice, the row for the passed
 * default id is checked after the first load, and tapping a row returns that Address to the
 * caller. In browse mode (start) tapping a row opens ModifyAddressActivity. A footer row opens
 * AddAddressActivity, and a RESULT_OK from either editor reloads the list through loadData;
 * AddressAdapter holds the current list and maps an address id to its row.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.Address;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;

public class AddressListActivity extends BaseTitleActivity {

    /**
     * Key of the chosen Address in the result Intent; putExtra takes it as a Parcelable or
     * Serializable object.
     */
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_FOR_CHOOSE = "for_choose";

    private static final int CODE_ADD_ADDRESS = 1;
    private static int CODE_MODIFY_ADDRESS = 2;
    private static String EXTRA_DEFAULT_ADDRESS_ID = "default_address_id";

    private ListView mListView;
    private AddressAdapter mAdapter;
    private String mDefaultAddressId;
    private boolean mForChoose;
    /**
     * Set after the first successful load, so reloads after an add or edit keep the row the user
     * checked instead of jumping back to the default.
     */
    private boolean hasInitChecked = false;

    /**
     * The default id only pre-checks a row and may be null, in which case getPosition falls back
     * to row 0.
     */
    public static void startForResult(Activity activity, int requestCode, String defaultAddressId) {
        Intent i = new Intent(activity, AddressListActivity.class);
        i.putExtra(EXTRA_DEFAULT_ADDRESS_ID, defaultAddressId);
        i.putExtra(EXTRA_FOR_CHOOSE, true);
        activity.startActivityForResult(i, requestCode);
    }

    public static void start(Activity activity) {
        Intent i = new Intent(activity, AddressListActivity.class);
        i.putExtra(EXTRA_FOR_CHOOSE, false);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout frameLayout, Bundle savedInstanceState) {
        mDefaultAddressId = getIntent().getStringExtra(EXTRA_DEFAULT_ADDRESS_ID);
        // A missing extra means browse mode.
        mForChoose = getIntent().getBooleanExtra(EXTRA_FOR_CHOOSE, false);

        mListView = (ListView) layoutInflater.inflate(R.layout.listview, frameLayout, false);

        if (mForChoose) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        // The footer is added before setAdapter, which older ListView versions require, so it sits
        // after the last address.
        View footerView = layoutInflater.inflate(R.layout.footer_address, mListView, false);
        mListView.addFooterView(footerView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer's position equals the list size, for which getItem returns null, so
                // the null check keeps it from being handled as an address.
                Address address = (Address) mAdapter.getItem(position);
                if (address != null) {
                    if (mForChoose) {
                        //选择地址
                        Intent data = new Intent();
                        data.putExtra(EXTRA_ADDRESS, address);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        //编辑地址
                        ModifyAddressActivity.startForResult(AddressListActivity.this, address, CODE_MODIFY_ADDRESS);
                    }
                }
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.startForResult(AddressListActivity.this, CODE_ADD_ADDRESS);
            }
        });

        // Starts with a null list, so getCount reports 0 until loadData delivers rows.
        mAdapter = new AddressAdapter(this, null);
        mListView.setAdapter(mAdapter);

        return mListView;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        loadData();
    }

    private void loadData() {
        // Progress shows in onStart and hides on error or completion; an error with a null Error
        // object only hides progress.
        APIHelper.execute(APIBuilder.create().addressList(), new APICallback<ArrayList<Address>>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
                if (error != null) {
                    showAlertMsg(error.getMessage());
                }
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(ArrayList<Address> addresses) {
                // A null list is passed on as it is, which empties the adapter.
                mAdapter.setAddressList(addresses);

                if (addresses != null){
                    //设置默认的地址被选中
                    if (!hasInitChecked) {
                        // getPosition returns 0 when the id is missing or not found, so with no
                        // match the first address is checked.
                        mListView.setItemChecked(mAdapter.getPosition(mDefaultAddressId), true);
                        hasInitChecked = true;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add or edit triggers a reload; a cancelled editor leaves the list
        // unchanged.
        if (resultCode == RESULT_OK
          && (requestCode == CODE_ADD_ADDRESS || requestCode == CODE_MODIFY_ADDRESS)) {
            loadData();
        }
    }


    public class AddressAdapter extends BaseAdapter {


        private ArrayList<Address> addressList;
        private LayoutInflater layoutInflater;

        public AddressAdapter(Context context, ArrayList<Address> addressList) {
            this.addressList = addressList;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return addressList == null ? 0 : addressList.size();
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty even with zero addresses; AdapterView uses this to decide whether
            // to show its empty view.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            // Backed by getItemId, which derives ids from address ids rather than positions.
            return true;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end, such as the footer's, return null instead of throwing.
            return addressList != null
                    && position < addressList.size() ? addressList.get(position) : null;
        }

        /**
         * The address's id, so a checked row follows its address when a reload reorders the list.
         */
        @Override
        public long getItemId(int position) {
            Address address = (Address) getItem(position);
            // The id's hashCode serves as the row id; an address without an id falls back to its
            // position.
            return address != null && address.getId() != null ? address.getId().hashCode() : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Address address = (Address) getItem(position);
            // Each call inflates a new row; convertView is not reused.
            View view = layoutInflater.inflate(R.layout.item_address, parent, false);

            TextView nameTextView = (TextView) view.findViewById(R.id.name_text);
            TextView addressTextView = (TextView) view.findViewById(R.id.address_text);
            TextView phoneTextView = (TextView) view.findViewById(R.id.phone_text);
            TextView cardNumberTextView = (TextView) view.findViewById(R.id.card_number_text);
            View iconInfo = view.findViewById(R.id.ic_info);

            // The info icon opens the editor in both modes, so in choose mode it edits an address
            // without picking it.
            iconInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModifyAddressActivity.startForResult(AddressListActivity.this, address, CODE_MODIFY_ADDRESS);
                }
            });

            // address is non-null here because the list only asks for positions below getCount,
            // and the footer is served by the ListView's own wrapper.
            nameTextView.setText(address.getName());
            addressTextView.setText(address.getAddressString());
            phoneTextView.setText(address.getPhone());
            cardNumberTextView.setText(address.getIdentityCard());

            return view;
        }

        public void setAddressList(ArrayList<Address> addressList) {
            this.addressList = addressList;
            notifyDataSetChanged();
        }

        /**
         * Linear search for the first address whose id equals addressId: ids [a, b, c] with "b"
         * give 1, while an empty id, a null list or no match give 0.
         */
        public int getPosition(String addressId) {
            int position = 0;
            if (!TextUtils.isEmpty(addressId) && addressList != null) {
                for (int i = 0; i < addressList.size(); i++) {
                    Address address = addressList.get(i);
                    if (address.getId() != null && address.getId().equals(addressId)) {
                        position = i;
                        break;
                    }
                }
            }
            return position;
        }
    }
}
