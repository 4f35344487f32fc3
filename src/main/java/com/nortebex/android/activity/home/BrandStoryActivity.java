/*
 * Shows one brand's cover image and description, fetched by the brand id carried in the launch
 * intent. start puts the id into the intent, onCreateContentView reads it back with the views, and
 * onViewCreated then runs loadData, whose callback keeps the BrandInfo and calls updateUI.
 */
package com.nortebex.android.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.BrandInfo;
import com.nortebex.android.widget.APIHelper;

public class BrandStoryActivity extends BaseTitleActivity {

    private static String EXTRA_BRAND_ID = "brand_id";

    private ImageView mLogoImage;
    private TextView mDescTextView;

    private String mBrandId;
    private BrandInfo mBrandInfo;


    /**
     * The id set here is the only way mBrandId gets a value, read back in onCreateContentView.
     */
    public static void start(Activity activity, String brandId) {
        Intent i = new Intent(activity, BrandStoryActivity.class);
        i.putExtra(EXTRA_BRAND_ID, brandId);
        activity.startActivity(i);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_brand_story, parent, false);
        mLogoImage = (ImageView) view.findViewById(R.id.logo_image);
        mDescTextView = (TextView) view.findViewById(R.id.desc_text);
        // Read here so mBrandId is set before onViewCreated calls loadData.
        mBrandId = getIntent().getStringExtra(EXTRA_BRAND_ID);
        return view;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loadData();
    }

    private void loadData() {
        APIHelper.execute(APIBuilder.create().getBrandInfo(mBrandId), new APICallback<BrandInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
                // A null error only hides the progress; otherwise its message is shown in an
                // alert.
                if (error != null) {
                    showAlertMsg(error.getMessage());
                }

            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(BrandInfo brandInfo) {
                // A null result leaves the screen as it was.
                if (brandInfo != null) {
                    mBrandInfo = brandInfo;
                    updateUI();
                }
            }
        });
    }
    private void updateUI(){
        // The response can arrive after the activity is destroyed; this stops it from loading
        // images or touching views then.
        if (isActivityDestroyed() || mBrandInfo == null) return;
        // Without a cover path the image view is hidden rather than left blank.
        if (!TextUtils.isEmpty(mBrandInfo.getCoverPath())){
            Glide.with(this).load(mBrandInfo.getCoverPath()).into(mLogoImage);
        } else {
            mLogoImage.setVisibility(View.GONE);
        }

        mDescTextView.setText(mBrandInfo.getDescription());
    }
}
